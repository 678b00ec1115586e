/*
 * Binds each row of a list of string maps to a newly inflated row layout that shows only the row's
 * "username" value. The adapter holds the caller's own list object, so add, remove and updatelist
 * change that list in place. The list view redraws only after notifyDataSetChanged, which Ublocked
 * calls after remove.
 */
package com.lanvavia;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;
import java.util.Random;

public class Ublockedadapter extends SimpleAdapter {
    /**
     * The constructor fills this with 35 resolved color values in fixed order, several of them
     * repeated.
     */
    int[] colors;
    private Random r = new Random();
    /**
     * This is the same object the caller passed in, so changes made through this adapter show up
     * in the caller's list too.
     */
    private List<Map<String, String>> list;
    private Context context;
    private int layout;
    /**
     * getView overwrites this on every call, so it holds only the most recently bound row.
     */
    private Map<String, String> tempobj;



    public Ublockedadapter(Context context, List<Map<String, String>> list, int layout, String[] from, int[] to) {
        super(context, list, layout, from, to);
        this.context = context;
        this.layout = layout;
        this.list = list;
        // Each resource id is resolved to its color value once, here, and the order of entries
        // sets each color's index.
        colors = new int[]{context.getResources().getColor(R.color.MLightBlue),
                context.getResources().getColor(R.color.MLightViolet),
                context.getResources().getColor(R.color.MLightYellow),
                context.getResources().getColor(R.color.MRed),
                context.getResources().getColor(R.color.MDarkViolet),
                context.getResources().getColor(R.color.MDarkViolet),
                context.getResources().getColor(R.color.MDarkPink),
                context.getResources().getColor(R.color.MDarkYellow),
                context.getResources().getColor(R.color.MRed),
                context.getResources().getColor(R.color.MDarkBlue),
                context.getResources().getColor(R.color.MDarkViolet),
                context.getResources().getColor(R.color.MLightYellow),
                context.getResources().getColor(R.color.MRed),
                context.getResources().getColor(R.color.MDarkPink),
                context.getResources().getColor(R.color.MDarkPink),
                context.getResources().getColor(R.color.MDarkBlue),
                context.getResources().getColor(R.color.MRed),
                context.getResources().getColor(R.color.MDarkViolet),
                context.getResources().getColor(R.color.MLightViolet),
                context.getResources().getColor(R.color.MDarkOrange),
                context.getResources().getColor(R.color.MDarkPink),
                context.getResources().getColor(R.color.MDarkOrange),
                context.getResources().getColor(R.color.MLightOrange),
                context.getResources().getColor(R.color.MDarkOrange),
                context.getResources().getColor(R.color.MLightGreen),
                context.getResources().getColor(R.color.MRed),
                context.getResources().getColor(R.color.MDarkOrange),
                context.getResources().getColor(R.color.MDarkYellow),
                context.getResources().getColor(R.color.MRed),
                context.getResources().getColor(R.color.MDarkOrange),
                context.getResources().getColor(R.color.MLightYellow),
                context.getResources().getColor(R.color.MGreen),
                context.getResources().getColor(R.color.MRed),
                context.getResources().getColor(R.color.MDarkPink),
                context.getResources().getColor(R.color.MDarkBlue)
    };
    }
    public void updatelist(Map<String, String> dat, int pos) {
        // pos must be from 0 to size-1, or List.set throws IndexOutOfBoundsException.
        this.list.set(pos, dat);
    }
    public void add(Map<String, String> dat) {
        this.list.add(dat);
    }
    public void remove(Map<String, String> dat) {
        // Removes the first map equal to dat by content; if none matches, the list is unchanged.
        this.list.remove(dat);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated on every call and convertView is ignored, so no recycled row
        // state carries over. With attachToRoot false, the parent supplies layout params but the
        // view is not added to it.
        View v = LayoutInflater.from(context).inflate(layout, parent, false);
         tempobj = list.get(position);
         // A row without a "username" key yields null, and TextView shows null as empty text.
         String iam = tempobj.get("username");
        TextView username = v.findViewById(R.id.username);
        username.setText(iam);

        return v;
    }
}
