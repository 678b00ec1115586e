/*
 * Keeps one TrafficSettings instance, assigned at construction to a private final field.
 */
package com.obsatro.online.sdk.map;

class TrafficSettingsHolderTwo {

    private final TrafficSettings trafficSettings;

    TrafficSettingsHolderTwo(TrafficSettings trafficSettings) {
        this.trafficSettings = trafficSettings;
    }
}
