/*
 * Screen for composing one message: the recipient field autocompletes from a contact list fetched
 * when the screen opens, and the send button posts the message. Both network tasks subclass
 * MyDownloadTask. Each overrides downloadUrl to POST an encrypted, hex-encoded JSON array built
 * from the current user's credentials, the request data and a random salt, and overrides
 * onPostExecute to handle the reply text. The recipient and message are kept in fields at send
 * time, so the background request and the later close can read them. After a successful send,
 * sent_anim tints the recipient icon green and closes the screen, reporting RESULT_OK only when
 * the recipient equals the current user.
 */
package com.lanvavia;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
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

public class Newmessage extends Activity {

    private EditText newmess;
    private AutoCompleteTextView touser;
    private String mess_to, new_mess;
    private Button sendmess, cancelmess;

    private LottieAnimationView userlotie;

    private ImageView toimg;

    /**
     * Shared by both tasks: it decrypts the contact list and encrypts every request body.
     */
    private OpenCrypter openCrypter = new OpenCrypter();

    Gson gson = new GsonBuilder().create();


    /**
     * SecureRandom source for the salts built by randomString.
     */
    private static Random rnd = new SecureRandom();
    private static final String AB = "6s24KQUW83I5rmy1";
    /**
     * Static, so it refers to the spinner of the most recently created instance of this screen.
     */
    private static ProgressBar spinner;

    @Override
    protected void onCreate(final Bundle instance) {
        super.onCreate(instance);
        setContentView(R.layout.newmessage3);
        // Keeps the keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        spinner = findViewById(R.id.progressBarnmess);
        spinner.setVisibility(View.GONE);

        newmess = findViewById(R.id.message);
        // Screens of 6.5 inches or more get a 400 by 200 dp message box, and screens between 5.5
        // and 6.5 inches exclusive get 350 by 200. Smaller screens keep the layout's size. The two
        // checks exclude each other, so at most one applies.
        if (isDeviceTablet()) {
            int widthInPx = convertDpToPixelInt(400, this);
            int heightInPx = convertDpToPixelInt(200, this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(widthInPx, heightInPx);
            newmess.setLayoutParams(lp);
        }
        if (isDevicePhablet()) {
            int widthInPx = convertDpToPixelInt(350, this);
            int heightInPx = convertDpToPixelInt(200, this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(widthInPx, heightInPx);
            newmess.setLayoutParams(lp);
        }
        touser = findViewById(R.id.touser);

        toimg= findViewById(R.id.toimg);
        Animation slide_in_left = AnimationUtils.loadAnimation(this, R.anim.slide_from_left);
        toimg.startAnimation(slide_in_left);

// autocomplete list
        new Contacts().execute("https://messaging.example/vpin/android_contacts.php");

        // Cancel closes the screen without a result and with no exit animation.
        cancelmess= findViewById(R.id.cancelmess);
        cancelmess.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
                overridePendingTransition(0, 0);
            }
        });

