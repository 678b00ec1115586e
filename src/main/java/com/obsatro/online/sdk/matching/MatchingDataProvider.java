package com.obsatro.online.sdk.matching;

/**
 * Gives map data to map matching (snapping positions to roads) in the native library.
 */
public interface MatchingDataProvider {
}
