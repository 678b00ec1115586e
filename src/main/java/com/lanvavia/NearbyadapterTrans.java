/*
 * Binds each note map in a shared list to a row that shows the author, the note text, a
 * reformatted date and reply, flag and star icons, with taps opening other screens. A star tap
 * rewrites the row's "starred" entry in place and notifies whichever screen
 * UserhomeDrawer31.checkviamylocs() selects, Nearbymix or Nearbyvpins. It then starts a Vpinstar
 * task. That task reads the note fields the tap handler has just stored in the adapter, so they
 * must be set before the task is created. The task packs credentials, note data, location and a
 * random string into a JSON array, encrypts it, hex-encodes it and posts it as one form field.
 */
package com.lanvavia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.HttpsURLConnection;

public class NearbyadapterTrans extends SimpleAdapter {

private Context context;

private int[] colors = new int[]{ 0x30FFFFFF, 0x30808080 };

/**
 * vnoteid, vpinx and vpin hold the note last starred or unstarred; Vpinstar copies them when it
 * is created, so a later tap does not change a request already started.
 */
private String vnoteid = "";

private String vpinx = "";

private String vpin = "";

/**
 * Request code given to startActivityForResult when a user's posts are opened, so the host
 * activity can recognise that result in onActivityResult.
 */
private static final int ACTIVITY_POSTS = 6;

Gson gson = new GsonBuilder().create();

private OpenCrypter openCrypter=new OpenCrypter();



/**
 * One static SecureRandom shared by every adapter instance and used only by randomString.
 */
private static Random rnd = new SecureRandom();

    private static final String CHARSET = "5PZmdaKJpJIf9Yku";



    /**
     * Builds len characters, each taken from CHARSET at a uniformly random index. A len of 0 gives
     * an empty string, and a negative len makes the StringBuilder constructor throw. Vpinstar
     * appends 32 of these characters, so two requests for the same note still differ before
     * encryption.
     */
    private String randomString( int len )

    {

        StringBuilder sb = new StringBuilder( len );

        for( int i = 0; i < len; i++ )

            sb.append( CHARSET.charAt( rnd.nextInt(CHARSET.length()) ) );

        return sb.toString();

    }



    /**
     * The same list object handed to SimpleAdapter, so updatelist, add and remove change what the
     * base class counts and draws. Callers still need notifyDataSetChanged to refresh the view.
     */
    private List<Map<String, String>> list;

    private int layout;



    /**
     * Last map bound or tapped. getView overwrites it on every bind, so the star listener resets
     * it to its own item before editing, because another row may have been bound in between.
     */
    private Map<String, String> tempobj;





    public NearbyadapterTrans(Context context, List<Map<String, String>> data, int resource, String[] from, int[] to) {

        super(context, data, resource, from, to);

        this.context = context;

        this.layout = resource;

        this.list = data;

    }



    /**
     * List.set needs pos in 0..size-1 or it throws IndexOutOfBoundsException; no redraw is
     * triggered here.
     */
    public void updatelist(Map<String, String> data, int pos){



         list.set(pos, data);



    }



    public void add(Map<String, String> data){

        list.add(data);

    }



    /**
     * List.remove drops the first map equal to data by Map.equals, meaning the same keys and
     * values, not necessarily the same object; nothing happens if none matches.
     */
    public void remove(Map<String, String> data){

        list.remove(data);

    }



    private void DisplayToast(String msg){

        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();

    }



    /**
     * A new row is inflated on every call instead of reusing arg1, so no listener or icon state
     * from another note's row carries over.
     */
    @Override

