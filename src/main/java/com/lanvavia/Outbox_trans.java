/*
 * Shows the messages addressed to one user in an endlessly scrolling list, fetched page by page
 * from a server over HTTPS. onCreate takes the target user name from the intent or saved state,
 * sets the title and starts Outboxget for the first page; when more rows are needed, the list
 * calls loadData, which runs Loadingmoremes. Each request posts a JSON array of the login,
 * password and paging or message values, encrypted with OpenCrypter and hex-encoded. List replies
 * are decrypted, parsed into maps and bound through Outboxadapter. Deleting runs from the context
 * menu through ConfirmDialog to Outboxdel, using the shared fields info and messid.
 */
package com.lanvavia;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;

public class Outbox_trans extends AppCompatActivity implements Outboxendless.OutboxendlessListener{

	private ProgressBar spinner;
	private TextView transtitle;
	View loadMoreView;
	AdapterView.AdapterContextMenuInfo info;
	/**
	 * Source for randomString, which appends 32 random characters to every request.
	 */
	private static Random rnd = new SecureRandom();
	/**
	 * Set by ConfirmDialog just before Outboxdel starts, and read in that task's downloadUrl.
	 */
	String messid = "";
	private static final int DELETE_ID = 2;
	List<Map<String, String>> Mlist;   
	private Outboxendless mListView;
	Outboxadapter myoutboxadapter ;
	private RelativeLayout relprogressbar;
	/**
	 * 16 characters; randomString picks each output character from this set.
	 */
	private static final String ALPHABET = "fZ103j2XH7E4kMwl";
	private OpenCrypter openCrypter = new OpenCrypter();
	Gson gson = new GsonBuilder().create();
	private String user = "";
	private Toolbar toolbar;
	int inlist_id;
	/**
	 * limit is the page size sent with every list request. page counts requests: both list tasks
	 * increment it before building their parameters, so the first Outboxget sends 1 and the first
	 * loadData sends 2.
	 */
	int limit = 10;
	int page = 0;
	/**
	 * FillList sets this to false, and loadmore sets it to true when no more messages come back.
	 */
	boolean loadingMore = true;

	/**
	 * Keeps the target user name across activity recreation; onCreate reads it back under the same
	 * key.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("username", user);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.outbox_trans);

		// On a fresh start the name comes from the intent extras. If there are no extras, user
		// stays empty and the title reads "Messages to ".
		if (savedInstanceState == null) 
		{
			Bundle extras = getIntent().getExtras(); 
			if(extras !=null)
			{
				user= extras.getString("username");
			}
		}
		else
		{
			user= (String) savedInstanceState.getSerializable("username");
		}

		transtitle = (TextView) findViewById(R.id.transtitle);
		String us = Vpin.send_user();
		// When the logged-in user from Vpin.send_user() is the target, the title reads "Messages
		// to Me".
		if (us.equals(user))
		{
			transtitle.setText("Messages to Me");
		}
		else
		{
			transtitle.setText("Messages to " + user);
		}

		spinner = (ProgressBar)findViewById(R.id.progressBar1);
		relprogressbar = (RelativeLayout) findViewById(R.id.relprogressBar);

		// Custom endless list view; setListener(this) below wires it to call loadData for further
		// pages.
		mListView = (Outboxendless) findViewById(android.R.id.list);
		mListView.setSelector(R.drawable.list_selector);
		mListView.setLoadingView(R.layout.loading_layout);

		// Load the first page of messages
		new Outboxget().execute("https://server.example/vpin/androidoutbox_re_user.php");

		// Lets a long press on a row open the Delete context menu.
		registerForContextMenu(mListView);
		mListView.setDivider(null);
		mListView.setListener(this);
	}

	@Override
	public void loadData() {
		// Each call fires a new request for the next page, because page advances inside the task;
		// replies go to loadmore1.
		new Loadingmoremes().execute("https://server.example/vpin/androidoutbox_re_user.php");
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Passing 0, 0 suppresses the exit animation.
		overridePendingTransition(0, 0);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.add(1, DELETE_ID, 1, R.string.delete);
	}

	@Override
	public boolean onContextItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
		case DELETE_ID:
			// Kept in a field because the confirm dialog's Ok handler reads info.id later, after
			// this method has returned.
			info =(AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
			ConfirmDialog().show();
			return true;
		}
		return super.onContextItemSelected(item);
	}

	private void DisplayToast(String text){
		Toast toast = Toast.makeText(getBaseContext(), text, Toast.LENGTH_SHORT);
		toast.show();
	}

	/**
	 * Builds a string of len characters, each chosen uniformly from ALPHABET by the secure
	 * generator.
	 */
	public String randomString( int len )
	{
		StringBuilder sb = new StringBuilder( len );
		for( int i = 0; i < len; i++ ) 
			sb.append( ALPHABET.charAt( rnd.nextInt(ALPHABET.length()) ) );
		return sb.toString();
	}

