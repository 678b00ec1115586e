/*
 * Extends the outbox row adapter so a received message's row also shows a reply icon when its map
 * holds "replied" set to "true". Tapping that icon opens Popup2 in its "Re" mode with the stored
 * reply text and date; rows without the flag hide the icon.
 */
package com.lanvavia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;
import java.util.Map;

/**
 * Rows of received messages: the message rows, with the reply icon on a message that was answered; a tap on it
 * shows the reply (Popup2, read-only).
 */
public class Inboxadapter extends Outboxadapter {

    /**
     * Used to start Popup2 and, cast to Activity, to turn off its transition.
     */
    private Context context;

    public Inboxadapter(Context context, List<Map<String, String>> list, int layout, String[] from, int[] to) {
        super(context, list, layout, from, to);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = super.getView(position, convertView, parent);
        final Map<String, String> item = (Map<String, String>) getItem(position);
        ImageView replied = (ImageView) v.findViewById(R.id.replied);
        // Visibility is set in both branches because row views are reused: without the GONE
        // branch, a reused view would keep an earlier row's icon and click handler.
        if ("true".equals(item.get("replied"))) {
            replied.setVisibility(View.VISIBLE);
            replied.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, Popup2.class);
                    intent.putExtra("title", "Re");
                    intent.putExtra("text", item.get("rep_text"));
                    intent.putExtra("date", item.get("rep_date"));
                    intent.putExtra("tag", "");
                    intent.putExtra("inout", "");
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(0, 0);
                }
            });
        } else {
            replied.setVisibility(View.GONE);
        }
        return v;
    }
}
