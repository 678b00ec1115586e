package com.obsatro.online.sdk.map.style.sources;

import com.obsatro.online.sdk.common.jni.JniNativeHandleOwner;

/**
 * A data source of the map style.
 */
public interface Source extends JniNativeHandleOwner {

    String getId();

    /**
     * Lets callers handle GeoJsonSource and ImageSource without instanceof checks.
     */
    void accept(SourceVisitor visitor);
}
