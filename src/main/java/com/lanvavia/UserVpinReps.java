/*
 * Fetches and shows the replies to one vpin as a read-only list. onCreate reads the vpin id and
 * starts a Repliesget task at once. Its downloadUrl posts an encrypted JSON array of the account,
 * the vpin id and a random nonce. onPostExecute then either shows a dialog for the two plain-text
 * replies, or decrypts the answer and binds its JSON rows to the list.
 */
package com.lanvavia;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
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
import java.util.Random;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.HttpsURLConnection;

/**
 * The replies to one of the user's vpins (extra Vpinid): the messages others sent about it, newest first, read
 * only. Opened from the replies icon of the vpin search rows (Vpinadapter1).
 */
public class UserVpinReps extends AppCompatActivity {

    /**
     * The nonce is built from this 16-character alphabet.
     */
    private static final String CHARS = "u8Kd2TzQ5wNc1HgE";
    /**
     * A single static SecureRandom serves every request of every instance.
     */
    private static Random rnd = new SecureRandom();

    private ListView mListView;
    private ProgressBar spinner;
    private RelativeLayout relprogressbar;
    /**
     * Stays "" when the activity was started without extras.
     */
    private String vpinid = "";
    private OpenCrypter openCrypter = new OpenCrypter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_vpin_reps);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            vpinid = extras.getString("Vpinid");
        }
        mListView = (ListView) findViewById(android.R.id.list);
        mListView.setDivider(null);
        spinner = (ProgressBar) findViewById(R.id.progressBar1);
        relprogressbar = (RelativeLayout) findViewById(R.id.relprogressBar);
        // The request starts before any user action, and the spinner is hidden only when
        // onPostExecute runs.
        new Repliesget().execute("https://vpin-host.example/vpin/androidvpinreps.php");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // A transition of 0, 0 turns off the exit animation.
        overridePendingTransition(0, 0);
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

    /** [user, passwd, vpin id, nonce]; the reply is "No replies", "denied" or the replies' rows. */
    public class Repliesget extends MyDownloadTask {

        @Override
        public void onPostExecute(String result) {
            spinner.setVisibility(View.GONE);
            relprogressbar.setVisibility(View.GONE);
            // The two plain-text answers are checked before decryption, and anything else is
            // treated as encrypted.
            if (result.equals("No replies")) {
                MessageDialog("No replies").show();
            } else if (result.equals("denied")) {
                MessageDialog("Access denied").show();
            } else {
                try {
                    // If decryption throws, the error is logged and result keeps the encrypted
                    // text; JSON parsing of that then fails and shows the timeout toast.
                    result = new String(openCrypter.decrypt(result));
                } catch (Exception ex) {
                    Logger.getLogger(UserVpinReps.class.getName()).log(Level.SEVERE, null, ex);
                }
                try {
                    String[] from = {"mess_text", "mess_date", "username"};
                    int[] to = {R.id.pnote, R.id.dates, R.id.username};
                    // SimpleAdapter puts each row's mess_text, mess_date and username values into
                    // the pnote, dates and username views, matching from and to by position.
                    mListView.setAdapter(new SimpleAdapter(UserVpinReps.this,
                            JSONArrayAdapter.getListFromJsonArray(new JSONArray(result)), R.layout.inbox_row_user, from, to));
                } catch (JSONException e) {
                    Toast.makeText(getBaseContext(), "server timed out", Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public InputStream downloadUrl(String urlString) throws IOException {
            HttpsURLConnection conn = (HttpsURLConnection) new URL(urlString).openConnection();
            // Read timeout is 10 s and connect timeout 15 s.
            conn.setReadTimeout(10000);
            conn.setConnectTimeout(15000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.connect();

            // The list is serialised by Gson as a JSON array in this exact order: user, password,
            // vpin id, nonce.
            List<String> list = new ArrayList<String>();
            list.add(Vpin.send_user());
            list.add(Vpin.send_passwd());
            list.add(vpinid);
            // Each of the 32 characters is drawn uniformly from the 16 in CHARS, so one of 16^32
            // nonces is sent, a new one per request.
            StringBuilder nonce = new StringBuilder(32);
            for (int i = 0; i < 32; i++) {
                nonce.append(CHARS.charAt(rnd.nextInt(CHARS.length())));
            }
            list.add(nonce.toString());

            String encrypted = "";
            try {
                // The JSON text is encrypted and hex-encoded. If that throws, encrypted stays ""
                // and an empty vpindat is still posted.
                encrypted = OpenCrypter.bytesToHex(openCrypter.encrypt(
                        new GsonBuilder().create().toJsonTree(list).getAsJsonArray().toString()));
            } catch (Exception ex) {
                Logger.getLogger(UserVpinReps.class.getName()).log(Level.SEVERE, null, ex);
            }
            OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
            // The body is one form field, vpindat=<hex>, URL-encoded as UTF-8.
            wr.write(URLEncoder.encode("vpindat", "UTF-8") + "=" + URLEncoder.encode(encrypted, "UTF-8"));
            wr.flush();
            return conn.getInputStream();
        }
    }
}
