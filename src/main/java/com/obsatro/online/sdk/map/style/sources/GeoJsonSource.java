package com.obsatro.online.sdk.map.style.sources;

import com.obsatro.online.sdk.common.geojson.GeoJsonObject;

/**
 * A source of GeoJSON data, given by url, as text or as a GeoJSON object.
 */
public interface GeoJsonSource extends Source {

    void setUrl(String url);

    /**
     * Two overloads: raw GeoJSON text here, a parsed GeoJsonObject below.
     */
    void setGeoJson(String geoJson);

    void setGeoJson(GeoJsonObject geoJsonObject);
}
