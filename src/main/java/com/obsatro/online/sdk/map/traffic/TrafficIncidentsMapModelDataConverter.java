/*
 * Converts one TrafficIncidentsMapBalloon to a JSON string and back with Gson, mapping null to
 * null both ways.
 */
package com.obsatro.online.sdk.map.traffic;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obsatro.online.sdk.common.gson.GsonFactory;
import com.obsatro.online.sdk.map.TrafficIncidentsMapBalloon;

import java.io.Serializable;
import java.lang.reflect.Type;

/**
 * The class methods are intended to convert traffic incident model to string value.
 */
public class TrafficIncidentsMapModelDataConverter implements Serializable {

    private static final long serialVersionUID = 6147871137510216766L;

    /**
     * fromObj and toObj pair up over the same GsonFactory setup, and a fresh Gson is built on
     * every call.
     */
    public String fromObj(final TrafficIncidentsMapBalloon data) {
        if (data == null) {
            return null;
        }
        Gson gson = new GsonFactory().createGsonSupportOptional();
        Type type = new TypeToken<TrafficIncidentsMapBalloon>() {
        }.getType();

        return gson.toJson(data, type);
    }

    public TrafficIncidentsMapBalloon toObj(final String data) {
        if (data == null) {
            return null;
        }
        Gson gson = new GsonFactory().createGsonSupportOptional();

        // The TypeToken gives Gson the concrete balloon class to instantiate when reading.
        Type type = new TypeToken<TrafficIncidentsMapBalloon>() {
        }.getType();

        return gson.fromJson(data, type);
    }
}
