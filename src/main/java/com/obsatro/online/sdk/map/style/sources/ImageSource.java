package com.obsatro.online.sdk.map.style.sources;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.obsatro.online.sdk.common.location.LatLng;

import java.util.List;

/**
 * A source of one image laid over given coordinates.
 */
public interface ImageSource extends Source {

    void setUrl(String url);

    void setImage(Bitmap bitmap);

    void setImage(Drawable drawable);

    /**
     * The image is laid over these coordinates, whether given by url, bitmap or drawable.
     */
    void setCoordinates(List<LatLng> coordinates);
}
