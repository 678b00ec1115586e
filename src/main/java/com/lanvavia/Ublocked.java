/*
 * Shows a paged list of users whose vpins the signed-in user has hidden, and lets the user unhide
 * them. Each network call is an inner MyDownloadTask subclass. Its downloadUrl posts a
 * hex-encoded, encrypted JSON array of credentials and arguments to a server script. Its
 * onPostExecute decrypts list replies and passes them to filldata or loadmore1. The first page and
 * every swipe refresh replace the adapter, while later pages are appended when the endless list
 * calls loadData, with the shared page field carrying the position between them. A long press
 * records the row, and the context menu then sends the unhide request for that row's user.
 */
package com.lanvavia;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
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

/**
 * Registering as the list's listener, done at the end of onCreate, is how loadData gets called for
 * further pages.
 */
public class Ublocked extends AppCompatActivity implements Ublockedendless.UblockedListener {

    /**
     * randomString picks each character uniformly from the 16 positions of this string.
     */
    private static final String RANDOM_CHARS = "wy0qnU5fc2d0kDVU";
    private static Random rnd = new SecureRandom();
    private static final int ACTIVITY_CREATE = 0;
    /**
     * Request code used when UserVpinsLoc is started from a row click.
     */
    private static final int ACTIVITY_USERVPINS = 10;
    /**
     * Item id of the only context menu entry, matched in onContextItemSelected.
     */
    private static final int UNHIDE_ID = Menu.FIRST + 1;
    private Ublockedendless mListView;
    /**
     * Rows per page, sent unchanged with every list request.
     */
    int limit = 10;
    /**
     * One-based page number: Reload1 resets it to 1 and Loadingmore increments it before each
     * request.
     */
    int page = 1;
    int pg = 1;
    boolean   loadingMore = true;

