/*
 * Lets the list of hidden users load more items page by page, on top of NearendlessTrans, using a
 * Ublockedadapter and a one-method UblockedListener. setListener wraps the caller's listener in
 * the base NearendlessListener. Each row passed to addNewData is appended to the adapter's list,
 * and the footer is removed.
 */
package com.lanvavia;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;

import java.util.Map;

/** The endless list of NearendlessTrans for the hidden users (Ublockedadapter), with a listener that loads by loadData(). */
public class Ublockedendless extends NearendlessTrans {

    private Ublockedadapter adapter;

    public Ublockedendless(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(final UblockedListener listener) {
        setListener(new NearendlessListener() {
            @Override
            public void loadDataN() {
                listener.loadData();
            }
        });
    }

    public void setAdapter(Ublockedadapter adapter) {
        super.setAdapter((ListAdapter) adapter);
        this.adapter = adapter;
        removefooter();
    }

    @Override
    public void addNewData(Map<String, String> data) {
        removefooter();
        adapter.add(data);
        adapter.notifyDataSetChanged();
        // Clearing isLoading after the row is shown lets the base list ask for the next page.
        isLoading = false;
    }

    public interface UblockedListener {
        void loadData();
    }
}
