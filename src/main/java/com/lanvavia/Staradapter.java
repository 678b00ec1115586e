/*
 * Binds each starred-note row map to a list item view and lets the user unstar it. getView fills
 * in the text, a reformatted date, a round coloured avatar, and optional flag and reply icons that
 * open Popup2. A row without a stored colour gets a random one, which is written back so later
 * redraws keep it. Tapping the star records the row id in vnoteid and starts a Vpinstar task that
 * posts an encrypted JSON array of credentials, that id and a random 32-character string; the row
 * is then removed at once. The backing list is shared with SimpleAdapter, so add, remove and
 * updatelist change what it shows.
 */
package com.lanvavia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import com.google.gson.JsonElement;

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

public class Staradapter extends SimpleAdapter
{
	/**
	 * The same list object that was given to SimpleAdapter, so edits here change the rows it
	 * draws; add, remove and updatelist do not notify, so callers must call notifyDataSetChanged
	 * afterwards.
	 */
	private List<Map<String, String>> list;
    /**
     * Id of the row whose star was tapped last; it is set in the click handler and read later by
     * Vpinstar.downloadUrl when it builds the request.
     */
    private String vnoteid="";
    private String vpinx="";
    private int layout;
    private Context context;
    /**
     * Map of the row most recently bound in getView, used below to store a newly picked avatar
     * colour.
     */
    private Map<String, String> tempobj;
    Boolean tagvis;
    private int[] colors = new int[] {0x30FFFFFF, 0x30808080};
	private static final String AB = "5PZmdaKJpJIf9Yku";
	/**
	 * Static, so every adapter instance draws from this one generator.
	 */
	private static Random rnd = new Random();
    Gson gson = new GsonBuilder().create();
	private OpenCrypter openCrypter = new OpenCrypter();
    private Boolean unstar = false;



