/*
 * Shows a scrollable list of starred pins near one location, fetched in pages from an HTTPS
 * endpoint. Location, pin id, tag and user name come from the launch intent or saved state.
 * onCreate builds the first request: DownloadTask posts an encrypted JSON array of parameters, and
 * FillList decrypts the reply and builds the adapter. When the list asks for more rows, loadDataN
 * starts Loadingmorenvpins, which advances page and appends rows through loadmore1n. A long press
 * records the row's owner and id, and the context menu then offers message and report actions for
 * other users' pins, or delete for the current user's own pin.
 */
package com.lanvavia;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Also acts as the NearendlessTrans listener, so the list view calls back into loadDataN when it
 * wants another page.
 */
public class StarVpinsLoc extends AppCompatActivity implements NearendlessTrans.NearendlessListener{
  

    
	/**
	 * Never assigned in this class.
	 */
	View loadMoreView;
    private ProgressBar spinner;
    /////search user
    private TextView username;
    ////
    private static final int ACTIVITY_CREATE=0;
	/**
	 * Request codes for startActivityForResult; onActivityResult acts only on ACTIVITY_MES and
	 * ACTIVITY_REP.
	 */
	private static final int ACTIVITY_SEARCH=1;
	private static final int ACTIVITY_ADD=2;
	private static final int ACTIVITY_MES=3;
    private static final int ACTIVITY_REP=11;
    private static final int ACTIVITY_NEARBY=5;
    //user context
    private static final int SENDMESS_ID = Menu.FIRST+1;
    /**
     * Context-menu item ids are offset from Menu.FIRST, and onContextItemSelected switches on
     * them.
     */
    private static final int REPORT_ID = Menu.FIRST+2;
    private static final int DELETE_ID = Menu.FIRST+3;
    ////
    private int listItemPressedPos;
	////////////////////////////
    static String Vnote_id="0";
    static String Tag="";
    static String Lat="0";
    static String Lng="0";
    /**
     * Custom list view that owns the loading footer and appends rows through addNewData.
     */
    private NearendlessTrans mListView;
    NearbyadapterTrans mynearadapter;  /////
    /**
     * Rows of the current list, indexed by position; the context-menu and result handlers read and
     * update entries by index.
     */
    List<Map<String, String>>  Mlist;
    /**
     * Kept as a field so onActivityResult can find the row that was chosen in the context menu
     * before the popup opened.
     */
    AdapterView.AdapterContextMenuInfo info;
    private String query="";
    private String vcode="";
    private String scode="";
    private String enc_scode="";
    private String enc_lat="";
    private String enc_lng="";
    // do twn arxikn timh trans
    int limit=10;
    int page=1;
    int pg=1;
    boolean loadingMore = true;
    /////
    private OpenCrypter openCrypter=new OpenCrypter();
    /**
     * Set by the long-click listener; the context menu and the delete request read these values
     * later.
     */
    private String currentuser="";
    private String currentvpinid="";
    Gson gson = new GsonBuilder().create();
    private String user="";
    private String reptext="";
    private String repdate="";
    private RelativeLayout relprogressbar;
    ////////////////////////////
    private static final String KEY_CHARS = "LAqLPTRFm8iMtVmo";
    private static final String DIGITS = "123456789";
    /**
     * One shared generator for both random-string helpers.
     */
    private static Random rnd = new Random();
    ///////
	
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves under the same keys that onCreate reads back when it restores state.
        super.onSaveInstanceState(outState);
        outState.putString("username", user);
        outState.putString("Lat", Lat);
        outState.putString("Lng", Lng);
        outState.putString("Vpinid", Vnote_id);
        outState.putString("Tag", Tag);
    }

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Location values are read before the header and the first request are set up, because
        // both use them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_star_vpins_loc);
        mListView = (NearendlessTrans) findViewById(android.R.id.list);
        mListView.setSelector(com.lanvavia.R.drawable.list_selector);
        mListView.setLoadingView(R.layout.loading_layout); 
        
        // A fresh launch takes its values from the intent extras; a recreation takes them from the
        // bundle saved in onSaveInstanceState.
        if (savedInstanceState == null) {
        	 Bundle extras = getIntent().getExtras();        
             if(extras != null) {
            	user= extras.getString("username"); 
            	Lat= extras.getString("Lat");
            	Lng= extras.getString("Lng");
            	Vnote_id= extras.getString("Vpinid");
            	Tag= extras.getString("Tag");
            }
	    }else {
	        user= (String) savedInstanceState.getSerializable("username");
	        Lat= (String) savedInstanceState.getSerializable("Lat");
	        Lng= (String) savedInstanceState.getSerializable("Lng"); 
	        Vnote_id= (String) savedInstanceState.getSerializable("Vpinid");
	        Tag= (String) savedInstanceState.getSerializable("Tag"); 
        }
        AnimationUtils.loadAnimation(this,R.anim.slide_from_left);
        // Setup username search header
        username = (TextView) findViewById(R.id.username); 
        // Header text is built from Tag, so a missing tag extra makes it read as "null".
        username.setText("Starred near -"+Tag);
        ///////
        spinner=(ProgressBar)findViewById(R.id.progressBar1);
        ///
        relprogressbar=(RelativeLayout)findViewById(R.id.relprogressBar);
        //////////
        scode=Mcode.vcodeoff(Lat,Lng);
        (new DownloadTask()).execute("https://vpin.example/vpin/androidnearby1user_star.php");
        /////
        registerForContextMenu(mListView);
        // Registers this activity as the listener, so load-more requests start through loadDataN.
        mListView.setDivider(null);
        mListView.setListener(this);
        // The long press runs before the context menu is built, which is how onCreateContextMenu
        // knows whose row was pressed.
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
        	
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view,
        		final int position, long id) {                            
        	// Guards getItem against an empty adapter; the position is still stored below.
        	if (mynearadapter.getCount()>0){
        		 HashMap o = (HashMap) mynearadapter.getItem(position);
                 currentuser=(String) o.get("username");      
                 currentvpinid=(String) o.get("id");	
        	}
        	listItemPressedPos = position;
            // Returning false leaves the event unconsumed, so the context menu registered above
            // still opens.
            return false;            
                  }
        });
       
    }
    @Override
    public void onBackPressed() {
    super.onBackPressed();
    // Zero animation resources turn off the transition when the activity closes.
    overridePendingTransition(0,0); 
	
    }
    /**
     * Opens UserVpinsLoc for the same location, pin id and tag that this screen shows.
     */
    private void nReload(){
    	Intent intent = new Intent(StarVpinsLoc.this, UserVpinsLoc.class);
    	intent.putExtra("Lat", Lat);
    	intent.putExtra("Lng", Lng);
    	intent.putExtra("Vpinid", Vnote_id);
    	intent.putExtra("Tag", Tag);
  	  	startActivity(intent);
  	  	overridePendingTransition(0,0);
        }
  /**
   * Opens UserVpinsLoc for the values Locnearby returns, passing "-1" as the pin id.
   */
  private void locReload(){
  	Intent intent = new Intent(StarVpinsLoc.this, UserVpinsLoc.class);
  	intent.putExtra("Lat", Locnearby.loclat());
  	intent.putExtra("Lng", Locnearby.loclng());
  	intent.putExtra("Vpinid", "-1");
  	intent.putExtra("Tag", Locnearby.loctag());
	  	startActivity(intent);
	  	overridePendingTransition(0,0);
      }  
  /**
   * Each call starts a new task; it posts the same parameters as the first load except for the
   * incremented page.
   */
  @Override
    public void loadDataN(){
	  (new Loadingmorenvpins()).execute("https://vpin.example/vpin/androidnearby1user_star.php");  
  }
  /**
   * Loads the first page. The reply is either a sentinel string or an encrypted payload.
   */
  private class DownloadTask extends AsyncTask<String, Void, String> {    	
      @Override
      protected String doInBackground(String... urls) {
          // An IOException becomes the string "connection error", which is not a sentinel. It goes
          // to FillList, where it fails to parse as a JSON array and shows the "server timed out"
          // toast.
          try {
              return loadFromNetwork(urls[0]);
          } catch (IOException e) {
              return "connection error";
          }
      }
      @Override
      protected void onPostExecute(String value) {   
      	// Both progress views are hidden before the reply is handled, whatever the outcome.
      	spinner.setVisibility(View.GONE);
      	relprogressbar.setVisibility(View.GONE);  
          // Exact-match sentinels from the server: "No nearby starred vpins" shows the no-results
          // dialog, "denied" shows the access dialog, and anything else is treated as list data.
          if (value.equals("No nearby starred vpins")) {           	  
              NoresultsDialog().show();          }  
          else if (value.equals("denied")) {           	   
              AccessDialog().show();
          }else{
        	  FillList(value);   
          }
      } 
  }
  /**
   * Opens the request, reads the whole reply as UTF-8 text, and closes the stream in finally even
   * when reading throws.
   */
  private String loadFromNetwork(String urlString) throws IOException {
      InputStream stream = null;
      String str ="";
      try {
          stream = downloadUrl(urlString);        
          str = readIt2(stream);        
     } finally {
         if (stream != null) {
             stream.close();
         }
     }
     return str;
 }
  /**
   * Connects with a 10 s read timeout and a 15 s connect timeout, then posts a single form field
   * whose value is the hex of the encrypted parameter list.
   */
  private InputStream downloadUrl(String urlString) throws IOException {
      URL url = new URL(urlString);
      HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
      conn.setReadTimeout(10000 /* milliseconds */);
      conn.setConnectTimeout(15000 /* milliseconds */);
      conn.setRequestMethod("POST");
      conn.setDoOutput(true);
      conn.setDoInput(true);
      
      conn.connect();
      //////
      ArrayList<String> list = new ArrayList<String>();
      // Entries are identified only by their position in the JSON array, so this order must not
      // change; Loadingmorenvpins builds the same list with page in place of pg.
      list.add(Vpin.send_user());
      list.add(Vpin.send_passwd());
      list.add(Vnote_id);
      list.add(Lat);
      list.add(Lng);
      list.add(Tag);
      list.add(Integer.toString(pg));
      list.add(Integer.toString(limit));
      list.add(scode);
      list.add(user);
      // A 32-character random string is appended, so no two request bodies encrypt to the same
      // text.
      list.add(randomString2(32));
      // Gson serialises the list as a flat JSON array of strings.
      String res = gson.toJsonTree(list).getAsJsonArray().toString();
      
      // If encryption throws, this stays empty and the request is still sent with an empty vpindat
      // value.
      String vpin_res=""; ///
      try {
          byte[] encrypted = openCrypter.encrypt(res);
          vpin_res = OpenCrypter.bytesToHex(encrypted);
      } catch (Exception ex) {
      	 Logger.getLogger(UserVpinsLoc.class.getName()).log(Level.SEVERE, null, ex);
       }
      ///                        
      // Write the encrypted parameters to the request body
             String query1 = URLEncoder.encode("vpindat", "UTF-8") + "=" + URLEncoder.encode(vpin_res, "UTF-8");
             // Writing the body after connect() is allowed, because getOutputStream sends the
             // request headers when it is first used.
             OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
             wr.write(query1);
             wr.flush();
      
      // getInputStream throws IOException for HTTP error statuses, which ends up in the
      // DownloadTask catch.
      InputStream stream = conn.getInputStream();
      return stream;    
 }
 /**
  * Posts plain, unencrypted form fields Vnote_id, Lat, Lng and query, in that order.
  */
 private InputStream downloadUrlq(String urlString) throws IOException {
      URL url = new URL(urlString);
      HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
      conn.setReadTimeout(10000 /* milliseconds */);
      conn.setConnectTimeout(15000 /* milliseconds */);
      conn.setRequestMethod("POST");
      conn.setDoOutput(true);
      conn.setDoInput(true);
      
      conn.connect();
      
      // Write the parameters to the request body
             String query1 = URLEncoder.encode("Vnote_id", "UTF-8") + "=" + URLEncoder.encode(Vnote_id, "UTF-8");
             query1 += "&" + URLEncoder.encode("Lat", "UTF-8") + "=" + URLEncoder.encode(Lat, "UTF-8");
             query1 += "&" + URLEncoder.encode("Lng", "UTF-8") + "=" + URLEncoder.encode(Lng, "UTF-8");
             query1 += "&" + URLEncoder.encode("query", "UTF-8") + "=" + URLEncoder.encode(query, "UTF-8");
             OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
             wr.write(query1);
             wr.flush();
      ///                        
    
      InputStream stream = conn.getInputStream();
      return stream;    
}
/**
 * Decodes the stream as UTF-8 and collects it one char at a time; an empty stream gives "".
 */