        sendmess= findViewById(R.id.sendmess);
        sendmess.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mess_to=touser.getText().toString();
                new_mess=newmess.getText().toString();
                // The recipient is checked before the message, so with both empty only "Enter
                // user" shows; the request starts only when both are non-empty.
                if (mess_to.length()==0) DisplayToast("Enter user"); else
                    if (new_mess.length()==0) DisplayToast("Empty message"); else {
                        new Message().execute("https://messaging.example/vpin/androidmess_simp.php");
                        // Shown here and hidden again in Message.onPostExecute whatever the reply.
                        spinner.setVisibility(View.VISIBLE);
                    }
            }
        });

    }

    /**
     * Reverse of sent_anim, fading the icon tint from green back to white over 150 ms. The 200 ms
     * delayed close is started inside the update listener, so a timer starts on every animation
     * frame and each one runs the close.
     */
    public void sent_anim_end(){
        int colorFrom = ContextCompat.getColor(this, R.color.white);
        int colorTo = ContextCompat.getColor(this, R.color.offbtngreen);

        ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorTo, colorFrom);
        colorAnimation.setDuration(150); // milliseconds

        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                toimg.setColorFilter((int) animator.getAnimatedValue());

                Thread timer = new Thread() {
                    public void run() {
                        try {
                            sleep(200);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (Vpin.send_user().equals(mess_to)) {
                                        setResult(RESULT_OK);
                                    }
                                    finish();
                                    overridePendingTransition(0, 0);

                                }
                            });
                        } catch (InterruptedException e) {
                        }
                    }
                };
                timer.start();

            }

        });
        colorAnimation.start();
    }
    /**
     * Fades the recipient icon tint from white to green over 150 ms while a separate thread waits
     * 500 ms, then closes the screen on the UI thread. The wait outlasts the fade, so the full
     * green shows before the close.
     */
    public void sent_anim(){
        int colorFrom = ContextCompat.getColor(this, R.color.white);
        int colorTo = ContextCompat.getColor(this, R.color.offbtngreen);

        ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
        colorAnimation.setDuration(150); // milliseconds

        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                toimg.setColorFilter((int) animator.getAnimatedValue());
            }

        });
        colorAnimation.start();

        Thread timer = new Thread() {
            public void run() {
                try {
                    // If this sleep is interrupted, the exception is swallowed and this thread
                    // never closes the screen.
                    sleep(500);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // RESULT_OK is set only when the message went to the current user's
                            // own name; otherwise the screen closes with the default canceled
                            // result.
                            if (Vpin.send_user().equals(mess_to)) {
                            setResult(RESULT_OK);
                             }
                            finish();
                            overridePendingTransition(0, 0);
                        }
                    });
                } catch (InterruptedException e) {
                }
            }
        };
        timer.start();
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(0, 0);
    }
    /**
     * Scales dp by densityDpi / 160 and truncates; at 480 dpi, 400 dp becomes 400 * 3 = 1200 px.
     */
    public int convertDpToPixelInt(float dp, Context context){
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = dp * (metrics.densityDpi / 160f);
        return (int) px;
    }
    // screen diagonal in inches
    public boolean isDeviceTablet() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        double x = Math.pow(dm.heightPixels / dm.ydpi, 2);
        double y = Math.pow(dm.widthPixels / dm.xdpi, 2);
        // Each side in inches is pixels over dots per inch. For example, 1080 by 1920 px at 420
        // dpi gives 2.57 and 4.57 inches and a diagonal of about 5.25, so neither size branch
        // applies. Exactly 6.5 counts as a tablet.
        double screenInches = Math.sqrt(x + y);
        if ((screenInches >= 6.5))
            return true;
        else
            return false;
    }

    public boolean isDevicePhablet() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        double x = Math.pow(dm.heightPixels / dm.ydpi, 2);
        double y = Math.pow(dm.widthPixels / dm.xdpi, 2);
        double screenInches = Math.sqrt(x + y);
        // Both bounds are exclusive, so exactly 5.5 counts as neither size and exactly 6.5 falls
        // to the tablet check.
        if ((screenInches > 5.5) && (screenInches < 6.5))
            return true;
        else
            return false;
    }

    private void DisplayToast(String msg)
    {
        Toast toast = Toast.makeText(getBaseContext(), msg, Toast.LENGTH_SHORT);
        toast.show();
    }
    public class Contacts extends MyDownloadTask {
        @Override
        public void onPostExecute(String response) {
            // The literal replies "denied" and "No contacts" leave the field without suggestions;
            // any other reply is treated as an encrypted contact list.
            if (!response.equals("denied")) {
                if (!response.equals("No contacts")) {

                    try {
                        // The decrypted text must be a JSON array of objects, each giving its name
                        // under "contact"; a decrypt or parse failure is logged and leaves the
                        // field without suggestions.
                        String responsedec = new String(openCrypter.decrypt(response));
                        List<Map<String, String>> responseResult = JSONArrayAdapter.getListFromJsonArray(new JSONArray(responsedec));
                        List<String> users= new ArrayList<>();

                        for (int i = 0; i < responseResult.size(); i++) {
                            users.add(responseResult.get(i).get("contact"));
                        }

                        final ArrayAdapter<String> adapter = new ArrayAdapter<>
                                (Newmessage.this, R.layout.list_item, users);
                        touser.setAdapter(adapter);
                        // Suggestions appear after the first typed character.
                        touser.setThreshold(1);

                    } catch (Exception e) {
                        Logger.getLogger(Inbox.class.getName()).log(Level.SEVERE, null, e);

                    }

            }}

        }
        @Override
        public InputStream downloadUrl(String urlString) throws IOException {
            URL url = new URL(urlString);
            HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
            conn.setReadTimeout(10000); // milliseconds
            conn.setConnectTimeout(15000); // milliseconds
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.connect(); // Starts the query

            // The array is positional: user name, password, then the 32-character salt, so
            // reordering changes what each slot carries.
            List<String> postData = new ArrayList<>();
            postData.add(Vpin.send_user());
            postData.add(Vpin.send_passwd());

            String salt= randomString(32);
            postData.add(salt);
            // Bring input data to JSONArray
            JsonArray contactsarray = gson.toJsonTree(postData).getAsJsonArray();
            // If encryption throws, the empty string is posted as vpindat.
            String encryptedcontacts ="";
            try {
                encryptedcontacts = OpenCrypter.bytesToHex(openCrypter.encrypt(contactsarray.toString()));
            } catch (Exception e) {
                Logger.getLogger(Inbox.class.getName()).log(Level.SEVERE, null, e);
            }

            // Encrypted data must be send

            String data = URLEncoder.encode("vpindat", "UTF-8") + "=" + URLEncoder.encode(encryptedcontacts, "UTF-8");
            // The body is a single form field, vpindat, carrying the hex text URL-encoded as
            // UTF-8.
            OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
            wr.write(data);
            wr.flush();
            return conn.getInputStream();
        }

    }

    public class Message extends MyDownloadTask {
        @Override
        public void onPostExecute(String response) {
            // The spinner is hidden before any branch, so it never stays visible after a reply.
            spinner.setVisibility (View.GONE);
            // Three exact replies map to dialogs that leave the screen open for another try; any
            // other text, including an empty one, is taken as success.
            if (response.equals("denied")) {
                AccessDialog().show();
            } else if (response.equals("Recipient unavailable")){
                RecipientDialog().show();

            } else if (response.equals("Error")) {
                SessionDialog().show();
            } else {
                sent_anim();
            }
        }

        @Override
        public InputStream downloadUrl(String urlString) throws IOException {
            URL url = new URL(urlString);
            HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
            conn.setReadTimeout(10000); // milliseconds
            conn.setConnectTimeout(15000); // milliseconds
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.connect(); // Starts the query

            Vpin.send_enc_user();
            Vpin.send_enc_passwd();

            // Positional array of user name, password, message text, recipient and salt; new_mess
            // and mess_to hold the values captured when send was pressed.
            final List<String> postData = new ArrayList<>();

            postData.add(Vpin.send_user());
            postData.add(Vpin.send_passwd());
            postData.add(new_mess);
            postData.add(mess_to);

            String salt= randomString(32);
            postData.add(salt);
            // Bring input data to JSONArray
            JsonArray arrpostData = gson.toJsonTree(postData).getAsJsonArray();
            String jsonData = arrpostData.toString();

            String encjsonData="";
            try {
                encjsonData = OpenCrypter.bytesToHex(openCrypter.encrypt(jsonData));
            } catch (Exception e) {
                Logger.getLogger(Newmessage.class.getName()).log(Level.SEVERE, null, e);
            }

            String data = URLEncoder.encode("vpindat", "UTF-8") + "=" + URLEncoder.encode(encjsonData, "UTF-8");

            OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());

            wr.write(data);
            wr.flush();

            return conn.getInputStream();
        }

    }

    /**
     * Builds len characters, each drawn uniformly from the 16 characters of AB, so 32 characters
     * give 16^32 possible salts.
     */
    public String randomString( int len ){
        StringBuilder sb = new StringBuilder( len );
        for( int i = 0; i < len; i++ )
            sb.append( AB.charAt( rnd.nextInt(AB.length()) ) );
        return sb.toString();
    }

    /**
     * Each dialog here is non-cancelable, so only its Ok button closes it, and that button just
     * dismisses the dialog while the screen stays open.
     */
    public Dialog SessionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Session lost. Please try again")
        .setCancelable(false)
        .setPositiveButton("Ok",
                new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        return alert;
    }
    public Dialog AccessDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Access denied")
                .setCancelable(false)
                .setPositiveButton("Ok",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
        AlertDialog alert = builder.create();
        return alert;
    }
    public Dialog RecipientDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Recipient not registered")
                .setCancelable(false)
                .setPositiveButton("Ok",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
        AlertDialog alert = builder.create();
        return alert;
    }
}
