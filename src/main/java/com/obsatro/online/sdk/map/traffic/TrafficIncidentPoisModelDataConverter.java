/*
 * Serializes lists of TrafficIncidentPoi to JSON and back, using the Gson from
 * GsonFactory.createGsonSupportOptional in both directions so written strings are read with the
 * same setup.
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
 * The class methods are intended to convert traffic POIs model to string value.
 */
public class TrafficIncidentPoisModelDataConverter implements Serializable {

    private static final long serialVersionUID = 6147871137510216766L;

    public String fromObj(final ArrayList<TrafficIncidentPoi> data) {
        // A null list yields null rather than the JSON text null.
        if (data == null) {
            return null;
        }
        Gson gson = new GsonFactory().createGsonSupportOptional();

        Type type = new TypeToken<ArrayList<TrafficIncidentPoi>>() {
        }.getType();

        return gson.toJson(data, type);
    }

    public ArrayList<TrafficIncidentPoi> toObj(final String data) {
        if (data == null) {
            return null;
        }
        Gson gson = new GsonFactory().createGsonSupportOptional();

        // Parsing goes through a TrafficIncidentPoi array, which is then copied into a new
        // ArrayList the caller may modify.
        Type type = new TypeToken<TrafficIncidentPoi[]>() {
        }.getType();

        return new ArrayList<TrafficIncidentPoi>(
                Arrays.asList((TrafficIncidentPoi[]) gson.fromJson(data, type)));
    }
}
