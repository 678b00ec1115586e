/*
 * Rows are plain TextViews built in code, with no layout inflation. A recycled row is reused, and
 * each getView call resets its text, text colour and background. selectedPosition only records
 * which row to highlight: the caller has to make the list redraw, for example with
 * notifyDataSetChanged, before the highlight moves.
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
 * One-line text rows for the picker lists (industry, level, salary, left column of the city and
 * job pickers). The row given to setSelectedPosition is highlighted.
 */
public class ProfessionListViewAdapter extends BaseAdapter {

    private static final int TEXT_COLOR = Color.parseColor("#333333");
    private static final int SELECTED_TEXT_COLOR = Color.parseColor("#FF4A4A");
    private static final int SELECTED_BACKGROUND = Color.parseColor("#EEEEEE");

    private Context context;
    private ArrayList<String> data;
    /** -1 = no row selected. */
    private int selectedPosition = -1;

    public ProfessionListViewAdapter(Context context, ArrayList<String> data) {
        this.context = context;
        this.data = data;
    }

    /**
     * This only stores the index and does not redraw; the highlight shows on the next getView
     * call. A position outside the data highlights nothing.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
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
            // 14 dp is converted to pixels for the device density; for example, at density 2.0
            // this gives 28 px. The cast drops any fraction.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14,
                    context.getResources().getDisplayMetrics());
            textView.setPadding(padding, padding, padding, padding);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            // AbsListView.LayoutParams are used because the row sits inside a list view; the row
            // spans the full width and is as tall as its text.
            textView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            textView = (TextView) convertView;
        }
        textView.setText(data.get(position));
        // Both branches set the colour and the background, because a recycled convertView may
        // still carry the previous row's highlight.
        if (position == selectedPosition) {
            textView.setTextColor(SELECTED_TEXT_COLOR);
            textView.setBackgroundColor(SELECTED_BACKGROUND);
        } else {
            textView.setTextColor(TEXT_COLOR);
            textView.setBackgroundColor(Color.TRANSPARENT);
        }
        return textView;
    }
}
