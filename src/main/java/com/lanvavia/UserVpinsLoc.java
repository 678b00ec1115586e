/*
 * Lists the vpins that one user placed near a given location, in an endless list that grows a page
 * at a time. onCreate takes the owner, coordinates, vpin id and tag from the intent or from saved
 * state, then DownloadTask posts the first request and FillList shows the decrypted JSON rows.
 * When the list calls loadDataN, Loadingmorenvpins posts the next page and loadmore1n appends its
 * rows. A long press records the row's owner and id, and the context menu uses them to delete the
 * row or open Popup2 to message or report. The encrypted requests build a JSON array of strings,
 * encrypt it, hex-encode it and post it as one form field.
 */
package com.lanvavia;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ContextMenu;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;

public class UserVpinsLoc extends AppCompatActivity implements NearendlessTrans.NearendlessListener {

	/**
	 * Both are hidden by DownloadTask.onPostExecute once the first download has finished, whatever
	 * the result.
	 */
	private ProgressBar spinner;
	private RelativeLayout relprogressbar;

	/**
	 * Sent as the query field by downloadUrlq.
	 */
	private String query="";

	private String vcode="";
	private String scode="";

	private String enc_scode="";

	private String enc_lat="";
	private String enc_lng="";

	/**
	 * Menu item ids and request codes are compared in different places: DELETE_ID, REPORT_ID and
	 * SENDMESS_ID in onContextItemSelected, and ACTIVITY_MES and ACTIVITY_REP in onActivityResult.
	 * So REPORT_ID and ACTIVITY_MES can both be 3 without clashing.
	 */
	private static final int ACTIVITY_CREATE=0;
	private static final int ACTIVITY_SEARCH=1;
	private static final int ACTIVITY_ADD=2;
	private static final int ACTIVITY_MES=3;
	private static final int ACTIVITY_NEARBY=5;
	private static final int DELETE_ID=4;
	private static final int REPORT_ID=3;
	private static final int SENDMESS_ID=2;
	private static final int ACTIVITY_REP=11;

	/**
	 * Row maps from the page parsed in FillList, which are the same list object handed to the
	 * adapter there; the context-menu and result handlers index into it.
	 */
	List<Map<String, String>> Mlist;

	private NearendlessTrans mListView;

	NearbyadapterTrans mynearadapter;

	/**
	 * These are static, so they are shared by every instance of this activity and keep their last
	 * values when a new instance starts without extras.
	 */
	static String Lat="0";
	static String Lng="0";

	static String Tag="";

	static String Vnote_id="0";

	/**
	 * Owner of the listed vpins; the title reads "by Me" when it matches Vpin.send_user().
	 */
	private String user = "";
	/**
	 * Set on long press and read by NVpindelete to pick the row to remove from the adapter.
	 */
	private int listItemPressedPos;

	/**
	 * limit is the page size sent with every list request. pg is sent by the first request, and
	 * page is raised before each load-more request, so the first load-more asks for page 2.
	 */
	int limit=10;
	int page=1;

	int pg=1;

	private TextView username;

	boolean loadingMore = true;

	/**
	 * Menu info of the last chosen message or report item, kept so onActivityResult can find the
	 * same row after Popup2 returns.
	 */
	AdapterView.AdapterContextMenuInfo info;

	private static final String DIGITS = "123456789";
	/**
	 * One shared SecureRandom used by both random-string helpers.
	 */
	private static Random rnd = new SecureRandom();

	/**
	 * A 16-character alphabet; randomString2 draws from all of its positions.
	 */
	private static final String KEY_CHARS = "se1oZtOUGSC3wuq2";

	private OpenCrypter openCrypter = new OpenCrypter();

	/**
	 * Filled in by the long-click listener before the context menu is built; currentuser chooses
	 * the menu items, and currentvpinid is sent in the delete request.
	 */
	private String currentuser="";
	private String currentvpinid="";

	Gson gson = new GsonBuilder().create();

	/**
	 * Copied from UserhomeDrawer31 when the message popup returns, then written into the replied
	 * row.
	 */
	private String reptext="";
	private String repdate="";

