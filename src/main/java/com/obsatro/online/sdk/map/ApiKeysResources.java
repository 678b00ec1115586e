package com.obsatro.online.sdk.map;

/**
 * Styleable ids of the api key attributes.
 */
interface ApiKeysResources {

    /**
     * An index into the styleable attributes, not the key itself.
     */
    int mapsApiKeyId();

    int trafficApiKeyId();
}
