/*
 * Shows a paged list of hidden vpins for one location and tag, and lets the user message, report,
 * unhide or delete entries. onCreate takes Lat, Lng, Vpinid and Tag from the intent extras or the
 * saved state into static fields. DownloadTask then posts an encrypted JSON array built by
 * downloadUrl, and FillList decrypts the reply into Mlist and the adapter. When the list asks for
 * more rows, loadDataN runs Loadingmorenvpins, which advances page and appends rows through
 * loadmore1n. The long-click listener records the pressed row's username, id and position before
 * the context menu opens, and the menu handlers and background tasks read those fields later.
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

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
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

public class HiddenVpins extends AppCompatActivity implements NearendlessTrans.NearendlessListener {



    private final static int ACTIVITY_CREATE = 0;
    private final static int ACTIVITY_SEARCH = 1;
    private final static int ACTIVITY_ADD = 2;
    private final static int ACTIVITY_MES = 3;
    private final static int ACTIVITY_NEARBY = 5;
    private final static int ACTIVITY_REP = 11;
    private final static int SENDMESS_ID = Menu.FIRST + 1;
    private final static int REPORT_ID = Menu.FIRST + 2;
    private final static int DELETE_ID = Menu.FIRST + 3;

    private final static int UNHIDE_ID = Menu.FIRST + 4;

    /**
     * Static, like Lat, Lng and Tag below, so a new instance that receives neither extras nor
     * saved state keeps the values the last instance set.
     */
    static String Vnote_id = "0";
    /**
     * Nine characters, matching the bound of rnd.nextInt(9) in randomString, so every index 0 to 8
     * is valid and the output never contains a zero.
     */
    private final static String DIGITS = "123456789";


    /**
     * Alphabet for randomString2; its 16 characters match the bound of rnd.nextInt(16), so every
     * index from 0 to 15 is valid.
     */
    private static final String KEY_CHARS = "4GS3QsfZXvyMN2IE";


    /**
     * One generator shared by every instance and by both random-string methods.
     */
    private static Random rnd = new Random();

    NearbyadapterTrans mynearadapter;

    private NearendlessTrans mListView;


    AdapterView.AdapterContextMenuInfo info;

    private TextView nodata;

    private RelativeLayout relnodata;

    private ProgressBar spinner;


    private RelativeLayout relprogressbar;
    private String query = "";

    private String vcode = "";
    private String scode = "";
    private String enc_scode = "";
    private String enc_lat = "";
    private String enc_lng = "";

    static String Lat = "0";
    static String Lng = "0";
    static String Tag = "";

    private TextView username;

    int limit = 10;
    /**
     * page starts at 1 and Loadingmorenvpins increments it before each request, so the first
     * load-more asks for page 2, the next for page 3, each with limit 10.
     */
    int page = 1;
    /**
     * Page number sent by the first load only; nothing shown changes it, so DownloadTask always
     * asks for page 1.
     */
    int pg = 1;

    /**
     * Cleared by FillList once the first page is in the adapter.
     */
    boolean loadingMore = true;

    private OpenCrypter openCrypter = new OpenCrypter();


    /**
     * Set by the long-click listener; onCreateContextMenu compares it with the logged-in user to
     * choose which menu items to offer.
     */
    private String currentuser = "";
    /**
     * Id of the long-pressed vpin, sent by NVpindelete, so a delete always targets the last row
     * that was long-pressed.
     */
    private String currentvpinid = "";

    Gson gson = new GsonBuilder().create();

    View loadMoreView;

    /**
     * Rows of the first page, looked up by position in the context-menu handlers, onActivityResult
     * and NVpindelete; loadmore1n hands later pages to mListView.addNewData and does not touch
     * this field.
     */
    List<Map<String, String>> Mlist;

    private String user = "";
    private String reptext = "";
    private String repdate = "";

    /**
     * Written on the main thread in the UNHIDE_ID handler just before UnhidevpinsUser starts, and
     * read by that task's downloadUrl on its background thread.
     */
    private String unhidebyuser = "";

    /**
     * Position from the last long press, used by NVpindelete to pick the row to remove.
     */
    private int listItemPressedPos;

    /**
     * Saves the four static request values so onCreate can restore them when the activity is
     * recreated.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("Lat", Lat);
        outState.putString("Lng", Lng);
        outState.putString("Vpinid", Vnote_id);
        outState.putString("Tag", Tag);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hidden_vpins);

        mListView = (NearendlessTrans) findViewById(android.R.id.list);
        mListView.setSelector(R.drawable.list_selector);
        mListView.setLoadingView(R.layout.loading_layout);


        // A fresh launch reads the four values from the intent; when extras are absent, the static
        // fields keep their previous values.
        Bundle extras = null;
        if (savedInstanceState == null) {
            extras = getIntent().getExtras();
            if (extras != null) {
                Lat = extras.getString("Lat");
                Lng = extras.getString("Lng");
                Vnote_id = extras.getString("Vpinid");
                Tag = extras.getString("Tag");
            }

        } else {

            // getSerializable returns the values stored with putString because String is
            // Serializable, so the casts succeed.
            Lat = (String) savedInstanceState.getSerializable("Lat");
            Lng = (String) savedInstanceState.getSerializable("Lng");
            Vnote_id = (String) savedInstanceState.getSerializable("Vpinid");
            Tag = (String) savedInstanceState.getSerializable("Tag");
        }

        AnimationUtils.loadAnimation(HiddenVpins.this, R.anim.slide_from_left);

        relnodata = (RelativeLayout) findViewById(R.id.relnodata);
        nodata = (TextView) findViewById(R.id.nodata);

        spinner = (ProgressBar) findViewById(R.id.progressBar1);
        relprogressbar = (RelativeLayout) findViewById(R.id.relprogressBar);

        // Must run after Lat and Lng are set above, because both the first load and load-more send
        // scode.
        scode = Mcode.vcodeoff(Lat, Lng);

        // Starts the first page; the spinner stays visible until DownloadTask.onPostExecute hides
        // it.
        new DownloadTask().execute("https://service.example/vpin/androidnearby1_hidden.php");

        registerForContextMenu(mListView);
        mListView.setDivider(null);
        // Registers this activity as the list's listener, so the list calls loadDataN when it
        // wants the next page.
        mListView.setListener(this);

        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {

                // Reads the row's username and id only when the adapter has rows; the position is
                // stored either way.
                if (mynearadapter.getCount() > 0) {

                    HashMap<String, Object> item;
                    item = (HashMap<String, Object>) mynearadapter.getItem(i);

                    currentuser = (String) item.get("username");
                    currentvpinid = (String) item.get("id");
                }

                listItemPressedPos = i;

                // Returning false leaves the long click unconsumed, so the context menu registered
                // above opens afterward with these fields already set.
                return false;

            }
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Passing 0 for both animations turns off the exit transition, as the other activity
        // starts in this class also do.
        overridePendingTransition(0, 0);
    }

    /**
     * Starts a fresh copy of this screen with the current static values as extras, which triggers
     * a new first-page load; UnhidevpinsUser finishes this instance before calling it.
     */
    private void nReload() {

        Intent intent = new Intent(this, HiddenVpins.class);
        intent.putExtra("Lat", Lat);
        intent.putExtra("Lng", Lng);
        intent.putExtra("Vpinid", Vnote_id);
        intent.putExtra("Tag", Tag);
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    /**
     * Like nReload, but takes latitude, longitude and tag from Locnearby and sends "-1" as the
     * vpin id.
     */
    private void locReload() {

        Intent intent = new Intent(this, HiddenVpins.class);
        intent.putExtra("Lat", Locnearby.loclat());
        intent.putExtra("Lng", Locnearby.loclng());
        intent.putExtra("Vpinid", "-1");
        intent.putExtra("Tag", Locnearby.loctag());
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    /**
     * Called by NearendlessTrans through the listener set in onCreate; each call starts a separate
     * task and advances page by one.
     */
    @Override
    public void loadDataN() {

        new Loadingmorenvpins().execute("https://service.example/vpin/androidnearby1_hidden.php");

    }

    private class DownloadTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... urls) {
            try {
                return loadFromNetwork(urls[0]);
            } catch (IOException e) {
                // The exception becomes this text, which matches neither sentinel in
                // onPostExecute, so it is handed to FillList like any other reply.
                return "connection error";

            }

        }

        @Override
        protected void onPostExecute(String result) {

            spinner.setVisibility(View.GONE);
            relprogressbar.setVisibility(View.GONE);

            // The two sentinels are compared before any decryption, so the server sends them as
            // plain text while row data arrives encrypted.
            if (result.equals("No nearby vpins")) {

                relnodata.setVisibility(View.VISIBLE);
                YoYo.with(Techniques.FadeIn).duration(400).repeat(0).playOn(nodata);

            } else if (result.equals("denied")) {
                AccessDialog().show();
            } else {
                FillList(result);

            }


        }
    }

    /**
     * The finally block closes the stream even when reading it throws.
     */
    private String loadFromNetwork(String urlString) throws IOException {
        InputStream stream = null;


        try {
            stream = downloadUrl(urlString);
            return readIt2(stream);

        } finally {
            if (stream != null) {
                stream.close();
            }
        }

    }

    /**
     * Posts the first-page request and returns the response stream; the caller reads it and closes
     * it.
     */
    private InputStream downloadUrl(String urlString) throws IOException {

        URL url = new URL(urlString);
        HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
        conn.setReadTimeout(10000);
        conn.setConnectTimeout(15000);
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setDoInput(true);
        // The connection is opened before the body is written; the writes below go into the
        // request, and getInputStream at the end completes it.
        conn.connect();


        // The server reads this array by position: user, password, vpin id, latitude, longitude,
        // tag, page, limit, scode, then a random 32-character string. Loadingmorenvpins builds the
        // same list with page in place of pg, so keep the two orders in step.
        ArrayList search_data = new ArrayList();
        search_data.add(Vpin.send_user());
        search_data.add(Vpin.send_passwd());

        search_data.add(Vnote_id);
        search_data.add(Lat);
        search_data.add(Lng);

        search_data.add(Tag);

        search_data.add(Integer.toString(pg));
        search_data.add(Integer.toString(limit));

        search_data.add(scode);

        // A new random string on every call makes two otherwise identical requests produce
        // different plaintexts.
        search_data.add(randomString2(32));

        // Gson turns the list into a JSON array of strings, for example
        // ["u","p","0","1.5","2.5","","1","10",...] with Lat as "1.5" and Lng as "2.5".
        String json = gson.toJsonTree(search_data).getAsJsonArray().toString();

        String es = "";

        // The JSON is encrypted and then hex encoded; if encryption throws, the error is logged,
        // es stays empty and the request is still sent.
        try {
            es = OpenCrypter.bytesToHex(openCrypter.encrypt(json));
        } catch (Exception ex) {
            Logger.getLogger(UserVpinsLoc.class.getName()).log(Level.SEVERE, null, ex);

        }


        // Building Parameters
        String vdat = URLEncoder.encode("vpindat", "UTF-8")
                + "=" + URLEncoder.encode(es, "UTF-8");


        // After hex and URL encoding the body holds only ASCII characters, so the writer's default
        // charset does not change it.
        OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());

