/*
 * Builds the right-column rows as plain TextViews in code, sized like ProfessionListViewAdapter's
 * rows but with no selection state. A recycled view keeps its padding, size and colour, and only
 * its text is replaced for the new position.
 */
package com.lanvavia.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * One-line text rows for the right column of the city and job pickers.
 */
public class SearchRightAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<String> data;

    public SearchRightAdapter(Context context, ArrayList<String> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView;
        if (convertView == null) {
            textView = new TextView(context);
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14,
                    context.getResources().getDisplayMetrics());
            textView.setPadding(padding, padding, padding, padding);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            // The colour is set only when the view is created, because no code path here changes
            // it, so a recycled view already has the right colour.
            textView.setTextColor(Color.parseColor("#333333"));
            textView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            textView = (TextView) convertView;
        }
        // The text is the only thing that differs between positions, so it is the only thing set
        // on a recycled view.
        textView.setText(data.get(position));
        return textView;
    }
}