private String readIt2(InputStream stream) throws IOException, UnsupportedEncodingException {
  InputStreamReader isReader=null;
    
      isReader = new InputStreamReader(stream,"UTF-8");
       BufferedReader br = new BufferedReader(isReader);
       ArrayList<Character> al = new ArrayList<Character>();
    int p;      
     // read() returns -1 at end of stream; every other value is a single UTF-16 char.
     while ((p=br.read()) != -1) {
     al.add(Character.valueOf((char)p)); 
     }
     String s = getStringRepresentation(al);
     return s;
     
}
//////
String getStringRepresentation(ArrayList<Character> list)
{    
    // The builder is presized to the char count, so it does not need to grow while appending.
    StringBuilder builder = new StringBuilder(list.size());
    for(Character ch: list)
    {
        builder.append(ch);
    }
    return builder.toString();
}

//////fillarei t mlist gia to default thesi (prot fora )
public void FillList(String data){
	// "noload" leaves the list as it is.
	if(!data.equals("noload")) {
	      //////////
	      String psw=data; ///
	      // If decryption throws, psw keeps the raw reply, so the JSON parse below decides whether
	      // it is usable.
	      try {
	             byte[] decrypted = openCrypter.decrypt(data);
	             psw = new String(decrypted);
	         } catch (Exception ex) {
	              Logger.getLogger(UserVpinsLoc.class.getName()).log(Level.SEVERE, null, ex);
	         }
	      //////////
	      try {
	          // A reply that is not a JSON array throws JSONException and lands in the toast
	          // below.
	          JSONArray ja = new JSONArray(psw);	    	
	          List<Map<String, String>> items = new ArrayList<Map<String, String>>();
	          items = JSONArrayAdapter.getListFromJsonArray(ja);
	          Mlist= new ArrayList<Map<String, String>>(); 
		      // Mlist is the same list object that is handed to the adapter, so its indexes line
		      // up with the adapter's rows.
		      Mlist=items;
	          // The keys pnote, dates and username of each row map to the matching view ids in the
	          // row layout, in order.
	          String[] from = {"pnote","dates","username"};
	          int[] to = {R.id.pnote,R.id.dates,R.id.username}; 
	          // Cleared once the first page is shown.
	          loadingMore=false;
	          mynearadapter = new NearbyadapterTrans(StarVpinsLoc.this, items,R.layout.nearby_row1_glist_star, from, to);   
	          mListView.setAdapter(mynearadapter);	            	 
	          } catch (JSONException e) {
	        	  // Every parse failure, including a failed network reply, shows this one message.
	        	  DisplayToast("server timed out");    
	      	e.printStackTrace();
	          }
	}      
          
         }
