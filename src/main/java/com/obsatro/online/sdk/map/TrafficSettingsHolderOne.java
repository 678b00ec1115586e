/*
 * Wraps one TrafficSettings instance, fixed at construction in a private final field.
 */
package com.obsatro.online.sdk.map;

class TrafficSettingsHolderOne {

    private final TrafficSettings trafficSettings;

    TrafficSettingsHolderOne(TrafficSettings trafficSettings) {
        this.trafficSettings = trafficSettings;
    }
}
