package com.obsatro.online.sdk.map;

import android.graphics.Point;
import android.graphics.PointF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import timber.log.Timber;

/**
 * A basic implementation of {@link BalloonViewAdapter} which implements
 * {@link #onCreateView(ViewGroup, Marker, MarkerBalloon)} and calculates balloon view
 * offset relative to the marker icon size. The view inflated from the resource layout id
 * is attached to the container view group.
 *
 * @param <T> object that subclass of {@link MarkerBalloon}
 */
public abstract class BaseBalloonViewAdapter<T extends MarkerBalloon> implements BalloonViewAdapter<T, Marker> {

    /**
     * Keeps only the most recently created view; the offset methods below read it and fail if it
     * has not been created yet.
     */
    transient View view;

    public BaseBalloonViewAdapter() {
        // default constructor
    }

    /**
     * Returns the resource layout id associated with the
     * {@link Marker} view.
     *
     * @param <M>   object that subclass of {@link MarkerBalloon}
     * @param marker {@code Marker} object for which should be returned the
     *               layout id
     * @return the layout id
     */
    public abstract <M extends T> int getLayout(Marker marker, M markerBalloon);

    @SuppressWarnings("unchecked")
    @Override
    public <M extends T> View onCreateView(ViewGroup container, Marker marker, M markerBalloon) {
        view = inflateAndAttach(container, getLayout(marker, markerBalloon));
        return view;
    }

    private View inflateAndAttach(ViewGroup container, int layout) {
        // Passing true attaches the inflated layout to container, and the returned view is the
        // container itself.
        return LayoutInflater.from(container.getContext()).inflate(layout, container, true);
    }

    @Override
    public View getBalloonView() {
        return view;
    }

    @Override
    public Point getBalloonOffset(Marker marker) {
        if (marker.isDecal()) {
            // Decal balloons are centred horizontally and placed fully above the anchor point.
            return new Point(-getBalloonView().getWidth() / 2, -getBalloonView().getHeight());
        }

        PointF iconOffset = marker.getAnchor().getIconOffset();

        return new Point(getXOffset(marker, iconOffset.x), getYOffset(marker, iconOffset.y));
    }

    int getYOffset(Marker marker, float yIconOffset) {
        Timber.v("getYOffset: balloon view height - %s", getBalloonView().getHeight());
        // Icon offset fraction times icon height, minus balloon height; for example 0.5 × 40 − 100
        // gives −80.
        return ((int) (yIconOffset * marker.getIconHeight())) - getBalloonView().getHeight();
    }

    int getXOffset(Marker marker, float xIconOffset) {
        Timber.v("getXOffset: balloon view width - %s", getBalloonView().getWidth());
        // For example 0.5 × 40 − 60/2 gives −10, which centres the balloon on the anchor.
        return ((int) (xIconOffset * marker.getIconWidth())) - (getBalloonView().getWidth() / 2);
    }
}
