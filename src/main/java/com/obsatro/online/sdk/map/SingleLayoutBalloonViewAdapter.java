/*
 * Balloon adapter that returns the one layout resource given at construction for every marker and
 * balloon. Its onBindView is empty, leaving subclasses to fill the view.
 */
package com.obsatro.online.sdk.map;

import android.view.View;

public class SingleLayoutBalloonViewAdapter extends BaseBalloonViewAdapter<BaseMarkerBalloon> {

    private int layout;

    public SingleLayoutBalloonViewAdapter(int layout) {
        this.layout = layout;
    }

    @Override
    public int getLayout(final Marker marker, final BaseMarkerBalloon baseMarkerBalloon) {
        return layout;
    }

    @Override
    public void onBindView(View view, final Marker marker, final BaseMarkerBalloon markerBalloon) {
    }
}