// write the data
        wr.write(vdat);
        wr.flush();


        // Completes the request and returns the body; an HTTP error status makes
        // HttpsURLConnection throw IOException here, which DownloadTask turns into "connection
        // error".
        return conn.getInputStream();

    }

    /**
     * Builds a plain form body from Vnote_id, Lat, Lng and query with no encryption; the
     * connection setup matches downloadUrl.
     */
    private InputStream downloadUrlq(String urlString) throws IOException {

        URL url = new URL(urlString);
        HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
        conn.setReadTimeout(10000);
        conn.setConnectTimeout(15000);
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setDoInput(true);
        conn.connect();
        String data;


        // Building Parameters
        data = URLEncoder.encode("Vnote_id", "UTF-8")
                + "=" + URLEncoder.encode(Vnote_id, "UTF-8");

        data += "&" + URLEncoder.encode("Lat", "UTF-8") + "=" + URLEncoder.encode(Lat, "UTF-8");
        data += "&" + URLEncoder.encode("Lng", "UTF-8") + "=" + URLEncoder.encode(Lng, "UTF-8");

        data += "&" + URLEncoder.encode("query", "UTF-8") + "=" + URLEncoder.encode(query, "UTF-8");


        OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());

// write the data
        wr.write(data);
        wr.flush();

        return conn.getInputStream();

    }

    /**
     * Decodes the whole body as UTF-8, one character at a time, so line breaks are kept exactly as
     * sent.
     */
    private String readIt2(InputStream stream) throws IOException, UnsupportedEncodingException {

        String line;

        InputStreamReader reader = new InputStreamReader(stream, "UTF-8");
        BufferedReader buffer = new BufferedReader(reader);

        ArrayList<Character> chars = new ArrayList<>();
        int read = -1;
        while ((read = buffer.read()) != -1) {
            chars.add((char) read);
        }

        line = getStringRepresentation(chars);

        return line;

    }

    /**
     * The builder is sized from the list, so appending every character needs no resizing.
     */
    String getStringRepresentation(ArrayList<Character> list) {
        StringBuilder builder = new StringBuilder(list.size());
        for (Character ch : list) {
            builder.append(ch);
        }
        return builder.toString();
    }

    public void FillList(String result) {


        // "noload" leaves the screen untouched; any other reply is treated as an encrypted row
        // list.
        if (!result.equals("noload")) {

            try {
                // If decryption throws, the error is logged and result keeps the received text,
                // which the JSON parse below then tries.
                result = new String(openCrypter.decrypt(result));

            } catch (Exception ex) {
                Logger.getLogger(UserVpinsLoc.class.getName()).log(Level.SEVERE, null, ex);
            }


            JSONArray mVpin = null;
            try {
                mVpin = new JSONArray(result);
                List<Map<String, String>> datas = new ArrayList<>();

                datas = JSONArrayAdapter.getListFromJsonArray(mVpin);

                Mlist = new ArrayList<>();
                // Mlist now refers to the same list object passed to the adapter below, so its
                // positions line up with the first page of rows.
                Mlist = datas;

                // Paired by index: each row's "pnote", "dates" and "username" values fill the
                // three views with matching ids in the row layout.
                String[] from = {"pnote", "dates", "username"};
                int[] to = {R.id.pnote, R.id.dates, R.id.username};

                loadingMore = false;

                mynearadapter = new NearbyadapterTrans(this, datas,
                        R.layout.nearby_row1_glist_user2, from, to);

                mListView.setAdapter(mynearadapter);


            } catch (JSONException e) {
                // Any parse failure shows this toast and sets no adapter, so the list stays empty.
                DisplayToast("server timed out");
                e.printStackTrace();
            }


        } // end if

    } // end FillList

    /**
     * Ok dismisses the dialog and then starts NVpindelete, which deletes the vpin whose id the
     * last long press stored in currentvpinid.
     */
    public Dialog ConfirmDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Vpin will be deleted.")
                .setCancelable(true)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        dialog.dismiss();

                        new NVpindelete().execute("https://service.example/vpin/android_vpindel.php");


                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        dialog.dismiss();

                    }
                });
        return builder.create();


    } // end confirm dialog

    private void DisplayToast(String str) {
        Toast.makeText(getBaseContext(), str, Toast.LENGTH_SHORT).show();
    }


    /**
     * Not cancelable, so the only way to close it is the Ok button.
     */
    public Dialog NoresultsDialog() {

        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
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
     * Shown by DownloadTask when the server replies "denied"; like NoresultsDialog, only Ok closes
     * it.
     */
    public Dialog AccessDialog() {

        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setMessage("Access denied")
                .setCancelable(false)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        dialog.dismiss();

                    }
                });
        return builder.create();
    } // end access dialog


    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        // Rows posted by someone else offer message, report and unhide; the user's own rows offer
        // only delete.
        if (!currentuser.equals(Vpin.send_user())) {
            menu.add(0, SENDMESS_ID, 0, R.string.menu_nearbysm);
            menu.add(1, REPORT_ID, 1, R.string.menu_nearbyrep);
            menu.add(2, UNHIDE_ID, 2, R.string.menu_nearbyunhide);

        } else {
            menu.add(3, DELETE_ID, 3, R.string.delete);

        }

    }

    @Override
    public boolean onContextItemSelected(MenuItem menuItem) {

        switch (menuItem.getItemId()) {

            case SENDMESS_ID:

                info = (AdapterView.AdapterContextMenuInfo) menuItem.getMenuInfo();

                Map<String, String> listMap;
                String username;
                String vpinid;
                // The menu id from the adapter is cast to int and used as the index into Mlist.
                listMap = Mlist.get((int) info.id);
                username = listMap.get("username");
                vpinid = listMap.get("id");

                Intent intentsr = new Intent(this, Popup2.class);
                // Popup2 gets "XM" as title, the row's username as text and the vpin id in the
                // "date" extra; its result comes back to onActivityResult under ACTIVITY_MES.
                intentsr.putExtra("title", "XM");
                intentsr.putExtra("text", username);
                intentsr.putExtra("tag", "-1");
                intentsr.putExtra("date", vpinid);
                intentsr.putExtra("inout", "");
                startActivityForResult(intentsr, ACTIVITY_MES);
                overridePendingTransition(0, 0);

                return true;

            case REPORT_ID:

                info = (AdapterView.AdapterContextMenuInfo) menuItem.getMenuInfo();

                Map<String, String> listMap2;
                String vpid;
                listMap2 = Mlist.get((int) info.id);
                vpid = listMap2.get("id");

                Intent intentrep = new Intent(this, Popup2.class);
                // Opens Popup2 in report mode with the vpin id as text; a RESULT_OK reply makes
                // onActivityResult flag the row.
                intentrep.putExtra("title", "XR");
                intentrep.putExtra("text", vpid);
                intentrep.putExtra("date", "");
                intentrep.putExtra("tag", "");
                intentrep.putExtra("inout", "");
                startActivityForResult(intentrep, ACTIVITY_REP);
                overridePendingTransition(0, 0);

                return true;

            case DELETE_ID:

                // Starts the delete right away, without ConfirmDialog, for the vpin recorded by
                // the long press.
                new NVpindelete().execute("https://service.example/vpin/android_vpindel.php");

                return true;

            case UNHIDE_ID:
                info = (AdapterView.AdapterContextMenuInfo) menuItem.getMenuInfo();

                Map<String, String> listMap4;
                String username4;
                listMap4 = Mlist.get((int) info.id);
                username4 = listMap4.get("username");

                // Stored in a field because UnhidevpinsUser reads it on its background thread
                // instead of taking it as a parameter.
                unhidebyuser = username4;

                new UnhidevpinsUser().execute("https://service.example/vpin/android_unhidevpins.php");

                return true;

        }

        return super.onContextItemSelected(menuItem);
    } // end context selected

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // info still holds the menu info saved when the message item was chosen, so the reply is
        // marked on the same row.
        if (requestCode == ACTIVITY_MES && resultCode == RESULT_OK && info != null && Mlist != null) {

            Map<String, String> listMap1;
            listMap1 = Mlist.get((int) info.id);
            listMap1.put("replied", "true");
            // The reply text and date are read from UserhomeDrawer31's static getters and copied
            // into the row before the adapter refreshes.
            reptext = UserhomeDrawer31.send_reptext();
            repdate = UserhomeDrawer31.send_repdate();
            listMap1.put("rep_text", reptext);
            listMap1.put("rep_date", repdate);
            mynearadapter.updatelist(listMap1, (int) info.id);
            mynearadapter.notifyDataSetChanged();

        }

        // A successful report marks the same row as flagged and redraws the list.
        if (requestCode == ACTIVITY_REP && resultCode == RESULT_OK) {

            Map<String, String> listMap2;

            listMap2 = Mlist.get((int) info.id);
            listMap2.put("flagged", "true");
            mynearadapter.updatelist(listMap2, (int) info.id);
            mynearadapter.notifyDataSetChanged();

        }

    }

    /**
     * Posts user, password, the username in unhidebyuser and a random string as "vhidedat", using
     * the same encryption as the list requests.
     */
    public class UnhidevpinsUser extends MyDownloadTask {
        @Override
        public void onPostExecute(String result) {

            // "ok" closes this screen and opens a fresh one through nReload, which reloads the
            // list with the same location and tag; any other reply only shows a toast.
            if (result.equals("ok")) {

                // The result is set before finish so the calling activity receives RESULT_OK.
                setResult(RESULT_OK);
                finish();
                nReload();

            } else {

                DisplayToast("Please try again later");
            }
        }

        @Override
        public InputStream downloadUrl(String urlString) throws IOException {

            URL url = new URL(urlString);
            HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
            conn.setReadTimeout(10000);
            conn.setConnectTimeout(15000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.connect();


            ArrayList search_data = new ArrayList();
            search_data.add(Vpin.send_user());
            search_data.add(Vpin.send_passwd());

            search_data.add(unhidebyuser);


            search_data.add(randomString2(32));

            String json = gson.toJsonTree(search_data).getAsJsonArray().toString();

            String es = "";

            try {
                es = OpenCrypter.bytesToHex(openCrypter.encrypt(json));
            } catch (Exception ex) {
                Logger.getLogger(Nearbyvpins.class.getName()).log(Level.SEVERE, null, ex);

            }


            // Building Parameters
            String vdat = URLEncoder.encode("vhidedat", "UTF-8")
                    + "=" + URLEncoder.encode(es, "UTF-8");


            OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());

// write the data
            wr.write(vdat);
            wr.flush();


            return conn.getInputStream();

        }
    }

    /**
     * Requests the next page with the same payload as downloadUrl, except that it sends page
     * instead of pg.
     */
    public class Loadingmorenvpins extends MyDownloadTask {
        @Override
        public void onPostExecute(String result) {

            // "denied" only shows a toast; every other reply, including the sentinels, goes to
            // loadmore1n.
            if (result.equals("denied")) {

                DisplayToast("Access denied");


            } else {
                loadmore1n(result);
            }
        }

        @Override
        public InputStream downloadUrl(String urlString) throws IOException {

            URL url = new URL(urlString);
            HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
            conn.setReadTimeout(10000);
            conn.setConnectTimeout(15000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.connect();

            // Incremented on the background thread before the payload is built and never rolled
            // back, so a later call asks for the following page even when this one failed.
            page++;


            ArrayList search_data = new ArrayList();
            search_data.add(Vpin.send_user());
            search_data.add(Vpin.send_passwd());

            search_data.add(Vnote_id);
            search_data.add(Lat);
            search_data.add(Lng);

            search_data.add(Tag);

            search_data.add(Integer.toString(page));
            search_data.add(Integer.toString(limit));

            search_data.add(scode);

            search_data.add(randomString2(32));

            String json = gson.toJsonTree(search_data).getAsJsonArray().toString();

            String es = "";

            try {
                es = OpenCrypter.bytesToHex(openCrypter.encrypt(json));
            } catch (Exception ex) {
                Logger.getLogger(UserVpinsLoc.class.getName()).log(Level.SEVERE, null, ex);

            }


            // Building Parameters
            String vdat = URLEncoder.encode("vpindat", "UTF-8")
                    + "=" + URLEncoder.encode(es, "UTF-8");


            OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());

// write the data
            wr.write(vdat);
            wr.flush();


            return conn.getInputStream();

        }
    }

    /**
     * Posts user, password, currentvpinid and a random string as "vdeldat" to delete one vpin.
     */
    public class NVpindelete extends MyDownloadTask {
        @Override
        public void onPostExecute(String result) {

            // Any reply other than "error" counts as success; the adapter is refreshed in both
            // cases.
            if (result.equals("error")) {
                DisplayToast("Failed to delete vpin");
            } else {


                // Removes the row found in Mlist at the long-pressed position.
                mynearadapter.remove(Mlist.get(listItemPressedPos));

            }

            mynearadapter.notifyDataSetChanged();


        }

        @Override
        public InputStream downloadUrl(String urlString) throws IOException {

            URL url = new URL(urlString);
            HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
            conn.setReadTimeout(10000);
            conn.setConnectTimeout(15000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.connect();

            ArrayList search_data = new ArrayList();
            search_data.add(Vpin.send_user());
            search_data.add(Vpin.send_passwd());
            search_data.add(currentvpinid);


            search_data.add(randomString2(32));

            String json = gson.toJsonTree(search_data).getAsJsonArray().toString();

            String es = "";

            try {
                es = OpenCrypter.bytesToHex(openCrypter.encrypt(json));
            } catch (Exception ex) {
                Logger.getLogger(UserVpinsLoc.class.getName()).log(Level.SEVERE, null, ex);

            }


            // Building Parameters
            String vdat = URLEncoder.encode("vdeldat", "UTF-8")
                    + "=" + URLEncoder.encode(es, "UTF-8");


            OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());

// write the data
            wr.write(vdat);
            wr.flush();


            return conn.getInputStream();

        }
    }

    /**
     * Appends one further page of rows; the sentinel replies end paging instead.
     */
    public void loadmore1n(String result) {


        if (result.equals("error") || result.equals("noload") || result.equals("No nearby vpins")) {

            // Removing the footer takes away the loading row once the server reports no more data
            // or an error.
            mListView.removefooter();

        } else {

            try {
                // If decryption throws, the error is logged and the original text reaches the JSON
                // parse, which then shows the toast below.
                result = new String(openCrypter.decrypt(result));

            } catch (Exception ex) {
                Logger.getLogger(UserVpinsLoc.class.getName()).log(Level.SEVERE, null, ex);
            }


            JSONArray mVpin = null;
            try {
                mVpin = new JSONArray(result);
                List<Map<String, String>> datas = new ArrayList<>();

                datas = JSONArrayAdapter.getListFromJsonArray(mVpin);


                // An empty array adds nothing and keeps the footer, so the list may request
                // another page.
                if (datas.size() > 0) {
                    for (int i = 0; i < datas.size(); i++) {
                        mListView.addNewData(datas.get(i));
                    }
                }

            } catch (JSONException e) {
                DisplayToast("server timed out");
                e.printStackTrace();
            }


        } // end if


    }


    /**
     * Always returns an empty string.
     */
    public String vcode() {

        String code = "";

        return code;

    }

    /**
     * Returns len characters, each drawn from DIGITS; for len 4 a result looks like "7391" and can
     * never contain 0.
     */
    public String randomString(int len) {
        StringBuilder sb = new StringBuilder(len);
        for (int i = 0; i < len; i++)
            sb.append(DIGITS.charAt(rnd.nextInt(9)));
        return sb.toString();
    }

    /**
     * Returns len characters drawn from KEY_CHARS; the 32 characters sent with each request allow
     * 16 to the power of 32 different values.
     */
    public String randomString2(int len) {
        StringBuilder sb = new StringBuilder(len);
        for (int i = 0; i < len; i++)
            sb.append(KEY_CHARS.charAt(rnd.nextInt(16)));
        return sb.toString();
    }


}
