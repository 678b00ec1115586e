package com.obsatro.online.sdk.location;

import android.location.Location;

import java.util.concurrent.TimeUnit;

import timber.log.Timber;

class LocationSourceHelper {
    private static final long TWO_MINUTES = TimeUnit.MINUTES.toMillis(2);

    /**
     * location must be non-null; only currentBestLocation may be null.
     */
    boolean isBetterLocation(Location location, Location currentBestLocation) {
        Timber.v("isBetterLocation(location = " + location + ", currentBestLocation = "
                + currentBestLocation + ")");
        if (currentBestLocation == null) {
            // A new location is always better than no location
            Timber.v("No previous location found");
            return true;
        }

        // Checking whether the new location fix is newer or older
        long timeDelta = location.getTime() - currentBestLocation.getTime();
        boolean isSignificantlyNewer = timeDelta > TWO_MINUTES;
        boolean isSignificantlyOlder = timeDelta < -TWO_MINUTES;
        boolean isNewer = timeDelta > 0;

        // If it's been more than two minutes since the current location, use the new location
        // because the user has likely moved
        if (isSignificantlyNewer) {
            Timber.v("Current location is significantly newer");
            return true;
            // If the new location is more than two minutes older, it must be worse
        } else if (isSignificantlyOlder) {
            Timber.v("Current location is significantly older");
            return false;
        }

        // Checking whether the new location fix is more or less accurate
        int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
        boolean isLessAccurate = accuracyDelta > 0;
        boolean isMoreAccurate = accuracyDelta < 0;
        // For example 250 against 30 gives 220, which exceeds the 200 m tolerance.
        boolean isSignificantlyLessAccurate = accuracyDelta > 200;

        // Checking if the location came from the same provider
        boolean isFromSameProvider = isSameProvider(location.getProvider(),
                currentBestLocation.getProvider());

        // Determine location quality using a combination of timeliness and accuracy
        return isMoreAccurate || isNewer && !isLessAccurate
                || isNewer && !isSignificantlyLessAccurate && isFromSameProvider;
    }

    /**
     * Checks whether two providers are the same.
     *
     * @param provider1 the first provider
     * @param provider2 the second provider
     * @return true, if successful
     */
    private boolean isSameProvider(String provider1, String provider2) {
        if (provider1 == null) {
            // Two null providers count as the same provider.
            return provider2 == null;
        }
        return provider1.equals(provider2);
    }
}
