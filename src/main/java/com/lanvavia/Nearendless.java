/*
 * A ListView that calls its listener for more rows once the last row is in view, and shows a
 * footer view as a loading marker until addNewData appends a row and clears the loading flag. On
 * KitKat and later it also asks the listener to show or hide a tag, depending on firstScroll and
 * on whether the list has hit bottom after a touch scroll. setLoadingView and setListener should
 * be called before scrolling starts, since onScroll uses both.
 */
package com.lanvavia;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import java.util.Map;

public class Nearendless extends ListView implements AbsListView.OnScrollListener {
private View footer;
/**
 * Blocks repeat loadDataN calls while a load is pending; only addNewData clears it.
 */
private boolean isLoading;

/**
 * Set on the first touch scroll and never reset, so fling or programmatic scrolls before any touch
 * do not count.
 */
private boolean userScrolled = false;

private Nearbyadapter adapter;



private NearendlessListener listener;

public Nearendless(Context context, AttributeSet attrs, int defStyle) {
super(context, attrs, defStyle);
super.setOnScrollListener(this);
}

public Nearendless(Context context, AttributeSet attrs) {
super(context, attrs);
super.setOnScrollListener(this);
}

public Nearendless(Context context) {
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

// With first 10 and visible 5 of 15 in total, 15 >= 15 starts a load; totalItemCount also counts
// the footer.
int l = visibleItemCount + firstVisibleItem;

if (l >= totalItemCount && !isLoading) {
// It is time to add new data. We call the listener

this.addFooterView(footer);
isLoading = true;
listener.loadDataN();
}

if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

if (!listener.firstScroll()) {



listener.showTag();
}

// canScrollList(1) is false once the list cannot move further down.
if (!view.canScrollList(1) && userScrolled) {
//reach bottom

listener.hideTag();


}
}

}

@Override
public void onScrollStateChanged(AbsListView arg0, int scrollState) {
if (scrollState == SCROLL_STATE_TOUCH_SCROLL)
userScrolled = true;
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
 * Removes the footer that setLoadingView added, so it shows only while a load is pending.
 */
public void setAdapter(Nearbyadapter adapter) {
super.setAdapter(adapter);
this.adapter = adapter;
this.removeFooterView(footer);
}

/**
 * Appends one row per call and clears isLoading, so reaching the bottom again starts the next
 * load.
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

void showTag();
void hideTag();
boolean firstScroll();

}
}
