package com.obsatro.online.sdk.map;

import android.graphics.PointF;

import java.io.Serializable;

/**
 * Describes anchor of the icon of {@link Marker}.
 * By this icon position in relation with marker has been placed is determined.
 * E.g. when Bottom anchor parameter is passed, than the bottom of icon will be placed in marker position.
 */
public enum MarkerAnchor implements Serializable {

    /**
     * The center of the icon.
     */
    Center(0, -.5f),

    /**
     * The left side of the icon.
     */
    Left(-.5f, -.5f),

    /**
     * The right side of the icon.
     */
    Right(.5f, -.5f),

    /**
     * The top of the icon.
     */
    Top(0, 0),

    /**
     * The bottom of the icon.
     */
    Bottom(0, -1f),

    /**
     * The top left corner of the icon.
     */
    TopLeft(-.5f, 0),

    /**
     * The top right corner of the icon.
     */
    TopRight(.5f, 0),

    /**
     * The bottom left corner of the icon.
     */
    BottomLeft(-.5f, -1f),

    /**
     * The bottom right corner of the icon.
     */
    BottomRight(.5f, -1f);

    /**
     * X value of marker icon relative point.
     */
    @Deprecated
    public float xIconOffset;
    /**
     * Y value of marker icon relative point.
     */
    @Deprecated
    public float yIconOffset;

    /**
     * The point given icon is pointing at, relative to the whole image.
     *
     * @return point given icon is pointing at.
     */
    public PointF getIconOffset() {
        // A new PointF is returned each time, so changing it does not change the shared enum
        // constant.
        return new PointF(xIconOffset, yIconOffset);
    }

    /**
     * The offsets are fractions of the icon size. x goes from -0.5 (left) to 0.5 (right), and y
     * from 0 (top) to -1 (bottom). For example, Bottom (0, -1) puts the bottom centre of the icon
     * on the marker position.
     */
    MarkerAnchor(float xIconOffset, float yIconOffset) {
        this.xIconOffset = xIconOffset;
        this.yIconOffset = yIconOffset;
    }
}