	/**
	 * Builds the first page: decrypts the reply, parses it as a JSON array of maps, keeps the maps
	 * in Mlist and binds mess_text, mess_date and to onto the three row views.
	 */
	public void FillList(String resulttext){
		if (!resulttext.equals("No messages"))
		{
			try {
				resulttext = new String(openCrypter.decrypt(resulttext));
			}
			catch (Exception ex) {
				// After a decryption failure, the JSON parse below runs on the original text.
				Logger.getLogger(Outbox.class.getName()).log(Level.SEVERE, null, ex);
			}

			try {
				JSONArray jsonArray = new JSONArray(resulttext);
				List<Map<String, String>> list = new ArrayList<>();
				list = JSONArrayAdapter.getListFromJsonArray(jsonArray);               
				Mlist = new ArrayList<>(); 
				// Mlist is the list that ConfirmDialog and Outboxdel index by row position.
				Mlist = list;
				String[] from = new String[] {"mess_text","mess_date","to"};
				int[] to = new int[] { R.id.pnote, R.id.dates,R.id.username}; 
				loadingMore = false;
				myoutboxadapter = new Outboxadapter(Outbox_trans.this, list,  R.layout.outbox_row_user, from,to);
				mListView.setAdapter(myoutboxadapter);
			} catch (JSONException e) {
				DisplayToast("server timed out");
				e.printStackTrace();
			}       

		}
	}

	/**
	 * First-page task. downloadUrl posts the encrypted request, and onPostExecute hides the
	 * progress views and acts on the reply.
	 */
	public class Outboxget extends MyDownloadTask {
		@Override
		public void onPostExecute(String result) {
			spinner.setVisibility(View.GONE);
			relprogressbar.setVisibility(View.GONE);

			// "No messages" leaves the list empty, "Access denied" shows a dialog, and any other
			// reply is treated as encrypted list data.
			if (result.equals("No messages"))
			{
				// nothing to show
			}
			else if (result.equals("Access denied"))
			{
				AccessDialog().show();
			}
			else
			{
				FillList(result.toString());
			}
		}

		@Override 
		public InputStream downloadUrl(String urlString) throws IOException {
			InputStream is = null;
			URL url = new URL(urlString);
			HttpsURLConnection conn = (HttpsURLConnection) url.openConnection(); 
			// Waits up to 10 s for data and 15 s to connect.
			conn.setReadTimeout(10000 );//milliseconds
			conn.setConnectTimeout(15000 ); //milliseconds
			conn.setRequestMethod("POST"); 
			conn.setDoOutput(true); 
			conn.setDoInput(true); 
			conn.connect(); 
			page++;

			String postData = ""; 
			List<String> params = new ArrayList<>();
			// The array is positional: user, password, page, limit, target user, then a random
			// 32-character string. The same values in the same order give the same JSON.
			params.add(Vpin.send_user());
			params.add(Vpin.send_passwd());
			params.add(Integer.toString(page)); 
			params.add(Integer.toString(limit)); 
			params.add(user); 
			params.add (randomString(32)); 

			// Gson writes the list as a JSON array of strings, for example
			// ["u","p","1","10","t","…"].
			String vpindat = gson.toJsonTree(params).getAsJsonArray().toString();    	
			String crytet;
			try {
				// Encrypted bytes are hex-encoded; if encryption throws, an empty vpindat is sent.
				crytet = OpenCrypter.bytesToHex (openCrypter.encrypt(vpindat));    	
			}
			catch (Exception ex) {
				Logger.getLogger(Outbox.class.getName()).log(Level.SEVERE, null, ex);
				crytet = "";
			}
			// The body is a single form field, vpindat=<hex>, with name and value URL-encoded.
			postData = URLEncoder.encode("vpindat", "UTF-8") + "=" + URLEncoder.encode(crytet, "UTF-8"); 

			OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream()); 
			wr.write(postData); 
			wr.flush(); 