	public Staradapter(Context context, List<Map<String, String>> list, int layout, String [] from, int [] to){
		super(context, list, layout, from, to);
		this.context=context;
		this.layout=layout;
		this.list=list;

	}
    /**
     * Replaces the map at index, which must lie in 0..size-1 or List.set throws.
     */
    public void updatelist(Map<String, String> objmap,int index){
        this.list.set(index,objmap);
    }
    /**
     * Appends at the end; Starendless.addNewData calls this and then notifies the adapter.
     */
    public void add(Map<String, String> strings){
        this.list.add(strings);
    }
    /**
     * List.remove(Object) drops the first map that is equal by content, so if two rows hold
     * identical entries the earlier one is removed.
     */
    public void remove(Map<String, String> strings){
        this.list.remove(strings);
    }
    private void DisplayToast(String toast_txt) {
        Context context = this.context;
        CharSequence text = toast_txt;
        int duration = Toast.LENGTH_SHORT;

        Toast toast = Toast.makeText(context, text, duration);
        toast.show();
    }
	//generate random string
	private String randomString( int len ){
		// Each of the len characters is chosen independently and uniformly from AB; len 32 gives a
		// 32-character string and len 0 an empty one.
		StringBuilder sb = new StringBuilder( len );
		for( int i = 0; i < len; i++ )
			sb.append( AB.charAt( rnd.nextInt(AB.length()) ) );
		return sb.toString();
	}
	/**
	 * Always inflates a fresh view and ignores convertView, so no state from a recycled row
	 * carries over; each click listener captures this row's own values.
	 */
	public View getView(final int position,View convertView,ViewGroup parent){
		LayoutInflater layoutInflater = LayoutInflater.from(this.context);
		convertView = layoutInflater.inflate(layout, parent, false);
        final Map<String, String> obj = list.get(position);
        // Kept in a field for the colour write-back further down.
        tempobj = obj;
        String replied = (String) obj.get("replied");
        String starred = (String) obj.get("starred");
        String flagged = (String) obj.get("flagged");
        String username = (String) obj.get("username");
        final String vpinid=(String) obj.get("id");
        String tagValue=(String) obj.get("tag");
        String flagtxt = (String) obj.get("flagtxt");
        TextView pnote = (TextView) convertView.findViewById(R.id.pnote);
        TextView username1 = (TextView) convertView.findViewById(R.id.username);
        TextView date = (TextView) convertView.findViewById(R.id.dates);
        final ImageView imgbtn = (ImageView) convertView.findViewById(R.id.replied);
        ImageView flag = (ImageView) convertView.findViewById(R.id.flag);
        ImageView circlefilling = (ImageView)convertView.findViewById(R.id.imageview_animation_circle_filling);
        TextView nearmytag = (TextView) convertView.findViewById(R.id.nearmytag);
        final ImageButton starbtn=(ImageButton) convertView.findViewById(R.id.vstar);

        AnimationUtils.loadAnimation(this.context, R.anim.slide_up);
        AnimationUtils.loadAnimation(this.context, R.anim.slide_down);


        // Unstarring is optimistic: the row is removed and Starredvpins reloaded right away,
        // without waiting for the server reply, and a failure only shows a toast.
        starbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Must be set before execute, because downloadUrl reads this field rather than
                // taking the id as an argument.
                vnoteid=vpinid;
                Vpinstar task1 = new Vpinstar();
                String url1 = String.valueOf("://vpin.example/vpin/android_unstar.php");
                task1.execute(url1);
                remove(obj);
                Starredvpins.starreload();
                notifyDataSetChanged();
            }
        });


        pnote.setText((String) obj.get("pnote"));
        username1.setText((String) obj.get("username"));


        // Dates stored as dd/MM/yyyy are shown as MMM dd, yyyy; if parsing fails, the stack trace
        // is printed and the raw string is shown unchanged.
        String mdate = (String) obj.get("dates");
        SimpleDateFormat inputFormat = new SimpleDateFormat("dd/MM/yyyy");
        DateFormat outputFormat = new SimpleDateFormat("MMM dd, yyyy");
        try {
            mdate = String.valueOf(outputFormat.format(inputFormat.parse(mdate)));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        date.setText(mdate);
        nearmytag.setText((String) obj.get("tag"));
        circlefilling.setImageResource(R.drawable.ic_near_me_black_24dp);
        final String rep_text = (String) obj.get("rep_text");
        final String rep_date = (String) obj.get("rep_date");


            // The flag icon is made visible only for rows whose flagged value is exactly "true";
            // tapping it opens Popup2 with the flag text and empty date, tag and inout extras.
            if ("true".equals(flagged)) {
                flag.setVisibility(View.VISIBLE);
                flag.setImageResource(R.drawable.baseline_flag_24_grey);
                flag.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                            // context must be an Activity, since the transition override casts it;
                            // passing 0, 0 shows the popup without an animation.
                            Intent intent = new Intent(context, Popup2.class);
                            intent.putExtra("title", "Observation");
                            intent.putExtra("text", flagtxt);
                            intent.putExtra("date", "");
                            intent.putExtra("tag", "");
                            intent.putExtra("inout", "");
                            context.startActivity(intent);
                            ((Activity) context).overridePendingTransition(0, 0);

                    }
                });
            }


        // Same pattern as the flag: only rows replied "true" get the reply icon, which opens
        // Popup2 titled Re with the reply text and its date.
        if ("true".equals(replied)) {
            imgbtn.setImageResource(R.drawable.ic_reply_black_24dp);
            imgbtn.setVisibility(View.VISIBLE);

            imgbtn.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    Intent intent = new Intent(context, Popup2.class);
                    intent.putExtra("title", "Re");
                    intent.putExtra("text", rep_text);
                    intent.putExtra("date", rep_date);
                    intent.putExtra("tag", "");
                    intent.putExtra("inout", "");
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(0, 0);


                }
            });
        }
        ImageView cview = (ImageView) convertView.findViewById(R.id.gmailitem_letter);
        String.valueOf(username.charAt(0)).toUpperCase();



        // gcolor holds a colour int as decimal text; when it is present, Integer.valueOf turns it
        // back into the ARGB value for a round avatar with no letter.
        String gcolor = (String) obj.get("gcolor");
        if (gcolor.length()>0) {

            // The current user's own rows are labelled Me instead of the user name; the avatar is
            // drawn the same way in both branches.
            if (Vpin.send_user().equals(username)) {
                username1.setText("Me");
                cview.setImageDrawable(TextDrawable.builder().buildRound("", Integer.valueOf(gcolor)));
            }else{
                cview.setImageDrawable(TextDrawable.builder().buildRound("", Integer.valueOf(gcolor)));
            }
        }
        else{

        // no stored color yet: pick one and remember it in the row
        String color = String.valueOf(ColorGenerator.MATERIAL.getRandomColor());

        if (Vpin.send_user().equals(username)) {
                username1.setText("Me");
                cview.setImageDrawable(TextDrawable.builder().buildRound("", Integer.valueOf(color)));
            }else{
                cview.setImageDrawable(TextDrawable.builder().buildRound("", Integer.valueOf(color)));
            }


        // Writes the colour back as decimal text into the row map and its list slot, so the next
        // getView for this position takes the gcolor branch and the avatar keeps the same colour.
        tempobj.put("gcolor", color);
        updatelist(tempobj,position);
        }

        // Only sets the filled star; other rows keep whatever icon the layout declares.
        if ("true".equals(starred)) {
            starbtn.setImageResource(R.drawable.ic_star_black_24dp);
        }

        // On API 21 and later the three icons get the theme's borderless ripple as their
        // background; resolving it also requires an Activity context.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Obtain ripple mask
            TypedValue outValue = new TypedValue();
            ((Activity) context).getTheme().resolveAttribute(
                    android.R.attr.selectableItemBackgroundBorderless,
                    outValue, true);
            flag.setBackgroundResource(outValue.resourceId);
            imgbtn.setBackgroundResource(outValue.resourceId);
            starbtn.setBackgroundResource(outValue.resourceId);
        }






