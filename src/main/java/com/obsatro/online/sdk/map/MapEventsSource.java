package com.obsatro.online.sdk.map;

/**
 * A source of the map view's own lifecycle events.
 */
interface MapEventsSource {
}