			is = conn.getInputStream(); 
			return is; 
		}
	}

	/**
	 * Delete task. It uses the same request format, but its parameters are user, password, messid
	 * and a random string, and it does not touch page.
	 */
	public class Outboxdel extends MyDownloadTask {
		@Override
		public void onPostExecute(String result) {
			// "denied" or "failed" leaves the list as it is; any other reply counts as success and
			// removes the row.
			if (result.equals("denied") || result.equals("failed"))
			{

			}
			else 
			{
				// Uses the info captured when the context menu opened to find the map to drop from
				// the adapter.
				myoutboxadapter.remove(Mlist.get((int) info.id));
				myoutboxadapter.notifyDataSetChanged();
				
			}
		}

		@Override 
		public InputStream downloadUrl(String urlString) throws IOException {

			InputStream is = null;
			URL url = new URL(urlString);
			HttpsURLConnection conn = (HttpsURLConnection) url.openConnection(); 
			conn.setReadTimeout(10000 );//milliseconds
			conn.setConnectTimeout(15000 ); //milliseconds
			conn.setRequestMethod("POST"); 
			conn.setDoOutput(true); 
			conn.setDoInput(true); 
			conn.connect(); 

			String postData = ""; 
			List<String> params = new ArrayList<>();
			params.add(Vpin.send_user());
			params.add(Vpin.send_passwd()); 
			params.add(messid); 
			params.add (randomString(32));

			String vpindat = gson.toJsonTree(params).getAsJsonArray().toString();    	
			String crytet;
			try {
				crytet = OpenCrypter.bytesToHex (openCrypter.encrypt(vpindat));    	
			}
			catch (Exception ex) {
				Logger.getLogger(Outbox.class.getName()).log(Level.SEVERE, null, ex);
				crytet = "";
			}
			postData = URLEncoder.encode("vpindat", "UTF-8") + "=" + URLEncoder.encode(crytet, "UTF-8"); 


			OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream()); 
			wr.write(postData); 
			wr.flush(); 

			is = conn.getInputStream(); 
			return is; 
		}
	}

	/**
	 * Rebuilds a fresh adapter over Mlist, but only when Mlist has at least one row.
	 */
	public void filldata_del(){
		if (Mlist.size() > 0){
			String[] from2 = new String[] {"mess_text","mess_date","to"};
			int[] to2 = new int[] { R.id.pnote, R.id.dates, R.id.username};
			Outboxadapter outboxadapter = new Outboxadapter(Outbox_trans.this, Mlist, R.layout.outbox_row_user, from2,to2);
			mListView.setAdapter(outboxadapter);
		}
	}

	/**
	 * Next-page task. Its request is identical to Outboxget's apart from the page counter, which
	 * has advanced.
	 */
	public class Loadingmoremes extends MyDownloadTask {
		@Override
		public void onPostExecute(String result) {
			// Only "denied" gets a toast here; every other reply, including "error" and "No
			// messages", is passed to loadmore1.
			if (result.equals("denied"))
			{
				DisplayToast("Access denied");
			}
			else
			{
				loadmore1(result);

			}

		}

		@Override 
		public InputStream downloadUrl(String urlString) throws IOException {
			InputStream is = null;
			URL url = new URL(urlString);
			HttpsURLConnection conn = (HttpsURLConnection) url.openConnection(); 
			conn.setReadTimeout(10000 );//milliseconds
			conn.setConnectTimeout(15000 ); //milliseconds
			conn.setRequestMethod("POST"); 
			conn.setDoOutput(true); 
			conn.setDoInput(true); 
			conn.connect(); 
			page++;
			String postData = ""; 

			List<String> params = new ArrayList<>();

			params.add(Vpin.send_user());
			params.add(Vpin.send_passwd());
			params.add(Integer.toString(page)); 
			params.add(Integer.toString(limit)); 
			params.add(user); 
			params.add (randomString(32)); 

			String vpindat = gson.toJsonTree(params).getAsJsonArray().toString();    	
			String crytet;
			try {
				crytet = OpenCrypter.bytesToHex (openCrypter.encrypt(vpindat));  
			}
			catch (Exception ex) {
				Logger.getLogger(Outbox.class.getName()).log(Level.SEVERE, null, ex);
				crytet = "";
			}
			postData = URLEncoder.encode("vpindat", "UTF-8") + "=" + URLEncoder.encode(crytet, "UTF-8"); 

			OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream()); 
			wr.write(postData); 
			wr.flush(); 

			is = conn.getInputStream(); 
			return is; 

		}
	}

	/**
	 * Appends a page without decrypting. "No messages" removes loadMoreView as a footer; otherwise
	 * each parsed row is added to myoutboxadapter, with a refresh after each addition.
	 */
	public void loadmore(String resulttext){
		if (!resulttext.equals("error"))
		{
			if (resulttext.equals("No messages"))
			{
				mListView.removeFooterView(loadMoreView);
				loadingMore = true; 
			}
			else
			{
				JSONArray jsonArray;

				try {
					jsonArray = new JSONArray(resulttext);
					List<Map<String, String>> list = new ArrayList<>();
					list = JSONArrayAdapter.getListFromJsonArray(jsonArray);

					if (list.size() > 0) {
						for (int i = 0; i < list.size(); i++) {
							myoutboxadapter.add(list.get(i));
							myoutboxadapter.notifyDataSetChanged();
						}   		
					}
				} catch (JSONException e) {
					DisplayToast("server timed out");
					e.printStackTrace();
				}
			} 
		}  
	}

	/**
	 * "error" or "No messages" removes the list's footer, ending paging. Otherwise the reply is
	 * decrypted, parsed, and each row is passed to mListView.addNewData.
	 */
	public void loadmore1(String resulttext){
		if (resulttext.equals("error") || resulttext.equals("No messages"))
		{
			mListView.removefooter();
		}
		else
		{
			try {
				resulttext = new String(openCrypter.decrypt(resulttext));
			}
			catch (Exception ex) {
				Logger.getLogger(Outbox.class.getName()).log(Level.SEVERE, null, ex);
			}

			JSONArray jsonArray;
			try {
				jsonArray = new JSONArray(resulttext);
				List<Map<String, String>> list = new ArrayList<>();
				list = JSONArrayAdapter.getListFromJsonArray(jsonArray);

				if (list.size() > 0) {
					for (int i = 0; i < list.size(); i++) {
						mListView.addNewData(list.get(i));
					}   		
				}
			} catch (JSONException e) {
				DisplayToast("server timed out");
				e.printStackTrace();
			}
		}  
	}

	/**
	 * Builds, without showing, a non-cancelable "No messages" dialog with a single Ok button.
	 */
	public Dialog NoresultsDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("No messages")
		.setCancelable(false)
		.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});
		final AlertDialog alert = builder.create();
		return alert;
	}

	/**
	 * Shown by Outboxget when the server replies "Access denied"; only Ok closes it.
	 */
	public Dialog AccessDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Access denied")
		.setCancelable(false)
		.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});
		final AlertDialog alert = builder.create();
		return alert;
	}

	/**
	 * Confirms deletion; Cancel or a back press closes it without doing anything.
	 */
	public Dialog ConfirmDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Message will be deleted.")
		.setCancelable(true)
		.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
				// info.id is used as an index into Mlist. The row's "id" value must be stored in
				// messid before Outboxdel starts, because its downloadUrl reads the field.
				Map<String, String> map = Mlist.get((int) info.id);
				inlist_id = (int) info.id;
				messid = map.get("id");
				new Outboxdel().execute("https://server.example/vpin/androidoutbox_del.php");
			}
		})


		.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});
		return builder.create();
	}

	/**
	 * The toolbar's home button goes through onBackPressed, so it also skips the exit animation.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

}
