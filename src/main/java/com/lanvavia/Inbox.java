/*
 * Shows the user's received messages in an endless list, fetching them page by page from the
 * server and letting each row be answered or deleted through a context menu. Every request goes
 * through Request, which posts the user, the password, the task's own fields and a random
 * 32-character nonce as one encrypted, hex-encoded JSON array in a single vpindat form field,
 * while rows decrypts replies into maps of strings. onCreate starts Inboxget for page 1, and each
 * loadData call from the list raises page before Loadingmoremes appends the next page. The field
 * info, set when a context item is picked, is the row pointer that ConfirmDialog, Inboxdel and
 * onActivityResult read later.
 */
package com.lanvavia;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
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
 * The user's inbox: the messages received from everyone, page by page (Outbox without its user filter), each
 * answered (Popup2 "XM", the row then shows the reply) or deleted as in Inbox_trans.
 */
public class Inbox extends AppCompatActivity implements Inboxendless.InboxendlessListener {

    /**
     * Request code of the reply screen; onActivityResult acts only on results carrying it.
     */
    private static final int ACTIVITY_CREATE = 0;
    /**
     * Context-menu item ids; onContextItemSelected switches on them, so they must stay distinct.
     */
    private static final int REPLY_ID = Menu.FIRST + 2;
    private static final int DELETE_ID = Menu.FIRST + 1;
    /**
     * Alphabet the request nonce is drawn from, one character per SecureRandom draw.
     */
    private static final String AB = "m4Tq8ZcR1xLh7Vbe";
    private static Random rnd = new SecureRandom();

    private ProgressBar spinner;
    private RelativeLayout relprogressbar;
    private Inboxendless mListView;
    /**
     * Built only when the first page arrives as rows; until then it is null.
     */
    Inboxadapter myinboxadapter;
    /**
     * Rows of the first page, the list the adapter was built on; reply and delete look rows up
     * here by the context menu's row id.
     */
    private List<Map<String, String>> Mlist;
    AdapterView.AdapterContextMenuInfo info;
    /**
     * Copied from the picked row just before Inboxdel starts, because its fields() reads it later
     * from the task's background work.
     */
    String messid = "";