	/**
	 * Stores the five values that onCreate reads back when the activity is recreated.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("username", user);
		outState.putString("Lat", Lat);
		outState.putString("Lng", Lng);
		outState.putString("Vpinid", Vnote_id);
		outState.putString("Tag", Tag);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_star_vpins_loc);
		mListView = (NearendlessTrans) findViewById(android.R.id.list);
		mListView.setSelector(R.drawable.list_selector);
		mListView.setLoadingView(R.layout.loading_layout);



		// A fresh start reads the launch extras. If there are none, the static fields keep what an
		// earlier instance left, and user stays empty.
		if (savedInstanceState == null) {
			Bundle extras = getIntent().getExtras();
			if(extras != null) {
				user=extras.getString("username");
				Lat=extras.getString("Lat");
				Lng=extras.getString("Lng");
				Vnote_id=extras.getString("Vpinid");
				Tag=extras.getString("Tag");
			}
		} else {
			// The values were stored with putString. Strings are Serializable, so getSerializable
			// returns them, and the cast restores their type.
			user=(String) savedInstanceState.getSerializable("username");
			Lat=(String) savedInstanceState.getSerializable("Lat");
			Lng=(String) savedInstanceState.getSerializable("Lng");
			Vnote_id=(String) savedInstanceState.getSerializable("Vpinid");
			Tag=(String) savedInstanceState.getSerializable("Tag");
		}

		AnimationUtils.loadAnimation(this, R.anim.slide_from_left);

		username=(TextView) this.findViewById(R.id.username);
		// Vpin.send_user() must not be null here, or equals would throw.
		if (Vpin.send_user().equals(user)) {
			username.setText("Near -"+Tag+"- by Me");
		}else{

			username.setText("Near -"+Tag+"- by "+user);

		}

		spinner = (ProgressBar)findViewById(R.id.progressBar1);

		relprogressbar = (RelativeLayout) findViewById(R.id.relprogressBar);


		// scode has to be computed before the download starts, because downloadUrl puts it in the
		// request body.
		scode=Mcode.vcodeoff(Lat, Lng);

		new DownloadTask().execute("https://vpin-backend.example/vpin/androidnearby1user_re.php");
		// The context menu is registered for the list. The long-click listener below returns
		// false, so the press is not consumed and the menu still opens after currentuser and
		// currentvpinid are set.
		registerForContextMenu(mListView);

		mListView.setDivider(null);
		mListView.setListener(this);
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
										   int pos, long id) {


				// The getCount check keeps an empty adapter from being read; listItemPressedPos is
				// still updated.
				if (mynearadapter.getCount() > 0) {

					HashMap<String, String> obj =
                                (HashMap<String, String>) mynearadapter.getItem(pos);

					currentuser = obj.get("username");
					currentvpinid = obj.get("id");

				}

				listItemPressedPos = pos;
				return false;
			}

		});

	}

	public void onBackPressed() {
		super.onBackPressed(); // let the system handle the back press
		// Passing 0 for both animations removes the exit transition.
		overridePendingTransition(0, 0);

	}

	/**
	 * Starts a new instance with the current coordinates, vpin id and tag as extras; this instance
	 * is not finished here.
	 */
	private void nReload(){
		Intent intent = new Intent(this, UserVpinsLoc.class);
		intent.putExtra("Lat",Lat);
		intent.putExtra("Lng",Lng);
		intent.putExtra("Vpinid",Vnote_id);
		intent.putExtra("Tag",Tag);

		this.startActivity(intent);
		overridePendingTransition(0, 0);

	}

	/**
	 * Starts a new instance at the location and tag held by Locnearby, with vpin id "-1".
	 */
	private void locReload(){
		Intent intent = new Intent(this, UserVpinsLoc.class);

		intent.putExtra("Lat", Locnearby.loclat());
		intent.putExtra("Lng", Locnearby.loclng());
		intent.putExtra("Vpinid", "-1");
		intent.putExtra("Tag", Locnearby.loctag());
		this.startActivity(intent);
		overridePendingTransition(0, 0);

	}


