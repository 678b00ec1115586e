/*
 * Serializes a list of TrafficFlow objects to a JSON array string and parses it back into a new
 * ArrayList, returning null for null input.
 */
package com.obsatro.online.sdk.map.traffic;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obsatro.online.sdk.common.gson.GsonFactory;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The class methods are intended to convert traffic flow model to string value.
 */
public class TrafficFlowModelDataConverter implements Serializable {

    private static final long serialVersionUID = 6147871137510216766L;

    public String fromObj(final ArrayList<TrafficFlow> data) {
        if (data == null) {
            return null;
        }
        Gson gson = new GsonFactory().createGsonSupportOptional();

        // The anonymous TypeToken keeps the generic ArrayList<TrafficFlow> type, which a plain
        // class literal would lose to erasure.
        Type type = new TypeToken<ArrayList<TrafficFlow>>() {}.getType();

        return gson.toJson(data, type);
    }

    public ArrayList<TrafficFlow> toObj(final String data) {
        if (data == null) {
            return null;
        }
        Gson gson = new GsonFactory().createGsonSupportOptional();

        // Parsing targets a TrafficFlow array; the result is wrapped with Arrays.asList and copied
        // into a new ArrayList, so the caller gets a list it can add to or remove from.
        Type type = new TypeToken<TrafficFlow[]>() {}.getType();

        return new ArrayList<TrafficFlow>(Arrays.asList((TrafficFlow[])gson.fromJson(data, type)));
    }
}
