package com.obsatro.online.sdk.map;

/**
 * Loads a map style by url, by json or the default one.
 */
public interface MapStyleService {

    void setStyleUrl(String styleUrl);

    /**
     * Like the one-argument form, with the layer sets set up as configured.
     */
    void setStyleUrl(String styleUrl, LayerSetConfiguration layerSetConfiguration);

    void setStyleJson(String styleJson);

    void setStyleJson(String styleJson, LayerSetConfiguration layerSetConfiguration);

    void loadDefaultStyle();
}