	/**
	 * Called by NearendlessTrans when it needs more rows; each call posts one more page request.
	 */
	@Override
	public void loadDataN() {

		new Loadingmorenvpins().execute("https://vpin-backend.example/vpin/androidnearby1user_re.php");

	}

	/**
	 * The finally block closes the stream even when reading throws. The IOException still reaches
	 * the caller, where DownloadTask turns it into a string.
	 */
	private String loadFromNetwork(String urlString) throws IOException {
		InputStream stream = null;
		try {
			stream = downloadUrl(urlString);
			String result = readIt2(stream);


			return result;

		} finally {
			if (stream != null) {
				stream.close();
			}
		}
	}

	/**
	 * POSTs with a 15 s connect timeout and a 10 s read timeout. The body is a JSON array of
	 * eleven strings: credentials, vpin id, coordinates, tag, page pg, limit, scode, owner and a
	 * random string. Their order is their position in the array, so inserting an item shifts every
	 * later one.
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

		List<String> list = new ArrayList<>();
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
		// The 32-character random string from randomString2 makes two requests with the same
		// parameters almost certainly produce different bodies.
		list.add(randomString2(32));

		JsonArray jarr = gson.toJsonTree(list).getAsJsonArray();
		String jsonsend = jarr.toString();

		// If encryption throws, the error is logged and the empty string is posted in its place.
		String encrypted_text = "";
		try {
			encrypted_text = OpenCrypter.bytesToHex(openCrypter.encrypt(jsonsend));
		} catch (Exception ex) {
			Logger.getLogger(UserVpinsLoc.class.getName()).log(Level.SEVERE, null, ex);
		}

		// The whole encrypted hex string travels as the single URL-encoded form field vpindat.
		String data = URLEncoder.encode("vpindat", "UTF-8")
				+ "=" + URLEncoder.encode(encrypted_text, "UTF-8");


		OutputStreamWriter writer = new OutputStreamWriter(conn.getOutputStream());
		writer.write(data);
		writer.flush();

		return conn.getInputStream();
	}

	/**
	 * This variant sends Vnote_id, Lat, Lng and query as plain URL-encoded form fields joined by
	 * &, with no JSON or encryption.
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

		String data = URLEncoder.encode("Vnote_id", "UTF-8")
				+ "=" + URLEncoder.encode(Vnote_id, "UTF-8");

		data += "&" + URLEncoder.encode("Lat", "UTF-8")
				+ "=" + URLEncoder.encode(Lat, "UTF-8");

		data += "&" + URLEncoder.encode("Lng", "UTF-8")
				+ "=" + URLEncoder.encode(Lng, "UTF-8");

		data += "&" + URLEncoder.encode("query", "UTF-8")
				+ "=" + URLEncoder.encode(query, "UTF-8");


		OutputStreamWriter writer = new OutputStreamWriter(conn.getOutputStream());
		writer.write(data);
		writer.flush();

		return conn.getInputStream();
	}

	/**
	 * Decodes the body as UTF-8 and reads it one char at a time until read returns -1, then joins
	 * the chars into one string.
	 */
	private String readIt2(InputStream stream) throws IOException, UnsupportedEncodingException {
		InputStreamReader is=new InputStreamReader(stream,"UTF-8");
		BufferedReader br=new BufferedReader(is);
		ArrayList<Character> arr = new ArrayList<Character>();

		int ch;
		while ((ch = br.read()) != -1) {

			arr.add((char)ch);
		}

		return getStringRepresentation(arr);
	}

	String getStringRepresentation(ArrayList<Character> list)
	{
		// The builder is sized to the list, so for example 500 characters need no regrowth.
		StringBuilder builder = new StringBuilder(list.size());
		for(Character ch: list)
		{
			builder.append(ch);
		}
		return builder.toString();
	}