    public View getView(final int listpos, View arg1, ViewGroup arg2) {



        LayoutInflater inflater = LayoutInflater.from(context);

        // attachToRoot is false because the ListView adds the row itself; arg2 only supplies
        // layout params.
        View v1 = inflater.inflate(layout, arg2, false);



            final Map<String, String> item = list.get(listpos);

        tempobj = item;







        // These values are read once at bind time. The listeners capture these finals, so later
        // changes to the map's "starred" entry are not seen by them until the row is bound again.
        final String replied = item.get("replied");

        final String flagged = item.get("flagged");

        final String starred = item.get("starred");



        final String isme = item.get("username");

        final String vpinid = item.get("id");

        final String vpintxt = item.get("pnote");





        final String flagtxt = item.get("flagtxt");







        TextView pnote = (TextView)v1.findViewById(R.id.pnote);



        TextView username = (TextView)v1.findViewById(R.id.username);



        TextView dates = (TextView)v1.findViewById(R.id.dates);



        final ImageView repl = (ImageView)v1.findViewById(R.id.replied);

        final ImageView flg = (ImageView)v1.findViewById(R.id.flag);





        ImageView letter = (ImageView)v1.findViewById(R.id.gmailitem_letter);







        String userwoat = isme;



        // Requires a non-empty username: an empty one throws StringIndexOutOfBoundsException and a
        // missing key gives a NullPointerException, so every row map needs it.
        String firstLetter = String.valueOf(userwoat.charAt(0));

        firstLetter = firstLetter.toUpperCase();



        String newdate = item.get("dates");



        String gcolor = item.get("gcolor");



        // The author shows as "Me" when it matches the logged-in user returned by
        // Vpin.send_user().
        if(Vpin.send_user().equals(isme)){



            username.setText("Me");



        }else {



            username.setText(isme);



        }







        ImageButton userpost = (ImageButton) v1.findViewById(R.id.userposts);



        // Opens UserVpinsLoc with this note's id and author, plus the location and tag of
        // whichever nearby screen is active.
        userpost.setOnClickListener(new View.OnClickListener() {



            public void onClick(View v) {



                Intent intent = new Intent(context, UserVpinsLoc.class);



                if(UserhomeDrawer31.checkviamylocs()){



                    String lat = Nearbymix.send_lat();

                    String lon = Nearbymix.send_lng();

                    String tags = Nearbymix.send_tag();

                    intent.putExtra("Lat", lat);

                    intent.putExtra("Lng", lon);

                    intent.putExtra("Vpinid", vpinid);

                    intent.putExtra("Tag", tags);





                }else{



                    String lat = Nearbyvpins.send_lat();

                    String lon = Nearbyvpins.send_lng();

                    String tags = Nearbyvpins.send_tag();

                    intent.putExtra("Lat", lat);

                    intent.putExtra("Lng", lon);

                    intent.putExtra("Vpinid", vpinid);

                    intent.putExtra("Tag", tags);



                }



                // context must be an Activity for the casts below; overridePendingTransition(0, 0)
                // turns off the screen transition animation.
                intent.putExtra("username", isme);





                ((Activity) context).startActivityForResult(intent, ACTIVITY_POSTS);

                ((Activity) context).overridePendingTransition(0, 0);



            }

        });



        // The tag records which star drawable is showing, because an ImageView cannot report its
        // resource id. It starts as the outline icon and is switched to the filled icon further
        // down when the note is already starred.
        final ImageButton vstar = (ImageButton) v1.findViewById(R.id.vstar);vstar.setTag(R.drawable.ic_star_border_black_24dp);





        final View.OnClickListener pinshow= new View.OnClickListener() {

            @Override

            public void onClick(View v) {



                // The cast unboxes the Integer tag; this works because every setTag call on vstar
                // stores a drawable id.
                int restar = (int) vstar.getTag();

                tempobj = item;

                // Outline means the note is currently unstarred, so this branch stars it: icon and
                // tag become filled, vpinx becomes "" and the map's "starred" becomes "true".
                if (restar == R.drawable.ic_star_border_black_24dp) {

                    vstar.setImageResource(R.drawable.ic_star_black_24dp);



                    vstar.setTag(R.drawable.ic_star_black_24dp);
                    
                    // These must be set before the Vpinstar below is constructed, because its
                    // fields copy them at that moment.
                    vnoteid = vpinid;
                    
                    // In the request an empty vpinx goes with starring and "x" with unstarring; it
                    // is the fourth array element.
                    vpinx = "";
                    
                    vpin = vpintxt;



                    // put edits the same map object that the list holds, so updatelist stores that
                    // object back at listpos.
                    tempobj.put("starred", "true");



                    updatelist(tempobj, listpos);



                    UserhomeDrawer31.reloadnearby();



                    if(UserhomeDrawer31.checkviamylocs()){



                        Nearbymix.startransactivity();



                    }else{



                        Nearbyvpins.startransactivity();



                    }



                    // starred is the value captured at bind time, not the current one. For a row
                    // bound as "false", starring calls set_userposts. For a row bound as "true",
                    // an unstar tap gives set_userposts at the else branch below, and a second tap
                    // that stars it again gives unset_userposts here.
                    if (!"true".equals(starred)) {



                        if(UserhomeDrawer31.checkviamylocs()){



                           Nearbymix.set_userposts();



                        }else{



                            Nearbyvpins.set_userposts();



                        }



                    } else {



                        if(UserhomeDrawer31.checkviamylocs()){



                            Nearbymix.unset_userposts();



                        }else{



                            Nearbyvpins.unset_userposts();



                        }



                    }







                    // The Vpinstar copies vnoteid, vpinx and vpin when it is constructed, so a
                    // later tap cannot change this request.
                    new Vpinstar().execute("https://vpin.example/vpin/android_star.php");



                } else {



                    // Filled icon means starred: this mirror branch shows the outline icon, sends
                    // "x" and stores "starred" as "false".
                    vstar.setImageResource(R.drawable.ic_star_border_black_24dp);



                    vstar.setTag(R.drawable.ic_star_border_black_24dp);
                    
                    vnoteid = vpinid;
                    
                    vpinx = "x";
                    
                    vpin = vpintxt;



                    tempobj.put("starred", "false");



                    updatelist(tempobj, listpos);



                    UserhomeDrawer31.reloadnearby();



                    if(UserhomeDrawer31.checkviamylocs()){



                        Nearbymix.startransactivity();



                    }else{



                        Nearbyvpins.startransactivity();



                    }





                    // Compared against the bind-time value, so for a row bound as "true" this
                    // first unstar tap calls set_userposts.
                    if (!"false".equals(starred)) {



                        if(UserhomeDrawer31.checkviamylocs()){



                         Nearbymix.set_userposts();



                        }else{



                            Nearbyvpins.set_userposts();



                        }



                    } else {



                        if(UserhomeDrawer31.checkviamylocs()){



                          Nearbymix.unset_userposts();



                        }else{



                           Nearbyvpins.unset_userposts();



                        }





                    }







                    new Vpinstar().execute("https://vpin.example/vpin/android_star.php");



                }



            }

        };



        vstar.setOnClickListener(pinshow);







         pnote.setText(item.get("pnote"));







        String strdat = newdate;



        final String newrepname = item.get("rep_text");

        final String newrepdate = item.get("rep_date");



        // Dates arrive as dd/MM/yyyy and are shown as MMM dd, yyyy in the default locale, so day
        // 05 of month 03 prints as "Mar 05" followed by the year. If parsing fails, the raw string
        // is shown unchanged.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");



        Date d = null;



        DateFormat formatter;

        formatter = new SimpleDateFormat("MMM dd, yyyy");



        try{



            d  = sdf.parse(strdat);



            strdat = String.valueOf(formatter.format(d));



        }catch (ParseException e)



        {



            e.printStackTrace();



        }





        dates.setText(strdat);









            // The reply icon appears only when "replied" is exactly "true"; a tap shows rep_text
            // and rep_date in Popup2 under the title "Re".
            if("true".equals(replied)) {



                repl.setImageResource(R.drawable.ic_reply_black_24dp_tr);



                repl.setVisibility(ImageView.VISIBLE);





                repl.setOnClickListener(new View.OnClickListener() {



                    @Override

                    public void onClick(View v) {



                        Intent intent = new Intent(context, Popup2.class);



                        String mes = newrepname;







                            intent.putExtra("title", "Re");

                            intent.putExtra("text", mes);

                            intent.putExtra("date", newrepdate);





                            intent.putExtra("tag", "");





                            intent.putExtra("inout", "");







                        context.startActivity(intent);



                        ((Activity) context).overridePendingTransition(0, 0);



                    }



                });



            }



        // The flag icon appears only when "flagged" is exactly "true"; a tap shows flagtxt in
        // Popup2 with no date.
        if("true".equals(flagged)) {



            flg.setVisibility(ImageView.VISIBLE);



            flg.setImageResource(R.drawable.baseline_flag_24_grey_tr);





                flg.setOnClickListener(new View.OnClickListener() {



                    @Override



                    public void onClick(View v) {



                        Intent intent = new Intent(context, Popup2.class);



                        String mes = flagtxt;







                            intent.putExtra("title", "Observation");



                            intent.putExtra("text", mes);



                            intent.putExtra("date", "");



                            intent.putExtra("tag", "");
                            
                            intent.putExtra("inout", "");







                        context.startActivity(intent);



                        ((Activity) context).overridePendingTransition(0, 0);



                    }



                });









        }





        String restar = starred;



        // Restores the filled icon and its tag so that the first tap on an already starred note
        // takes the unstar branch.
        if("true".equals(restar)) {





            vstar.setImageResource(R.drawable.ic_star_black_24dp);

            vstar.setTag(R.drawable.ic_star_black_24dp);





        }





        // Ripple backgrounds are applied only on API 21 and later.
        if (Build.VERSION.SDK_INT >= 21) {

            TypedValue outValue = new TypedValue();

            ((Activity) context).getTheme().resolveAttribute(android.R.attr.selectableItemBackgroundBorderless,

                    outValue, true);



            flg.setBackgroundResource(R.drawable.my_ripple);



            repl.setBackgroundResource(R.drawable.my_ripple);



            vstar.setBackgroundResource(R.drawable.my_ripple);

        }



        return v1;

    }



