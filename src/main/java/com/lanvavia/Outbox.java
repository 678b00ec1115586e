/*
 * Shows the user's sent messages in a list that keeps loading more as it scrolls, and lets a
 * message be deleted from a long-press menu. Three request classes (Outboxget, Loadingmoremes,
 * Outboxdel) each build a JSON array of credentials, parameters and a random 32-character string.
 * They encrypt it with OpenCrypter, hex-encode it and POST it as the form field vpindat. Their
 * onPostExecute methods pass the reply string back into the activity's list methods. The page
 * counter, Mlist, info and messid are shared fields that these requests read and update.
 */
package com.lanvavia;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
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

public class Outbox extends AppCompatActivity implements Outboxendless.OutboxendlessListener {
	
	/**
	 * Hidden together with relprogressbar once the first page request returns, whatever its
	 * result.
	 */
	private ProgressBar spinner;
	private RelativeLayout relprogressbar;
	/**
	 * Footer-loading list view that calls back loadData through setListener.
	 */
	private Outboxendless mListView;
	/**
	 * Rows decoded from the first page by FillList; ConfirmDialog and Outboxdel look rows up here
	 * by the long-pressed position.
	 */
	List<Map<String, String>> Mlist;
	Outboxadapter myoutboxadapter;
	/**
	 * Set when Delete is chosen and read again both in the confirm dialog and after the delete
	 * reply arrives.
	 */
	AdapterView.AdapterContextMenuInfo info;
    /**
     * Message id taken from the chosen row's "id" key and sent as the third payload element by
     * Outboxdel.
     */
    String messid="";
    int inlist_id;
	/**
	 * Page size sent with every list request.
	 */
	int limit=10;
	/**
	 * Incremented just before each list request is built, so the first request sends 1, the next
	 * 2, and so on.
	 */
	int page=0;
	boolean loadingMore = true;
	View loadMoreView;
	/**
	 * Item id of the only context menu entry, checked in onContextItemSelected.
	 */
	private static final int DELETE_ID = Menu.FIRST+1;
	/**
	 * One instance both encrypts every request payload and decrypts list replies.
	 */
	private OpenCrypter openCrypter = new OpenCrypter();

	Gson gson = new GsonBuilder().create();
    private static Random rnd = new SecureRandom();
    /**
     * Pool of 16 characters from which randomString draws.
     */
    private static final String ALPHABET = "fZ103j2XH7E4kMwl";
    
