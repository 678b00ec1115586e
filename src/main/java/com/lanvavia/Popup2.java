/*
 * Shows a sliding popup in one of three modes picked by the title extra: "XM" opens a message
 * composer, "XR" a report form, and any other title a read-only note with text, formatted date and
 * optional tag. The five string extras are restored from the saved state after recreation and
 * reinterpreted per mode. Sending or reporting shows a spinner and starts a task that posts an
 * encrypted, hex-encoded JSON array of credentials and form values. The response string picks an
 * error dialog or toast, or a success animation. Every close path runs through onBackPressed,
 * which slides the open panel down and then finishes.
 */
package com.lanvavia;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.HttpsURLConnection;

public class Popup2 extends Activity {
    ImageView toimg;
    TextView touser;
    /**
     * Read-only note panel, shown for any title other than XM or XR; messpopup and reppopup below
     * are the composer and report panels.
     */
    LinearLayout mpopup;
    LinearLayout messpopup;
    LinearLayout reppopup;
    EditText messtext;
    Button sendnearmess;
    Button cancelmess;
    Button report;
    Button cancelrep;
    TextInputEditText flagtext;
    RelativeLayout pmain;
    private ProgressBar spinner;
    /**
     * These start as empty strings so the length and equals checks in onCreate have a value when
     * the intent carries no extras.
     */
    private String title = "";
    private String text = "";
    private String date = "";
    private String tag = "";
    private String inout = "";
    /**
     * new_mess and mess_to hold the composer text and recipient; vmessid and vipinid come from the
     * tag and date extras in XM mode. All four are read by SDownloadTask when it builds its
     * payload.
     */
    private String new_mess;
    private String mess_to;
    private String vmessid;
    private String vipinid;
    private TextInputLayout textInputLayout;
    /**
     * Static, so one generator is shared by both random-string helpers across all instances of the
     * activity.
     */
    private static Random rnd = new Random();
    private static final String AB = "wSqEB1XA6nw4lI8h";
    private static final String AB2 = "lMUxKrYOQ5YX48j3";
    /**
     * Encrypts the JSON payload in both upload tasks; the result is hex-encoded with
     * OpenCrypter.bytesToHex before posting.
     */
    private OpenCrypter openCrypter = new OpenCrypter();
    Gson gson = new GsonBuilder().create();
    /**
     * reptext is captured from the report field on click, and vnoteid is the text extra in XR
     * mode; both go into the Mreport payload.
     */
    private String reptext = "";
    private String vnoteid = "";

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the five extras are saved; the mode-specific ids and recipient are derived again
        // from these values in onCreate.
        outState.putString("title", title);
        outState.putString("text", text);
        outState.putString("date", date);
        outState.putString("tag", tag);
        outState.putString("inout", inout);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_popup2);
        // A fresh launch reads the intent extras; a recreation reads the values stored by
        // onSaveInstanceState, which were put as strings and come back through getSerializable
        // cast to String.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                title = extras.getString("title");
                text = extras.getString("text");
                date = extras.getString("date");
                tag = extras.getString("tag");
                inout = extras.getString("inout");
            }
        } else {
            title = (String) savedInstanceState.getSerializable("title");
            text = (String) savedInstanceState.getSerializable("text");
            date = (String) savedInstanceState.getSerializable("date");
            tag = (String) savedInstanceState.getSerializable("tag");
            inout = (String) savedInstanceState.getSerializable("inout");
        }

        spinner = (ProgressBar) findViewById(R.id.progressBarmess);

        // The same slide-up animation is reused for whichever panel the title selects further
        // down.
        final Animation animSlideUpSlow = AnimationUtils.loadAnimation(this, R.anim.slide_up_slow2);

        mpopup = findViewById(R.id.mpopup);
        messpopup = findViewById(R.id.messpopup);
        reppopup = findViewById(R.id.reppopup);

        textInputLayout = findViewById(R.id.filledTextField);
        // The hint colour starts as myTransp; rep_anim switches it to offbtngreen after a
        // successful report.
        int mycolor = getResources().getColor(R.color.myTransp);
        textInputLayout.setDefaultHintTextColor(ColorStateList.valueOf(mycolor));

        toimg = findViewById(R.id.toimg);
        touser = findViewById(R.id.touser);
        messtext = findViewById(R.id.messtext);
        sendnearmess = findViewById(R.id.sendnearmess);
        cancelmess = findViewById(R.id.cancelmess);

        // REPORT

        flagtext = findViewById(R.id.flagtext);
        report = findViewById(R.id.report);
        cancelrep = findViewById(R.id.cancelrep);

        pmain = findViewById(R.id.pmain);

        // Tapping the backdrop, either cancel button, or the back key all close through the same
        // slide-down path in onBackPressed.
        pmain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }

        });

        cancelmess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }

        });

        cancelrep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }

        });

        // Consume clicks on the popup so they don't reach the background
        mpopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }

        });

        sendnearmess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // An empty message shows a toast and sends nothing; otherwise the spinner stays
                // visible until the task's onPostExecute hides it.
                new_mess = messtext.getText().toString();
                if (new_mess.length() > 0) {
                    spinner.setVisibility(View.VISIBLE);
                    Popup2.SDownloadTask task = new Popup2.SDownloadTask();
                    task.execute(new String[]{"https://vpin-host.example/vpin/androidmess.php"});
                } else {
                    DisplayToast("Empty message");
                }
            }

        });


        report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // An empty report shows a toast; otherwise Mreport posts it and hides the spinner
                // when its result arrives.
                reptext = flagtext.getText().toString();
                if (reptext.length() > 0) {
                    spinner.setVisibility(View.VISIBLE);
                    Popup2.Mreport task = new Popup2.Mreport();
                    task.execute(new String[]{"https://vpin-host.example/vpin/android_report.php"});
                } else {
                    DisplayToast("Empty report");
                }
            }

        });

        TextView ptitle = findViewById(R.id.ptitle);
        // Header choice: a non-empty tag gives VPIN; with no tag, the title Observation gives VPIN
        // FLAG and anything else gives MESSAGE.
        if (tag.length() == 0) {
            if (title.equals("Observation")) {
                ptitle.setText("VPIN FLAG");
            } else {
                ptitle.setText("MESSAGE");
            }
        } else {
            ptitle.setText("VPIN");
        }

        TextView retitle = findViewById(R.id.retitle);
        retitle.setText(title + ":");

        TextView retext = findViewById(R.id.reptext);
        retext.setText(text);

        TextView redate = findViewById(R.id.repdate);
        // Any date extra that fails to parse as dd/MM/yyyy is shown exactly as given, because
        // mes_date returns its input on a parse error.
        redate.setText(mes_date(date));

        // The tag row is filled only when a tag exists; inout equal to "in" picks the offer icon,
        // and any other value picks the near-me icon.
        if (tag.length() > 0) {
            TextView retag = findViewById(R.id.retag);
            retag.setText(tag);

            ImageView retagimg = findViewById(R.id.retagimg);
            if (inout.equals("in")) {
                retagimg.setImageResource(R.drawable.ic_local_offer_custom_24dp);
            } else {
                retagimg.setImageResource(R.drawable.ic_near_me_custom_24dp);
            }
        }

        // Waits 150 ms off the UI thread, then shows and animates the chosen panel on the UI
        // thread; an interrupt skips showing it.
        new Thread() {
            @Override
            public void run() {
                try {
                    Thread.sleep(150);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            switch (title) {
                                // Composer mode: text is the recipient shown in touser, tag is the
                                // message id and date is the pin id.
                                case "XM":
                                    mess_to = text;
                                    touser.setText(text);
                                    vmessid = tag;
                                    vipinid = date;
                                    messpopup.setVisibility(View.VISIBLE);
                                    messpopup.startAnimation(animSlideUpSlow);
                                    break;
                                // Report mode: text is the id of the note being reported.
                                case "XR":
                                    vnoteid = text;
                                    reppopup.setVisibility(View.VISIBLE);
                                    reppopup.startAnimation(animSlideUpSlow);
                                    break;
                                default:
                                    mpopup.setVisibility(View.VISIBLE);
                                    mpopup.startAnimation(animSlideUpSlow);
                                    break;
                            }
                        }
                    });
                } catch (InterruptedException e) {
                }
            }
        }.start();
    }

    private void DisplayToast(String t) {
        Toast.makeText(getBaseContext(), t, Toast.LENGTH_SHORT).show();
    }

    /**
     * Hides the panel matching the title and plays the slide-down on it. The activity is finished
     * only when that animation ends, after a further 150 ms pause. Using the same title switch as
     * onCreate means the panel hidden is the one that was shown.
     */
    @Override
    public void onBackPressed() {
        final Animation animSlideDown = AnimationUtils.loadAnimation(this, R.anim.slide_down_slow);
        animSlideDown.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(150);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                    // Zero resources disable the exit transition, so the
                                    // slide-down is the only visible close effect.
                                    overridePendingTransition(0, 0);
                                }
                            });
                        } catch (InterruptedException e) {
                        }
                    }
                }.start();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        switch (title) {
            case "XM":
                messpopup.setVisibility(View.GONE);
                messpopup.startAnimation(animSlideDown);
                break;
            case "XR":
                reppopup.setVisibility(View.GONE);
                reppopup.startAnimation(animSlideDown);
                break;
            default:
                mpopup.setVisibility(View.GONE);
                mpopup.startAnimation(animSlideDown);
                break;
        }
    }


    /**
     * Builds len characters, each picked uniformly from the 16 characters of AB; randomString2
     * does the same from AB2. A len of 32 supplies the last element of each upload payload.
     */
    public String randomString( int len ){
        final StringBuilder sb = new StringBuilder( len );
        for( int i = 0; i < len; i++ )
            sb.append( AB.charAt( rnd.nextInt(AB.length()) ) );
        return sb.toString();
    }

    public String randomString2( int len ){
        final StringBuilder sb = new StringBuilder( len );
        for( int i = 0; i < len; i++ )
            sb.append( AB2.charAt( rnd.nextInt(AB2.length()) ) );
        return sb.toString();
    }

    /**
     * Non-cancelable, so only the Ok button, which just dismisses it, closes it; this one is shown
     * when the message upload returns "error". AccessDialog below differs only in its message and
     * is used for "denied".
     */
    public Dialog SessionDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Session lost. Please try again")
                .setCancelable(false)
                .setPositiveButton(
                        "Ok",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
        AlertDialog alert = builder.create();
        return alert;
    }

    public Dialog AccessDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Access denied")
                .setCancelable(false)
                .setPositiveButton(
                        "Ok",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
        AlertDialog alert = builder.create();
        return alert;
    }

    /**
     * Posts the composed message; the send button starts it with the message endpoint URL.
     */
    private class SDownloadTask extends MyDownloadTask {
        /**
         * A response of "denied" shows the access dialog and "error" the session dialog; any other
         * string counts as sent and runs sent_anim.
         */
        @Override
        public void onPostExecute(String result) {
            spinner.setVisibility(View.GONE);
            if (result.equals("denied")) {
                Dialog alertDialog = AccessDialog();
                alertDialog.show();
            } else if (result.equals("error")) {
                Dialog alertDialog = SessionDialog();
                alertDialog.show();
            } else {
                sent_anim();
            }
        }

        /**
         * Opens an HTTPS POST with a 15 s connect and 10 s read timeout, writes a single form
         * field, and returns the response stream.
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

            // Element order is part of the payload: user, password, message id, pin id, message
            // text, recipient, then 32 random characters. Because the list is raw, Gson serializes
            // each element by its runtime type.
            ArrayList arrayListParams = new ArrayList();
            arrayListParams.add(Vpin.send_user());
            arrayListParams.add(Vpin.send_passwd());
            arrayListParams.add(vmessid);
            arrayListParams.add(vipinid);
            arrayListParams.add(new_mess);
            arrayListParams.add(mess_to);
            arrayListParams.add(randomString(32));

            // Serialize the parameters as a JSON array
            String gsonString = gson.toJsonTree(arrayListParams).getAsJsonArray().toString();
            // If encryption throws, the exception is logged and the empty string is posted as the
            // value.
            String tobesent = "";
            try {
                tobesent = OpenCrypter.bytesToHex(openCrypter.encrypt(gsonString));
            } catch (Exception ex) {
                Logger.getLogger(Popup2.class.getName()).log(Level.SEVERE, null, ex);
            }
            // The body is one URL-encoded vpindat field holding the hex ciphertext; hex digits are
            // all unreserved, so encoding leaves them unchanged.
            String data = URLEncoder.encode("vpindat", "UTF-8") + "=" + URLEncoder.encode(tobesent, "UTF-8");

            // Written with the platform default charset and flushed before the response stream is
            // requested.
            OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
            wr.write(data);
            wr.flush();
            return conn.getInputStream();
        }

    }

    /**
     * Posts a report on the note in vnoteid; it builds the request the same way as SDownloadTask,
     * with a shorter payload and the encreport field.
     */
    public class Mreport extends MyDownloadTask {
        /**
         * Both "denied" and "failed" give the same failure toast; any other response counts as
         * success and runs rep_anim.
         */
        @Override
        public void onPostExecute(String result) {
            spinner.setVisibility(View.GONE);
            if (result.equals("denied")) {
                DisplayToast("Report failed");
            } else if (result.equals("failed")) {
                DisplayToast("Report failed");
            } else {
                rep_anim();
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

            // Order: user, password, note id, report text, then 32 random characters drawn from
            // AB2.
            ArrayList arrayListParams = new ArrayList();
            arrayListParams.add(Vpin.send_user());
            arrayListParams.add(Vpin.send_passwd());
            arrayListParams.add(vnoteid);
            arrayListParams.add(reptext);
            arrayListParams.add(randomString2(32));

            // Serialize the parameters as a JSON array
            String gsonString = gson.toJsonTree(arrayListParams).getAsJsonArray().toString();
            String tobesent = "";
            try {
                tobesent = OpenCrypter.bytesToHex(openCrypter.encrypt(gsonString));
            } catch (Exception ex) {
                Logger.getLogger(Popup2.class.getName()).log(Level.SEVERE, null, ex);
            }
            // Uses the same encoding as the message upload, under the encreport field name.
            String data = URLEncoder.encode("encreport", "UTF-8") + "=" + URLEncoder.encode(tobesent, "UTF-8");

            OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
            wr.write(data);
            wr.flush();
            return conn.getInputStream();
        }

    }

    /**
     * Tints toimg from MessBlue to offbtngreen over 150 ms. After 500 ms it hands the sent text
     * and today's date to UserhomeDrawer31, sets RESULT_OK and closes.
     */
    public void sent_anim() {
        int colorFrom1 = ContextCompat.getColor(this, R.color.MessBlue);
        int colorTo1 = ContextCompat.getColor(this, R.color.offbtngreen);
        // ArgbEvaluator blends each colour channel separately, so the intermediate frames are
        // in-between colours rather than an interpolation of the packed int.
        ValueAnimator colorAnimation1 = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom1, colorTo1);
        colorAnimation1.setDuration(150); // milliseconds
        colorAnimation1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                toimg.setColorFilter((int) animator.getAnimatedValue());
            }

        });

        int duration = 250;
        ValueAnimator colorAnimation2 = ValueAnimator.ofObject(new ArgbEvaluator(), colorTo1, colorFrom1);
        colorAnimation2.setDuration(duration); // milliseconds
        colorAnimation2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                toimg.setColorFilter((int) animator.getAnimatedValue());
            }

        });

        colorAnimation1.start();

        // Because the 500 ms pause is longer than the 150 ms tint, the tint completes before
        // closing starts.
        new Thread() {
            @Override
            public void run() {
                try {
                    Thread.sleep(500); // wait
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            UserhomeDrawer31.set_reptext(new_mess);
                            UserhomeDrawer31.set_repdate(repdate());
                            // RESULT_OK is set before onBackPressed, so it is already in place
                            // when finish runs after the slide-down.
                            setResult(RESULT_OK);
                            onBackPressed();
                        }
                    });
                } catch (InterruptedException e) {
                }
            }
        }.start();
    }

    /**
     * Turns the report field's hint and box outline green, then after 500 ms sets RESULT_OK and
     * closes the same way sent_anim does.
     */
    public void rep_anim() {
        int outValue = getResources().getColor(R.color.offbtngreen);

        textInputLayout.setDefaultHintTextColor(ColorStateList.valueOf(outValue));
        textInputLayout.setBoxStrokeColor(outValue);

        new Thread() {
            @Override
            public void run() {
                try {
                    Thread.sleep(500); // wait
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setResult(RESULT_OK);
                            onBackPressed();
                        }
                    });
                } catch (InterruptedException e) {
                }
            }
        }.start();

    }

    /**
     * Returns today's date in the default time zone as day/month/year, with no zero padding and a
     * trailing space.
     */
    public String repdate() {
        String sdate = "";
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH is zero-based, so the third month reads as 2 and is shown as 3; day 5 of
        // it yields "5/3/", then the year and a space.
        month++;
        sdate = day + "/" + month + "/" + year + " ";

        return sdate;
    }

    /**
     * Reformats dd/MM/yyyy into an abbreviated month name in the default locale, a two-digit day
     * and a four-digit year, so "05/03/" plus a year becomes "Mar 05, " plus that year. On
     * ParseException the stack trace prints and the original string is returned.
     */
    private String mes_date (String dateInString) {
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
        DateFormat newFormat = new SimpleDateFormat("MMM dd, yyyy");
        Date date = null;

        try {
            date = formatter.parse(dateInString);
            dateInString = String.valueOf(newFormat.format(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateInString;

    }
}