/**
 * Ok dismisses the dialog and then starts the delete task for currentvpinid; Cancel only
 * dismisses.
 */
public Dialog ConfirmDialog() {
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
           builder.setMessage("Vpin will be deleted.")
           .setCancelable(true)
           .setPositiveButton("Ok",
                   new DialogInterface.OnClickListener() {
                       public void onClick(final DialogInterface dialog, final int id) {
                           dialog.dismiss();  
                           (new NVpindelete()).execute("https://vpin.example/vpin/android_vpindel.php");
                	   
                       }
                   }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() { 
           public void onClick(final DialogInterface dialog, final int id) {
                    	dialog.dismiss();
                  }
           });                      
           return builder.create();

       }
private void DisplayToast(String text) { 
    Toast.makeText(getBaseContext(), text, Toast.LENGTH_SHORT).show();

}
/**
 * Cannot be cancelled with back, so Ok is the only way to close it.
 */
public Dialog NoresultsDialog() {
    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
         builder.setMessage("No results")
         .setCancelable(false)
         .setPositiveButton("Ok",
                 new DialogInterface.OnClickListener() {
                     public void onClick(final DialogInterface dialog, final int id) {
                         dialog.dismiss(); 
                         
              }
                 });
         
         return builder.create();

     }
/**
 * Same form as the no-results dialog; only the message differs.
 */
