package com.obsatro.online.sdk.location;

import android.location.Location;

/**
 * Told each new location of a {@link LocationSource}.
 */
public interface LocationUpdateListener {

    /**
     * Called with each new location while the source is active.
     */
    void onLocationChanged(Location location);
}
