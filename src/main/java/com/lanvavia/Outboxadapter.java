package com.lanvavia;

import android.content.Context;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

/**
 * Rows of the message lists. It keeps the caller's list, so rows added, removed or replaced here show in that
 * list too; the caller calls notifyDataSetChanged.
 */
public class Outboxadapter extends SimpleAdapter {

    private List<Map<String, String>> list;

    public Outboxadapter(Context context, List<Map<String, String>> list, int layout, String[] from, int[] to) {
        super(context, list, layout, from, to);
        this.list = list;
    }

    /**
     * Replaces the row at pos in the shared list; pos must be from 0 to size-1, or List.set
     * throws.
     */
    public void updatelist(Map<String, String> dat, int pos) {
        list.set(pos, dat);
    }

    public void add(Map<String, String> dat) {
        list.add(dat);
    }

    /**
     * Removes the first row whose map equals dat by content; nothing changes if none matches.
     */
    public void remove(Map<String, String> dat) {
        list.remove(dat);
    }
}
