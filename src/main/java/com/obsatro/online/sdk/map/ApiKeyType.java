package com.obsatro.online.sdk.map;

/**
 * Types of API keys.
 */
public enum ApiKeyType {
    /**
     * Key used by Maps API.
     */
    MAPS_API_KEY("OnlineMaps.Key"),
    /**
     * Key used by Traffic API.
     */
    TRAFFIC_API_KEY("OnlineTraffic.Key");

    private String value;

    ApiKeyType(String value) {
        this.value = value;
    }

    String value() {
        return value;
    }

    static ApiKeyType of(String value) {
        for (ApiKeyType type : values()) {
            // Matching is case-sensitive, and a null argument matches nothing.
            if (type.value.equals(value)) {
                return type;
            }
        }

        // An unknown string throws instead of returning null.
        throw new IllegalArgumentException("No value found for " + value);
    }
}