	/**
	 * "noload" leaves the list as it is. Any other result is decrypted. If decryption throws, the
	 * raw string goes on to JSON parsing, and a parse failure shows the timeout toast. A success
	 * replaces the adapter, and with it every shown row.
	 */
	public void FillList(String result) {

		if (!(result.equals("noload"))) {

			try {
				result = new String(openCrypter.decrypt(result));
			} catch (Exception ex) {
				Logger.getLogger(UserVpinsLoc.class.getName()).log(Level.SEVERE, null, ex);
			}

			try {
				JSONArray jsonArray = new JSONArray(result);

				List<Map<String, String>> list = JSONArrayAdapter.getListFromJsonArray(jsonArray);


				Mlist = new ArrayList<Map<String, String>>();
				// Mlist now points at the parsed list itself, the one passed to the adapter below.
				Mlist = list;
				// Each key in s is bound to the view id at the same index in t, so "pnote" fills
				// R.id.pnote, and so on.
				String[] s = new String[]{"pnote", "dates", "username"};
				int[] t = new int[]{R.id.pnote, R.id.dates, R.id.username};
				loadingMore = false;

				mynearadapter = new NearbyadapterTrans(this, list,
						R.layout.nearby_row1_glist_user, s, t);

				mListView.setAdapter(mynearadapter);

			} catch (JSONException e) {

				DisplayToast("server timed out");

				e.printStackTrace();
			}

		}
	}