    /**
     * Converts a percentage of the screen width to pixels. Multiplying before the integer division
     * keeps precision: 50 on a 1080-pixel screen gives 50*1080/100 = 540, while 1080/100*50 would
     * give 500.
     */
    private int sc_width(int type){



        return type*this.context.getResources().getDisplayMetrics().widthPixels/100;

    }



    /**
     * Same dd/MM/yyyy to MMM dd, yyyy conversion as in getView; it returns the input unchanged
     * when parsing fails.
     */
    private String mes_date(String newdate){





        String strdat = newdate;



        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");



        Date d = null;



        DateFormat formatter;

        formatter = new SimpleDateFormat("MMM dd, yyyy");



        try{



            d  = sdf.parse(strdat);



            strdat = String.valueOf(formatter.format(d));



        }catch (ParseException e)



        {



            e.printStackTrace();



        }



        return strdat;



    }



    /**
     * Shows a full-width popup at the bottom from popup_win_red with the reply text, formatted
     * date and title. The tag text and icon are filled in only when tagged is non-empty. Focusable
     * plus outside-touchable means a touch outside or the back key closes it.
     */
    private void disp_rep_red(String repname, String repdate, String title, String tagged){



        String OBS = tagged;



        LayoutInflater layoutInflater



                = (LayoutInflater)context



                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);