    /**
     * Page size and 1-based page number sent with each list request; after one loadData the
     * request asks for page 2 with limit 10.
     */
    int limit = 10;
    int page = 1;
    private OpenCrypter openCrypter = new OpenCrypter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inbox_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextAppearance(this, R.style.Alegreya_toolbar);
        toolbar.setTitle("Inbox");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        spinner = (ProgressBar) findViewById(R.id.progressBar1);
        relprogressbar = (RelativeLayout) findViewById(R.id.relprogressBar);
        mListView = (Inboxendless) findViewById(android.R.id.list);
        mListView.setSelector(R.drawable.list_selector);
        mListView.setLoadingView(R.layout.loading_layout);
        // The spinner stays up until this first-page request answers; Inboxget hides it whatever
        // the reply.
        new Inboxget().execute("https://messaging.example/vpin/androidinbox_re.php");
        registerForContextMenu(mListView);
        mListView.setDivider(null);
        // Through Inboxendless.setListener, the list's loadDataN calls are forwarded to loadData
        // here.
        mListView.setListener(this);
    }

    @Override
    public void loadData() {
        // Raised before the task starts, so Loadingmoremes, which reuses Inboxget's fields(),
        // sends the new page number.
        page++;
        new Loadingmoremes().execute("https://messaging.example/vpin/androidinbox_re.php");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(0, 0);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Reply goes in group 0 with order 0 and delete in group 1 with order 1, so reply is
        // listed first.
        menu.add(0, REPLY_ID, 0, R.string.reply);
        menu.add(1, DELETE_ID, 1, R.string.delete);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case DELETE_ID:
                // Kept in the field because the dialog's Ok handler runs later, after this method
                // has returned.
                info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
                ConfirmDialog().show();
                return true;
            case REPLY_ID:
                info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
                Map<String, String> m = Mlist.get((int) info.id);
                Intent intent = new Intent(this, Popup2.class);
                // Popup2 opens in its "XM" mode with the sender's username, the vpinid and the
                // message id as the text, date and tag extras.
                intent.putExtra("title", "XM");
                intent.putExtra("text", m.get("username"));
                intent.putExtra("date", m.get("vipinid"));
                intent.putExtra("tag", m.get("id"));
                intent.putExtra("inout", "");
                // Started for a result so that onActivityResult can mark the row as answered.
                startActivityForResult(intent, ACTIVITY_CREATE);
                overridePendingTransition(0, 0);
                return true;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from the reply screen changes the row; a cancelled reply leaves it as it
        // was.
        if (requestCode == ACTIVITY_CREATE && resultCode == RESULT_OK) {
            Map<String, String> m = Mlist.get((int) info.id);
            // Inboxadapter tests this exact "true" string to show the reply icon; the reply text
            // and date come from UserhomeDrawer31's static getters.
            m.put("replied", "true");
            m.put("rep_text", UserhomeDrawer31.send_reptext());
            m.put("rep_date", UserhomeDrawer31.send_repdate());
            // The changed map is written back at the same index and the list redrawn.
            myinboxadapter.updatelist(m, (int) info.id);
            myinboxadapter.notifyDataSetChanged();
        }
    }

    /**
     * Decrypts the hex reply and parses it as a JSON array of row maps. A decrypt failure is only
     * logged and parsing then runs on the raw text: "connection error" is not hex, so hexToBytes
     * throws, and new JSONArray("connection error") throws a JSONException that callers show as
     * the "server timed out" toast.
     */
    private List<Map<String, String>> rows(String result) throws JSONException {
        try {
            result = new String(openCrypter.decrypt(result));
        } catch (Exception ex) {
            Logger.getLogger(Inbox.class.getName()).log(Level.SEVERE, null, ex);
        }
        return JSONArrayAdapter.getListFromJsonArray(new JSONArray(result));
    }

    private void DisplayToast(String text) {
        Toast.makeText(getBaseContext(), text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Non-cancelable notice for an "Access denied" first-page reply.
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
        return builder.create();
    }

    /**
     * Only Ok copies the picked row's message id into messid and starts Inboxdel; Cancel or a back
     * press deletes nothing.
     */
    public Dialog ConfirmDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Message will be deleted.")
                .setCancelable(true)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        messid = Mlist.get((int) info.id).get("id");
                        new Inboxdel().execute("https://messaging.example/vpin/androidinbox_del.php");
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        return builder.create();
    }

    /** A request of the encrypted vpindat field; each task names its fields (after user and password). */
    abstract class Request extends MyDownloadTask {

        /**
         * Fields placed between the password and the nonce, read inside downloadUrl on the task's
         * background thread.
         */
        abstract List<String> fields();

        @Override
        public InputStream downloadUrl(String urlString) throws IOException {
            // Read timeout 10 s, connect timeout 15 s; output must be enabled before connect() so
            // the POST body can be written.
            HttpsURLConnection conn = (HttpsURLConnection) new URL(urlString).openConnection();
            conn.setReadTimeout(10000);
            conn.setConnectTimeout(15000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.connect();

            // Array order is user, password, this task's fields, then the nonce.
            List<String> list = new ArrayList<String>();
            list.add(Vpin.send_user());
            list.add(Vpin.send_passwd());
            list.addAll(fields());
            // The 32 random characters give each request a different plaintext, even when every
            // other field repeats.
            StringBuilder nonce = new StringBuilder(32);
            for (int i = 0; i < 32; i++) {
                nonce.append(AB.charAt(rnd.nextInt(AB.length())));
            }
            list.add(nonce.toString());

            String encrypted = "";
            try {
                // Gson turns the list into a JSON array of strings, OpenCrypter encrypts it and
                // bytesToHex writes lowercase hex; if encryption throws, the error is logged and
                // encrypted keeps its initial value.
                encrypted = OpenCrypter.bytesToHex(openCrypter.encrypt(
                        new GsonBuilder().create().toJsonTree(list).getAsJsonArray().toString()));
            } catch (Exception ex) {
                Logger.getLogger(Inbox.class.getName()).log(Level.SEVERE, null, ex);
            }
            OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
            // One form field, name and value URL-encoded; getInputStream then completes the
            // exchange and returns the reply that MyDownloadTask reads.
            wr.write(URLEncoder.encode("vpindat", "UTF-8") + "=" + URLEncoder.encode(encrypted, "UTF-8"));
            wr.flush();
            return conn.getInputStream();
        }
    }

    /** The first page: [user, passwd, page, limit, nonce]. */
    public class Inboxget extends Request {

        @Override
        List<String> fields() {
            List<String> fields = new ArrayList<String>();
            fields.add(Integer.toString(page));
            fields.add(Integer.toString(limit));
            return fields;
        }

        @Override
        public void onPostExecute(String result) {
            spinner.setVisibility(View.GONE);
            relprogressbar.setVisibility(View.GONE);
            // Exact status words: "Access denied" shows a dialog, "No messages" leaves the list
            // empty, and anything else is parsed as encrypted rows.
            if (result.equals("Access denied")) {
                AccessDialog().show();
            } else if (!result.equals("No messages")) {
                try {
                    Mlist = rows(result);
                    // Each row's mess_text, mess_date and username fill the pnote, dates and
                    // username views, pair by pair.
                    String[] from = {"mess_text", "mess_date", "username"};
                    int[] to = {R.id.pnote, R.id.dates, R.id.username};
                    myinboxadapter = new Inboxadapter(Inbox.this, Mlist, R.layout.inbox_row_user, from, to);
                    mListView.setAdapter(myinboxadapter);
                } catch (JSONException e) {
                    DisplayToast("server timed out");
                }
            }
        }
    }

    /** The next page; "error" and "No messages" end the list. */
    public class Loadingmoremes extends Inboxget {

        @Override
        public void onPostExecute(String result) {
            // Later pages use other status words than the first: "denied" only toasts, while
            // "error" or "No messages" remove the loading footer and end the list.
            if (result.equals("denied")) {
                DisplayToast("Access denied");
            } else if (result.equals("error") || result.equals("No messages")) {
                mListView.removefooter();
            } else {
                try {
                    // Rows are handed to the list one at a time through addNewData.
                    for (Map<String, String> row : rows(result)) {
                        mListView.addNewData(row);
                    }
                } catch (JSONException e) {
                    DisplayToast("server timed out");
                }
            }
        }
    }

    /** [user, passwd, message id, nonce]; any reply but "denied" or "failed" removes the row. */
    public class Inboxdel extends Request {

        @Override
        List<String> fields() {
            List<String> fields = new ArrayList<String>();
            fields.add(messid);
            return fields;
        }

        @Override
        public void onPostExecute(String result) {
            // The row saved in info is removed unless the reply is exactly "denied" or "failed";
            // no message is shown either way.
            if (!result.equals("denied") && !result.equals("failed")) {
                myinboxadapter.remove(Mlist.get((int) info.id));
                myinboxadapter.notifyDataSetChanged();
            }
        }
    }
}
