/*
 * Creates map sources through native calls: a generic source from a JSON description, a GeoJSON
 * source by id, or an image source placed at given coordinates.
 */
package com.obsatro.online.sdk.map.style.sources;

import com.obsatro.online.sdk.common.location.LatLng;

import java.util.List;

public class SourceFactory {

    /**
     * Creates a source from its JSON description.
     */
    public static Source createSource(String source) {
        return nativeCreateSource(source);
    }

    public static GeoJsonSource createGeoJsonSource(String id) {
        return nativeCreateGeoJsonSource(id);
    }

    public static ImageSource createImageSource(String id, List<LatLng> coordinates) {
        // Copies the coordinate list into an array of exactly its size, keeping list order,
        // because the native call takes an array.
        LatLng[] coordinatesArray = new LatLng[coordinates.size()];
        coordinates.toArray(coordinatesArray);
        return nativeCreateImageSource(id, coordinatesArray);
    }

    private static native Source nativeCreateSource(String source);

    private static native GeoJsonSource nativeCreateGeoJsonSource(String id);

    private static native ImageSource nativeCreateImageSource(String id, LatLng[] coordinatesArray);
}
