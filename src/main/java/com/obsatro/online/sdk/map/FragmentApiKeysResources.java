package com.obsatro.online.sdk.map;

/**
 * Styleable ids of the api key attributes of {@link MapFragment}.
 */
class FragmentApiKeysResources implements ApiKeysResources {

    @Override
    public int mapsApiKeyId() {
        // Valid only in a TypedArray obtained with the MapFragment styleable.
        return R.styleable.MapFragment_mapsApiKey;
    }

    @Override
    public int trafficApiKeyId() {
        return R.styleable.MapFragment_trafficApiKey;
    }
}