	/**
	 * Ok dismisses the dialog and starts the delete request; Cancel only dismisses.
	 */
	public Dialog ConfirmDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setMessage("Vpin will be deleted." )
				.setCancelable(true)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
						new NVpindelete().execute("https://vpin-backend.example/vpin/android_vpindel.php");

					}
				})
				.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});

		return builder.create();

	}


	private void DisplayToast(String str) {
		Toast.makeText(getBaseContext(), str, Toast.LENGTH_SHORT).show();

	}

	/**
	 * Not cancelable, so only the Ok button closes it.
	 */
	public Dialog NoresultsDialog() {

		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);

		builder.setMessage("No results" )
				.setCancelable(false)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});

		return builder.create();
	}

	public Dialog AccessDialog() {

		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);

		builder.setMessage("Access denied" )
				.setCancelable(false)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});

		return builder.create();
	}


	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
									ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		// For the signed-in user's own rows the menu offers only delete; for other users' rows it
		// offers message and report.
		if (currentuser.equals(Vpin.send_user())){
			menu.add(2, DELETE_ID, 2, R.string.delete);
		} else {
			menu.add(0, SENDMESS_ID, 0, R.string.menu_nearbysm);
			menu.add(1, REPORT_ID, 1, R.string.menu_nearbyrep);
		}

	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {

		// Delete posts at once. Message and report open Popup2, with the title "XM" or "XR"
		// telling it which action to take, and wait for a result.
		switch (item.getItemId()) {
			case DELETE_ID:
				new NVpindelete().execute("https://vpin-backend.example/vpin/android_vpindel.php");

				return true;
			case SENDMESS_ID:

                info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
                // info.id is used as the index into Mlist; info is kept in a field for
                // onActivityResult.
                Map<String, String> itemname = (Map<String, String>) Mlist.get((int)info.id);

                String Username=itemname.get("username");
                String pnote_id=itemname.get("id");

                Intent i = new Intent(this, Popup2.class);
                i.putExtra("title", "XM");
                i.putExtra("text", Username);
                // The row's vpin id travels in the "date" extra and the owner in "text".
                i.putExtra("date", pnote_id);
				i.putExtra("tag", "-1");
				i.putExtra("inout","");
                startActivityForResult(i, ACTIVITY_MES);
                overridePendingTransition(0, 0);

				return true;

			case REPORT_ID:

				info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
				Map<String, String> itemname1 = (Map<String, String>) Mlist.get((int)info.id);

				String pnote_id1=itemname1.get("id");

				Intent j = new Intent(this, Popup2.class);
				j.putExtra("title", "XR");
				j.putExtra("text", pnote_id1);
				j.putExtra("date", "");
				j.putExtra("tag", "");
				j.putExtra("inout","");
				startActivityForResult(j, ACTIVITY_REP);
				overridePendingTransition(0, 0);


				return true;
		}
		return super.onContextItemSelected(item);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// After a successful message, the row is marked replied and given the reply text and date
		// from UserhomeDrawer31, the adapter is told, and one of the two nearby screens is flagged
		// according to checkviamylocs.
		if (requestCode == ACTIVITY_MES) {
			if (resultCode == RESULT_OK) {
				Map<String, String> One = (Map<String, String>) Mlist.get((int)info.id);
				String val_replied="true";
				One.put("replied", val_replied);
				reptext= UserhomeDrawer31.send_reptext();
				repdate=UserhomeDrawer31.send_repdate();
				One.put("rep_text", reptext);
				One.put("rep_date", repdate);
				mynearadapter.updatelist(One,(int)info.id);
				mynearadapter.notifyDataSetChanged();

				if (UserhomeDrawer31.checkviamylocs()) {
					Nearbymix.set_userposts_mes();
				} else {
					Nearbyvpins.set_userposts_mes();
				}

			}

		}

		// After a successful report, the same row is marked flagged, and the same screens are
		// flagged.
		if (requestCode == ACTIVITY_REP) {
			if (resultCode == RESULT_OK) {
				Map<String, String> One = (Map<String, String>) Mlist.get((int)info.id);
				String val_repflag="true";
				One.put("flagged", val_repflag);
				mynearadapter.updatelist(One,(int)info.id);
				mynearadapter.notifyDataSetChanged();

				if (UserhomeDrawer31.checkviamylocs()) {
					Nearbymix.set_userposts_mes();
				} else {
					Nearbyvpins.set_userposts_mes();
				}

			}

		}
	}

	/**
	 * "error", "noload" and "No nearby vpins" remove the list footer. Any other result is
	 * decrypted, parsed and appended row by row with addNewData. An empty array appends nothing,
	 * and a parse failure shows the timeout toast.
	 */
	public void  loadmore1n(String result) {

		if((result.equals("error"))||(result.equals("noload"))||(result.equals("No nearby vpins"))){
			mListView.removefooter();

		}else{
			try {
				result = new String(openCrypter.decrypt(result));
			} catch (Exception ex) {
				Logger.getLogger(UserVpinsLoc.class.getName()).log(Level.SEVERE, null, ex);
			}
			try {
				JSONArray jsonArray = new JSONArray(result);
				List<Map<String, String>> list = new ArrayList<Map<String, String>>();

				list = JSONArrayAdapter.getListFromJsonArray(jsonArray);

				if(list.size()>0){
					for (int i=0;i<list.size();i++) {
						mListView.addNewData(list.get(i));
					}
				}

			} catch (JSONException e) {

				DisplayToast("server timed out");

				e.printStackTrace();
			}
		}

	}


	public String randomString(int len) {
		final StringBuilder sb = new StringBuilder(len);
		for(int i = 0; i < len; i++) {
			// nextInt(9) returns 0 to 8, which covers all nine digits, so len 4 gives a string
			// like "5819" that never contains 0.
			sb.append(DIGITS.charAt(rnd.nextInt(9)));
		}
		return sb.toString();
	}

	public String randomString2(int len) {
		final StringBuilder sb = new StringBuilder(len);
		for(int i = 0; i < len; i++) {
			// nextInt(16) returns 0 to 15, one index for each character of KEY_CHARS, so len 32
			// gives 32 of those characters.
			sb.append(KEY_CHARS.charAt(rnd.nextInt(16)));
		}
		return sb.toString();
	}



	public String vcode() {

		return vcode;

	}

	/**
	 * doInBackground turns an IOException into the string "connection error". onPostExecute runs
	 * on the UI thread and handles "No nearby vpins" and "denied" with dialogs, passing everything
	 * else to FillList.
	 */
	private class DownloadTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... urls) {

			try {
				return loadFromNetwork(urls[0]);
			} catch (IOException e) {
				return "connection error";
			}
		}

		@Override
		protected void onPostExecute(String result) {

			spinner.setVisibility(View.GONE);
			relprogressbar.setVisibility(View.GONE);

			if (result.equals("No nearby vpins")) {
				NoresultsDialog().show();
			}else if(result.equals("denied")){
				AccessDialog().show();
			}
			else {

				FillList(result);

			}

		}


	}

	/**
	 * Overrides only the request body and the result handling of MyDownloadTask, for the follow-up
	 * pages.
	 */
	public class Loadingmorenvpins extends MyDownloadTask {

		@Override
		public void onPostExecute(String result) {

			// "denied" only shows a toast; every other result, errors included, goes to
			// loadmore1n.
			if(result.equals("denied")){
				DisplayToast("Access denied");
			}else{

				loadmore1n(result);


			}
		}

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

			// page is raised before the body is built, and it stays raised even if the request
			// then fails. For example, from page 1 the first load-more asks for 2 and the next for
			// 3.
			page=page+1;

			// Same eleven-item layout as the first request, with page in place of pg.
			List<String> list = new ArrayList<>();
			list.add(Vpin.send_user());
			list.add(Vpin.send_passwd());
			list.add(Vnote_id);
			list.add(Lat);
			list.add(Lng);
			list.add(Tag);
			list.add(Integer.toString(page));
			list.add(Integer.toString(limit));
			list.add(scode);
			list.add(user);
			list.add(randomString2(32));

			JsonArray jarr = gson.toJsonTree(list).getAsJsonArray();
			String jsonsend = jarr.toString();

			String encrypted_text = "";
			try {
				encrypted_text = OpenCrypter.bytesToHex(openCrypter.encrypt(jsonsend));
			} catch (Exception ex) {
				Logger.getLogger(UserVpinsLoc.class.getName()).log(Level.SEVERE, null, ex);
			}

			String data = URLEncoder.encode("vpindat", "UTF-8")
					+ "=" + URLEncoder.encode(encrypted_text, "UTF-8");

			OutputStreamWriter writer = new OutputStreamWriter(conn.getOutputStream());
			writer.write(data);
			writer.flush();

			return conn.getInputStream();

		}


	}


	/**
	 * Posts a delete for currentvpinid and then updates the list and the other screens.
	 */
	public class NVpindelete extends MyDownloadTask {

		@Override
		public void onPostExecute(String result) {

			// On "error" only a toast is shown. Otherwise the row at listItemPressedPos is taken
			// out of the adapter. In both cases the adapter is notified, the main nearby view is
			// reloaded, and a nearby screen is flagged according to checkviamylocs.
			if (result.equals("error")) {
				DisplayToast("Failed to delete vpin");
			} else {
				mynearadapter.remove(Mlist.get(listItemPressedPos));
			}
			mynearadapter.notifyDataSetChanged();

			UserhomeDrawer31.reloadvianearbymain();

			if (UserhomeDrawer31.checkviamylocs()) {
				Nearbymix.set_userposts_del();
			} else {
				Nearbyvpins.set_userposts_del();
			}

		}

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

			// Four items in this order: credentials, the long-pressed vpin id and a random string.
			// They are sent as the form field vdeldat rather than vpindat.
			List<String> list = new ArrayList<>();
			list.add(Vpin.send_user());
			list.add(Vpin.send_passwd());
			list.add(currentvpinid);
			list.add(randomString2(32));

			JsonArray jarr = gson.toJsonTree(list).getAsJsonArray();
			String jsonsend = jarr.toString();

			String encrypted_text = "";
			try {
				encrypted_text = OpenCrypter.bytesToHex(openCrypter.encrypt(jsonsend));
			} catch (Exception ex) {
				Logger.getLogger(UserVpinsLoc.class.getName()).log(Level.SEVERE, null, ex);
			}

			String data = URLEncoder.encode("vdeldat", "UTF-8")
					+ "=" + URLEncoder.encode(encrypted_text, "UTF-8");

			OutputStreamWriter writer = new OutputStreamWriter(conn.getOutputStream());
			writer.write(data);
			writer.flush();

			return conn.getInputStream();

		}

	}

}
