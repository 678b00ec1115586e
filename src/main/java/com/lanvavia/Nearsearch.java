/*
 * Shows the results of a text search for nearby vpins and lets the user act on each row. A search
 * intent starts DownloadTask, which posts an encrypted, hex-encoded JSON array of credentials,
 * location, note id and query on a background thread. FillList then decrypts the reply and binds
 * the parsed rows to Nearbyadapter. A long press records the row's owner, id and position in
 * fields that the context menu and the delete task read. The other menu actions find their row
 * through the menu info, which onActivityResult reuses after Popup2 returns, and on success they
 * update the row map and ask UserhomeDrawer31 to reload.
 */
package com.lanvavia;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;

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

/**
 * Activity holding its search state in fields: location and note id are set in onCreate, the query
 * in handleIntent, and the row selection by the long-click listener and context menu; the
 * background tasks read these fields when they build their requests.
 */
public class Nearsearch extends AppCompatActivity {

    /**
     * Request code 0, the same literal used when the message popup is started and tested in
     * onActivityResult.
     */
    private static final int ACTIVITY_CREATE = 0;
    private static final int ACTIVITY_SEARCH = 1;

    /**
     * Request code for the report popup; onActivityResult tests it by its literal value 11.
     */
    private static final int ACTIVITY_REP = 11;
    /**
     * Context menu item ids; Menu.FIRST is 1, so these are 2 through 6, and onContextItemSelected
     * switches on them.
     */
    private static final int SENDMESS_ID = Menu.FIRST + 1;
    private static final int REPORT_ID = Menu.FIRST + 2;
    private static final int DELETE_ID = Menu.FIRST + 3;
    private static final int HIDE_ID = Menu.FIRST + 4;
    private static final int HIDE_ID_FROM = Menu.FIRST + 5;

    /**
     * Rows parsed from the last search reply; null until FillList succeeds, so the context menu
     * handlers assume a search has already filled it.
     */
    List<Map<String, String>> list;
    Nearbyadapter listAdapter;

    /**
     * Menu info of the last selected context item, kept in a field because onActivityResult uses
     * its id to find the row after the popup returns.
     */
    AdapterView.AdapterContextMenuInfo info;

    private ListView mListView;

    /**
     * Defaults replaced in onCreate before any request is built.
     */
    String Lat = "0";
    String Lng = "0";
    String Vnote_id = "0";
    /**
     * Trimmed search text from the last ACTION_SEARCH intent; reused unchanged when HidevpinsUser
     * reruns the search.
     */
    String query = "";

    private OpenCrypter openCrypter = new OpenCrypter();

    /**
     * Owner and row id of the last long-pressed row; currentuser decides which context items
     * appear and currentvpinid is the id sent by the delete request.
     */
    private String currentuser = "";
    private String currentvpinid = "";
    /**
     * Usernames picked from the context menu for the two hide requests, read later on the tasks'
     * background threads.
     */
    private String hidebyuser = "";
    private String hidefromuser = "";

    private static Random rnd = new SecureRandom();
    /**
     * DIGITS has nine symbols and ALPHABET sixteen, matching the nextInt(9) and nextInt(16) bounds
     * below; changing a length without its bound would skip symbols or index past the end.
     */
    private static final String DIGITS = "123456789";
    private static final String ALPHABET = "Y6jd02E8V7cfn1Rz";
    Gson gson = new GsonBuilder().create();

    private Toolbar toolbar;
    private ProgressBar spinner;

    private RelativeLayout relprogressbar;

    /**
     * Adapter position of the last long press; NVpindelete removes the row at this index after a
     * successful delete.
     */
    private int listItemPressedPos;

