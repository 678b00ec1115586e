/*
 * Converts lists of TrafficIncidentFlow to a JSON array string and back with a Gson instance from
 * GsonFactory, returning null whenever the input is null.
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
 * The class methods are intended to convert traffic incident flow model to string value.
 */
public class TrafficIncidentFlowsModelDataConverter implements Serializable {

    private static final long serialVersionUID = 6147871137510216766L;

    public String fromObj(final ArrayList<TrafficIncidentFlow> data) {
        if (data == null) {
            return null;
        }
        // Each call builds its own Gson, so nothing is shared between calls or instances.
        Gson gson = new GsonFactory().createGsonSupportOptional();
        Type type = new TypeToken<ArrayList<TrafficIncidentFlow>>() {
        }.getType();

        return gson.toJson(data, type);
    }

    public ArrayList<TrafficIncidentFlow> toObj(final String data) {
        if (data == null) {
            return null;
        }
        Gson gson = new GsonFactory().createGsonSupportOptional();

        // Reading uses an array type token, and the parsed array is then copied into a new
        // ArrayList, so a three-element JSON array yields a resizable list of three flows.
        Type type = new TypeToken<TrafficIncidentFlow[]>() {
        }.getType();

        return new ArrayList<TrafficIncidentFlow>(
                Arrays.asList((TrafficIncidentFlow[]) gson.fromJson(data, type)));
    }
}