    private OpenCrypter openCrypter = new OpenCrypter();
    private String currentuser = "";
    /**
     * Read by UnhidevpinsUser.downloadUrl, so it must be set before that task starts.
     */
    private String unhidebyuser = "";
    View loadMoreView;
    SwipeRefreshLayout mySwipeRefreshLayout;
    AdapterView.AdapterContextMenuInfo info;
    /**
     * Position of the last clicked or long-pressed row; after an "ok" reply UnhidevpinsUser
     * removes the row at this position.
     */
    private int listItemPressedPos;
    Ublockedadapter mynearadapter;
    private ProgressBar spinner;
    private RelativeLayout relprogressbar;
    int currentlistpos = 0;
    List<Map<String, String>> Mlist;
    private Toolbar toolbar;
    /**
     * These values come from the intent extras or the saved state and are forwarded unchanged to
     * UserVpinsLoc; being static, they are shared by every instance of this activity.
     */
    static String Lat = "0";
    static String Lng = "0";
    static String Vnote_id ="0";
    static String Tag = "";
    Gson gson = new GsonBuilder().create();

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("Lat", Lat);
        outState.putString("Lng", Lng);
        // Vnote_id is stored under "Vpinid", the same key used for intent extras, and onCreate
        // reads it back under that key.
        outState.putString("Vpinid", Vnote_id);
        outState.putString("Tag", Tag);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ublocked);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (null != toolbar) {
            toolbar.setTitleTextAppearance(this, R.style.Alegreya_toolbar);
            toolbar.setTitle("Hidden vpins");
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        }

        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            // If an extra is absent, Bundle.getString returns null and that null replaces the
            // previous static value.
            if(extras != null) {
                Lat = extras.getString("Lat");
                Lng = extras.getString("Lng");
                Vnote_id = extras.getString("Vpinid");
                Tag = extras.getString("Tag");
            }
        } else {
            // These were stored with putString, so each value read back here is a String and the
            // cast holds.
            Lat = (String) savedInstanceState.getSerializable("Lat");
            Lng = (String) savedInstanceState.getSerializable("Lng");
            Vnote_id = (String) savedInstanceState.getSerializable("Vpinid");
            Tag = (String) savedInstanceState.getSerializable("Tag");
        }
        spinner = (ProgressBar) findViewById(R.id.progressBar1);
        relprogressbar = (RelativeLayout) findViewById(R.id.relprogressBar);

        mySwipeRefreshLayout = (SwipeRefreshLayout) this.findViewById(R.id.nswiperefresh);
        mySwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                                                      @Override
                                                      public void onRefresh() {
                                                          // Reload1 resets the page to 1 and rebuilds the
                                                          // adapter. The refresh indicator is cleared right
                                                          // away, not when the reply arrives.
                                                          new Reload1().execute("https://server.example/vpin/android_blockedu.php");
                                                          mySwipeRefreshLayout.setRefreshing(false);
                                                      }
                                                  }
        );
        mListView = (Ublockedendless) findViewById(android.R.id.list);
        mListView.setDivider(null);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HashMap<String, String> mydata = (HashMap<String, String>) mynearadapter.getItem(position);
                String username = (String) mydata.get("username");

                // The row's username is passed along with the four forwarded values.
                Intent i = new Intent(getBaseContext(), UserVpinsLoc.class);
                i.putExtra("Lat", Lat);
                i.putExtra("Lng", Lng);
                i.putExtra("Vpinid", Vnote_id);
                i.putExtra("Tag", Tag);
                i.putExtra("username", username);
                listItemPressedPos = position;
                startActivityForResult(i, ACTIVITY_USERVPINS);
            }
        });
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {


            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {
                // The count check keeps getItem from being called on an empty adapter; the
                // position is recorded in either case.
                if (mynearadapter.getCount() > 0) {
                    HashMap<String, String> mydata = (HashMap<String, String>) mynearadapter.getItem(position);
                    currentuser = (String) mydata.get("username");
                }
                listItemPressedPos = position;
                // Returning false leaves the long press unconsumed, so the context menu registered
                // below still opens, and currentuser and listItemPressedPos are set before
                // onContextItemSelected runs.
                return false;
            }

        });
        mListView.setLoadingView(R.layout.loading_layout);
        // The first page is requested at once; the spinner stays visible until Reload1 finishes.
        new Reload1().execute("https://server.example/vpin/android_blockedu.php");
        registerForContextMenu(mListView);
        mListView.setListener(this);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
            menu.add(0, UNHIDE_ID, 0, R.string.menu_nearbyunhide);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case UNHIDE_ID:
                // SimpleAdapter reports a row's position as its id, so info.id here is the row
                // index.
                info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
                // Looks up the row by info.id in Mlist, the adapter's own list, which the rows
                // of later pages are added to as well.
                unhidebyuser = Mlist.get((int) info.id).get("username");
                new UnhidevpinsUser().execute("https://server.example/vpin/android_unhidevpins.php");
                break;
            default:
                return super.onContextItemSelected(item);

        }
        return true;
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.ublock_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }
   /**
    * A "noload" reply leaves the current list and adapter as they are. Any other reply must be a
    * JSON array of objects, or the toast is shown and the adapter is not replaced.
    */
   public void filldata(String result) {
        if (!result.equals("noload")) {
            JSONArray json = null;
            try {

                json = new JSONArray(result);
                List<Map<String, String>> Listvalues = new ArrayList<>();
                Listvalues = JSONArrayAdapter.getListFromJsonArray(json);
                Mlist = new ArrayList<>();
                // Mlist becomes the same list object the adapter is built on. The context menu
                // lookup and the unhide removal therefore both see the rows shown.
                Mlist = Listvalues;
                loadingMore = false;
                //listview with adapter
                String[] from = new String[]{"username"};
                int[] to = new int[]{R.id.username};
                mynearadapter = new Ublockedadapter(this, Listvalues, R.layout.ublocked_row, from, to);
                mListView.setAdapter(mynearadapter);
            } catch (JSONException e) {
                DisplayToast("server timed out");
                e.printStackTrace();
            }
        }
    }

    private void DisplayToast(String st) {
        Toast.makeText(getBaseContext(), st,
                Toast.LENGTH_SHORT).show();
    }
    /**
     * Builds len characters, for example 32 for every request here. Because this is the last
     * request parameter, the plaintext of two otherwise identical requests differs.
     */
    public String randomString(int len) {
        StringBuilder sb = new StringBuilder(len);
        for (int i = 0; i < len; i++)
            sb.append(RANDOM_CHARS.charAt(rnd.nextInt(RANDOM_CHARS.length())));
        return sb.toString();
    }
    //animation
    public void anim_delay() {
        // Handler() binds to the looper of the calling thread. After 300 ms the slide-in layout
        // animation is set on the list and applies to its next layout.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(
                        Ublocked.this,
                        R.anim.slide_in_left);

                mListView.setLayoutAnimation(controller);
            }
        }, 300);
    }


    public void loadmore1(String result) {
        // "error" or "noload" means there is nothing more to append, so the loading footer is
        // removed.
        if (result.equals("error") || result.equals("noload")) {
            mListView.removefooter();
        } else {

            JSONArray json = null;
            try {

                json = new JSONArray(result);
                List<Map<String, String>> Listvalues = new ArrayList<>();
                Listvalues = JSONArrayAdapter.getListFromJsonArray(json);

                // An empty array appends nothing and leaves the footer in place.
                if (Listvalues.size() > 0) {

                    for (int i = 0; i < Listvalues.size(); ++i) {
                        mListView.addNewData(Listvalues.get(i));

                    }
                }
            } catch (JSONException e) {
                DisplayToast("server timed out");
                e.printStackTrace();
            }
        }
    }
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
    @Override
    public void loadData() {
        // Each call starts one request, and that request moves page on by one.
        new Loadingmore().execute("https://server.example/vpin/android_blockedu.php");
    }


    public class Reload1 extends MyDownloadTask {

        @Override
        public void onPostExecute(String result) {
            // Both progress views are hidden whatever the reply is.
            spinner.setVisibility(View.GONE);
            relprogressbar.setVisibility(View.GONE);
            if (result.equals("denied")) {
                DisplayToast("Access denied");
            } else {
                // Only list data is decrypted. If decryption throws, the error is logged and the
                // still-encrypted text goes on to filldata unchanged.
                if (!result.equals("noload") && result != null) {
                    try {
                        byte[] tmp;
                        tmp = openCrypter.decrypt(result);
                        result = new String(tmp);
                    } catch (Exception e) {
                        Logger.getLogger(Ublocked.class
                                .getName()).log(Level.SEVERE, null, e);
                    }
                }
                filldata(result);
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
            // Starts the query

            conn.connect();
            // Setting page back to 1 restarts paging, so the next Loadingmore asks for page 2.
            page = 1;
            String pwd = "";
            // The parameter order is user, password, page, limit and random string. Gson writes it
            // as a JSON array of strings, for example ["u","p","1","10","<32 chars>"].
            List params = new ArrayList();
            params.add(Vpin.send_user());
            params.add(Vpin.send_passwd());
            params.add(Integer.toString(page));
            params.add(Integer.toString(limit));
            params.add(String.valueOf(randomString(32)));
            String reqString=gson.toJsonTree(params).getAsJsonArray().toString();

            try {
                // The encrypted bytes are sent as hex text. If encryption throws, the field is
                // sent with an empty value.
                pwd = OpenCrypter.bytesToHex(openCrypter.encrypt(reqString));
            } catch (Exception e) {
                Logger.getLogger(UserhomeDrawer31.class
                        .getName()).log(Level.SEVERE, null, e);
            }
            // The form body has the single field vpindat=<hex>, URL-encoded.
            String data = URLEncoder.encode("vpindat", "UTF-8")
                    + "=" + URLEncoder.encode(pwd, "UTF-8");

            OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
            wr.write(data);
            // Flushing pushes the body out before getInputStream sends the request and waits for
            // the reply.
            wr.flush();

           return conn.getInputStream();

        }
    }
    public class Loadingmore extends MyDownloadTask {

        @Override
        public void onPostExecute(String result) {
            // Unlike Reload1, no progress views are touched here. loadmore1 runs for every reply,
            // including after the "denied" toast.
            if (result.equals("denied")) {
                DisplayToast("Access denied");
            } else {
                if (!result.equals("noload") && result != null) {
                    try {
                        byte[] tmp;
                        tmp = openCrypter.decrypt(result);
                        result = new String(tmp);
                    } catch (Exception e) {
                        Logger.getLogger(Ublocked.class
                                .getName()).log(Level.SEVERE, null, e);
                    }

                }
            }
            loadmore1(result);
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
            // Starts the query
            conn.connect();

            // page advances before the request is built. After the first page this sends 2, then
            // 3, and so on, whether or not the previous page arrived.
            page++;
            String pwd = "";
            List params = new ArrayList();
            params.add(Vpin.send_user());
            params.add(Vpin.send_passwd());
            params.add(Integer.toString(page));
            params.add(Integer.toString(limit));
            params.add(String.valueOf(randomString(32)));
            String reqString=gson.toJsonTree(params).getAsJsonArray().toString();

            try {
                pwd = OpenCrypter.bytesToHex(openCrypter.encrypt(reqString));
            } catch (Exception e) {
                Logger.getLogger(UserhomeDrawer31.class
                        .getName()).log(Level.SEVERE, null, e);
            }
            String data = URLEncoder.encode("vpindat", "UTF-8")
                    + "=" + URLEncoder.encode(pwd, "UTF-8");

            OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
            wr.write(data);
            wr.flush();
            return conn.getInputStream();
        }

    }
    public class UnhidevpinsUser extends MyDownloadTask {

        @Override
        public void onPostExecute(String result) {

            // This reply is compared as plain text, with no decryption. RESULT_OK tells the
            // activity that started this one that a user was unhidden.
            if (result.equals("ok")) {
                setResult(RESULT_OK);
                // remove matches by equals, so it drops the first map in the list with the same
                // entries as the row at listItemPressedPos.
                mynearadapter.remove(Mlist.get(listItemPressedPos));
                mynearadapter.notifyDataSetChanged();
            } else {
                DisplayToast("Please try again later");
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
            // Starts the query
            conn.connect();
            String pwd = "";
            List params = new ArrayList();
            params.add(Vpin.send_user());
            params.add(Vpin.send_passwd());
            // Instead of page and limit, this request carries the username chosen in the context
            // menu.
            params.add(unhidebyuser);
            params.add(String.valueOf(randomString(32)));
            String reqString=gson.toJsonTree(params).getAsJsonArray().toString();
            try {
                pwd = OpenCrypter.bytesToHex(openCrypter.encrypt(reqString));
            } catch (Exception e) {
                Logger.getLogger(Nearbyvpins.class
                        .getName()).log(Level.SEVERE, null, e);
            }
            // The unhide script expects the field name vhidedat rather than vpindat.
            String data = URLEncoder.encode("vhidedat", "UTF-8")
                    + "=" + URLEncoder.encode(pwd, "UTF-8");
            OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
            wr.write(data);
            wr.flush();
            return conn.getInputStream();

        }
    }
}