public Dialog AccessDialog() {
    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
         builder.setMessage("Access denied")
         .setCancelable(false)
         .setPositiveButton("Ok",
                 new DialogInterface.OnClickListener() {
                     public void onClick(final DialogInterface dialog, final int id) {
                         dialog.dismiss(); 
                         
              }
                 });
         
         return builder.create();

     }
 ////////
@Override
public void onCreateContextMenu(ContextMenu menu, View v,
 ContextMenu.ContextMenuInfo menuInfo) {
 // currentuser has already been set by the long-click listener at this point.
 super.onCreateContextMenu(menu, v, menuInfo);
 // Pins owned by other users get message and report actions; the current user's own pin gets only
 // delete.
 if(!currentuser.equals(Vpin.send_user())){
     menu.add(0,SENDMESS_ID,0, R.string.menu_nearbysm);
     menu.add(1,REPORT_ID,1, R.string.menu_nearbyrep);
 }else{
 menu.add(2,DELETE_ID,2, R.string.delete);
 }
}
////////////
@Override
public boolean onContextItemSelected(MenuItem item) {
  // The menu info gives the adapter id of the pressed row, which is cast to int and used as an
  // index into Mlist, so it relies on ids being equal to list positions.
  switch (item.getItemId()) {
      case SENDMESS_ID: 
      	// info is stored so onActivityResult can update the same row when the popup returns.
      	info=(AdapterView.AdapterContextMenuInfo) item.getMenuInfo();  
      	Map<String, String> ni = Mlist.get((int)info.id);
      	String send_user=ni.get("username");
   	 	String send_text=ni.get("id");
   	 	// The popup gets the row's username as text and its id as date, and its result comes back
   	 	// under ACTIVITY_MES.
   	 	Intent i1 = new Intent(StarVpinsLoc.this, Popup2.class);
   	 	i1.putExtra("title","XM");
   	    i1.putExtra("text",send_user);
   	    i1.putExtra("date",send_text);
   	    i1.putExtra("tag","-1");
   	    i1.putExtra("inout", "");
  	    startActivityForResult(i1, ACTIVITY_MES);
  	    overridePendingTransition(0,0);
          return true;
      case REPORT_ID: 
      	// Report passes only the pin id; the result comes back under ACTIVITY_REP.
      	info=(AdapterView.AdapterContextMenuInfo) item.getMenuInfo();  
      	Map<String, String> nfl = Mlist.get((int)info.id); 
    	String id=nfl.get("id");
      	Intent i2 = new Intent(StarVpinsLoc.this, Popup2.class);
      	i2.putExtra("title","XR");
   	    i2.putExtra("text",id);
   	    i2.putExtra("date","");
   	    i2.putExtra("tag","");
   	    i2.putExtra("inout", "");
 	    startActivityForResult(i2, ACTIVITY_REP);
 	   overridePendingTransition(0,0);
          return true;
      // Starts the delete request right away, using the currentvpinid recorded by the long press.
      case DELETE_ID:
    	   
    	   (new NVpindelete()).execute("https://vpin.example/vpin/android_vpindel.php");
               return true;
  }
  // Unknown ids are passed on to the superclass handler.
  return super.onContextItemSelected(item);
}
////////
/**
 * Methodos pou kaleitai otan epistrefei apo to alert ns stilipsei vpin
 * 
 * 
 * */