    private Toolbar toolbar;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inout_maino);
        toolbar = (Toolbar) findViewById(R.id.toolbar);

		// The layout may lack a toolbar, so the title and up arrow are only set when it is found.
		if (toolbar != null) {
			toolbar.setTitleTextAppearance(this, R.style.Alegreya_toolbar);
			toolbar.setTitle("Outbox");
			setSupportActionBar(toolbar);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
        spinner = (ProgressBar) findViewById(R.id.progressBar1);
        relprogressbar=(RelativeLayout) findViewById(R.id.relprogressBar);
		mListView = (Outboxendless) findViewById(android.R.id.list);
        // add footer loading view
		mListView.setLoadingView(R.layout.loading_layout);
        // First page; Outboxget.onPostExecute hides the progress views and fills the list.
        new Outboxget().execute("https://messaging.example/vpin/androidoutbox_re.php");
        registerForContextMenu(mListView);
		mListView.setDivider(null);
		mListView.setListener(this);
	}

	@Override
	public void loadData() {
		new Loadingmoremes().execute("https://messaging.example/vpin/androidoutbox_re.php");
	}
		
	@Override
	public void onBackPressed() {
			super.onBackPressed();
		return;
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) 
	{
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.add(1, DELETE_ID, 1, R.string.delete);
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) 
	{
		switch (item.getItemId()) {
		case DELETE_ID:
			info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
            ConfirmDialog().show();
            return true;
		default:
			return super.onContextItemSelected(item);
				
		}
	}

	
	private void DisplayToast(String toastString)
	{
		Context context = getBaseContext();
		int duration = Toast.LENGTH_SHORT;
		
		Toast toast = Toast.makeText(context, toastString, duration);
		toast.show();
	}


    /**
     * Builds len characters, each picked independently by rnd.nextInt(16) from ALPHABET;
     * randomString(32) gives 32 characters, and a len of 0 gives an empty string.
     */
    public String randomString( int len ){
        StringBuilder sb = new StringBuilder( len );
        for( int i = 0; i < len; i++ )
            sb.append( ALPHABET.charAt( rnd.nextInt(ALPHABET.length()) ) );
        return sb.toString();
    }

    public class Outboxget extends MyDownloadTask {

        @Override
        public void onPostExecute(String resultp) {
			spinner.setVisibility(View.GONE);
			relprogressbar.setVisibility(View.GONE);
			if(!resultp.equals("No messages"))
			{
				if(resultp.equals("Access denied")) {
                	AccessDialog().show();
            	}
				else {
                	FillList(resultp);
            	}
			}
		}

    	@Override
		public InputStream downloadUrl(String myurl1) throws IOException {
			HttpsURLConnection conn;
			URL url = new URL(myurl1);
			conn = (HttpsURLConnection) url.openConnection();
			conn.setReadTimeout(10000);
			conn.setConnectTimeout(15000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setDoInput(true);
			// Starts the query
			conn.connect();
			String data = null;

			page = page+1;
			String rstring=randomString(32);

			// Payload order is user, password, page, limit, random string, e.g. [user, pass, "1",
			// "10", <32 chars>].
			ArrayList<String> mylist = new ArrayList<String>();

			mylist.add(Vpin.send_user());
			mylist.add(Vpin.send_passwd());
			mylist.add(Integer.toString(page));
			mylist.add(Integer.toString(limit));
			mylist.add(rstring);

			String jsonInString = gson.toJsonTree(mylist).getAsJsonArray().toString();

			try
			{
				// If encryption throws, data becomes empty and the request is still sent as
				// "vpindat=" with no value.
				data=OpenCrypter.bytesToHex(openCrypter.encrypt(jsonInString));
			}catch (Exception ex)
			{
				Logger lgr = Logger.getLogger(Outbox.class.getName());
				lgr.log(Level.SEVERE, null, ex);
				data = "";
			}

			// Send data
			String data2 = URLEncoder.encode("vpindat", "UTF-8") + "=" + URLEncoder.encode(data, "UTF-8");
			OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
			wr.write(data2);
			wr.flush();

			// Reading the response only after the body is flushed makes the request go out with
			// the payload.
			return conn.getInputStream();
		}

    }// end outboxget class


    /**
     * Decrypts the reply, parses it as a JSON array of string maps and installs a fresh adapter
     * over those rows.
     */
    public void FillList(String results)
	{		
		if(!results.equals("No messages"))
		{
			String decrypted = "";

			if(true)
			{
				try
				{
					// If decryption throws, results keeps the text as received and the parse below
					// is tried on it unchanged.
					decrypted = new String(openCrypter.decrypt(results));
					results = decrypted;



				}catch (Exception ex)
				{
					Logger lgr = Logger.getLogger(Outbox.class.getName());
					lgr.log(Level.SEVERE, null, ex);
				}
			}
			JSONArray json;
			try {
				json = new JSONArray(results);

				List<Map<String, String>> MapList = new ArrayList<Map<String, String>>();
				MapList = JSONArrayAdapter.getListFromJsonArray(json);
				
				Mlist = new ArrayList<Map<String, String>>();
				
				Mlist = MapList;
				 			
				// Each map key is shown in the view at the same index: mess_text in pnote,
				// mess_date in dates, to in username.
				String[] from = new String[]{"mess_text", "mess_date", "to"};
				int[]to=new int[]{R.id.pnote, R.id.dates, R.id.username};		
				loadingMore=false;
				// A new adapter replaces any previous one, so rows shown earlier are dropped.
				myoutboxadapter=new Outboxadapter(Outbox.this, MapList, R.layout.outbox_row, from, to);						
				mListView.setAdapter(myoutboxadapter);
				 		 
				 
			} catch (JSONException e) {
				// Any reply that is not a JSON array, including an undecryptable one, ends here.
				DisplayToast("server timed out");
				e.printStackTrace();
			}

		}		
	}
	
	/**
	 * Rebuilds the adapter from Mlist with the same key-to-view mapping, but only when Mlist has
	 * rows.
	 */
	public void filldata_del()
	{
		if(Mlist.size()>0)
		{
			String [] from = {"mess_text","mess_date","to"};
			 				
			int [] to = {R.id.pnote,R.id.dates,R.id.username};

			Outboxadapter myoutboxadapter1 = new Outboxadapter(this, Mlist, R.layout.outbox_row, from, to);
			
				mListView.setAdapter(myoutboxadapter1);
			
		}

	}

	/**
	 * Handles later pages: "error" and "No messages" remove the list footer, ending further
	 * loading. Any other reply is decrypted, parsed and appended row by row through addNewData.
	 */
	public void loadmore1(String resultp)
	{
		if(!resultp.equals("error") && !resultp.equals("No messages"))
		{
			String decrypted = "";

			if(true)
			{
				try
				{
					decrypted = new String(openCrypter.decrypt(resultp));
					resultp = decrypted;

				}catch (Exception ex)
				{
					Logger lgr = Logger.getLogger(Outbox.class.getName());
					lgr.log(Level.SEVERE, null, ex);
				}
			}
			JSONArray json;
			try {

				// A parse failure only shows a toast; the footer stays in place.
				json = new JSONArray(resultp);
				List<Map<String, String>> MapList = new ArrayList<Map<String, String>>();


				MapList = JSONArrayAdapter.getListFromJsonArray(json);

				int l=MapList.size();
				if(l>0)
				{
					for(int i=0;i<l;i++)
					{
						mListView.addNewData(MapList.get(i));
					}
				}

			}
			catch(JSONException g) {
				DisplayToast("server timed out");
				g.printStackTrace();
			}
		}
		else
		{
			mListView.removefooter();
		}

	}
	
	//load more messages
	public void loadmore(String results)
	{		
		if(!results.equals("error"))
		{	
			if(results.equals("No messages"))
			{
				mListView.removeFooterView(loadMoreView);
                loadingMore = true;

			}	
		
			else
			{
				JSONArray json;
				try {
					json = new JSONArray(results);
					List<Map<String, String>> MapList = new ArrayList<Map<String, String>>();
					MapList = JSONArrayAdapter.getListFromJsonArray(json);
					int dlength=MapList.size();
					 
					if(dlength>0)
					{
						for(int i=0;i<dlength;i++)
						{
							myoutboxadapter.add(MapList.get(i));		    
                            myoutboxadapter.notifyDataSetChanged();
						}
					
					}
		 
		 		} 
				catch (JSONException e)
				{
					DisplayToast("server timed out");
					e.printStackTrace();
				}   	
			

			}
			
		}

    }
	
	/**
	 * Non-cancelable notice that only closes through its Ok button.
	 */
	public Dialog NoresultsDialog()
    {  	
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("No messages")
				.setCancelable(false)
       			.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
       				public void onClick(DialogInterface dialog, int id) {
       					dialog.dismiss();
       				}
       			});
		return builder.create();
    }
	
	public Dialog AccessDialog()
    {  	
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Access denied")
				.setCancelable(false)
       			.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
       				public void onClick(DialogInterface dialog, int id) {
       					dialog.dismiss();
       				}
       			});
		return builder.create();
    }
	
	/**
	 * Ok reads the row at the stored position from Mlist, records that position and the row's id,
	 * then starts Outboxdel. Cancel, or a back press since the dialog is cancelable, does nothing.
	 */
	public Dialog ConfirmDialog()
    {  	
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Message will be deleted.")
				.setCancelable(true)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
       				public void onClick(DialogInterface dialog, int id) {
       					dialog.dismiss();
						Map<String, String> map = Mlist.get((int) info.id);
						inlist_id = (int) info.id;
						messid=map.get("id");
						new Outboxdel().execute("https://messaging.example/vpin/androidoutbox_del.php");
       				}

       			}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                       public void onClick(DialogInterface dialog, int id) {
                           dialog.dismiss();
                       }
                   });
		return builder.create();
    }



	/**
	 * Requests the next page exactly like Outboxget; the reply goes to loadmore1 unless it is
	 * "denied", which only shows a toast.
	 */
	public class Loadingmoremes extends MyDownloadTask
	{

		@Override
		public void onPostExecute(String resultp) {
			if(resultp.equals("denied"))
			{
				DisplayToast("Access denied");
			}
			else
			{
				loadmore1(resultp);
			}
		}

		@Override
		public InputStream downloadUrl(String myurl1) throws IOException {
			HttpsURLConnection conn;
			URL url = new URL(myurl1);
			conn = (HttpsURLConnection) url.openConnection();
			conn.setReadTimeout(10000);
			conn.setConnectTimeout(15000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setDoInput(true);
			// Starts the query
			conn.connect();
			String data = null;

			page = page+1;
			String rstring=randomString(32);

			ArrayList<String> mylist = new ArrayList<String>();

			mylist.add(Vpin.send_user());
			mylist.add(Vpin.send_passwd());
			mylist.add(Integer.toString(page));
			mylist.add(Integer.toString(limit));
			mylist.add(rstring);

			String jsonInString = gson.toJsonTree(mylist).getAsJsonArray().toString();

			try
			{
				data=OpenCrypter.bytesToHex(openCrypter.encrypt(jsonInString));
			}catch (Exception ex)
			{
				Logger lgr = Logger.getLogger(Outbox.class.getName());
				lgr.log(Level.SEVERE, null, ex);
				data = "";
			}

			// Send data
			String data2 = URLEncoder.encode("vpindat", "UTF-8") + "=" + URLEncoder.encode(data, "UTF-8");
			OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
			wr.write(data2);
			wr.flush();

			return conn.getInputStream();
		}

	}

	// delete message class 
	public class Outboxdel extends MyDownloadTask {

		/**
		 * "denied" and "failed" leave the list unchanged. Any other reply removes from the adapter
		 * the Mlist row at the position saved in info.
		 */
		@Override
		public void onPostExecute(String resultp) {

			if(resultp.equals("denied"))
			{
			}
			else if(resultp.equals("failed"))
			{
			}
			else
			{
				myoutboxadapter.remove(Mlist.get((int) info.id));
				myoutboxadapter.notifyDataSetChanged();
			}
			}

		/**
		 * Payload is user, password, messid, random string, built and posted the same way as the
		 * list requests.
		 */
		@Override
		public InputStream downloadUrl(String myurl1) throws IOException {
			HttpsURLConnection conn;
			URL url = new URL(myurl1);
			conn = (HttpsURLConnection) url.openConnection();
			conn.setReadTimeout(10000);
			conn.setConnectTimeout(15000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setDoInput(true);
			// Starts the query
			conn.connect();
			String data = null;

			// Unlike the list requests, this does not touch page, so deleting does not change
			// which page loads next.
			String rstring=randomString(32);

			ArrayList<String> mylist = new ArrayList<String>();

			mylist.add(Vpin.send_user());
			mylist.add(Vpin.send_passwd());
			mylist.add(messid);
			mylist.add(rstring);

			String jsonInString = gson.toJsonTree(mylist).getAsJsonArray().toString();

			try
			{
				data=OpenCrypter.bytesToHex(openCrypter.encrypt(jsonInString));
			}catch (Exception ex)
			{
				Logger lgr = Logger.getLogger(Outbox.class.getName());
				lgr.log(Level.SEVERE, null, ex);
				data = "";
			}

			// Send data
			String data2 = URLEncoder.encode("vpindat", "UTF-8") + "=" + URLEncoder.encode(data, "UTF-8");
			OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
			wr.write(data2);
			wr.flush();

			return conn.getInputStream();
		}
	} // end class

				
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId())
		{
			case android.R.id.home:
				onBackPressed();
				return true;
			default:
				return super.onOptionsItemSelected(item);

		}

	}

}
