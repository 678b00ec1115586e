/*
 * Gson calls deserialize and serialize, which only delegate to the public fromJsonArray and
 * toJsonArray; the type and context arguments are not used in either direction.
 */
package com.obsatro.online.sdk.common.internal;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.obsatro.online.sdk.common.location.LatLng;

import java.lang.reflect.Type;

/**
 * This class provides support serializing and deserializing {@link LatLng} with GSON library.
 * Default (de)serialization use {lat, lon} fields, we need to use JSON array with [lon, lat]
 */
public class LatLngAdapter implements JsonDeserializer<LatLng>, JsonSerializer<LatLng> {

    @Override
    public LatLng deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        return fromJsonArray(json, typeOfT, context);
    }

    public JsonElement serialize(LatLng src, Type typeOfSrc, JsonSerializationContext context) {
        return toJsonArray(src, typeOfSrc, context);
    }

    public JsonElement toJsonArray(LatLng src, Type typeOfSrc, JsonSerializationContext context) {
        JsonArray coordinates = new JsonArray();
        // Longitude goes first, so lat 48.1 with lon 11.5 becomes [11.5, 48.1].
        coordinates.add(src.getLongitude());
        coordinates.add(src.getLatitude());

        return coordinates;
    }

    public LatLng fromJsonArray(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // getAsJsonArray throws IllegalStateException if the element is not an array.
        JsonArray coordinatePair = json.getAsJsonArray();
        // Index 0 is longitude and index 1 is latitude; an array with fewer than two elements
        // makes get throw, and any third value, such as an altitude, is ignored.
        double lon = coordinatePair.get(0).getAsDouble();
        double lat = coordinatePair.get(1).getAsDouble();
        // LatLng takes latitude first, so the order is swapped back here.
        return new LatLng(lat, lon);

    }
}
