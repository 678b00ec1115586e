package com.obsatro.online.sdk.common.location;

import androidx.core.math.MathUtils;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.common.base.Preconditions;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

/**
 * Rectangle aligned with north and south, defined by top left and bottom right corners.
 */
public class BoundingBox implements Serializable {
    private static final long serialVersionUID = 536231366919705856L;
    private final LatLng topLeft;
    private final LatLng bottomRight;

    /**
     * Creates a bounding box with both corners at latitude and longitude 0.
     */
    protected BoundingBox() {
        topLeft = new LatLng();
        bottomRight = new LatLng();
    }

    /**
     * @param topLeft     top left corner of the bounding box
     * @param bottomRight bottom right corner of the bounding box
     */
    public BoundingBox(final LatLng topLeft, final LatLng bottomRight) {
        // Latitude grows northward, so the top corner must not lie south of the bottom one; a
        // failing check throws IllegalArgumentException. A box crossing the 180th meridian cannot
        // be expressed, because the left longitude must not exceed the right.
        Preconditions.checkArgument(topLeft.getLatitude() >= bottomRight.getLatitude(),
                "top left coordinate should have latitude position >= then bottom right coordinate");
        Preconditions.checkArgument(topLeft.getLongitude() <= bottomRight.getLongitude(),
                "top left coordinate should have lower longitude position <= then bottom right coordinate");
        this.topLeft = topLeft;
        this.bottomRight = bottomRight;
    }

    /**
     * @return top left corner of the bounding box
     */
    public LatLng getTopLeft() {
        return topLeft;
    }

    /**
     * @return bottom right corner of the bounding box
     */
    public LatLng getBottomRight() {
        return bottomRight;
    }

    /**
     * @param coordinates an object representing geographic coordinates
     * @return true if the coordinates are inside the bounding box
     */
    public boolean contains(final LatLng coordinates) {
        // Bounds are inclusive, so points on any edge count as inside.
        final double latitude = coordinates.getLatitude();
        final double longitude = coordinates.getLongitude();
        return (latitude <= topLeft.getLatitude()
                && latitude >= bottomRight.getLatitude()
                && longitude >= topLeft.getLongitude()
                && longitude <= bottomRight.getLongitude());
    }

    /**
     * @param boundingBox a bounding box to check whether if it lies in current bounding box
     * @return true if the boundingBox is inside current bounding box
     */
    public boolean contains(final BoundingBox boundingBox) {
        // Checking the two opposite corners is enough, since both boxes are axis-aligned
        // rectangles.
        return contains(boundingBox.getTopLeft()) && contains(boundingBox.getBottomRight());
    }

    /**
     * Calculates the center coordinate of this BoundingBox as the average of the corners' latitudes and longitudes.
     *
     * @return the center coordinate of this BoundingBox
     */
    public LatLng getCenter() {
        // Plain averaging; for corners at longitudes 170 and 180 the center longitude is 175.
        double centerLongitude = (bottomRight.getLongitude() + topLeft.getLongitude()) / 2;
        double centerLatitude = (topLeft.getLatitude() + bottomRight.getLatitude()) / 2;
        return new LatLng(centerLatitude, centerLongitude);
    }

    /**
     * @param other an object representing another bounding box
     * @return true if passed object represents the same bounding box
     */
    public boolean equals(final Object other) {
        if (this == other) {
            return true;
        }
        if (other == null || getClass() != other.getClass()) {
            return false;
        }
        BoundingBox b = (BoundingBox) other;
        return Objects.equal(getTopLeft(), b.getTopLeft())
                && Objects.equal(getBottomRight(), b.getBottomRight());
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(getTopLeft(), getBottomRight());
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("topLeft", topLeft)
                .add("bottomRight", bottomRight)
                .toString();
    }

    /**
     * Rounds the geographical boundaries outwards, so that the result encloses this bounding box.
     * Top latitude and right longitude are rounded toward positive infinity,
     * bottom latitude and left longitude are rounded toward negative infinity.
     *
     * @param precision - number of decimal places that remains after rounding
     * @return rounded geographical boundaries (up).
     */
    public BoundingBox roundUp(int precision) {
        // Top latitude and right longitude go toward positive infinity and the other two toward
        // negative infinity, so the result always encloses this box. With precision 1, top 52.37
        // becomes 52.4 and bottom 52.31 becomes 52.3.
        return new BoundingBox(
                new LatLng(
                        roundAwayFromZero(precision, getTopLeft().getLatitude()),
                        roundTowardZero(precision, getTopLeft().getLongitude())),
                new LatLng(
                        roundTowardZero(precision, getBottomRight().getLatitude()),
                        roundAwayFromZero(precision, getBottomRight().getLongitude())));
    }

    /**
     * Rounds positive values away from zero and other values toward zero, i.e. toward positive infinity.
     *
     * @param precision - decimal places after dot
     * @param value     - value to round
     * @return round value
     */
    double roundAwayFromZero(int precision, double value) {
        // BigDecimal.valueOf uses the shortest decimal text of the double, so 0.1 rounds as 0.1
        // and not as its binary expansion. For -4.56 at precision 1, DOWN gives -4.5, which is
        // toward positive infinity.
        return BigDecimal
                .valueOf(value)
                .setScale(precision, value > 0 ? RoundingMode.UP : RoundingMode.DOWN)
                .doubleValue();
    }

    /**
     * Rounds positive values toward zero and other values away from zero, i.e. toward negative infinity.
     *
     * @param precision - decimal places after dot
     * @param value     - value to round
     * @return round value
     */
    double roundTowardZero(int precision, double value) {
        // For -4.51 at precision 1, UP gives -4.6, which is toward negative infinity; zero stays
        // zero either way.
        return BigDecimal
                .valueOf(value)
                .setScale(precision, value > 0 ? RoundingMode.DOWN : RoundingMode.UP)
                .doubleValue();
    }

    /**
     * Get the Bounding Box that encloses all of given geo coordinates.
     *
     * @param coordinates geo coordinates that identifies points of a geographical area
     * @return a bounding box that encloses all of given geo coordinates
     */
    public static BoundingBox fromCoordinates(List<LatLng> coordinates) {
        // Identifying boundaries of the bounding box
        double minLatitude = 85.3;
        // Starting values are inverted extremes so that the first coordinate replaces all four.
        // With an empty list they stay inverted, topLeft gets latitude -85.3 and bottomRight gets
        // 85.3, and the constructor check throws.
        double maxLatitude = -85.3;
        double minLongitude = 180.0;
        double maxLongitude = -180.0;

        for (LatLng coordinate : coordinates) {
            // Clamp those boundaries to the possible definition scope (it wouldn't be a possible geographical coordinate otherwise)
            double clampedLat = MathUtils.clamp(coordinate.latitude, -85.3, 85.3);
            // Latitude is clamped to ±85.3 and longitude to ±180, so far-north points land on the
            // 85.3 edge.
            double clampedLon = MathUtils.clamp(coordinate.longitude, -180.0, 180.0);

            // Find the boundaries
            maxLatitude = Math.max(clampedLat, maxLatitude);
            minLatitude = Math.min(clampedLat, minLatitude);
            minLongitude = Math.min(clampedLon, minLongitude);
            maxLongitude = Math.max(clampedLon, maxLongitude);
        }

        // Largest latitude with smallest longitude gives the top left corner; the opposite pair
        // gives the bottom right, meeting the constructor's ordering rules.
        LatLng topLeft = new LatLng(maxLatitude, minLongitude);
        LatLng bottomRight = new LatLng(minLatitude, maxLongitude);

        return new BoundingBox(topLeft, bottomRight);
    }

}
