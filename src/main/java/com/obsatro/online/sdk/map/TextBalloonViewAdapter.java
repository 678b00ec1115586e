/*
 * Uses balloon_layout through the parent adapter and puts the balloon's text property into that
 * layout's TextView.
 */
package com.obsatro.online.sdk.map;

import android.view.View;
import android.widget.TextView;

import timber.log.Timber;

/**
 * TextBalloonViewAdapter.
 *
 * Balloon view adapter that shows the "text" property of a balloon.
 */
public class TextBalloonViewAdapter extends SingleLayoutBalloonViewAdapter {

    TextView tv;

    public TextBalloonViewAdapter() {
        super(R.layout.balloon_layout);
    }

    @Override
    public void onBindView(View view, final Marker marker, final BaseMarkerBalloon markerBalloon) {
        Timber.v("onBindView(view = " + view + ", marker = " + marker + ", markerBalloon = " + markerBalloon + ')');

        // The view must contain a TextView with id text; otherwise findViewById gives null and
        // setText throws. The tv field keeps the most recently bound view.
        tv = view.findViewById(R.id.text);
        tv.setText(markerBalloon.getStringProperty("text"));
    }
}
