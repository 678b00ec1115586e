/*
 * Shows the messages exchanged with one user, named by the "username" extra, as a paged list
 * loaded from a server, and lets the user reply to or delete a row through a context menu.
 * onCreate starts DownloadTask for the first page, and the Inboxendless list calls loadData for
 * each later page, which runs Loadingmoremes. Every request is a JSON array of strings that
 * OpenCrypter encrypts, turns into hex and posts as the form field vpindat; page responses are
 * decrypted and parsed into maps for Inboxadapter. The fields page, info, messid, Mlist and
 * myinboxadapter are shared between the UI callbacks and the tasks, so reply and delete work only
 * after the first page has filled Mlist and the adapter.
 */
package com.lanvavia;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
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
import com.google.gson.JsonArray;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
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

public class Inbox_trans extends AppCompatActivity implements Inboxendless.InboxendlessListener{
	
	private TextView transtitle;
	private ProgressBar spinner;
	private Inboxendless mListView;
	private RelativeLayout relprogressbar;
	private Toolbar toolbar;
		
	/**
	 * Built by FillList from the first page; stays null until then, and Inboxdel and
	 * onActivityResult both update rows through it.
	 */
	Inboxadapter myinboxadapter;
	private String reptext,repdate;
	
	/**
	 * Refers to the same list object that FillList hands to the adapter; reply, delete and
	 * onActivityResult all use info.id as an index into it.
	 */
	private List<Map<String,String>> Mlist;
	private List<Map<String,String>> list = new ArrayList<Map<String,String>>();
	
	/**
	 * Set when a context menu item is chosen and read later by ConfirmDialog,
	 * Inboxdel.onPostExecute and onActivityResult, so it must still point at the same row when
	 * those run.
	 */
	AdapterView.AdapterContextMenuInfo info;
	/**
	 * Server id of the message to delete; ConfirmDialog sets it before Inboxdel starts, and
	 * Inboxdel's downloadUrl reads it on the background thread.
	 */
	String messid= "";
	int inlist_id;
	
	/**
	 * Page size and 1-based page number sent with each list request; Loadingmoremes increments
	 * page before it builds each request.
	 */
	int limit = 10;
	int page = 1;
	int pg=1;
	
	View loadMoreView;
	boolean loadingMore = true;
	
    private OpenCrypter openCrypter;
    Gson gson;
	
    /**
     * Request code for the Popup2 reply screen, matched in onActivityResult.
     */
    private static final int ACTIVITY_CREATE=0;
    /**
     * Menu.FIRST is 1, so REPLY_ID is 3 and DELETE_ID is 2; onContextItemSelected switches on
     * these values.
     */
    private static final int REPLY_ID = Menu.FIRST +2;
    private static final int DELETE_ID = Menu.FIRST +1;
    
    /**
     * Static, so the contacts string from the Contacts task outlives this activity instance and is
     * returned by send_contacts.
     */
    static String Mycontacts = "";
    /**
     * The 16 characters that randomString draws from.
     */
    private static final String AB = "2sX01Kne9pArN68l";
    private static Random rnd = new SecureRandom();
	private String user;
		
	/**
	 * user starts empty so the title and requests get a value when no extra or saved state
	 * supplies one.
	 */
	public Inbox_trans(){
		openCrypter = new OpenCrypter();
		gson = new GsonBuilder().create();
		user = "";
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved so that a recreated activity keeps showing the same conversation; onCreate reads
		// it back from this bundle.
		outState.putString("username", user);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inbox_trans);		
		
