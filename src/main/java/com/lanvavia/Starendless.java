/*
 * A ListView that asks for more starred rows when it is scrolled to its end, showing a loading
 * footer meanwhile. onScroll adds the footer, sets isLoading and calls the listener's loadDataN.
 * The loader then calls addNewData with a row, which removes the footer, appends the row through
 * Staradapter and clears isLoading, so the next scroll to the end can load again.
 */
package com.lanvavia;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import java.util.Map;

public class Starendless extends ListView implements AbsListView.OnScrollListener
{
    /**
     * Called for more rows; it must be set before the list is scrolled to its end.
     */
    private StarendlessListener listener;
    /**
     * True from a load request until addNewData runs; it blocks repeated requests while waiting.
     */
    private boolean isLoading;
    private Staradapter adapter;
    private View footer;

    public Starendless(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        // Every constructor makes the view listen to its own scrolling.
        setOnScrollListener(this);
    }

    public Starendless(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(this);
    }

    public Starendless(final Context context) {
        super(context);
        setOnScrollListener(this);
    }

    public void onScrollStateChanged(final AbsListView view, final int scrollState) {

    }

    public void setListener(StarendlessListener listener) {
        this.listener = listener;
    }
//show footer and request more data when the end is reached
    @Override
    public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount,
                         final int totalItemCount) {

        // A missing or empty adapter never triggers a load.
        if (getAdapter() == null) {
            return;
        }

        if (getAdapter().getCount() == 0) {
            return;
        }

        // Index just past the last visible item: with firstVisibleItem 5, visibleItemCount 6 and
        // totalItemCount 11 it is 11, so the end is reached and a load starts.
        int l = visibleItemCount + firstVisibleItem;
        if (l >= totalItemCount && !isLoading) {
            addFooterView(footer);
            isLoading = true;
            listener.loadDataN();
        }
    }

    //loading footer view
    public void setLoadingView(final int res) {
        LayoutInflater inflater = (LayoutInflater) super.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent and added here, then removed by setAdapter until a load
        // begins.
        footer = inflater.inflate(res, null);
        addFooterView(footer);
    }
    //remove footer
    public void removefooter() {
        removeFooterView(footer);
    }




    //attach the adapter
    public void setAdapter(final Staradapter adapter) {
        super.setAdapter(adapter);
        this.adapter = adapter;
        // Hides the footer added by setLoadingView until onScroll shows it again.
        removeFooterView(footer);
    }

    //add new element to the adapter
    public void addNewData(Map<String, String> rarray) {
        // Only this method clears isLoading, so if the loader delivers no row, no further load is
        // requested.
        removeFooterView(footer);

        adapter.add(rarray);
        adapter.notifyDataSetChanged();
        isLoading = false;
    }

    /**
     * Returns the current listener without changing it.
     */
    public StarendlessListener setListener() {
        return listener;
    }
    public interface StarendlessListener {
        void loadDataN();

    }


}