@Override
protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
	// Only RESULT_OK from the two popups changes anything here.
	super.onActivityResult(requestCode, resultCode, intent);
	if (requestCode ==ACTIVITY_MES) {
         if (resultCode==RESULT_OK){ 
           // A recreated activity can have a null info or Mlist, so the row update is skipped
           // then.
           if (Mlist != null && info != null) {
         	Map<String, String> nfl = Mlist.get((int)info.id);  
         	nfl.put("replied", "true");
         	// The reply text and date are read from UserhomeDrawer31 and stored on the row, then
         	// updatelist puts it back at the same index.
         	reptext=UserhomeDrawer31.send_reptext();
         	repdate=UserhomeDrawer31.send_repdate();
         	nfl.put("rep_text", reptext);
         	nfl.put("rep_date", repdate);
         	// notifyDataSetChanged redraws the list so the replied state shows.
         	mynearadapter.updatelist(nfl,(int)info.id);
            mynearadapter.notifyDataSetChanged(); 
           }
            // checkviamylocs chooses which screen, Nearbymix or Nearbyvpins, is told about the
            // message and restarted.
            if(UserhomeDrawer31.checkviamylocs()){
            	Nearbymix.set_userposts_mes();
            	Nearbymix.startransactivity();
            }else{
            	Nearbyvpins.set_userposts_mes();
            	Nearbyvpins.startransactivity();
            }
                  
         }
     }
     // A successful report marks the row as flagged and then restarts the same screen chosen by
     // checkviamylocs.
     if (requestCode ==ACTIVITY_REP) {
         if (resultCode==RESULT_OK){
         	// Unlike the message branch, this does not check info or Mlist for null before use.
         	Map<String, String> nfl = Mlist.get((int)info.id);  
         	nfl.put("flagged", "true");
         	mynearadapter.updatelist(nfl,(int)info.id);
            mynearadapter.notifyDataSetChanged();
            if(UserhomeDrawer31.checkviamylocs()){
            	Nearbymix.startransactivity();
            }else{
            	Nearbyvpins.startransactivity();
            }
         }
     }
	}
 ///////////

