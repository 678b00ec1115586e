/*
 * Searches from an ACTION_SEARCH intent, shows the matches through Vpinadapter1, and deletes a row
 * after a long-press and confirmation. Both network tasks build a JSON array of the stored
 * username, the password, the query or row id, and a 32-character random string. They encrypt it
 * with OpenCrypter, hex-encode it and POST it as one form field. The search reply is checked for
 * the sentinel strings, decrypted and parsed into list. The delete reply removes the confirmed row
 * through the adapter. Fields such as query, vpinid, vpinlist_id, info and enc_query carry values
 * from the UI into the tasks and their callbacks, so they must be set before each task is
 * executed.
 */
package com.lanvavia;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;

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

public class Vpinsearch extends AppCompatActivity {

	private ListView mListView;
	Vpinadapter1 listAdapter;

	/**
	 * Set only by handleIntent; Vsearch.downloadUrl reads it when building the request.
	 */
	String query = "";
	/**
	 * FillList replaces this with the parsed rows and hands the same object to the adapter, so an
	 * adapter remove also shrinks it.
	 */
	List<Map<String, String>> list = new ArrayList<Map<String, String>>();

	String vpinid = "";
	 private static final int DELETE_ID = 2;
	 /**
	  * Menu info of the long-pressed row, captured in onContextItemSelected and read by the
	  * confirm dialog.
	  */
	 AdapterView.AdapterContextMenuInfo info;
	 /**
	  * Position confirmed for deletion; Vpindelete's callback removes the row at this index.
	  */
	 int vpinlist_id;
	 
	 private Toolbar toolbar;

