package com.lanvavia;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/** Turns a reply's JSON array of objects into the rows the lists show: one HashMap of strings per object. */
public class JSONArrayAdapter {

    /**
     * Each value is read with getString, so numbers and booleans become their text: [{"id":5}]
     * gives [{id="5"}]. An element that is not an object throws; an empty array gives an empty
     * list.
     */
    public static List<Map<String, String>> getListFromJsonArray(JSONArray jsonArray) throws JSONException {
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject object = jsonArray.getJSONObject(i);
            Map<String, String> map = new HashMap<String, String>();
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, object.getString(key));
            }
            list.add(map);
        }
        return list;
    }
}
