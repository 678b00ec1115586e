/*
 * Reads the maps and traffic api keys from a TypedArray at the ids given by ApiKeysResources and
 * returns them keyed by ApiKeyType.
 */
package com.obsatro.online.sdk.map;

import android.content.res.TypedArray;

import com.google.common.base.Strings;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads the api keys given as XML attributes.
 */
class AttrsApiKeysParser implements ApiKeysParser<TypedArray> {

    private final ApiKeysResources resources;

    AttrsApiKeysParser(ApiKeysResources resources) {
        this.resources = resources;
    }

    @Override
    public Map<ApiKeyType, String> parse(TypedArray source) {
        // A fresh map on each call; it ends up with zero, one or two entries.
        final Map<ApiKeyType, String> keys = new HashMap<>();
        putKey(keys, ApiKeyType.MAPS_API_KEY, source.getString(resources.mapsApiKeyId()));
        putKey(keys, ApiKeyType.TRAFFIC_API_KEY, source.getString(resources.trafficApiKeyId()));
        return keys;
    }

    private void putKey(Map<ApiKeyType, String> keys, ApiKeyType type, String value) {
        // Null or empty strings are dropped, so an unset attribute adds no key.
        if (!Strings.isNullOrEmpty(value)) {
            keys.put(type, value);
        }
    }
}
