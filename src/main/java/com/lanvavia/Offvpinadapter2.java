/*
 * Binds pin rows from a cursor with tag, vnote and date columns to a list layout. Each row shows
 * the note, the tag, a round badge with the tag's first letter, a reformatted date and a checkbox.
 * Checkbox state lives in mChecked, one Boolean per cursor position. mChecked is sized from
 * getCount() when the adapter is built and rebuilt by remove(), so callers read it by position to
 * find the selected rows. newView fills a new row, and bindView fills every shown row and restores
 * its box from mChecked.
 */
package com.lanvavia;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

    public class Offvpinadapter2 extends SimpleCursorAdapter {
    private Context context;
    private int layout;
    public Cursor mCursor;
    /**
     * Index i holds whether cursor row i is ticked; it needs at least getCount() entries, or
     * bindView's get throws.
     */
    public ArrayList<Boolean> mChecked;
    public ArrayList<String> mVpinid;

    /**
     * Starts with every box cleared, one false entry per row in the initial cursor.
     */
    public Offvpinadapter2(Context context, int layout, Cursor c, String[] from, int[] to) {
        super(context, layout, c, from, to);
        this.context=context;
        this.layout=layout;
        this.mCursor = c;
        mChecked = new ArrayList<Boolean>();
        for (int i = 0; i < getCount(); i++) {
            mChecked.add(i, false);
        }
    }

    /**
     * The requery must come first, so that getCount() reports the new row count. For example, 5
     * rows with 2 deleted leave 3 false entries, and earlier ticks are dropped because positions
     * shift.
     */
    public void remove(){

        mCursor.requery();
        mChecked.clear();
        for (int i = 0; i < getCount(); i++) {
            mChecked.add(i, false);
        }


    }


    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        LayoutInflater inflater= LayoutInflater.from(context);
        View rowView = inflater.inflate(layout, parent, false);

        TextView offpnotetextview= (TextView) rowView.findViewById(R.id.offpnote);
        TextView offdatestextview= (TextView) rowView.findViewById(R.id.offdates);
        String dateString = cursor.getString(cursor.getColumnIndexOrThrow("date"));
        // Stored dates are dd/MM/yyyy text shown as MMM dd, yyyy; text that fails to parse is
        // shown as read, because the catch leaves dateString unchanged.
        SimpleDateFormat input = new SimpleDateFormat("dd/MM/yyyy");
        DateFormat output = new SimpleDateFormat("MMM dd, yyyy");
        try {
            Date date1  =  input.parse(dateString);
            dateString = String.valueOf(output.format(date1));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        offdatestextview.setText(""+dateString+"");
        String tagstr = cursor.getString(cursor.getColumnIndexOrThrow("tag"));
        TextView offtagtextview= (TextView) rowView.findViewById(R.id.offtag);
        ImageView offtagimg = (ImageView) rowView.findViewById(R.id.offtagimg);
        ImageView imageView = (ImageView) rowView.findViewById(R.id.gmailitem_letter);
        // Only the tag's first character is uppercased for the badge; an empty tag makes charAt
        // throw.
        String tagcaps = String.valueOf(tagstr.charAt(0)).toUpperCase();
        int color = Color.parseColor("#BDC3C7");
        TextDrawable drawable = TextDrawable.builder().buildRound(tagcaps,color);

        imageView.setImageDrawable(drawable);

        offpnotetextview.setText (cursor.getString(cursor.getColumnIndexOrThrow("vnote")));
        offtagtextview.setText(cursor.getString(cursor.getColumnIndexOrThrow("tag")));
        offtagimg.setImageResource(R.drawable.ic_local_offer_black_24dp);

        CheckBox checkBox = (CheckBox) rowView.findViewById(R.id.offcheckBox);
        // The position is captured when the row is made, so the listener always writes to that
        // index of mChecked.
        final int position = cursor.getPosition();

        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (((CheckBox) v).isChecked()) {
                    mChecked.set(position, true);
                } else {
                    mChecked.set(position, false);
                }
            }
        });

        return rowView;
    }
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        TextView offpnotetextview= (TextView) view.findViewById(R.id.offpnote);
        TextView offdatestextview= (TextView) view.findViewById(R.id.offdates);
        TextView offtagtextview= (TextView) view.findViewById(R.id.offtag);
        ImageView offtagimg = (ImageView) view.findViewById(R.id.offtagimg);
        ImageView imageView = (ImageView) view.findViewById(R.id.gmailitem_letter);

        String tagstr = cursor.getString(cursor.getColumnIndexOrThrow("tag"));
        String tagcaps = String.valueOf(tagstr.charAt(0)).toUpperCase();
        int color = Color.parseColor("#BDC3C7");
        TextDrawable drawable = TextDrawable.builder().buildRound(tagcaps,color);

        imageView.setImageDrawable(drawable);

        offpnotetextview.setText (cursor.getString(cursor.getColumnIndexOrThrow("vnote")));
        String dateString = cursor.getString(cursor.getColumnIndexOrThrow("date"));
        SimpleDateFormat input = new SimpleDateFormat("dd/MM/yyyy");
        DateFormat output = new SimpleDateFormat("MMM dd, yyyy");
        try {
            Date date1  =  input.parse(dateString);
                dateString = String.valueOf(output.format(date1));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        offdatestextview.setText(""+dateString+"");
        offtagtextview.setText(cursor.getString(cursor.getColumnIndexOrThrow("tag")));
        offtagimg.setImageResource(R.drawable.ic_local_offer_black_24dp);

        CheckBox checkBox = (CheckBox) view.findViewById(R.id.offcheckBox);
        final int position = cursor.getPosition();
        // Rows are recycled, so the box is set from mChecked here; without it a reused view would
        // keep the previous row's tick.
        checkBox.setChecked(mChecked.get(position));

        // Replaces the listener from newView, so clicks are recorded against the position this
        // view now shows rather than the one it was created for.
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (((CheckBox) v).isChecked()) {
                    mChecked.set(position, true);
                } else {
                    mChecked.set(position, false);
                }
            }
        });
    }
}
