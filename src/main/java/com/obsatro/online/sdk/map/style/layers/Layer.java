/*
 * Describes one style layer that is backed by a native handle through JniNativeHandleOwner. Its
 * getters and setters read and change the layer's id, its source binding, its visibility, its zoom
 * range and its filter.
 */
package com.obsatro.online.sdk.map.style.layers;

import com.obsatro.online.sdk.common.jni.JniNativeHandleOwner;
import com.obsatro.online.sdk.map.style.expression.Expression;

/**
 * A layer of the map style.
 */
public interface Layer extends JniNativeHandleOwner {

    String getId();

    String getSourceId();

    String getSourceLayer();

    void setSourceLayer(String sourceLayer);

    Visibility getVisibility();

    void setVisibility(Visibility visibility);

    float getMinZoom();

    float getMaxZoom();

    void setMinZoom(float minZoom);

    void setMaxZoom(float maxZoom);

    void setFilter(Expression expression);

    void resetFilter();
}