    /**
     * Reply text and date copied from UserhomeDrawer31 into a row after the message popup returns
     * RESULT_OK.
     */
    private String reptext = "";
    private String repdate = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nearby_main);

        // Passing 0 for both animations disables the transition; the same call follows
        // startActivityForResult and back navigation.
        overridePendingTransition(0, 0);

        // Location and note id come from Nearbymix when MyLocs1.checkvia() is true, otherwise from
        // Nearbyvpins; they must be set before handleIntent below, since the search request reads
        // them.
        if (MyLocs1.checkvia()) {
            Lat = Nearbymix.send_lat();
            Lng = Nearbymix.send_lng();
            Vnote_id = Nearbymix.send_vpinid();
        } else {
            Lat = Nearbyvpins.send_lat();
            Lng = Nearbyvpins.send_lng();
            Vnote_id = Nearbyvpins.send_vpinid();
        }

        mListView = (ListView) findViewById(android.R.id.list);
        // Registering the list makes a long press open the menu built in onCreateContextMenu.
        registerForContextMenu(mListView);

        mListView.setDivider(null);

        // Returning false leaves the long press unconsumed, so Android still opens the context
        // menu after these fields are set; onCreateContextMenu depends on currentuser being
        // updated first.
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {
                // With an empty adapter the fields keep the values from the previous press.
                if (listAdapter.getCount() > 0) {
                    HashMap<String, String> map = (HashMap<String, String>) listAdapter
                            .getItem(position);
                    currentuser = map.get("username");
                    currentvpinid = map.get("id");
                }

                listItemPressedPos = position;

                return false;
            }
        });

        // The search starts before spinner and relprogressbar are looked up; this works because
        // onPostExecute runs on the main thread and cannot run until onCreate has returned.
        handleIntent(getIntent());

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setTitle("");
            setSupportActionBar(toolbar);
            // The second call wins, so the up arrow is shown; onOptionsItemSelected maps it to
            // back.
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        spinner = (ProgressBar) findViewById(R.id.progressBar1);

        // setIndeterminateTintList exists only from API 21, so older devices keep the default
        // spinner color.
        if (Build.VERSION.SDK_INT >= 21) {
            spinner.setIndeterminateTintList(ColorStateList.valueOf(getResources().getColor(R.color.primaryColor)));
        }

        relprogressbar = (RelativeLayout) findViewById(R.id.relprogressBar);
    }


    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Starts a search only for ACTION_SEARCH intents; any other action leaves the list empty. The
     * SearchManager.QUERY extra is expected to be present, since trim is called on it directly.
     */
    private void handleIntent(Intent intent) {

        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            query = intent.getStringExtra(SearchManager.QUERY);

            query = query.trim();

            new DownloadTask()
                    .execute(new String[]{"https://app.example/vpin/androidnearbysearch_re_hide.php"});

        }
    }

    /**
     * Opens the request, reads the whole reply as UTF-8 text and closes the stream in finally even
     * if reading throws; an IOException still propagates to DownloadTask.
     */
    private String loadFromNetwork(String urlString) throws IOException {
        InputStream stream = null;

        String str = "";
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
     * Sends the search request and returns the response stream. The payload is an eight-element
     * JSON string array in fixed order: user, password, note id, latitude, longitude, query, the
     * Mcode.vcodeoff value and a 32-character random string. The array has no keys, so each value
     * is known only by its position.
     */
    private InputStream downloadUrl(String urlString) throws IOException {

        URL url = new URL(urlString);

        HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();

        // Read timeout 10 s, connect timeout 15 s; exceeding either throws an IOException, which
        // DownloadTask turns into "connection error".
        conn.setReadTimeout(10000);

        conn.setConnectTimeout(15000);

        conn.setRequestMethod("POST");

        // setDoOutput must be set before connect, because the body is written after the connection
        // is open.
        conn.setDoOutput(true);
        conn.setDoInput(true);

        conn.connect();

        String al = Mcode.vcodeoff(Lat, Lng);


        ArrayList<String> list = new ArrayList<String>();

        list.add(Vpin.send_user());
        list.add(Vpin.send_passwd());
        list.add(Vnote_id);
        list.add(Lat);
        list.add(Lng);
        list.add(query);
        list.add(al);
        list.add(randomString2(32));

        JsonArray jsonArray = gson.toJsonTree(list).getAsJsonArray();
        String jsonString = jsonArray.toString();
        String encrypteddata = "";

        try {
            // If encryption throws, the error is logged and encrypteddata stays empty, so the body
            // is sent as vpindat= with no value.
            encrypteddata = OpenCrypter.bytesToHex(openCrypter.encrypt(jsonString));
        } catch (Exception ex) {
            Logger.getLogger(Nearsearch.class.getName()).log(
                    Level.SEVERE, null, ex);
        }

        // Form-encoded as the single field vpindat=<hex>.
        String data = URLEncoder.encode("vpindat", "UTF-8") + "="
                + URLEncoder.encode(encrypteddata, "UTF-8");

        OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
        wr.write(data);
        // flush pushes the body out before getInputStream reads the reply.
        wr.flush();

        return conn.getInputStream();
    }

    /**
     * Reads characters one at a time until -1 and joins them; an empty reply gives the empty
     * string.
     */
    private String readIt2(InputStream stream) throws IOException,
            UnsupportedEncodingException {

        InputStreamReader isr = new InputStreamReader(stream, "UTF-8");
        java.io.BufferedReader bufReader = new java.io.BufferedReader(isr);

        ArrayList<Character> chars = new ArrayList<>();

        int read;
        while ((read = bufReader.read()) != -1) {
            chars.add((char) read);
        }

        String str = getStringRepresentation(chars);
        return str;
    }

    /**
     * Capacity is set to the list size, so the builder does not grow while appending.
     */
    String getStringRepresentation(ArrayList<Character> list) {
        StringBuilder builder = new StringBuilder(list.size());
        for (Character ch : list) {
            builder.append(ch);
        }
        return builder.toString();
    }

    /**
     * The plain marker "No nearby vpins" is not decrypted and leaves the current list untouched.
     * Any other reply is decrypted; if decryption throws, the error is logged and the original
     * text is parsed instead. A result that is not a JSON array ends in the JSONException branch
     * with a toast, leaving the list as it was.
     */
    public void FillList(String xmldata) {

        if (!xmldata.equals("No nearby vpins")) {

            try {
                xmldata = new String(openCrypter.decrypt(xmldata));
            } catch (Exception ex) {
                Logger.getLogger(Nearsearch.class.getName()).log(
                        Level.SEVERE, null, ex);
            }

            JSONArray jsonArray;
            try {
                jsonArray = new JSONArray(xmldata);

                List<Map<String, String>> listJson = new ArrayList<>();
                // Each JSON element becomes one map of string fields, converted by
                // JSONArrayAdapter.
                listJson = JSONArrayAdapter.getListFromJsonArray(jsonArray);

                list = new ArrayList<Map<String, String>>();

                list = listJson;


                // from and to are parallel arrays: pnote, dates and username values go to the
                // views with the matching ids in each row layout.
                String[] from = new String[]{"pnote", "dates", "username"};

                int[] to = new int[]{R.id.pnote, R.id.dates, R.id.username};

                // A new adapter replaces the old one on each successful reply, so earlier rows are
                // dropped.
                listAdapter = new Nearbyadapter(this, list,
                        R.layout.nearby_row1_glist, from, to);

                mListView.setAdapter(listAdapter);


            } catch (JSONException e) {

                DisplayToast("server timed out");
                e.printStackTrace();
            }
        }
    }


    private void DisplayToast(String toast) {

        Toast.makeText(getBaseContext(), toast, Toast.LENGTH_SHORT).show();
    }


    /**
     * Built fresh for each delete request; Ok starts NVpindelete, which sends currentvpinid and
     * removes the row at listItemPressedPos.
     */
    public Dialog ConfirmDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Vpin will be deleted.").setCancelable(true)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, int id) {

                        dialog.dismiss();

                        new NVpindelete()
                                .execute(new String[]{"https://app.example/vpin/android_vpindel.php"});


                    }
                }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        return builder.create();
    }

    /**
     * This and the two builders below create a message with one Ok button that only dismisses it;
     * setCancelable(false) keeps back and outside touches from closing it.
     */
    public Dialog SessionDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Session lost. Please try again").setCancelable(
                false).setPositiveButton("Ok",
                new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        return builder.create();
    }

    /**
     * Shown when the search reply equals "No results".
     */
    public Dialog NoresultsDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("No results").setCancelable(
                false).setPositiveButton("Ok",
                new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        return builder.create();
    }

    /**
     * Shown when the search reply equals "Access denied".
     */
    public Dialog AccessDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Access denied").setCancelable(
                false).setPositiveButton("Ok",
                new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        return builder.create();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        if (!currentuser.equals(Vpin.send_user())) {

            menu.add(0, SENDMESS_ID, 0, R.string.menu_nearbysm);
            menu.add(1, REPORT_ID, 1, R.string.menu_nearbyrep);
            menu.add(2, HIDE_ID, 2, R.string.menu_nearbyhide);
            menu.add(3, HIDE_ID_FROM, 3, R.string.menu_nearbyhide_from);
        } else {

            menu.add(2, DELETE_ID, 2, R.string.delete);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        // Each row action looks up its row as list.get(info.id), treating the menu info's row id
        // as an index into list.
        switch (item.getItemId()) {
            case SENDMESS_ID:
                // Message opens Popup2 with the row owner as text and the row id in the date
                // extra.
                info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

                Map<String, String> mapmess = list.get((int) info.id);

                String sedmusername = mapmess.get("username");
                String sendvpinid = mapmess.get("id");

                // The popup returns to onActivityResult with request code 0.
                Intent i = new Intent(this, Popup2.class);
                i.putExtra("title", "XM");
                i.putExtra("text", sedmusername);
                // "-1" is passed as the message id (tag), with the vpin id sent separately (date).
                i.putExtra("tag", "-1");
                i.putExtra("date", sendvpinid);
                i.putExtra("inout", "");
                startActivityForResult(i, 0);
                overridePendingTransition(0, 0);

                return true;
            case REPORT_ID:
                // Report passes the row id as text and uses request code 11, so a RESULT_OK marks
                // this row flagged.
                info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

                Map<String, String> map = list.get((int) info.id);

                String sendId = map.get("id");

                Intent intent = new Intent(this, Popup2.class);
                intent.putExtra("title", "XR");
                intent.putExtra("text", sendId);
                intent.putExtra("date", "");
                intent.putExtra("tag", "");
                intent.putExtra("inout", "");
                startActivityForResult(intent, ACTIVITY_REP);
                overridePendingTransition(0, 0);

                return true;

            case DELETE_ID:
                // Delete asks for confirmation first; the request itself is sent from the dialog's
                // Ok button.
                ConfirmDialog().show();
                return true;

            case HIDE_ID:
                info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
                Map<String, String> hidemap = list.get((int) info.id);
                // The row owner is stored for HidevpinsUser, which reads it on its background
                // thread.
                hidebyuser = hidemap.get("username");

                new HidevpinsUser()
                        .execute(new String[]{"https://app.example/vpin/android_hidevpins.php"});

                return true;

            case HIDE_ID_FROM:
                info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
                Map<String, String> hidemapfrom = list.get((int) info.id);
                // The row owner is stored for HidevpinsFromUser, which reads it on its background
                // thread.
                hidefromuser = hidemapfrom.get("username");

                new HidevpinsFromUser()
                        .execute(new String[]{"https://app.example/vpin/android_hidevpinsFU.php"});
                return true;
        }
        // Unknown items fall through to the default handling.
        return super.onContextItemSelected(item);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Request code 0 is the message popup: on RESULT_OK the row from the last context
        // selection is marked replied, given the reply text and date, and the adapter redraws.
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {

                Map<String, String> map = list.get((int) info.id);
                map.put("replied", "true");

                reptext = UserhomeDrawer31.send_reptext();
                repdate = UserhomeDrawer31.send_repdate();
                map.put("rep_text", reptext);
                map.put("rep_date", repdate);
                listAdapter.updatelist(map, (int) info.id);
                listAdapter.notifyDataSetChanged();

                // UserhomeDrawer31 is also asked to reload after the row changes.
                UserhomeDrawer31.reloadnearby();
            }
        }

        // Request code 11 is the report popup; on RESULT_OK the same row is marked flagged.
        if (requestCode == 11) {
            if (resultCode == RESULT_OK) {

                Map<String, String> map = list.get((int) info.id);
                map.put("flagged", "true");
                listAdapter.updatelist(map, (int) info.id);
                listAdapter.notifyDataSetChanged();

                UserhomeDrawer31.reloadnearby();
            }
        }
    }

    /**
     * Runs the search off the main thread; any IOException becomes the string "connection error",
     * which onPostExecute passes to FillList like any other reply.
     */
    private class DownloadTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... urlArg) {

            String xmldata = "";

            try {
                xmldata = loadFromNetwork(urlArg[0]);
            } catch (IOException e) {
                return "connection error";
            }

            return xmldata;
        }

        @Override
        protected void onPostExecute(String result) {

            // The progress views are hidden for every result, including errors.
            spinner.setVisibility(View.GONE);
            relprogressbar.setVisibility(View.GONE);

            // The two plain-text replies get dialogs; everything else, including "connection
            // error", goes to FillList.
            if (result.equals("No results")) {
                NoresultsDialog().show();
            } else if (result.equals("Access denied")) {
                AccessDialog().show();
            } else {
                FillList(result);
            }
        }
    }

    /**
     * Deletes the row whose id is in currentvpinid; downloadUrl builds the request and
     * onPostExecute receives the string result.
     */
    public class NVpindelete extends MyDownloadTask {

        @Override
        public void onPostExecute(String xmldata) {

            // Any reply other than "error" counts as success and removes the row at
            // listItemPressedPos; this index and currentvpinid come from the same long press.
            if (xmldata.equals("error")) {

                DisplayToast("Failed to delete vpin");
            } else {

                listAdapter.remove(list.get(listItemPressedPos));

            }

            // The adapter is redrawn and UserhomeDrawer31 reloaded in both branches.
            listAdapter.notifyDataSetChanged();
            UserhomeDrawer31.reloadnearby();

            // When MyLocs1.checkvia() is true the add-location view is reloaded too, and when
            // UserhomeDrawer31.checkviamain() is true its main nearby view is reloaded.
            if (MyLocs1.checkvia()) {
                //if via add loc
                UserhomeDrawer31.reloadvpinaddloc();
            }

            if (UserhomeDrawer31.checkviamain()) {
                UserhomeDrawer31.reloadvianearbymain();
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

            ArrayList<String> list = new ArrayList<String>();

            list.add(Vpin.send_user());
            list.add(Vpin.send_passwd());
            list.add(currentvpinid);
            list.add(randomString2(32));

            JsonArray jsonArray = gson.toJsonTree(list).getAsJsonArray();
            String jsonString = jsonArray.toString();
            String encrypteddata = "";

            try {
                encrypteddata = OpenCrypter.bytesToHex(openCrypter.encrypt(jsonString));
            } catch (Exception ex) {
                Logger.getLogger(Nearbyvpins.class.getName()).log(
                        Level.SEVERE, null, ex);
            }

            String data = URLEncoder.encode("vdeldat", "UTF-8") + "="
                    + URLEncoder.encode(encrypteddata, "UTF-8");


            OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
            wr.write(data);
            wr.flush();

            return conn.getInputStream();
        }

    }

    /**
     * Hides rows by the owner in hidebyuser; on "ok" it sets the reload flag of whichever nearby
     * view is active and reruns the search with the same query and location.
     */
    public class HidevpinsUser extends MyDownloadTask {

        @Override
        public void onPostExecute(String xmldata) {

            if (xmldata.equals("ok")) {

                if (MyLocs1.checkvia()) {
                    Nearbymix.setreloadnearby();
                }

                if (UserhomeDrawer31.checkviamain()) {
                    Nearbyvpins.setreloadnearby();
                }

                // Same URL as handleIntent; the new reply replaces the adapter in FillList.
                new DownloadTask()
                        .execute(new String[]{"https://app.example/vpin/androidnearbysearch_re_hide.php"});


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

            ArrayList<String> list = new ArrayList<String>();

            list.add(Vpin.send_user());
            list.add(Vpin.send_passwd());
            list.add(hidebyuser);
            list.add(randomString2(32));

            JsonArray jsonArray = gson.toJsonTree(list).getAsJsonArray();
            String jsonString = jsonArray.toString();
            String encrypteddata = "";

            try {
                encrypteddata = OpenCrypter.bytesToHex(openCrypter.encrypt(jsonString));
            } catch (Exception ex) {
                Logger.getLogger(Nearbyvpins.class.getName()).log(
                        Level.SEVERE, null, ex);
            }

            String data = URLEncoder.encode("vhidedat", "UTF-8") + "="
                    + URLEncoder.encode(encrypteddata, "UTF-8");


            OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
            wr.write(data);
            wr.flush();

            return conn.getInputStream();
        }

    }

    /**
     * Hides by the username in hidefromuser; only a reply other than "ok" is acted on, with a
     * toast, so the list is not refreshed here.
     */
    public class HidevpinsFromUser extends MyDownloadTask {

        @Override
        public void onPostExecute(String xmldata) {

            if (!xmldata.equals("ok")) {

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

            ArrayList<String> list = new ArrayList<String>();

            list.add(Vpin.send_user());
            list.add(Vpin.send_passwd());
            list.add(hidefromuser);
            list.add(randomString2(32));

            JsonArray jsonArray = gson.toJsonTree(list).getAsJsonArray();
            String jsonString = jsonArray.toString();
            String encrypteddata = "";

            try {
                encrypteddata = OpenCrypter.bytesToHex(openCrypter.encrypt(jsonString));
            } catch (Exception ex) {
                Logger.getLogger(Nearbyvpins.class.getName()).log(
                        Level.SEVERE, null, ex);
            }

            String data = URLEncoder.encode("vhidedat", "UTF-8") + "="
                    + URLEncoder.encode(encrypteddata, "UTF-8");


            OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
            wr.write(data);
            wr.flush();

            return conn.getInputStream();
        }

    }

    /**
     * Builds len characters from DIGITS; nextInt(9) returns 0 to 8, covering all nine digits, so
     * for len 4 a result might be 7315 and never contains 0.
     */
    public String randomString(int len) {
        final StringBuilder sb = new StringBuilder(len);
        for (int i = 0; i < len; i++)
            sb.append(DIGITS.charAt(rnd.nextInt(9)));
        return sb.toString();
    }

    /**
     * Builds len characters from the 16-symbol ALPHABET; each request builder here asks for 32,
     * giving 32 independent draws of 0 to 15.
     */
    public String randomString2(int len) {
        final StringBuilder sb = new StringBuilder(len);
        for (int i = 0; i < len; i++)
            sb.append(ALPHABET.charAt(rnd.nextInt(16)));
        return sb.toString();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        overridePendingTransition(0, 0);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The toolbar's up button acts as back, so it closes this screen with no animation.
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
