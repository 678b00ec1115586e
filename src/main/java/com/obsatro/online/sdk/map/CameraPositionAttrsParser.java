/*
 * Turns a TypedArray of XML attributes into a CameraPosition, with attribute indices supplied by
 * CameraAttrIds. The result is null unless both the focus latitude and longitude are present.
 * Otherwise the builder gets the focus, zoom, pitch and bearing in turn, and the last three
 * default to 0.
 */
package com.obsatro.online.sdk.map;

import android.content.res.TypedArray;

import com.obsatro.online.sdk.common.location.LatLng;

/**
 * Class for internal use only
 * For SDK internal use only
 *
 */
class CameraPositionAttrsParser implements CameraPositionParser<TypedArray> {

    private CameraAttrIds resources;

    CameraPositionAttrsParser(CameraAttrIds resources) {
        this.resources = resources;
    }

    @Override
    public CameraPosition parse(TypedArray source) {
        CameraPosition cameraPosition = null;
        // Both coordinates must exist. With only one of them, null is returned and the zoom, pitch
        // and bearing attributes are ignored.
        if (hasFocusPosition(source)) {
            CameraPosition.CameraPositionBuilder cameraPositionBuilder = CameraPosition.builder();
            setFocusPosition(cameraPositionBuilder, source);
            setZoom(cameraPositionBuilder, source);
            setPitch(cameraPositionBuilder, source);
            setBearing(cameraPositionBuilder, source);
            cameraPosition = cameraPositionBuilder.build();
        }
        return cameraPosition;
    }

    private boolean hasFocusPosition(TypedArray source) {
        return (source.hasValue(resources.getFocusLatitudeId()) &&
                source.hasValue(resources.getFocusLongitudeId()));
    }

    private void setFocusPosition(CameraPosition.CameraPositionBuilder builder, TypedArray source) {
        // peekValue returns non-null here only because parse calls this method after hasValue
        // succeeded for both ids. The raw TypedValue data is read as a float.
        float latitude = source.peekValue(resources.getFocusLatitudeId()).getFloat();
        float longitude = source.peekValue(resources.getFocusLongitudeId()).getFloat();
        LatLng focusPosition = new LatLng(latitude, longitude);
        builder.focusPosition(focusPosition);
    }

    private void setZoom(CameraPosition.CameraPositionBuilder builder, TypedArray source) {
        // A missing zoom attribute reads as 0, and pitch and bearing below follow the same rule.
        final float zoom = source.getFloat(resources.getZoomId(), 0);
        builder.zoom(zoom);
    }

    private void setPitch(CameraPosition.CameraPositionBuilder builder, TypedArray source) {
        final float pitch = source.getFloat(resources.getPitchId(), 0);
        builder.pitch(pitch);
    }

    private void setBearing(CameraPosition.CameraPositionBuilder builder, TypedArray source) {
        final float bearing = source.getFloat(resources.getBearingId(), 0);
        builder.bearing(bearing);
    }

}