		// A fresh start takes the name from the intent; if there are no extras, user stays empty.
		if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if(extras!=null)
            {
            	user = extras.getString("username");
            }           
        } else {
        	user = (String) savedInstanceState.getSerializable("username");
        }		
        	
		transtitle = (TextView) findViewById(R.id.transtitle);
		
		// Compares against Vpin.send_user(), the same value sent as the first field of every
		// request, to decide between "Me" and the other user's name.
		if(Vpin.send_user().equals(user))		
			transtitle.setText("Messages from Me");
        else	
        	transtitle.setText("Messages from "+user);

        
    	spinner=(ProgressBar)findViewById(R.id.progressBar1);
    	relprogressbar = (RelativeLayout)findViewById(R.id.relprogressBar);
    	
		// The list is the custom Inboxendless view; its loading view shows at the bottom while
		// further pages are fetched.
		mListView = (Inboxendless)findViewById(android.R.id.list);
		mListView.setSelector(R.drawable.list_selector);
		mListView.setLoadingView(R.layout.loading_layout);
		
        // The first request goes out with page still 1.
        DownloadTask task = new DownloadTask();
        task.execute(new String[]{ "https://messaging.example/vpin/androidinbox_re_user.php" });	  
        
        // Long-pressing a row opens the reply/delete menu, and setListener makes the list call
        // loadData when it wants more rows.
        registerForContextMenu(mListView); 
        mListView.setDivider(null);
        mListView.setListener(this);
	}
	
	@Override
	public void loadData() {		
	   Loadingmoremes task = new Loadingmoremes ();
	   task.execute(new String[]{ "https://messaging.example/vpin/androidinbox_re_user.php" });
	}
		
	@Override
	public void onBackPressed() {
	
		super.onBackPressed(); 
		// Passing 0 for both animations turns off the closing transition.
		overridePendingTransition(0, 0);
	}
	
	public boolean onCreateOptionsMenu(Menu menu) {
	    getMenuInflater().inflate(R.menu.inbox_menu, menu);
	    return true;
	}
	
	public boolean onOptionsItemSelected(MenuItem item){
	    switch (item.getItemId()) {
	    	case android.R.id.home:	            
	            onBackPressed();
	            return true;
	        default:
	            return super.onOptionsItemSelected(item);
	    }
	}
		
	private void reload(){
		Intent intent = new Intent(this, Inbox.class);
		this.startActivity(intent);
		overridePendingTransition(0, 0);
	}
	
	/**
	 * Returns the raw response body; the finally block closes the stream even when reading throws.
	 */
	private String loadFromNetwork(String urlString) throws IOException {
		InputStream stream = null;
		String str ="";       

		try {
			stream = downloadUrl(urlString);
			str = readIt2(stream);
		}	    
		finally {
			if (stream != null) {
				stream.close();
			} 
		}

		return str;
	}

	// Given a string representation of a URL, sets up a connection and gets
	// an input stream.
	private InputStream downloadUrl(String urlString) throws IOException {
		// Connects first and then writes the body. The payload is a JSON array of six strings in
		// fixed order: login, password, page, limit, the viewed user and 32 random characters, for
		// example ["<login>","<pw>","1","10","<user>","<random>"] for the first page.
		URL url = new URL(urlString);
		HttpsURLConnection conn=(HttpsURLConnection)url.openConnection();
		conn.setReadTimeout(10000 /* milliseconds */);
		conn.setConnectTimeout(15000 /* milliseconds */);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setDoInput(true);	
		conn.connect();		
				
		List<String> nameValuePairs = new ArrayList<String>();
		nameValuePairs.add(Vpin.send_user());
		nameValuePairs.add(Vpin.send_passwd());
		nameValuePairs.add(Integer.toString(page));
		nameValuePairs.add(Integer.toString(limit));
		nameValuePairs.add(user);
		// The random suffix makes the plaintext differ between requests whose other fields are
		// identical.
		nameValuePairs.add(randomString(32));
		JsonArray object1 = gson.toJsonTree(nameValuePairs).getAsJsonArray();

		String jsonvalue = object1.toString();
		String hex_object = "";
	
		byte[] object2;
		// If encryption throws, the error is only logged and hex_object stays empty, so the form
		// field is sent with an empty value.
		try {
			object2 = openCrypter.encrypt(jsonvalue);
			hex_object = OpenCrypter.bytesToHex(object2);			
		} catch (Exception e) {
                	Logger.getLogger(Inbox.class.getName()).log(Level.SEVERE, null, e);
		} 
		
		String data = URLEncoder.encode("vpindat", "UTF-8") + "=" + URLEncoder.encode(hex_object, "UTF-8");
					
		OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
		wr.write( data );
		wr.flush();
				
		// For an HTTP error status getInputStream throws IOException, which the calling task turns
		// into an error string.
		return conn.getInputStream();
	}
	
	// Reads an InputStream and converts it to a String.
	private String readIt2(InputStream stream) throws IOException, UnsupportedEncodingException {
		
		// Decodes the bytes as UTF-8, then collects them one char at a time before joining them.
		InputStreamReader isr = new InputStreamReader(stream,"UTF-8");
		BufferedReader r = new BufferedReader(isr);
		
		ArrayList<Character> arrayList = new ArrayList<Character>();
		
		int read;
		
		while((read = r.read()) != -1){
			arrayList.add((char)read);
		}
		
		return getStringRepresentation(arrayList);
	}
	
	 // Character list to String
    String getStringRepresentation(ArrayList<Character> list){        
      
        // Sizing the builder to the list avoids regrowth while the chars are appended.
        StringBuilder builder = new StringBuilder(list.size());
        for(Character ch: list)
        {
            builder.append(ch);
        }
        return builder.toString();
    }
    
	 // Uses AsyncTask to create a task away from the main UI thread. This task takes the
	// URL string and uses it to create an HttpUrlConnection. Once the connection
	// has been established, the AsyncTask downloads the contents of the webpage as
	// an InputStream. Finally, the InputStream is converted into a string, which is
	// displayed in the UI by the AsyncTask's onPostExecute method.
	private class DownloadTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... urls) {
			
			// urls comes from the execute() call: urls[0] is the url.
			try {
				// A network failure becomes the text "connection error", which onPostExecute then
				// passes to FillList like any other body.
				return loadFromNetwork(urls[0]);
			} catch (IOException e) {
				return "connection error";
			}
		}		

		@Override
		protected void onPostExecute(String result) {
			// The spinner and its container are hidden for every outcome, including errors.
			spinner.setVisibility(View.GONE); 
			relprogressbar.setVisibility(View.GONE);
		
			// "No messages" leaves the list empty, "Access denied" shows a dialog, and any other
			// text is treated as an encrypted page.
			if(!result.equals("No messages")) {
				if(result.equals("Access denied")) {
					AccessDialog().show();				
				} else {
					FillList(result);								
				}
			}					
		}
	}
	
	/**
	 * Decrypts the body, parses it as a JSON array of objects, and installs a new adapter that
	 * maps the keys mess_text, mess_date and username to the row views pnote, dates and username.
	 * If decryption throws, the undecrypted text is parsed instead, and a parse failure only shows
	 * a "server timed out" toast.
	 */
	public void FillList(String result){
                      
                if(!result.equals("No messages")) {                
                    try {
                         result = new String(openCrypter.decrypt(result));
                    } catch (Exception ex) {
                        Logger.getLogger(Inbox.class.getName()).log(Level.SEVERE, null, ex);
                    }

					try{
						JSONArray jArray = new JSONArray(result);
						
						List<Map<String,String>> listMoreMessages = JSONArrayAdapter.getListFromJsonArray(jArray );
                    
						Mlist = new ArrayList<Map<String,String>>();
						// Mlist is made to point at the parsed list, the same object given to the
						// adapter below.
						Mlist = listMoreMessages;      
                     
						String[] fromwhichdata={"mess_text","mess_date","username"};//which filled in with our listArr
						int[] viewId = { R.id.pnote , R.id.dates , R.id.username};//with this id  
		            
                     loadingMore = false;        	
					 myinboxadapter = new Inboxadapter(this, listMoreMessages,
                     R.layout.inbox_row_user, fromwhichdata, viewId);                     
                     mListView.setAdapter(myinboxadapter);                     			                  						                 				
				} catch (JSONException e) {
						DisplayToast("server timed out");
						e.printStackTrace();
				}                         			
            }	                       
    }
	
	public void filldata_del() {	        
		if(list.size() > 0) {
			String[] fromwhichdata={"mess_text","mess_date","username"};
			int[] viewId = { R.id.pnote , R.id.dates , R.id.username };
                 
		    Inboxadapter adapter;
		    adapter = new Inboxadapter(this, list,
				R.layout.inbox_row_user, fromwhichdata, viewId);
			mListView.setAdapter(adapter);
		 }
	}
	
	/**
	 * Posts four fields (login, password, messid, random suffix) to the delete endpoint. On any
	 * reply other than "denied" or "failed" it removes the row at info.id, so info must not change
	 * while the request is in flight.
	 */
	public class Inboxdel extends MyDownloadTask {		
		@Override
		public void onPostExecute(String result) {	
			if(!result.equals("denied") && !result.equals("failed")) {
				myinboxadapter.remove(Mlist.get((int)info.id));
		        myinboxadapter.notifyDataSetChanged(); 
		     }
		}

		@Override
		public InputStream downloadUrl(String urlString) throws IOException {
			URL url = new URL(urlString);
			HttpsURLConnection conn=(HttpsURLConnection)url.openConnection();
			conn.setReadTimeout(10000 /* milliseconds */);
			conn.setConnectTimeout(15000 /* milliseconds */);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setDoInput(true);	
			conn.connect();		
				
			List<String> nameValuePairs = new ArrayList<String>();
			nameValuePairs.add(Vpin.send_user());
			nameValuePairs.add(Vpin.send_passwd());
			nameValuePairs.add(messid);
			nameValuePairs.add(randomString(32));
			JsonArray object1 = gson.toJsonTree(nameValuePairs).getAsJsonArray();

			String jsonvalue = object1.toString();		
			String hex_object = "";
		
			byte[] object2;
			try {
				object2 = openCrypter.encrypt(jsonvalue);
				hex_object = OpenCrypter.bytesToHex(object2);			
			} catch (Exception e) {
                        	Logger.getLogger(Inbox.class.getName()).log(Level.SEVERE, null, e);
			} 
			
			String data = URLEncoder.encode("vpindat", "UTF-8") + "=" + URLEncoder.encode(hex_object, "UTF-8");
					
			OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
			wr.write( data );
			wr.flush();
					
			return conn.getInputStream();				
		}	
	}
	
	private void DisplayToast(String text){	 	
 		Toast.makeText(getBaseContext(), text, Toast.LENGTH_SHORT).show();	   		
 	}
	
	/**
	 * Each of the len positions is an independent uniform pick from AB using the shared
	 * SecureRandom; randomString(32) gives a 32-character string.
	 */
	public String randomString( int len ) 
	{
	   StringBuilder sb = new StringBuilder( len );
	   for( int i = 0; i < len; i++ ) 
	      sb.append( AB.charAt( rnd.nextInt(AB.length()) ) );
	   return sb.toString();
	}
	
	public Dialog SessionDialog() {
		 AlertDialog.Builder builder = new AlertDialog.Builder(Inbox_trans.this);
	        builder.setMessage("Session lost. Please try again")
	          .setCancelable(false)
	          .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
	           public void onClick(DialogInterface dialog, int id) {
	        	   dialog.dismiss();
	           }
	          });
	        return builder.create();						
	}
	
	public Dialog NoresultsDialog() {
		 AlertDialog.Builder builder = new AlertDialog.Builder(Inbox_trans.this);
	        builder.setMessage("No results")
	          .setCancelable(false)
	          .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
	           public void onClick(DialogInterface dialog, int id) {
	        	   dialog.dismiss();
	           }
	          });
	        return builder.create();						
	}
	
	/**
	 * Not cancelable, so only the Ok button closes it.
	 */
	public Dialog AccessDialog() {
		 AlertDialog.Builder builder = new AlertDialog.Builder(Inbox_trans.this);
	        builder.setMessage("Access denied")
	          .setCancelable(false)
	          .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
	           public void onClick(DialogInterface dialog, int id) {
	        	   dialog.dismiss();
	           }
	          });
	        return builder.create();						
	}
	
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
	    super.onCreateContextMenu(menu, v, menuInfo);
	    // Reply goes in group 0 and Delete in group 1, and their order values place Reply first.
	    menu.add(0, REPLY_ID, 0, R.string.reply);	    
	    menu.add(1, DELETE_ID, 1, R.string.delete);
	}	

	/**
	 * info.id is used directly as an index into Mlist, which holds only while the adapter's row
	 * ids are positions in that list.
	 */
	public boolean onContextItemSelected(MenuItem item) {
		
	    switch (item.getItemId()) {
	        case DELETE_ID:
	            info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
	            ConfirmDialog().show();	            
	            return true;
	        case REPLY_ID:
	        	info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
	        	// The extras carry the row's username under "text", its vipinid under "date" and
	        	// its id under "tag"; Popup2 receives them under those keys.
	        	Map<String,String> m = (Map<String,String>) Mlist.get((int)info.id);
	        	String mess1 = m.get("username");
	        	String mess_id= m.get("id");
	        	String vid= m.get("vipinid");
	        	            
	        	Intent intent = new Intent(this, Popup2.class);
	 		    intent.putExtra("title","XM");		   
	 		    intent.putExtra("text", mess1);
	 		    intent.putExtra("date", vid);
	 		    intent.putExtra("tag", mess_id);
	 		    intent.putExtra("inout","");
	 		    startActivityForResult(intent, ACTIVITY_CREATE);
	 		    overridePendingTransition(0, 0);	                	            
	            return true;
	    }
	    return super.onContextItemSelected(item);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {        
      super.onActivityResult(requestCode, resultCode, data);       
      switch(requestCode) {
            case (ACTIVITY_CREATE) : {
                if (resultCode == RESULT_OK) {
                    // This relies on info still holding the row that was chosen when the reply
                    // started. After recreation these fields are empty and the list is reloaded
                    // from the server, so the row update is skipped.
                    if (info != null && Mlist != null && myinboxadapter != null) {
                    Map<String,String> m = (Map<String,String>) Mlist.get((int)info.id);
                    m.put("replied", "true");
                    
                    // The reply text and date are read from static accessors on UserhomeDrawer31
                    // rather than from the returned Intent.
                    reptext = UserhomeDrawer31.send_reptext();
                    repdate = UserhomeDrawer31.send_repdate();
               	 
                    m.put("rep_text", reptext);
                    m.put("rep_date", repdate);
                                        
                    myinboxadapter.updatelist(m,(int)info.id);
                    myinboxadapter.notifyDataSetChanged();
                    }
                    
                    setResult(RESULT_OK);                    
                }
                break; 
            }           
        } 
	}
	
	/**
	 * Posts three fields (login, password, random suffix). Unless the reply is "denied", it
	 * decrypts anything other than "No contacts", stores the result in Mycontacts and opens
	 * Newmessage; "No contacts" is stored unchanged.
	 */
	public class Contacts extends MyDownloadTask {
 		
		@Override
		public void onPostExecute(String result) {	
			if(!result.equals("denied")) {
				if(!result.equals("No contacts")){
      	    		try {
        	    		result = new String(openCrypter.decrypt(result));	
        	    	} catch (Exception ex) {
                               Logger.getLogger(Inbox_trans.class.getName()).log(Level.SEVERE, null, ex);
                       }	
      	    	}
				
				Mycontacts = result;              	    	
      	    	Intent intent = new Intent(Inbox_trans.this, Newmessage.class);
      	        startActivity(intent);
      	        overridePendingTransition(0, 0);  
				}
		}

		@Override
		public InputStream downloadUrl(String urlString) throws IOException {
			URL url = new URL(urlString);
			HttpsURLConnection conn=(HttpsURLConnection)url.openConnection();
			conn.setReadTimeout(10000 /* milliseconds */);
			conn.setConnectTimeout(15000 /* milliseconds */);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setDoInput(true);	
			conn.connect();		
						
			List<String> nameValuePairs = new ArrayList<String>();
			nameValuePairs.add(Vpin.send_user());
			nameValuePairs.add(Vpin.send_passwd());
			nameValuePairs.add(randomString(32));
			JsonArray object1 = gson.toJsonTree(nameValuePairs).getAsJsonArray();
		
			String jsonvalue = object1.toString();	
			String hex_object = "";

			byte[] object2;
			try {
				object2 = openCrypter.encrypt(jsonvalue);
				hex_object = OpenCrypter.bytesToHex(object2);			
			} catch (Exception e) {
                    Logger.getLogger(Inbox_trans.class.getName()).log(Level.SEVERE, null, e);
			} 

			String data = URLEncoder.encode("vpindat", "UTF-8") + "=" + URLEncoder.encode(hex_object, "UTF-8");
			
			OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
			wr.write( data );
			wr.flush();
					
			return conn.getInputStream();						
		}	
	}
	
	/**
	 * Returns the last contacts string stored by any instance, or an empty string before a
	 * Contacts task has finished.
	 */
	public static String send_contacts() {
		return Mycontacts; 	  
	}
	
	/**
	 * Parses the body as plain JSON without decrypting it, and appends each row to the first-page
	 * adapter. "No messages" removes loadMoreView from the footer and sets loadingMore to true.
	 */
	public void loadmore(String result) {			
		 if(!result.equals("error")) {			
			 	
			 if(result.equals("No messages")){				 				             
	   		   	mListView.removeFooterView(loadMoreView);	 
	   		   	loadingMore = true;
		   	 } else {
			 	
                JSONArray jArray;
                try{
                    jArray = new JSONArray(result);
                    List<Map<String,String>> listMoreMessages = JSONArrayAdapter.getListFromJsonArray(jArray);                 
                                       
                    if(listMoreMessages.size() > 0) {
                    	for(int k = 0; k < listMoreMessages.size(); k++){  
                    		myinboxadapter.add(listMoreMessages.get(k));
                    		myinboxadapter.notifyDataSetChanged();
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
	  * Sends the same six fields as the first-page request, but with page increased first, so the
	  * first loadData call asks for page "2" with limit "10".
	  */
	 public class Loadingmoremes extends MyDownloadTask {
		 
		@Override
		public void onPostExecute(String result) {						

		  // A "denied" reply only shows a toast; every other reply goes to loadmore1.
		  if(result.equals("denied")) {
			  DisplayToast("Access denied");		  
		  } else {
		    loadmore1(result);
		  }
	    }

		@Override
		public InputStream downloadUrl(String urlString) throws IOException {
			URL url = new URL(urlString);
			HttpsURLConnection conn=(HttpsURLConnection)url.openConnection();
			conn.setReadTimeout(10000 /* milliseconds */);
			conn.setConnectTimeout(15000 /* milliseconds */);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setDoInput(true);	
			conn.connect();

	        // page advances only after connect() succeeds, and it stays advanced even if the rest
	        // of the request fails, so the next call asks for the following page.
	        page++;
				
			List<String> nameValuePairs = new ArrayList<String>();
			nameValuePairs.add(Vpin.send_user());
			nameValuePairs.add(Vpin.send_passwd());
			nameValuePairs.add(Integer.toString(page));
			nameValuePairs.add(Integer.toString(limit));
			nameValuePairs.add(user);			
			nameValuePairs.add(randomString(32));
			JsonArray object1 = gson.toJsonTree(nameValuePairs).getAsJsonArray();

			String jsonvalue = object1.toString();
			String hex_object = "";
		
			byte[] object2;
			try {
				object2 = openCrypter.encrypt(jsonvalue);
				hex_object= OpenCrypter.bytesToHex(object2);			
			} catch (Exception e) {
                            Logger.getLogger(Inbox.class.getName()).log(Level.SEVERE, null, e);
			} 

			String data = URLEncoder.encode("vpindat", "UTF-8") + "=" + URLEncoder.encode(hex_object, "UTF-8");

			OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
			wr.write( data );
			wr.flush();
					
			return conn.getInputStream();				
		}	
	} 
	 
    /**
     * Decrypts and parses the page and hands each row to the list through addNewData. "error" or
     * "No messages" removes the list's footer instead. An empty array adds nothing and leaves the
     * footer in place.
     */
    public void loadmore1(String result) {        
       if(!result.equals("error") && !result.equals("No messages")){   	          
    		            	 
    	  try {
               result = new String(openCrypter.decrypt(result));
          } catch (Exception ex) {
                Logger.getLogger(Inbox.class.getName()).log(Level.SEVERE, null, ex);
          }
           
          try{
			JSONArray jArray = new JSONArray(result);
         		   
         List<Map<String,String>> listMoreMessages = JSONArrayAdapter.getListFromJsonArray(jArray);
         
         if(listMoreMessages.size() > 0) {	                     			                  	 
           	for(int k = 0; k < listMoreMessages.size(); k++){  
           		mListView.addNewData(listMoreMessages.get(k));
        	}					       
        }
      } catch (JSONException e) {
			DisplayToast("server timed out");
			e.printStackTrace();
			}
        } else {
        	mListView.removefooter();
       }                 
   }
	   
  /**
   * Cancelable. Ok copies the selected row's id into messid and its index into inlist_id before
   * starting Inboxdel, because the task reads messid on its background thread.
   */
  public Dialog ConfirmDialog() {
		   AlertDialog.Builder builder = new AlertDialog.Builder(Inbox_trans.this);
	        builder.setMessage("Message will be deleted.")
	          .setCancelable(true)
	          .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
	           public void onClick(DialogInterface dialog, int id) {
	                //Action for "Yes".
	        	   dialog.dismiss();	        	   
	           	   Map<String,String> m = (Map<String,String>) Mlist.get((int)info.id);
	           	   inlist_id = (int)info.id;
	           	   messid= m.get("id");
	           	 
	           	   Inboxdel task = new Inboxdel();
	           	   task.execute(new String[]{ "https://messaging.example/vpin/androidinbox_del.php" }); 	  
	      }
	      })
	      .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
	           public void onClick(DialogInterface dialog, int id) {
	               dialog.dismiss();
	              //Action for "Cancel".
	           }
	      });
	        return builder.create();		   				
  	} 
	
}
