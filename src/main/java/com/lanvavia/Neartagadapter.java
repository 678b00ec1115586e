/*
 * Binds tag items, each a string map, into rows showing a tag icon, the tag text from "mytag", a
 * location marker and a round letter badge. The marker switches to its grey variant when "newvpin"
 * is "x". The badge shows the tag's first letter, upper-cased, on the colour stored under
 * "gcolor". When that entry is empty, a colour is picked at random once and written back into the
 * item, so the row keeps that colour on later redraws. updatelist, add and remove edit the same
 * list the adapter was built with.
 */
package com.lanvavia;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;

import java.util.List;
import java.util.Map;
import java.util.Random;

public class Neartagadapter extends SimpleAdapter {

    /**
     * Item most recently bound by getView; it only holds meaning during that call.
     */
    private Map<String,String> tempobj;
    private Context context;
    private int layout;
    private Random random = new Random();
    private List<Map<String, String>> list;
    /**
     * Badge palette of 35 entries with some colours repeated, so repeated colours come up more
     * often in the random pick.
     */
    int[] colors;

    public Neartagadapter(Context con, List<Map<String, String>> list, int layout, String[] from, int[] to) {

        super(con, list, layout, from, to);
        this.context = con;
        this.layout = layout;
        this.list = list;
        this.colors = new int[] {con.getResources().getColor(R.color.MLightBlue),con.getResources().getColor(R.color.MLightViolet),
                con.getResources().getColor(R.color.MLightYellow),con.getResources().getColor(R.color.MRed),con.getResources().getColor(R.color.MDarkViolet),
                con.getResources().getColor(R.color.MDarkViolet),con.getResources().getColor(R.color.MDarkPink),con.getResources().getColor(R.color.MDarkYellow),
                con.getResources().getColor(R.color.MRed),con.getResources().getColor(R.color.MDarkBlue),con.getResources().getColor(R.color.MDarkViolet),
                con.getResources().getColor(R.color.MLightYellow),con.getResources().getColor(R.color.MRed),con.getResources().getColor(R.color.MDarkPink),
                con.getResources().getColor(R.color.MDarkPink),con.getResources().getColor(R.color.MDarkBlue),con.getResources().getColor(R.color.MRed),
                con.getResources().getColor(R.color.MDarkViolet),con.getResources().getColor(R.color.MLightViolet),con.getResources().getColor(R.color.MDarkOrange),
                con.getResources().getColor(R.color.MDarkPink),con.getResources().getColor(R.color.MDarkOrange),con.getResources().getColor(R.color.MLightOrange),
                con.getResources().getColor(R.color.MDarkOrange),con.getResources().getColor(R.color.MLightGreen),con.getResources().getColor(R.color.MRed),
                con.getResources().getColor(R.color.MDarkOrange),con.getResources().getColor(R.color.MDarkYellow),con.getResources().getColor(R.color.MRed),
                con.getResources().getColor(R.color.MDarkOrange),con.getResources().getColor(R.color.MLightYellow),con.getResources().getColor(R.color.MGreen),
                con.getResources().getColor(R.color.MRed),con.getResources().getColor(R.color.MDarkPink),con.getResources().getColor(R.color.MDarkBlue)};
    }

    /**
     * Replaces the item at pos; pos must be a valid index of the list or List.set throws.
     */
    public void updatelist(Map<String,String> newm, int pos){
        list.set(pos,newm);
    }
    public void add(Map<String,String> newm){
        list.add(newm);
    }
    /**
     * Removes the first item equal to newm by Map equality, so a different map with the same
     * entries also matches.
     */
    public void remove(Map<String,String> newm){
        list.remove(newm);
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(this.context).inflate(layout, parent,false);

        tempobj = list.get(position);

        String newvpin=tempobj.get("newvpin");

        ImageView img = (ImageView) view.findViewById(R.id.tagimg);
        img.setImageResource(R.drawable.ic_local_offer_black_24dp);

        TextView loctxt = (TextView) view.findViewById(R.id.loctag);
        loctxt.setText(tempobj.get("mytag"));

        ImageView imgg = (ImageView) view.findViewById(R.id.image1);
        imgg.setImageResource(R.drawable.ic_circlevpinloc);

        if("x".equals(newvpin)) {
            imgg.setImageResource(R.drawable.ic_circlevpinlocgrey);
        }


        ImageView imggr = (ImageView) view.findViewById(R.id.gmailitem_letter);
        // The tag must be non-empty and the item must carry a "gcolor" entry, since charAt(0) and
        // length() would otherwise throw.
        String letter = String.valueOf(tempobj.get("mytag").charAt(0)).toUpperCase();

        String colorold = tempobj.get("gcolor");
        // A stored colour is the decimal string of an ARGB int, for example "-16776961", which
        // Integer.valueOf parses back to the same int.
        if (colorold.length()>0){
            TextDrawable drawable1 = TextDrawable.builder().buildRound(letter, Integer.valueOf(colorold));
            imggr.setImageDrawable(drawable1);
        } else {
            // pick a random color once and remember it in the item
            int rnd = random.nextInt(35);

            // rnd comes from nextInt(35), so it is 0 to 34 and always falls inside the 35-entry
            // palette.
            TextDrawable drawable = TextDrawable.builder().buildRound(letter, Integer.valueOf(this.colors[rnd]));
            imggr.setImageDrawable(drawable);
            // Storing the chosen colour as a string makes the next getView for this position take
            // the branch above and reuse it.
            tempobj.put("gcolor", String.valueOf(this.colors[rnd]));
            updatelist(tempobj, position);
        }


        return view;
    }
}