return convertView;
}
private int sc_width(int tst) {
    DisplayMetrics displayMetrics = this.context.getResources()
            .getDisplayMetrics();
    int width = displayMetrics.widthPixels;

    return (tst * width) / 100;
}

    private String mes_date(String mdate){


        SimpleDateFormat inputFormat = new SimpleDateFormat("dd/MM/yyyy");
        DateFormat outputFormat = new SimpleDateFormat("MMM dd, yyyy");
        try {
            mdate = String.valueOf(outputFormat.format(inputFormat.parse(mdate)));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return mdate;
    }


    private void disp_rep(final String rep_text, final String rep_date, final String title, final String tag) {

        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.popup_win, null);


        AnimationUtils.loadAnimation(this.context, R.anim.slide_down);
        AnimationUtils.loadAnimation(this.context, R.anim.popup_show);


        TextView reptext = (TextView) popupView.findViewById(R.id.reptext);
        reptext.setText(rep_text);

        TextView repdate = (TextView) popupView.findViewById(R.id.repdate);
        repdate.setText(mes_date(rep_date));

        TextView tag1 = (TextView) popupView.findViewById(R.id.retitle);
        tag1.setText(title);

        if (tag.length() > 0) {
            TextView repytag = (TextView) popupView.findViewById(R.id.retag);
            repytag.setText(tag);

            ImageView retagimg = (ImageView) popupView.findViewById(R.id.retagimg);
            retagimg.setImageResource(R.drawable.ic_redtag);
        }


        PopupWindow popupWindow = new PopupWindow(this.context);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setContentView(popupView);
        int w= sc_width(100);
        popupWindow.setWidth(w);
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

        popupWindow.setAnimationStyle(R.style.Animation);
        popupWindow.showAtLocation(popupView, Gravity.BOTTOM, 0, 0);

    }


    /**
     * Unstar request, overriding MyDownloadTask's downloadUrl and onPostExecute.
     */
    public class Vpinstar extends MyDownloadTask {
        @Override
        public void onPostExecute(String result) {
            // Only the replies denied and failed produce a toast; any other reply is treated as
            // success, since the row is already gone from the list.
            if (result.equals("denied") || result.equals("failed")) {
                DisplayToast("Connection error");
            }

        }

        @Override
        public InputStream downloadUrl(String vurl) throws IOException {
            URL url = null;
            url = new URL(vurl);

            HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
            // A read that takes longer than 10 s, or a connect that takes longer than 15 s, throws
            // IOException out of this method.
            conn.setReadTimeout(10000 /* milliseconds */);
            conn.setConnectTimeout(15000 /* milliseconds */);
            conn.setRequestMethod("POST");

            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.connect();
            String serverdbx = "";
            // Payload order is user, password, note id, then a fresh 32-character random string,
            // so repeated requests for one note still differ.
            ArrayList<String> Jarr = new ArrayList<>();

            Jarr.add(Vpin.send_user());
            Jarr.add(Vpin.send_passwd());
            Jarr.add(vnoteid);
            Jarr.add(randomString(32));

            // Gson turns the list into a JSON array of four strings, which is then serialized to
            // text.
            JsonElement Jstring = gson.toJsonTree(Jarr);
            JsonArray jobj = Jstring.getAsJsonArray();
            String myData = jobj.toString();

            // Encrypted bytes are sent as hex; if encryption throws, the error is logged and
            // serverdbx stays empty, so an empty encstar value is posted.
            try {
                serverdbx = openCrypter.bytesToHex(openCrypter.encrypt(myData));
            } catch (Exception ex) {
                Logger.getLogger(Popup2.class.getName()).log(Level.SEVERE, null, ex);
            }
//build the encrypted POST body
            String data = URLEncoder.encode("encstar", "UTF-8") + "=" + URLEncoder.encode(serverdbx, "UTF-8");

            // Flushing pushes the form body out before getInputStream reads the reply.
            OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
            wr.write(data);
            wr.flush();


            // Returns the raw response stream; turning it into the result string is left to the
            // base task.
            return conn.getInputStream();

        }
    }

}