public class NVpindelete extends MyDownloadTask{
	
	 /**
	  * Runs on the UI thread with the server reply.
	  */
	 @Override
     public void onPostExecute(String result) {         	
         // Only the exact reply "error" counts as failure; any other reply removes the row.
         if(result.equals("error")){   
             DisplayToast("Failed to delete vpin");                                 
         }else{                  
        	// Removes by listItemPressedPos, the position stored at the last long press, not by
        	// the context-menu info.
        	mynearadapter.remove(Mlist.get(listItemPressedPos));   
         }        
         mynearadapter.notifyDataSetChanged(); 
         // The other screens are notified even when the delete failed.
         UserhomeDrawer31.reloadvianearbymain();
          if(UserhomeDrawer31.checkviamylocs()){
        	  Nearbymix.set_userposts_del();
         }else{
        	 Nearbyvpins.set_userposts_del();
         }
   }
	 /**
	  * Override of MyDownloadTask.downloadUrl that supplies the delete request body.
	  */
	 @Override
	 public InputStream downloadUrl(String urlString) throws IOException {
	    	
	    	URL url = new URL(urlString);
	        HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
	        conn.setReadTimeout(10000 /* milliseconds */);
	        conn.setConnectTimeout(15000 /* milliseconds */);
	        conn.setRequestMethod("POST");
	        conn.setDoOutput(true);
	        conn.setDoInput(true);
	        
	        conn.connect();
	        
	      // Encrypted parameters for the request body
	                ArrayList<String> list = new ArrayList<String>();
	                // The body is the user, the password, the pin id and a 32-character random
	                // string, posted as the vdeldat field.
	                list.add(Vpin.send_user());
	                list.add(Vpin.send_passwd());
	                list.add(currentvpinid);
	                // A fresh random string each time keeps repeated deletes from producing
	                // identical ciphertext.
	                list.add(randomString2(32));
	                String res = gson.toJsonTree(list).getAsJsonArray().toString();
	                
	                String vpin_res=""; ///
	                try {
	                    byte[] encrypted = openCrypter.encrypt(res);
	                    vpin_res = OpenCrypter.bytesToHex(encrypted);
	                } catch (Exception ex) {
	                	Logger.getLogger(UserVpinsLoc.class.getName()).log(Level.SEVERE, null, ex);
	                 }
	       
	               // The hex text is URL-encoded, so the body is a single key=value pair.
	               String query = URLEncoder.encode("vdeldat", "UTF-8") + "=" + URLEncoder.encode(vpin_res, "UTF-8");             
	               OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
	               wr.write(query);
	               wr.flush();
	        
	        
              InputStream stream = conn.getInputStream();
             return stream;         
     }    
}
/**
 * Appends one page of rows. Sentinels and "error" mean there is nothing more to load, so the
 * footer is removed.
 */