	/**
	 * Hex ciphertext shared by both tasks; set to "" when encryption fails, so the form field is
	 * then posted empty.
	 */
	private String enc_query = "";
	Gson gson = new GsonBuilder().create();
	private OpenCrypter openCrypter = new OpenCrypter();

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.noresults);
		
		overridePendingTransition(0, 0);
		mListView = (ListView) findViewById(android.R.id.list);
		registerForContextMenu(mListView);
		mListView.setDivider(null);
		
		// The search task is started only from here, for the intent that launched the activity.
		handleIntent(getIntent());

		toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setTitle("");
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            // The second call wins, so the Up arrow is shown; its android.R.id.home click is
            // handled in onOptionsItemSelected.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}
	
	private void handleIntent(Intent intent) {
		// Other actions leave the list unfilled. A search intent without a QUERY extra makes
		// trim() throw NullPointerException.
		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
			 query = intent.getStringExtra(SearchManager.QUERY);
			 query = query.trim();

			 new Vsearch().execute("https://service.example/vpin/androidvpinsearch_comp.php");

		}
	}
	
	public class Vsearch extends MyDownloadTask {

		@Override
		public void onPostExecute(String result) {

			// The sentinel replies "No results" and "denied" are plain text and are checked before
			// decryption. If decryption fails, the raw reply goes on to FillList, where JSON
			// parsing fails and the timeout toast is shown.
			if (result.equals("No results")) {
				Dialog dialog = NoresultsDialog();
				dialog.show();
			} else {

			if (result.equals("denied")) {
				Dialog dialog = AccessDialog();
				dialog.show();
			} else {

                try{
                    byte[] dencr1 = openCrypter.decrypt(result);
                    result = new String(dencr1);
                } catch (Exception e) {
                    Logger.getLogger(Vpinsearch.class.getName()).log(Level.SEVERE, null, e);
                }

				FillList(result);
            }
			}

		}

		@Override
		public InputStream downloadUrl(String strUrl) throws IOException {

			java.io.InputStream is = null;
			java.net.URL url = null;
			HttpsURLConnection urlConnection = null;

			url = new java.net.URL(strUrl);
			urlConnection = (HttpsURLConnection) url.openConnection();
			// Reads time out after 10 seconds of silence; connecting gives up after 15 seconds.
			urlConnection.setReadTimeout(10000 /* milliseconds */);
			urlConnection.setConnectTimeout(15000 /* milliseconds */);
			urlConnection.setRequestMethod("POST");
			urlConnection.setDoOutput(true);
			urlConnection.setDoInput(true);
			urlConnection.connect();

			//encrypt
            ArrayList<String> vsearchArray=new ArrayList<String>();
            // The array order is username, password, query, random string.
            String username = Vpin.send_user();
            String passwd = Vpin.send_passwd();
            vsearchArray.add(username);
            vsearchArray.add(passwd);
            vsearchArray.add(query);
            //generate string 32 character length
            String reskey = randomString(32);
            // 32 characters, each drawn uniformly by SecureRandom from the 16 positions of
            // ALPHABET.
            vsearchArray.add(reskey);
            JsonArray myCustomArray = gson.toJsonTree(vsearchArray).getAsJsonArray();
            String myCustomArray2 = myCustomArray.toString();

            try{
                byte[] encr = openCrypter.encrypt(myCustomArray2);
                String hex = OpenCrypter.bytesToHex(encr);
                enc_query = hex;
            } catch (Exception e) {
                Logger.getLogger(Vpinsearch.class.getName()).log(Level.SEVERE, null, e);
                enc_query = "";
            }

			// The whole body is the single form field vpindat=<encoded ciphertext>.
			String data1 = URLEncoder.encode("vpindat", "UTF-8")
					+ "=" + URLEncoder.encode(enc_query, "UTF-8");
			OutputStreamWriter wr = new OutputStreamWriter(
					urlConnection.getOutputStream());
			wr.write(data1);
			wr.flush();

			is = urlConnection.getInputStream();
            return is;
		}
	}

	public Dialog NoresultsDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("No results")
				.setCancelable(false)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
		return builder.create();
	}

	public Dialog AccessDialog() {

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
	 * A JSONException shows "server timed out" and keeps the previous adapter. On success a new
	 * Vpinadapter1 is built over the new list.
	 */
	public void FillList(String jsonArrayStr) {
		if (!jsonArrayStr.equals("No results")) {
			JSONArray jsonArray;
			try {
				jsonArray = new JSONArray(jsonArrayStr);

				list = JSONArrayAdapter.getListFromJsonArray(jsonArray);

				String[] MAP_KEYS = { "pnote", "dates", "tag" };
				int[] IDS = { R.id.pnote, R.id.dates, R.id.tag };
				listAdapter = new Vpinadapter1(this, list,
						R.layout.mvpin_row41_glist, MAP_KEYS,
						IDS);
				mListView.setAdapter(listAdapter);

			} catch (JSONException e1) {
				DisplayToast("server timed out");
				e1.printStackTrace();
			}
		}

	}

	private void DisplayToast(String str) {
		Toast.makeText(getBaseContext(), str, Toast.LENGTH_SHORT).show();
	}

	private static final String ALPHABET = "39LndC5MdliQ14dx";
	private static Random rnd = new SecureRandom();
	public String randomString( int len ){
		StringBuilder sb = new StringBuilder( len );
		for( int i = 0; i < len; i++ )
			sb.append( ALPHABET.charAt( rnd.nextInt(ALPHABET.length()) ) );
		return sb.toString();
	}
	
	

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Every long-pressed row gets the same single Delete entry; which row was pressed is taken
        // from the menu info later.
        menu.add(0, DELETE_ID, 0, R.string.delete);
    }
	
	@Override
    public boolean onContextItemSelected(MenuItem item) {
		switch(item.getItemId()) {
		case DELETE_ID:
			// Vpinadapter1 keeps SimpleAdapter's getItemId, which returns the position, so info.id
			// is the row's index in list.
			info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
			Dialog dialog = ConfirmDialog();
			dialog.show();
			return true;
		}
		return super.onContextItemSelected(item);
    }
	
	
	/**
	 * Sets a new adapter over the current list, or switches to the noresults layout when the list
	 * is empty.
	 */
	public void filldata_del() {
		if (list.size() > 0) {
			String[] MAP_KEYS = { "pnote", "dates", "tag" };
			int[] IDS = { R.id.pnote, R.id.dates, R.id.tag };
			Vpinadapter1 adapter = new Vpinadapter1(this, list,
					R.layout.mvpin_row41_glist, MAP_KEYS, IDS);
			mListView.setAdapter(adapter);
		} else {
			setContentView(R.layout.noresults);
		}

	}
	
	public Dialog ConfirmDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Vpin will be deleted.")
				.setCancelable(true)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
						// Records the index and the server id before starting the task, because
						// the task and its callback read them from fields.
						Map<String, String> singlemap = list
								.get((int)info.id);
						vpinlist_id = (int)info.id;
						vpinid = (String) singlemap
								.get("id");
						
						new Vpindelete()
						.execute("https://service.example/vpin/android_vpindel.php");

					}
				})
				.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
							}
						});
		return builder.create();
	}

	public class Vpindelete extends MyDownloadTask {

		@Override
		public void onPostExecute(String result) {

			// Only the exact reply "error" counts as failure; any other reply removes the map at
			// vpinlist_id through the adapter, which shrinks the shared list.
			if(result.equals("error")){
				DisplayToast("Failed to delete vpin");
			}else{
				listAdapter.remove(list.get(vpinlist_id));	
			}

			// Runs on success and on failure alike, then asks UserhomeDrawer31 to reload its
			// search.
			listAdapter.notifyDataSetChanged();
			UserhomeDrawer31.reloadvpinsearch();
		}

		@Override
		public InputStream downloadUrl(String strUrl) throws IOException {
			java.io.InputStream is = null;
			java.net.URL url = null;
			HttpsURLConnection urlConnection = null;

			url = new java.net.URL(strUrl);
			urlConnection = (HttpsURLConnection) url.openConnection();
			urlConnection.setReadTimeout(10000 /* milliseconds */);
			urlConnection.setConnectTimeout(15000 /* milliseconds */);
			urlConnection.setRequestMethod("POST");
			urlConnection.setDoOutput(true);
			urlConnection.setDoInput(true);
			urlConnection.connect();

			//encrypt
            ArrayList<String> vsearchArray=new ArrayList<String>();
            String username = Vpin.send_user();
            String passwd = Vpin.send_passwd();
            vsearchArray.add(username);
            vsearchArray.add(passwd);
            // Same layout as the search payload, with the row's server id in place of the query.
            vsearchArray.add(vpinid);
            //generate string 32 character length
            String reskey = randomString(32);
            vsearchArray.add(reskey);
            JsonArray myCustomArray = gson.toJsonTree(vsearchArray).getAsJsonArray();
            String myCustomArray2 = myCustomArray.toString();

            try{
                byte[] encr = openCrypter.encrypt(myCustomArray2);
                String hex = OpenCrypter.bytesToHex(encr);
                enc_query = hex;
            } catch (Exception e) {
                Logger.getLogger(Vpinsearch.class.getName()).log(Level.SEVERE, null, e);
                enc_query = "";
            }

			// Sends the same kind of encrypted payload, under the field name vdeldat.
			String data1 = URLEncoder.encode("vdeldat", "UTF-8") + "="
					+ URLEncoder.encode(enc_query, "UTF-8");
			OutputStreamWriter wr = new OutputStreamWriter(
					urlConnection.getOutputStream());
			wr.write(data1);
			wr.flush();

			is = urlConnection.getInputStream();

            return is;
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		 // Called after super so the closing transition has no animation.
		 overridePendingTransition(0, 0);
	    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				return true;
		}

		return super.onOptionsItemSelected(item);
	}
	
}
