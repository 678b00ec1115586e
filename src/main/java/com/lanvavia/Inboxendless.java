package com.lanvavia;

import android.content.Context;
import android.util.AttributeSet;

/** The endless list of received messages: Outboxendless with Inboxadapter rows and its own listener type. */
public class Inboxendless extends Outboxendless {

    public Inboxendless(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Adapts Inbox's listener to Outboxendless's NearendlessListener; loadDataN only forwards to
     * loadData.
     */
    public void setListener(final InboxendlessListener listener) {
        setListener(new NearendlessListener() {
            @Override
            public void loadDataN() {
                listener.loadData();
            }
        });
    }

    public interface InboxendlessListener {
        void loadData();
    }
}
