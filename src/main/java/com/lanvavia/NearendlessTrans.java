/*
 * A ListView paired with NearbyadapterTrans that calls loadDataN once the last row is in view and
 * adds a footer as a loading marker. The footer stays until addNewData appends a row and clears
 * isLoading. Unlike Nearendless, it tracks no scroll state and its listener has only loadDataN.
 * setLoadingView and setListener should be called before scrolling starts.
 */
package com.lanvavia;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import java.util.Map;

public class NearendlessTrans extends ListView implements AbsListView.OnScrollListener {
private View footer;
/**
 * Package-visible, so other classes in com.lanvavia can read or reset it directly as well as
 * through addNewData.
 */
boolean isLoading;



private NearbyadapterTrans adapter;



private NearendlessListener listener;

public NearendlessTrans(Context context, AttributeSet attrs, int defStyle) {
super(context, attrs, defStyle);
super.setOnScrollListener(this);
}

public NearendlessTrans(Context context, AttributeSet attrs) {
super(context, attrs);
super.setOnScrollListener(this);
}

public NearendlessTrans(Context context) {
super(context);
super.setOnScrollListener(this);
}

public void setListener(NearendlessListener listener) {
this.listener = listener;
}

@Override
public void onScroll(AbsListView view, int firstVisibleItem,

int visibleItemCount, int totalItemCount) {

if (getAdapter() == null) {
return;
}

if (getAdapter().getCount() == 0) {
return;
}

// A load starts when the visible range reaches the end: first 4 and visible 6 with 10 in total
// gives 10 >= 10.
int l = visibleItemCount + firstVisibleItem;

if (l >= totalItemCount && !isLoading) {
// It is time to add new data. We call the listener

this.addFooterView(footer);
isLoading = true;
listener.loadDataN();
}


}

@Override
public void onScrollStateChanged(AbsListView arg0, int scrollState) {
}



public void setLoadingView(int resId) {
LayoutInflater inflater = (LayoutInflater) super.getContext()
.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
footer = (View) inflater.inflate(resId, null);
this.addFooterView(footer);
}

public void removefooter(){

    this.removeFooterView(footer);

}

/**
 * Removes the footer that setLoadingView added, so it appears only while a load is pending.
 */
public void setAdapter(NearbyadapterTrans adapter) {
super.setAdapter(adapter);
this.adapter = adapter;
this.removeFooterView(footer);
}

/**
 * Appends one row, redraws, and clears isLoading so the next time the bottom is reached another
 * load can start.
 */
public void addNewData(Map<String , String> data) {
this.removeFooterView(footer);
adapter.add(data);
adapter.notifyDataSetChanged();
isLoading = false;

}

public NearendlessListener setListener() {
    return listener;
}

public interface NearendlessListener {
void loadDataN();

}
}
