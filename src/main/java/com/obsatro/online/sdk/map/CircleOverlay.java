package com.obsatro.online.sdk.map;

import com.google.common.base.Preconditions;
import com.obsatro.online.sdk.common.location.LatLng;

import timber.log.Timber;

/**
 * A circle overlay whose fields are fixed at construction; only the id changes, when build hands
 * it to the native map.
 */
class CircleOverlay extends AbstractOverlay implements Circle {
    private static final long serialVersionUID = 1898609477918471747L;
    private LatLng position;
    private double radius;
    private float width;
    private boolean fill;
    private int outlineColor;


    @Override
    protected boolean canEqual(final Object other) {
        return other instanceof CircleOverlay;
    }

    @Override
    @SuppressWarnings("PMD")
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof CircleOverlay)) return false;
        final CircleOverlay other = (CircleOverlay) o;
        // The canEqual check keeps equality symmetric, so a subclass that narrows canEqual never
        // equals a plain CircleOverlay.
        if (!other.canEqual((Object) this)) return false;
        if (!super.equals(o)) return false;
        final Object this$position = this.getPosition();
        final Object other$position = other.getPosition();
        if (this$position == null ? other$position != null : !this$position.equals(other$position)) return false;
        // Double.compare and Float.compare treat NaN as equal to itself and tell 0.0 from -0.0,
        // unlike ==.
        if (Double.compare(this.getRadius(), other.getRadius()) != 0) return false;
        if (Float.compare(this.getWidth(), other.getWidth()) != 0) return false;
        if (this.isFill() != other.isFill()) return false;
        if (this.getOutlineColor() != other.getOutlineColor()) return false;
        return true;
    }

    @Override
    @SuppressWarnings("PMD")
    public int hashCode() {
        final int PRIME = 59;
        int result = super.hashCode();
        final Object $position = this.getPosition();
        // A null position adds the constant 43 instead of throwing, matching equals, which treats
        // two null positions as equal.
        result = result * PRIME + ($position == null ? 43 : $position.hashCode());
        final long $radius = Double.doubleToLongBits(this.getRadius());
        // Folds the 64-bit radius bits into an int by xor of the high and low halves.
        result = result * PRIME + (int) ($radius ^ $radius >>> 32);
        result = result * PRIME + Float.floatToIntBits(this.getWidth());
        result = result * PRIME + (this.isFill() ? 79 : 97);
        result = result * PRIME + this.getOutlineColor();
        return result;
    }

    @Override
    public LatLng getPosition() {
        return position;
    }

    @Override
    public double getRadius() {
        return radius;
    }

    @Override
    public float getWidth() {
        return width;
    }

    @Override
    public boolean isFill() {
        return fill;
    }

    @Override
    public int getOutlineColor() {
        return outlineColor;
    }

    /**
     * Creates a Circle
     *
     * @param position     center of the circle.
     * @param radius       radius of the circle.
     * @param width        width of the line used to draw the circle.
     * @param fill         Used fill mode for circle: true - shape will be filled, false - shape will no be filled.
     * @param outlineColor color used to draw outline of the circle.
     * @param id           id of the circle.
     * @param tag          tag used to identify object from callbacks.
     * @param color        fill color of the circle.
     * @param opacity      opacity of the circle.
     */
    CircleOverlay(final LatLng position, double radius, float width, boolean fill, int outlineColor, long id, Object tag, int color, float opacity) {
        this.id = id;
        this.tag = tag;
        this.color = color;
        this.opacity = opacity;
        this.position = position;
        this.radius = radius;
        this.width = width;
        this.fill = fill;
        this.outlineColor = outlineColor;
    }

    /**
     * Adds the circle to the native map and stores the id it returns.
     * The radius has to be larger than 0.
     *
     * @param mapViewController native map controller.
     * @return this circle.
     */
    @Override
    Overlay build(MapViewController mapViewController) {
        Timber.v("build(%s", mapViewController);

        // Fails with IllegalArgumentException before any native call for a radius of zero, a
        // negative radius or NaN.
        Preconditions.checkArgument(radius > 0, "Radius has to be larger then 0");

        // Without fill, the outline argument is the fill color, so outlineColor only shows on
        // filled circles. The returned native id replaces the id given to the constructor, so
        // equals and hashCode change after build.
        this.id = mapViewController.addCircle(
            position.getLatitude(),
            position.getLongitude(),
            radius,
            opacity,
            width,
            fill,
            color,
            fill ? outlineColor : color);

        return this;
    }
}
