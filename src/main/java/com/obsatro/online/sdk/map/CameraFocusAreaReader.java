/*
 * Turns a TypedArray of view attributes into a CameraFocusArea. parse checks that all four
 * bounding-box corner values are present, reads them into a BoundingBox, and wraps it in a
 * CameraFocusArea.Builder. It then adds pitch and bearing before building. The attribute indices
 * come from the CameraFocusAttrs passed in.
 */
package com.obsatro.online.sdk.map;

import android.content.res.TypedArray;

import com.obsatro.online.sdk.common.location.BoundingBox;
import com.obsatro.online.sdk.common.location.LatLng;

class CameraFocusAreaReader implements AttributeParser<TypedArray> {

    private CameraFocusAttrs attrs;

    public CameraFocusAreaReader(CameraFocusAttrs attrs) {
        this.attrs = attrs;

    }

    @Override
    public CameraFocusArea parse(TypedArray a) {
        // If any corner is missing, parse returns null rather than a partial area, so callers must
        // handle null.
        if (!hasRequiredValues(a)) {
            return null;
        }

        BoundingBox boundingBox = readBoundingBox(a);

        CameraFocusArea.Builder builder = new CameraFocusArea.Builder(boundingBox);
        applyPitch(builder, a);
        applyBearing(builder, a);

        return builder.build();
    }

    private boolean hasRequiredValues(TypedArray a) {
        return a.hasValue(attrs.topLeftLatitude()) && a.hasValue(attrs.topLeftLongitude())
                && a.hasValue(attrs.bottomRightLatitude()) && a.hasValue(attrs.bottomRightLongitude());
    }

    private BoundingBox readBoundingBox(TypedArray a) {
        // The presence check above matters here, because peekValue gives null for an attribute
        // that is not set; getFloat reads the value's data as a float.
        float topLeftLatitude = a.peekValue(attrs.topLeftLatitude()).getFloat();
        float topLeftLongitude = a.peekValue(attrs.topLeftLongitude()).getFloat();
        float bottomRightLatitude = a.peekValue(attrs.bottomRightLatitude()).getFloat();
        float bottomRightLongitude = a.peekValue(attrs.bottomRightLongitude()).getFloat();

        LatLng topLeft = new LatLng(topLeftLatitude, topLeftLongitude);
        LatLng bottomRight = new LatLng(bottomRightLatitude, bottomRightLongitude);
        return new BoundingBox(topLeft, bottomRight);
    }

    private void applyPitch(CameraFocusArea.Builder builder, TypedArray a) {
        // An unset pitch or bearing falls back to 0.
        float pitch = a.getFloat(attrs.pitch(), 0);
        builder.pitch(pitch);
    }

    private void applyBearing(CameraFocusArea.Builder builder, TypedArray a) {
        float bearing = a.getFloat(attrs.bearing(), 0);
        builder.bearing(bearing);
    }
}
