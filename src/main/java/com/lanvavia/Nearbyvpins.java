package com.lanvavia;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.GsonBuilder;

import org.json.JSONArray;
import org.json.JSONException;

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

/**
 * The vpins near a vpin or place (extras Lat, Lng, Vpinid, Tag), page by page in a Nearendless list of
 * Nearbyadapter rows, under a floating label with the tag. The screens opened from it see the place through the
 * static send_* methods and report their changes (stars, messages, reports, deletes, hides) through the static
 * flags; when it is shown again after such a change, it starts again with the list loaded anew.
 */
public class Nearbyvpins extends AppCompatActivity implements Nearendless.NearendlessListener {

    /**
     * Static so the screens opened from the list can read the place through send_*. They hold the
     * last place opened and are shared by every copy of this screen.
     */
    static String lat = "0";
    static String lng = "0";
    static String tag = "";
    static String vpinid = "0";

    /**
     * Set by other screens while this one is stopped. onRestart clears the reload flags once it
     * has used them; userposts is cleared only by unset_userposts.
     */
    static boolean neartagshown = true;
    static boolean userposts = false;
    static boolean userposts_mes = false;
    static boolean userposts_del = false;
    static boolean reloadnearby = false;
    static boolean transactivity = false;

    private static final String URL_NEARBY = "https://service.example/vpin/androidnearby1.php";
    /**
     * 16 characters, from which the 32-character nonce of each request is drawn.
     */
    private static final String CHARS = "Jq3Vx7LmP0sWd9Rb";
    private static Random rnd = new SecureRandom();

    private Nearendless mListView;
    private TextView neartag;
    private ProgressBar spinner;
    private RelativeLayout relprogressbar;
    Nearbyadapter mynearadapter;