public void loadmore1n(String value){	 
	
	// After the footer is removed, the list has no loading row for the next page.
	if(value.equals("error")||value.equals("noload")||value.equals("No nearby starred vpins")) { 
		mListView.removefooter();
	  }  else{
		//////////
          String psw=value; ///                   
          // As in FillList, a decryption failure leaves the raw text for the JSON parse to reject.
          try {
              byte[] decrypted = openCrypter.decrypt(value);
              psw = new String(decrypted);
          } catch (Exception ex) {
            	Logger.getLogger(StarVpinsLoc.class.getName()).log(Level.SEVERE, null, ex);
              }                    
          ////////
		    try {          
		        // A page that is not a JSON array shows the toast and keeps the footer.
		        JSONArray ja = new JSONArray(psw); 
		        List<Map<String, String>> items = new ArrayList<Map<String, String>>();
		        items = JSONArrayAdapter.getListFromJsonArray(ja);
		         // An empty array adds nothing and leaves the footer in place.
		         if (items.size()>0){
		        			// Rows are passed one at a time to the list view.
		        			for(int i=0; i<items.size();i++) { //loop addition of new items to existing list
							       mListView.addNewData(items.get(i));	 
						       }
		         }	    			
		    	}catch(JSONException e){   
		    		DisplayToast("server timed out");
		    		e.printStackTrace();
		    	}      
	   } 	
}

/**
 * Builds len characters, each chosen uniformly from the digits 1 to 9, so zero never appears; len
 * 4 gives something like "7315".
 */
public String randomString( int len ) {
	  StringBuilder sb = new StringBuilder( len );
	  for( int i = 0; i < len; i++ ) 
	      sb.append( DIGITS.charAt( rnd.nextInt(DIGITS.length()) ) );
	  return sb.toString();
	}	
/**
 * Same loop over the KEY_CHARS alphabet; len 32 gives the 32-character string added to every
 * request.
 */
public String randomString2( int len ) {
	  StringBuilder sb = new StringBuilder( len );
	  for( int i = 0; i < len; i++ ) 
	      sb.append( KEY_CHARS.charAt( rnd.nextInt(KEY_CHARS.length()) ) );
	  return sb.toString();
	}

/**
 * Always returns an empty string.
 */
public String vcode(){
	String out="";    
    
             return out;
    
	 }
    /**
     * Fetches the next page for the endless list, reusing the first request's parameters with page
     * in place of pg.
     */
    public class Loadingmorenvpins extends MyDownloadTask{
		
		 @Override
	     public void onPostExecute(String result) {         	
	         // "denied" shows a toast; every other reply, including sentinels, goes to loadmore1n.
	         if(result.equals("denied")){   
	        	 DisplayToast("Access denied");                                 
	         }else{ 
	        	  loadmore1n(result);	
	         }        
	        
	   }
		 /**
		  * Override of MyDownloadTask.downloadUrl that posts the next-page parameters.
		  */
		 @Override
		 public InputStream downloadUrl(String urlString) throws IOException {
		    	
		    	URL url = new URL(urlString);
		        HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
		        conn.setReadTimeout(10000 /* milliseconds */);
		        conn.setConnectTimeout(15000 /* milliseconds */);
		        conn.setRequestMethod("POST");
		        conn.setDoOutput(true);
		        conn.setDoInput(true);
		        
		        conn.connect();
		                     
		                 // page is incremented after connect() but before the body is written, so
		                 // a request that fails later still moves on to the next page; it starts
		                 // at 1, so the first request asks for 2.
		                 page=page+1;
		                 
		// Encrypted parameters for the request body
		                ArrayList<String> list = new ArrayList<String>();
		                list.add(Vpin.send_user());
		                list.add(Vpin.send_passwd());
		                list.add(Vnote_id);
		                list.add(Lat);
		                list.add(Lng);
		                list.add(Tag);
		                // This is the only entry that differs from the first-load list.
		                list.add(Integer.toString(page));
		                list.add(Integer.toString(limit));
		                list.add(scode);
		                list.add(user);
		                list.add(randomString2(32));
		                String res = gson.toJsonTree(list).getAsJsonArray().toString();
		                
		                String vpin_res=""; ///
		                try {
		                    byte[] encrypted = openCrypter.encrypt(res);
		                    vpin_res = OpenCrypter.bytesToHex(encrypted);
		                } catch (Exception ex) {
		                	Logger.getLogger(UserVpinsLoc.class.getName()).log(Level.SEVERE, null, ex);
		                 }                    
		       
		               // Uses the same vpindat field name as the first-page request.
		               String query = URLEncoder.encode("vpindat", "UTF-8") + "=" + URLEncoder.encode(vpin_res, "UTF-8");
		               
		               OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
		               wr.write(query);
		               wr.flush();
		        
		        
	             InputStream stream = conn.getInputStream();
	            return stream;         
	    }    
	}
   
   	 
   	    
   }
