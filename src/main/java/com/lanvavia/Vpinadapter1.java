/*
 * Turns a list of string maps into ListView rows of a note, a formatted date, a tag, a round
 * letter avatar and a fold-out panel of same-tag entries. getView builds every row from scratch
 * and writes two pieces of per-row state, the avatar colour ("gcolor") and whether the panel is
 * open ("viewed"), back into the row's map through updatelist. Rebuilding the same position later
 * therefore looks the same. The list is shared by reference with SimpleAdapter and the caller, so
 * add, remove and updatelist change the caller's data, and the caller must call
 * notifyDataSetChanged afterwards. Row buttons start the map, nearby and replies activities,
 * passing values from the row's map as extras.
 */
package com.lanvavia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class Vpinadapter1 extends SimpleAdapter{

	/**
	 * The same List object the caller passed in, so changes made here are seen by the caller, and
	 * changes made by the caller are seen by getView.
	 */
	private List<Map<String, String>> list;
	private int layout;
    private Context context;
   	/**
   	 * Request code for the nearby screen started with startActivityForResult; the hosting
   	 * Activity's onActivityResult receives it as 10.
   	 */
   	private static final int ACTIVITY_VPINNEARMAIN = 10;

	public Vpinadapter1(Context acontext, List<Map<String, String>> alist , int layout, String[] from, int[] to) {
		super(acontext, alist, layout, from, to);
		this.context = acontext;
        this.layout = layout;
        this.list = alist;
	}

	/**
	 * Replaces the element at vpinlist_id, and List.set throws IndexOutOfBoundsException outside
	 * 0..size-1. getView passes the map already stored at that index, so the same object stays in
	 * place with its new keys.
	 */
	public void updatelist(Map<String, String> amap,int vpinlist_id){
		list.set(vpinlist_id, amap);
	}
	
	public void add(Map<String, String> map) {
        list.add(map);
    }
	
	/**
	 * Removes the first map equal by Map.equals (same keys and values), not necessarily the same
	 * instance. The view is not refreshed here.
	 */
	public void remove(Map<String, String> map) {
        list.remove(map);
    }

	 /**
	  * Inflates a row and fills it from item, choosing a new random avatar colour on every call
	  * instead of reading or storing "gcolor". The reply icon is only made visible when isreplied
	  * is exactly "true"; otherwise it keeps its layout visibility.
	  */
	 public View newView(Context context, Map<String, String> item, ViewGroup parent) {
	        View rowView = LayoutInflater.from(context).inflate(layout, parent, false);

	        TextView pnote = (TextView) rowView.findViewById(R.id.pnote);
	        TextView dates = (TextView) rowView.findViewById(R.id.dates);
	        ImageView userimage = (ImageView) rowView.findViewById(R.id.tagimg);
	        ImageView vpinreplies = (ImageView) rowView.findViewById(R.id.vpinreplies);
	        ImageView vpincomp = (ImageView) rowView.findViewById(R.id.vpincomp);
	        TextView tag = (TextView) rowView.findViewById(R.id.tag);
	        ImageView letterback = rowView.findViewById(R.id.gmailitem_letter);
	        
	        String msgfrom = item.get("tag");
            // charAt(0) needs a non-empty tag: a missing tag throws NullPointerException and an
            // empty one throws StringIndexOutOfBoundsException.
            String letter = String.valueOf(msgfrom.charAt(0));
            
            ColorGenerator generator = ColorGenerator.MATERIAL;
            int color = generator.getRandomColor();

            TextDrawable drawable = TextDrawable.builder()
                    .buildRound(letter.toUpperCase(), color);

            letterback.setImageDrawable(drawable);
	        
	        pnote.setText(item.get("pnote"));
	        dates.setText(item.get("dates"));
	        tag.setText(item.get("tag"));
	       	         
	        userimage.setImageResource(R.drawable.ic_local_offer_black_24dp);
	        
	        if("true".equals(item.get("isreplied"))){
	        	vpinreplies.setVisibility(View.VISIBLE);
				vpinreplies.setImageResource(R.drawable.ic_chat_grey_24dp);
	        }
	        return rowView;
	}

	/**
	 * Fills an already inflated row with the same fields and rules as newView, again with a fresh
	 * random avatar colour.
	 */
	public void bindView(View view, Context context, Map<String, String> item) {
		
		TextView pnote = (TextView) view.findViewById(R.id.pnote);
	    TextView dates = (TextView) view.findViewById(R.id.dates);
	    ImageView userimage = (ImageView) view.findViewById(R.id.tagimg);
	    ImageView vpinreplies = (ImageView) view.findViewById(R.id.vpinreplies);
	    ImageView vpincomp = (ImageView) view.findViewById(R.id.vpincomp);
	    TextView tag = (TextView) view.findViewById(R.id.tag);
        
        pnote.setText(item.get("pnote"));
        dates.setText(item.get("dates"));
        tag.setText(item.get("tag"));
       
        userimage.setImageResource(R.drawable.ic_local_offer_black_24dp);
        
        if("true".equals(item.get("isreplied"))){
        	vpinreplies.setVisibility(View.VISIBLE);
			vpinreplies.setImageResource(R.drawable.ic_chat_grey_24dp);
        }
        
        ImageView letterback = view.findViewById(R.id.gmailitem_letter);
        String msgfrom = item.get("tag");
        String letter = String.valueOf(msgfrom.charAt(0));
        
        ColorGenerator generator = ColorGenerator.MATERIAL;
        int color = generator.getRandomColor();

        TextDrawable drawable = TextDrawable.builder()
                .buildRound(letter.toUpperCase(), color);

        letterback.setImageDrawable(drawable);
	}
	
	@Override
	public View getView(final int listpos, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is not used, so the same-tag views
		// added below always go into an empty sametag container.
		View rowView = LayoutInflater.from(context).inflate(layout, parent, false);

		final Map<String, String> item = list.get(listpos);
		
		TextView pnote = (TextView) rowView.findViewById(R.id.pnote);
        TextView dates = (TextView) rowView.findViewById(R.id.dates);
        ImageView vpinreplies = (ImageView) rowView.findViewById(R.id.vpinreplies);
        final ImageView vpincomp = (ImageView) rowView.findViewById(R.id.vpincomp);
        ImageView userimage = (ImageView) rowView.findViewById(R.id.tagimg);
        ImageView letterback = rowView.findViewById(R.id.gmailitem_letter);
        TextView tag = (TextView) rowView.findViewById(R.id.tag);
        
        final ImageButton btnMap = (ImageButton) rowView.findViewById(R.id.showmap);
        final ImageButton btnNearby = (ImageButton) rowView.findViewById(R.id.shownearby);
        final LinearLayout sameTag = (LinearLayout) rowView.findViewById(R.id.sametag);
	        
        // Restores the panel's open state saved by the click handler below. A map without a
        // "viewed" key makes this throw NullPointerException.
        if(((String) item.get("viewed")).equals("true")) {
	        sameTag.setVisibility(View.VISIBLE);
	    }
	        
	    String stag = (String) item.get("stag");
	        
	    // An empty stag means there are no same-tag entries: the more button keeps its layout
	    // visibility and no panel content is built.
	    if (stag.length() > 0) {
	        vpincomp.setVisibility(View.VISIBLE);
	        // entries alternate between tag text and its date
	        String[] keywords = stag.split("xCL&#S@2");
	        if (keywords.length > 0) {
	            // Pieces are counted in pairs and an odd last piece is dropped. For example, "t1",
	            // "d1", "t2", "d2", "t3" gives 5 pieces and keycount 2, so t3 is not shown.
	            // String.split also discards trailing empty pieces before this count.
	            int keycount = keywords.length / 2;
	            // The casts require the context to be an Activity. The pink container is attached
	            // to sametag first and then filled, one tag line and one date line per pair.
	            LinearLayout linearLayout1 = new LinearLayout((Activity) context);
	            ViewGroup.LayoutParams layoutParam = new ViewGroup.LayoutParams(
	                    ViewGroup.LayoutParams.MATCH_PARENT,
	                    ViewGroup.LayoutParams.WRAP_CONTENT);
	            linearLayout1.setLayoutParams(layoutParam);
	            linearLayout1.setOrientation(LinearLayout.VERTICAL);
	            linearLayout1.setBackgroundResource(R.drawable.pink_background);
	            linearLayout1.setPadding(0, 0, 0, 5);
	            sameTag.addView(linearLayout1);

	            for (int j = 0; j < keycount; j++) {
	                    TextView txtTag = new TextView((Activity) context);
	                    txtTag.setLayoutParams(new ViewGroup.LayoutParams(
	                            ViewGroup.LayoutParams.MATCH_PARENT,
	                            ViewGroup.LayoutParams.WRAP_CONTENT));
	                    txtTag.setText(keywords[j * 2]);
	                    
	                    txtTag.setPadding(20, 20, 20, 0);
	                    linearLayout1.addView(txtTag);
	                    
	                    txtTag.setTextSize(12);
	                    TextView txtDate = new TextView((Activity) context);
	                    txtDate.setLayoutParams(new ViewGroup.LayoutParams(
	                            ViewGroup.LayoutParams.MATCH_PARENT,
	                            ViewGroup.LayoutParams.WRAP_CONTENT));
	                    // Odd-index pieces are dates; dateconv reformats them, or shows them
	                    // unchanged if they don't parse.
	                    txtDate.setText(dateconv(keywords[j * 2 + 1]));
	                    txtDate.setTextColor(0xFFAFAFAF);
	                    txtDate.setPadding(20, 0, 20, 20);
	                    txtDate.setTextSize(10);
	                    linearLayout1.addView(txtDate);

	                }
	        }

	    }
	        
	    pnote.setText(item.get("pnote"));
	    final String currentDateTimeString = item.get("dates");
		
		// Turns dd/MM/yyyy into a short month name, a two-digit day and the year, using the
		// default locale for the month name. On ParseException, outputText keeps the raw string,
		// so the date is shown exactly as stored.
		SimpleDateFormat inputFormat = new SimpleDateFormat("dd/MM/yyyy");
	    DateFormat outputFormat = new SimpleDateFormat("MMM dd, yyyy");

	    String outputText = currentDateTimeString;
	    try {
	        Date date = inputFormat.parse(outputText);
	        outputText = String.valueOf(outputFormat.format(date));
	    } catch (ParseException e) {
	        e.printStackTrace();
	    }
	    
        dates.setText(outputText);
        tag.setText(item.get("tag"));
        final String msgfrom = item.get("tag");
        final String letter = String.valueOf(msgfrom.charAt(0));
        final String colr = item.get("gcolor");

        // gcolor holds an ARGB int as a signed decimal string: an opaque colour 0xFFE57373 is
        // stored as "-1739917" and read back by Integer.valueOf. Text that is not a number throws
        // NumberFormatException, and a missing key throws NullPointerException at length().
        if (colr.length() > 0){
            TextDrawable drawable = TextDrawable.builder()
                    .buildRound(letter.toUpperCase(), Integer.valueOf(colr));

            letterback.setImageDrawable(drawable);
        } else {
            final ColorGenerator generator = ColorGenerator.MATERIAL;
            int color = generator.getRandomColor();

            TextDrawable drawable = TextDrawable.builder()
                    .buildRound(letter.toUpperCase(), color);

            letterback.setImageDrawable(drawable);
            //save letter back color
            String col = String.valueOf(color);
            // Saving the colour makes the next getView for this position take the branch above, so
            // the avatar keeps its colour when the row is rebuilt.
            item.put("gcolor", col);
            updatelist(item,listpos);
        }

        if("true".equals(item.get("isreplied"))){
        	vpinreplies.setVisibility(View.VISIBLE);
			vpinreplies.setImageResource(R.drawable.ic_chat_grey_24dp);
        }
        
        vpincomp.setImageResource(R.drawable.ic_more_vert_32);
        
        vpincomp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Each tap flips the panel and records the new state in "viewed", which the check
                // above reads when the row is rebuilt.
                if (sameTag.getVisibility() == View.VISIBLE) {
                	sameTag.setVisibility(View.GONE);
                    item.put("viewed", "false");
                    updatelist(item,listpos);
                } else {
                	sameTag.setVisibility(View.VISIBLE);
                    item.put("viewed", "true");
                    updatelist(item,listpos);
                }
            }
        });

        btnMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            	final String lat = (String) item.get("lat");
	            final String lng = (String) item.get("lng");
	            final String vpinid = (String) item.get("id");
	            final String tag = (String) item.get("tag");
	            final String serverurl = "https://maps.googleapis.com/maps/api/staticmap?center=";
	            final String serverurl2 = "&markers=color:red%7Ccolor:red%7Clabel:C%7C";
	            final String serverurl3 = "&zoom=13&size=640x640&maptype=roadmap&sensor=false&key=YOUR_GOOGLE_MAPS_API_KEY";
	            // lat and lng are inserted without URL encoding, once as the map centre and once
	            // as the red marker, so the marker sits at the centre of the image.
	            final String ImgUrl = serverurl + lat + "," + lng + serverurl2 + lat + "," + lng + serverurl3;

	            Intent intent = new Intent(context, Mapview3tom.class);
	            intent.putExtra("Imageurl", ImgUrl);
	            intent.putExtra("Lat", lat);
	            intent.putExtra("Lng", lng);
	            intent.putExtra("Vpinid", vpinid);
	            intent.putExtra("Tag", tag);
	            context.startActivity(intent);

            }
        });
        
        btnNearby.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            	final String lat = (String) item.get("lat");
	            final String lng = (String) item.get("lng");
	            final String vpinid = (String) item.get("id");
	            final String tag = (String) item.get("tag");
	            
	            // startActivityForResult needs the adapter's context to be an Activity; any other
	            // context throws ClassCastException here.
	            Intent intent = new Intent(context, Nearbyvpins.class);
	            intent.putExtra("Lat", lat);
	            intent.putExtra("Lng", lng);
	            intent.putExtra("Vpinid", vpinid);
	            intent.putExtra("Tag", tag);
	            UserhomeDrawer31.setviamain();
	            ((Activity) context).startActivityForResult(intent,ACTIVITY_VPINNEARMAIN);
            }
        });
        
        	vpinreplies.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View view) {
	            	final String vpinid = (String) item.get("id");

		            // Opens the replies screen for this row's id; overridePendingTransition(0, 0)
		            // on the next line turns off the switch animation.
		            Intent intent = new Intent(context, UserVpinReps.class);
		            intent.putExtra("Vpinid", vpinid);
		            context.startActivity(intent);
		            ((Activity) context).overridePendingTransition(0, 0);
	            }
	        });
		
        // selectableItemBackgroundBorderless is only resolved on API 21 and above; older devices
        // keep the button backgrounds from the layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                TypedValue outValue = new TypedValue();
                ((Activity) context).getTheme().resolveAttribute(android.R.attr.selectableItemBackgroundBorderless,
                        outValue, true);
                btnMap.setBackgroundResource(outValue.resourceId);
                btnNearby.setBackgroundResource(outValue.resourceId);
                vpinreplies.setBackgroundResource(outValue.resourceId);
                vpincomp.setBackgroundResource(outValue.resourceId);
        }
        
        return rowView;
	}
	
	/**
	 * Returns the reformatted date, or the input unchanged if it doesn't match dd/MM/yyyy. It uses
	 * the same patterns as getView.
	 */
	private String dateconv(String currentDateTimeString){

		SimpleDateFormat inputFormat = new SimpleDateFormat("dd/MM/yyyy");
	    DateFormat outputFormat = new SimpleDateFormat("MMM dd, yyyy");

	    String outputText = currentDateTimeString;
	    try {
	        Date date = inputFormat.parse(outputText);
	        outputText = String.valueOf(outputFormat.format(date));
	    } catch (ParseException e) {
	        e.printStackTrace();
	    }
		return outputText;
	
	}
	
	private void DisplayToast(String str) {
		Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
	}

	static class VpinHolder {
		TextView pnote;
		TextView dates;
		TextView tag;
		ImageView userimage;
		ImageView letterback;
		ImageView vpinreplies;
		ImageButton btnMap;
		ImageButton btnNearby;
	}
	
}