        View popupView = layoutInflater.inflate(R.layout.popup_win_red, null);





        Animation slide_down = AnimationUtils.loadAnimation(context,



                R.anim.slide_down);



        Animation slide_up = AnimationUtils.loadAnimation(context,



                R.anim.popup_show);







        TextView repname_text = (TextView) popupView.findViewById(R.id.reptext);



        repname_text.setText(repname);







        TextView disp_repdate = (TextView) popupView.findViewById(R.id.repdate);



        disp_repdate.setText(mes_date(repdate));







        TextView disp_title = (TextView) popupView.findViewById(R.id.retitle);



        disp_title.setText(title);







        if(OBS.length() > 0){



            TextView disp_tag = (TextView) popupView.findViewById(R.id.retag);

            disp_tag.setText(OBS);

            ImageView disp_tagimg = (ImageView) popupView.findViewById(R.id.retagimg);

            disp_tagimg.setImageResource(R.drawable.ic_whitetag);

        }

        final PopupWindow popupWindow = new PopupWindow(this.context);









        popupWindow.setOutsideTouchable(true);



        popupWindow.setFocusable(true);



        popupWindow.setContentView(popupView);



        popupWindow.setWidth(sc_width(100));



        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);



        popupWindow.setAnimationStyle(R.style.Animation);









        popupWindow.showAtLocation(popupView, Gravity.BOTTOM, 0, 0);



    }





    /**
     * Same popup as disp_rep_red, but inflated from popup_win.
     */
    private void disp_rep(String repname, String repdate, String title, String tagged){





        String OBS = tagged;





        LayoutInflater layoutInflater



                = (LayoutInflater)context



                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);



        View popupView = layoutInflater.inflate(R.layout.popup_win, null);





        Animation slide_down = AnimationUtils.loadAnimation(context,



                R.anim.slide_down);



        Animation slide_up = AnimationUtils.loadAnimation(context,



                R.anim.popup_show);







        TextView repname_text = (TextView) popupView.findViewById(R.id.reptext);



        repname_text.setText(repname);







        TextView disp_repdate = (TextView) popupView.findViewById(R.id.repdate);



        disp_repdate.setText(mes_date(repdate));







        TextView disp_title = (TextView) popupView.findViewById(R.id.retitle);



        disp_title.setText(title);







        if(OBS.length() > 0){



            TextView disp_tag = (TextView) popupView.findViewById(R.id.retag);

            disp_tag.setText(OBS);

            ImageView disp_tagimg = (ImageView) popupView.findViewById(R.id.retagimg);

            disp_tagimg.setImageResource(R.drawable.ic_whitetag);

        }



        final PopupWindow popupWindow = new PopupWindow(this.context);









        popupWindow.setOutsideTouchable(true);



        popupWindow.setFocusable(true);



        popupWindow.setContentView(popupView);



        popupWindow.setWidth(sc_width(100));



        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);



        popupWindow.setAnimationStyle(R.style.Animation);









        popupWindow.showAtLocation(popupView, Gravity.BOTTOM, 0, 0);



    }





    // Sends the encrypted star/unstar request for the selected note
    public class Vpinstar extends MyDownloadTask {

        private final String snoteid = vnoteid;

        private final String spinx = vpinx;

        private final String spin = vpin;





        @Override



        public void onPostExecute(String result) {



            // Only the results "denied" and "failed" produce a toast; any other response is not
            // reported.
            if (result.equals("denied") || result.equals("failed")) {



                DisplayToast("Connection error");



            }



        }







        /**
         * Opens an HTTPS POST with a 10 s read and 15 s connect timeout, writes the encstar form
         * field and returns the raw response stream for MyDownloadTask to read. A non-HTTPS URL
         * makes the HttpsURLConnection cast throw ClassCastException.
         */
        @Override



        public InputStream downloadUrl(String url) throws IOException {



            URL url1 = null;

            url1 = new URL(url);



            HttpsURLConnection conn1 = null;

            conn1 = (HttpsURLConnection) url1.openConnection();



            conn1.setReadTimeout(10000 /* milliseconds */);



            conn1.setConnectTimeout(15000 /* milliseconds */);



            conn1.setRequestMethod("POST");



            conn1.setDoOutput(true);



            conn1.setDoInput(true);



            conn1.connect();



            // The array elements have no names, so their order is all that tells them apart: user,
            // password, note id, star flag, latitude, longitude, tag, note text, then 32 random
            // characters.
            ArrayList<String> test = new ArrayList<String>();



            test.add(Vpin.send_user());



            test.add(Vpin.send_passwd());



            test.add(snoteid);

            test.add(spinx);



            test.add(Nearbyvpins.send_lat());



            test.add(Nearbyvpins.send_lng());



            test.add(Nearbyvpins.send_tag());



            test.add(spin);





            test.add(randomString(32));







            // Gson serialises the string list into a JSON array text such as ["a","b"].
            JsonElement jsonElement = gson.toJsonTree(test);



            JsonArray jsonArray2 = jsonElement.getAsJsonArray();



            String jsonObject1 = jsonArray2.toString();







            String messagetosw = "";



            try {



                // If encryption throws, the error is logged and messagetosw stays empty, so the
                // request is still sent with an empty encstar value.
                messagetosw = OpenCrypter.bytesToHex(openCrypter.encrypt(jsonObject1));

            } catch (Exception ex) {

                Logger.getLogger(Popup2.class.getName()).log(Level.SEVERE, null, ex);

            }



            String data = "";







            // Hex digits pass through URL encoding unchanged, so the body is "encstar=" followed
            // by the hex text.
            data += URLEncoder.encode("encstar", "UTF-8") + "="



                    + URLEncoder.encode(messagetosw, "UTF-8");







            OutputStreamWriter wr = null;



            wr = new OutputStreamWriter(conn1.getOutputStream());



            wr.write(data);



            // Flushing pushes the body out before the response stream is requested.
            wr.flush();







            InputStream getstr = null;

            // getInputStream throws IOException when the server answers with an HTTP error status.
            getstr = conn1.getInputStream();











            return getstr;







        }



    }











}
