package com.obsatro.online.sdk.map;

/**
 * Styleable ids of the api key attributes of {@link MapView}.
 */
class ViewApiKeysResources implements ApiKeysResources {

    /**
     * Indices into the MapView styleable array, used to read the keys from a TypedArray.
     */
    @Override
    public int mapsApiKeyId() {
        return R.styleable.MapView_mapsApiKey;
    }

    @Override
    public int trafficApiKeyId() {
        return R.styleable.MapView_trafficApiKey;
    }
}
