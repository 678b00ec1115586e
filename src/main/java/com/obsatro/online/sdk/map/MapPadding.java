/*
 * Immutable padding for the four sides, in the constructor order top, left, bottom, right. The
 * no-argument constructor gives zero on every side.
 */
package com.obsatro.online.sdk.map;

import com.google.common.base.MoreObjects;

/**
 * Padding of the map view in pixels; the camera centres on the area inside it.
 */
public class MapPadding {

    private final double paddingTop;
    private final double paddingLeft;
    private final double paddingBottom;
    private final double paddingRight;

    public MapPadding() {
        this(0, 0, 0, 0);
    }

    /**
     * Order matters: top, left, bottom, right, not the clockwise top, right, bottom, left; new
     * MapPadding(10, 20, 0, 0) puts 10 at the top and 20 on the left.
     */
    public MapPadding(double paddingTop, double paddingLeft, double paddingBottom, double paddingRight) {
        this.paddingTop = paddingTop;
        this.paddingLeft = paddingLeft;
        this.paddingBottom = paddingBottom;
        this.paddingRight = paddingRight;
    }

    public double getPaddingTop() {
        return paddingTop;
    }

    public double getPaddingLeft() {
        return paddingLeft;
    }

    public double getPaddingBottom() {
        return paddingBottom;
    }

    public double getPaddingRight() {
        return paddingRight;
    }

    /**
     * Labels each side by name, e.g. MapPadding{top=10.0, left=20.0, bottom=0.0, right=0.0}.
     */
    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("top", paddingTop)
                .add("left", paddingLeft)
                .add("bottom", paddingBottom)
                .add("right", paddingRight)
                .toString();
    }
}