    int limit = 10;
    int page = 1;
    /**
     * One-shot: firstScroll returns true once, then false.
     */
    private boolean firstscroll = true;
    private OpenCrypter openCrypter = new OpenCrypter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nearby_vpins);

        Bundle extras = getIntent().getExtras();
        // Without extras the static values of the previous place stay and are sent again.
        if (extras != null) {
            lat = extras.getString("Lat");
            lng = extras.getString("Lng");
            vpinid = extras.getString("Vpinid");
            tag = extras.getString("Tag");
        }

        neartag = (TextView) findViewById(R.id.neartag);
        neartag.setText(tag);
        // A new list starts with the tag shown, whatever an earlier copy left in the flag.
        neartagshown = true;
        spinner = (ProgressBar) findViewById(R.id.progressBar1);
        relprogressbar = (RelativeLayout) findViewById(R.id.relprogressBar);

        mListView = (Nearendless) findViewById(android.R.id.list);
        mListView.setSelector(R.drawable.list_selector);
        mListView.setLoadingView(R.layout.loading_layout);
        mListView.setDivider(null);
        mListView.setListener(this);

        new Nearbyget().execute(URL_NEARBY);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Applies the flag, which hideNearTagS may have changed while another screen was on top.
        neartag.setVisibility(neartagshown ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // a screen opened from the list changed it: a fresh copy of this screen loads the list anew
        if (userposts_mes || userposts_del || reloadnearby || transactivity) {
            // Cleared before finishing so a later return does not reload again without a new
            // change.
            userposts_mes = false;
            userposts_del = false;
            reloadnearby = false;
            transactivity = false;
            finish();
            // The same intent carries the same extras, so the new copy loads the same place from
            // page 1.
            startActivity(getIntent());
            overridePendingTransition(0, 0);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(0, 0);
    }

    @Override
    public void loadDataN() {
        // Incremented before the task starts, so downloadUrl sends the new number.
        page++;
        new Loadingmore().execute(URL_NEARBY);
    }

    @Override
    public void showTag() {
        neartagshown = true;
        neartag.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideTag() {
        neartagshown = false;
        neartag.setVisibility(View.GONE);
    }

    /** True only the first time the list asks, when its first page is laid out (not yet a scroll by the user). */
    @Override
    public boolean firstScroll() {
        boolean first = firstscroll;
        firstscroll = false;
        return first;
    }

    public static String send_lat() {
        return lat;
    }

    public static String send_lng() {
        return lng;
    }

    public static String send_tag() {
        return tag;
    }

    public static String send_vpinid() {
        return vpinid;
    }

    /** Hides the floating label with the tag the list is near. */
    public static void hideNearTagS() {
        neartagshown = false;
    }

    /** A vpin of the list was starred. */
    public static void set_userposts() {
        userposts = true;
    }

    public static void unset_userposts() {
        userposts = false;
    }

    /** A vpin of the list got a message or a report. */
    public static void set_userposts_mes() {
        userposts_mes = true;
    }

    /** A vpin of the list was deleted. */
    public static void set_userposts_del() {
        userposts_del = true;
    }

    /** An author's vpins were hidden. */
    public static void setreloadnearby() {
        reloadnearby = true;
    }

    /** A screen opened from the list changed its data. */
    public static void startransactivity() {
        transactivity = true;
    }

    /** The rows of a reply: the hex of the encrypted JSON array of vpins. */
    private List<Map<String, String>> rows(String result) throws JSONException {
        try {
            result = new String(openCrypter.decrypt(result));
        } catch (Exception ex) {
            Logger.getLogger(Nearbyvpins.class.getName()).log(Level.SEVERE, null, ex);
        }
        return JSONArrayAdapter.getListFromJsonArray(new JSONArray(result));
    }

    private void DisplayToast(String text) {
        Toast.makeText(getBaseContext(), text, Toast.LENGTH_SHORT).show();
    }

    public Dialog MessageDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        return builder.create();
    }

    /** The request of a page: [user, passwd, vpin id, lat, lng, tag, page, limit, location code, nonce]. */
    public class Nearbyget extends MyDownloadTask {

        @Override
        public void onPostExecute(String result) {
            spinner.setVisibility(View.GONE);
            relprogressbar.setVisibility(View.GONE);
            // "noload" leaves the screen without a list, and without a dialog.
            if (result.equals("No nearby vpins")) {
                MessageDialog("No results").show();
            } else if (result.equals("denied")) {
                MessageDialog("Access denied").show();
            } else if (!result.equals("noload")) {
                try {
                    String[] from = {"pnote", "dates", "username"};
                    int[] to = {R.id.pnote, R.id.dates, R.id.username};
                    mynearadapter = new Nearbyadapter(Nearbyvpins.this, rows(result), R.layout.nearby_row1_glist, from, to);
                    mListView.setAdapter(mynearadapter);
                } catch (JSONException e) {
                    DisplayToast("server timed out");
                }
            }
        }

        @Override
        public InputStream downloadUrl(String urlString) throws IOException {
            HttpsURLConnection conn = (HttpsURLConnection) new URL(urlString).openConnection();
            conn.setReadTimeout(10000);
            conn.setConnectTimeout(15000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.connect();

            List<String> list = new ArrayList<String>();
            list.add(Vpin.send_user());
            list.add(Vpin.send_passwd());
            // The order of this array is the request format given above the class.
            list.add(vpinid);
            list.add(lat);
            list.add(lng);
            list.add(tag);
            list.add(Integer.toString(page));
            list.add(Integer.toString(limit));
            // Computed from the same lat and lng strings; "" when they are not numbers.
            list.add(Mcode.vcodeoff(lat, lng));
            StringBuilder nonce = new StringBuilder(32);
            for (int i = 0; i < 32; i++) {
                nonce.append(CHARS.charAt(rnd.nextInt(CHARS.length())));
            }
            list.add(nonce.toString());

            String encrypted = "";
            try {
                encrypted = OpenCrypter.bytesToHex(openCrypter.encrypt(
                        new GsonBuilder().create().toJsonTree(list).getAsJsonArray().toString()));
            } catch (Exception ex) {
                Logger.getLogger(Nearbyvpins.class.getName()).log(Level.SEVERE, null, ex);
            }
            OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
            wr.write(URLEncoder.encode("vpindat", "UTF-8") + "=" + URLEncoder.encode(encrypted, "UTF-8"));
            wr.flush();
            return conn.getInputStream();
        }
    }

    /** The next page, added row by row; the list's end markers take the loading row away. */
    public class Loadingmore extends Nearbyget {

        @Override
        public void onPostExecute(String result) {
            if (result.equals("denied")) {
                DisplayToast("Access denied");
            } else if (result.equals("error") || result.equals("noload") || result.equals("No nearby vpins")) {
                mListView.removefooter();
            } else {
                try {
                    for (Map<String, String> row : rows(result)) {
                        mListView.addNewData(row);
                    }
                } catch (JSONException e) {
                    DisplayToast("server timed out");
                }
            }
        }
    }
}
