/*
 * Holds one TrafficSettings instance, set at construction in a private final field.
 */
package com.obsatro.online.sdk.map;

class TrafficSettingsHolderThree {

    private final TrafficSettings trafficSettings;

    TrafficSettingsHolderThree(TrafficSettings trafficSettings) {
        this.trafficSettings = trafficSettings;
    }
}
