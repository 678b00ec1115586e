/*
 * Adapts a list of string maps, one per nearby note, into rows that show the author, the note
 * text, a reformatted date, and reply, flag and star icons. getView inflates each row, reads the
 * row's map keys and wires click handlers that open other activities or toggle the star. A star
 * toggle writes the new state back into the shared list, refreshes the nearby screen and starts a
 * Vpinstar task. That task posts an encrypted, hex-encoded JSON array to the star service. The
 * note fields for the request pass through the vnoteid, vpinx and vpin fields, so they must be set
 * before each Vpinstar is constructed.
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

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.HttpsURLConnection;

public class Nearbyadapter extends SimpleAdapter {

    /**
     * Used both as a Context and, for starting activities and reading the theme, cast to Activity,
     * so the adapter must be built with an Activity.
     */
    private Context context;
    private int layout;

    /**
     * Alphabet from which randomString draws each character.
     */
    private static final String RANDOM_CHARSET="5PZmdaKJpJIf9Yku";
    /**
     * One static generator shared by every adapter instance.
     */
    private static Random rnd = new Random();
    private static final int ACTIVITY_POSTS = 6;
    private static final int ACTIVITY_FLAG = 14;
    private int[] colors = new int[]{0x30FFFFFF, 0x30808080};
    /**
     * Handoff fields read by Vpinstar's field initializers, so each click must assign them before
     * calling new Vpinstar().
     */
    private String vnoteid="";
    private String vpinx="";
    private String vpin="";
    Gson gson = new GsonBuilder().create();
    private OpenCrypter openCrypter = new OpenCrypter();
    /**
     * The same list object handed to SimpleAdapter, so edits made through updatelist, add,
     * addatpos and remove change the rows the adapter serves.
     */
    private List<Map<String, String>> list;
    /**
     * Row map most recently bound or clicked; getView and each star handler reassign it before
     * writing to it, because it is shared across rows.
     */
    private Map<String, String> tempobj;

    public Nearbyadapter(Context context, List<Map<String, String>> list, int layout, String[] from, int[] to) {
        super(context, list, layout, from, to);
        this.context = context;
        this.layout = layout;
        this.list = list;
    }

    /**
     * These helpers only edit the backing list and do not notify observers, so callers refresh the
     * list view themselves; remove drops the first map equal to the argument.
     */
    public void updatelist(Map<String, String> mylit, int pos) {list.set(pos,mylit);}
    public void add(Map<String, String> mylit) {list.add(mylit);}
    public void addatpos(Map<String, String> mylit, int pos) {list.add(pos,mylit);}
    public void remove(Map<String, String> mylit) {list.remove(mylit);}

    private void DisplayToast(String msg) {
        Toast.makeText(context,msg, Toast.LENGTH_SHORT).show();
    }
    /**
     * Builds a string of exactly len characters, each picked uniformly from RANDOM_CHARSET; len 0
     * gives an empty string.
     */
    private String randomString( int len ){
        StringBuilder sb = new StringBuilder( len );
        for( int i = 0; i < len; i++ )
            sb.append( RANDOM_CHARSET.charAt( rnd.nextInt(RANDOM_CHARSET.length()) ) );
        return sb.toString();
    }

    // Sends the encrypted star/unstar request for the selected note
    public class Vpinstar extends MyDownloadTask {
        /**
         * Field initializers run at construction, freezing the values the click handler just set,
         * so a later click on another row cannot change this request.
         */
        private final String snoteid = vnoteid;
        private final String spinx = vpinx;
        private final String spin = vpin;

        @Override
        public void onPostExecute(String result) {
            if (result.equals("denied") || result.equals("failed")) {
                DisplayToast("Connection error");
            }
        }

        @Override
        public InputStream downloadUrl(String address) throws IOException {

            URL url = new URL(address);
            HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
            // Waits up to 10 seconds for data and 15 seconds to connect.
            conn.setReadTimeout(10000);
            conn.setConnectTimeout(15000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.connect();

            // Payload order is positional: user, password, note id, star marker, latitude,
            // longitude, tag, note text, random padding.
            ArrayList<String> lista = new ArrayList<>();
            lista.add(Vpin.send_user());
            lista.add(Vpin.send_passwd());
            lista.add(snoteid);
            lista.add(spinx);
            lista.add(Nearbyvpins.send_lat());
            lista.add(Nearbyvpins.send_lng());
            lista.add(Nearbyvpins.send_tag());
            lista.add(spin);
            // Appends 32 random characters, so two requests with identical fields still encrypt to
            // different bodies.
            lista.add(randomString(32));
            JsonArray listalist = gson.toJsonTree(lista).getAsJsonArray();
            String strlist = listalist.toString();
            String encstar = "";
            try {
                // Encrypts the JSON text and hex-encodes the bytes; if encryption throws, the
                // exception is logged and the form is still posted with an empty value.
                encstar = OpenCrypter.bytesToHex(openCrypter.encrypt(strlist));
            } catch (Exception e) {
                Logger.getLogger(Popup2.class.getName()).log(Level.SEVERE, null, e);
            }
            // Sends a single URL-encoded form field named encstar.
            String data = URLEncoder.encode("encstar", "UTF-8") + "=" + URLEncoder.encode(encstar, "UTF-8");
            OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
            wr.write(data);
            wr.flush();

            return conn.getInputStream();

        }
    }

    @Override
    public View getView(final int listpos, View convertView, ViewGroup listView) {

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflates a fresh row every time and ignores convertView, so handlers and tags never
        // carry over from a recycled row.
        final View view = inflater.inflate(layout, listView, false);

        final Map<?, ?> obj = (Map<?, ?>) list.get(listpos);
        final Map<String, String> obj2=(Map<String, String>)obj;
        // Points the shared tempobj at this row so the colour assignment below writes into the
        // right map.
        tempobj=obj2;
        // Collect the values from each object
        final String replied = obj2.get("replied");
        final String starred = obj2.get("starred");
        final String flagged = obj2.get("flagged");
        final String rep_text = obj2.get("rep_text");
        final String flagText = obj2.get("flagtxt");
        final String rep_date = obj2.get("rep_date");
        final String username = obj2.get("username");
        final String vpinid = obj2.get("id");
        final String vpintxt = obj2.get("pnote");



        ImageButton useposts = view.findViewById(R.id.userposts);
        useposts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, UserVpinsLoc.class);
                String lat,lng,tag;
                // When locations come from the user's saved places, position and tag are read from
                // Nearbymix; otherwise from Nearbyvpins.
                if(UserhomeDrawer31.checkviamylocs()){
                    Nearbymix.hideNearTagS();
                    lat=Nearbymix.send_lat();lng=Nearbymix.send_lng();tag=Nearbymix.send_tag();
                    intent.putExtra("Lat",lat); intent.putExtra("Lng",lng); intent.putExtra("Vpinid",vpinid); intent.putExtra("Tag",tag);
                } else {
                    Nearbyvpins.hideNearTagS();
                    lat=Nearbyvpins.send_lat();lng=Nearbyvpins.send_lng();tag=Nearbyvpins.send_tag();
                    intent.putExtra("Lat",lat); intent.putExtra("Lng",lng); intent.putExtra("Vpinid",vpinid); intent.putExtra("Tag",tag);
                }
                intent.putExtra("username",username);
                ((Activity) context).startActivityForResult(intent,ACTIVITY_POSTS);
                ((Activity) context).overridePendingTransition(0, 0);
            }
        });
        // Hides the user-posts button on the signed-in user's own notes, which are also labelled
        // "Me" below.
        if(Vpin.send_user().equals(username)) {useposts.setVisibility(View.GONE);}

        TextView pnote = view.findViewById(R.id.pnote);
        TextView usernameview = view.findViewById(R.id.username);
        TextView datesview = view.findViewById(R.id.dates);
        ImageView repliedv = view.findViewById(R.id.replied);
        ImageView flaggedv = view.findViewById(R.id.flag);
        ImageView photoview = view.findViewById(R.id.gmailitem_letter);

        final String RandomLetter = String.valueOf(username.charAt(0)).toUpperCase();
        // Get or set the color from the list entry
        String gcolor=obj2.get("gcolor");

        usernameview.setText((String)obj2.get("username"));

        // A stored gcolor is a decimal ARGB integer string, parsed back with Integer.valueOf, so
        // it may be negative.
        if(gcolor.length()>0){
            if(Vpin.send_user().equals(username)) {
                usernameview.setText("Me");
                TextDrawable drawable = TextDrawable.builder().buildRound("", Integer.valueOf(gcolor));
                photoview.setImageDrawable(drawable);
            } else {
                TextDrawable drawable = TextDrawable.builder().buildRound("", Integer.valueOf(gcolor));
                photoview.setImageDrawable(drawable);
            }
        } else {
            // With no stored colour, a random material colour is chosen and written back into the
            // row map, so rebinding this row reuses the same circle colour.
            gcolor=String.valueOf(ColorGenerator.MATERIAL.getRandomColor());
            if(Vpin.send_user().equals(username)) {
                usernameview.setText("Me");
                TextDrawable drawable = TextDrawable.builder().buildRound("", Integer.valueOf(gcolor));
                photoview.setImageDrawable(drawable);
            } else {
                TextDrawable drawable = TextDrawable.builder().buildRound("", Integer.valueOf(gcolor));
                photoview.setImageDrawable(drawable);
            }

            tempobj.put("gcolor", gcolor);
            updatelist(tempobj,listpos);
        }

        // Handler for star
        final ImageButton vstar = view.findViewById(R.id.vstar);
        // The view tag stores the current star drawable id and serves as the toggle state; the
        // block near the end of getView switches it to the filled star for starred notes.
        vstar.setTag(R.drawable.ic_star_border_black_24dp);
        vstar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Integer pos = (Integer)vstar.getTag();
                // Rebinds the shared tempobj to this row's map, because another row may have been
                // bound since this handler was created.
                tempobj=(Map<String,String>)obj;
                if (pos == R.drawable.ic_star_border_black_24dp) {
                    vstar.setImageResource(R.drawable.ic_star_black_24dp);
                    vstar.setTag(R.drawable.ic_star_black_24dp);
                    // Sets the handoff fields before new Vpinstar() below; an empty vpinx marks a
                    // star request.
                    vnoteid = vpinid;
                    vpinx = "";
                    vpin=vpintxt;
                    tempobj.put("starred", "true");
                    updatelist(tempobj, listpos);
                    // Refresh the nearby list
                    UserhomeDrawer31.reloadnearby();
                    // starred is the value loaded when the row was bound. If the new state differs
                    // from it, set_userposts is called; if the user toggles back to it,
                    // unset_userposts is called. For a note loaded unstarred, the first tap sets
                    // and a second tap unsets.
                    if(! "true".equals(starred)) {
                        if(UserhomeDrawer31.checkviamylocs()){
                            Nearbymix.set_userposts();} else {Nearbyvpins.set_userposts();}
                    } else {
                        if(UserhomeDrawer31.checkviamylocs()){
                            Nearbymix.unset_userposts();} else {Nearbyvpins.unset_userposts();}
                    }
                    new Vpinstar().execute("https://service.example/vpin/android_star.php");

                } else {
                    vstar.setImageResource(R.drawable.ic_star_border_black_24dp);
                    vstar.setTag(R.drawable.ic_star_border_black_24dp);
                    vnoteid = vpinid;
                    // A vpinx of "x" marks an unstar request.
                    vpinx = "x";
                    vpin=vpintxt;
                    tempobj.put("starred", "false");
                    updatelist(tempobj, listpos);
                    // Refresh the nearby list
                    UserhomeDrawer31.reloadnearby();
                    // Mirrors the star branch: the new value "false" is compared with the loaded
                    // state to pick set or unset.
                    if(! "false".equals(starred)) {
                        if(UserhomeDrawer31.checkviamylocs()){
                            Nearbymix.set_userposts();} else {Nearbyvpins.set_userposts();}
                    } else {
                        if(UserhomeDrawer31.checkviamylocs()){
                            Nearbymix.unset_userposts();} else {Nearbyvpins.unset_userposts();}
                    }
                    new Vpinstar().execute("https://service.example/vpin/android_star.php");
                }
            }
        });


        // start with populating data.
        pnote.setText((String)obj2.get("pnote"));

        // Format dates date
        String indate=(String)obj2.get("dates");
        // Turns day/month/four-digit-year input into a three-letter month, two-digit day, comma
        // and year; if parsing fails, the raw string is shown unchanged.
        SimpleDateFormat inSDF = new SimpleDateFormat("dd/MM/yyyy");
        DateFormat outSDF = new SimpleDateFormat("MMM dd, yyyy");
        try
        {
           String reformattedStr = String.valueOf(outSDF.format(inSDF.parse(indate)));
           indate=reformattedStr;
        }
           catch (ParseException e)
        {
           e.printStackTrace();
        }
        datesview.setText(indate);

        // Show reply icon only when there is reply
        if("true".equals(replied)) {
           repliedv.setImageResource(R.drawable.ic_reply_black_24dp);
           repliedv.setVisibility(View.VISIBLE);
           repliedv.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                  Intent intent = new Intent(context, Popup2.class);
                  intent.putExtra("title","Re");
                  intent.putExtra("text",rep_text);
                  intent.putExtra("date",rep_date);
                  intent.putExtra("tag","");
                  intent.putExtra("inout","");
                  context.startActivity(intent);
                  ((Activity) context).overridePendingTransition(0, 0);
              }
           });
        }

        // Flag details open in the same popup activity, with an empty date and the flag text as
        // body.
        if("true".equals(flagged)) {
           flaggedv.setVisibility(View.VISIBLE);
           flaggedv.setImageResource(R.drawable.baseline_flag_24_grey);
           flaggedv.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                 Intent intent = new Intent(context, Popup2.class);
                 intent.putExtra("title","Observation");
                 intent.putExtra("text",flagText);
                 intent.putExtra("date","");
                 intent.putExtra("tag","");
                 intent.putExtra("inout","");
                 context.startActivity(intent);
                 ((Activity) context).overridePendingTransition(0, 0);
              }
           });
        }

        // Applies the stored star state after the handler is attached; the handler reads the tag
        // at click time, so it sees this value.
        if("true".equals(starred)) {
           vstar.setImageResource(R.drawable.ic_star_black_24dp);
           vstar.setTag(R.drawable.ic_star_black_24dp);}



        // For api 21 and onwards use the borderless selectable background
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            TypedValue outValue = new TypedValue();
            ((Activity) context).getTheme().resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, outValue, true);
            useposts.setBackgroundResource(outValue.resourceId);
            repliedv.setBackgroundResource(outValue.resourceId);
            flaggedv.setBackgroundResource(outValue.resourceId);
            vstar.setBackgroundResource(outValue.resourceId);
        }

        return view;
    }

    private int sc_width(int dspw){
        // Converts a percentage into pixels of the current screen width, multiplying before
        // dividing: 50 on a 1080 px screen gives 540.
        int width = dspw*context.getResources().getDisplayMetrics().widthPixels/100;
        return width;
    }

    /**
     * Same reformatting as in getView; input that does not parse is returned unchanged.
     */
    private String mes_date(String indate){
      SimpleDateFormat inSDF = new SimpleDateFormat("dd/MM/yyyy");
      DateFormat outSDF = new SimpleDateFormat("MMM dd, yyyy");
      try
      {
         String reformattedStr = String.valueOf(outSDF.format(inSDF.parse(indate)));
         indate=reformattedStr;
      }
      catch (ParseException e)
      {
         e.printStackTrace();
      }
      return indate;
   }


    /**
     * Shows a reply in a full-width popup anchored to the bottom of the screen.
     */
    private void disp_rep(String message,String repdate,String title,String tag){

      LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      View popupView = inflater.inflate(R.layout.popup_win,  null);

      Animation animation = AnimationUtils.loadAnimation(context, R.anim.slide_down);
      Animation animation2 = AnimationUtils.loadAnimation(context, R.anim.popup_show);
      TextView retext = popupView.findViewById(R.id.reptext);
      TextView redate = popupView.findViewById(R.id.repdate);
      TextView retitle = popupView.findViewById(R.id.retitle);

      retext.setText(message);
      redate.setText(mes_date(repdate));
      retitle.setText(title);
       // The tag text and its icon are filled in only for a non-empty tag.
       if (tag.length()>0) {
          TextView retagt = popupView.findViewById(R.id.retag);
          ImageView iretag = popupView.findViewById(R.id.retagimg);
          retagt.setText(tag);
          iretag.setImageResource(R.drawable.ic_redtag);
       }

      PopupWindow popupWindow = new PopupWindow(context);
      // Outside-touchable and focusable together let a tap outside or the back key dismiss the
      // popup.
      popupWindow.setOutsideTouchable(true);
      popupWindow.setFocusable(true);
      popupWindow.setContentView(popupView);

      popupWindow.setWidth(sc_width(100));
      popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT );
      popupWindow.setAnimationStyle(R.style.Animation);

      //Set the location of the window on the screen

      popupWindow.showAtLocation(popupView, Gravity.BOTTOM, 0, 0);


    }

}
