package com.obsatro.online.sdk.map;

import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;

/**
 * Makes and places the view of a balloon for a point of the map (a {@link Marker} or a
 * {@link MapPoint}).
 */
public interface BalloonViewAdapter<T extends MarkerBalloon, P> {

    <M extends T> View onCreateView(ViewGroup container, P point, M markerBalloon);

    <M extends T> void onBindView(View view, P point, M markerBalloon);

    View getBalloonView();

    /**
     * Offset in pixels of the balloon view from the point it belongs to.
     */
    Point getBalloonOffset(P point);
}
