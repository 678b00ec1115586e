package com.obsatro.online.sdk.map;

import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base balloon adapter that inflates a layout into the parent and anchors the balloon
 * bottom-centre above the point.
 */
public abstract class MapBalloonViewAdapter<T extends MarkerBalloon>
        implements BalloonViewAdapter<T, MapPoint> {

    transient View view;

    @Override
    public <M extends T> View onCreateView(ViewGroup parent, MapPoint mapPoint, M markerBalloon) {
        // The inflated view is kept so the offset methods can measure it; they fail if called
        // before onCreateView.
        return view = inflateAndAttach(parent, getLayout(mapPoint, markerBalloon));
    }

    private View inflateAndAttach(ViewGroup parent, int view) {
        // Attaches to parent, so the returned view is the parent, not the inflated layout root.
        return LayoutInflater.from(parent.getContext()).inflate(view, parent, true);
    }

    @Override
    public <M extends T> void onBindView(View view, MapPoint mapPoint, M markerBalloon) {
        // Do nothing
    }

    @Override
    public View getBalloonView() {
        return view;
    }

    @Override
    public Point getBalloonOffset(MapPoint mapPoint) {
        return new Point(getXOffset(mapPoint), getYOffset(mapPoint));
    }

    /**
     * Negative height and half width shift the balloon up and left, e.g. 200x80 gives offset
     * (-100, -80).
     */
    int getYOffset(MapPoint position) {
        return -getBalloonView().getHeight();
    }

    int getXOffset(MapPoint position) {
        return -getBalloonView().getWidth() / 2;
    }

    /**
     * Gets the layout for the balloon.
     * @param position The position on the screen where the balloon is to be placed.
     * @param markerBalloon The model attached to the Marker.
     * @param <M> Type extending the MarkerBalloon class.
     * @return Layout id.
     */
    protected abstract <M extends T> int getLayout(MapPoint position, M markerBalloon);
}
