/*
 * Serializes an object to JSON and back with a fresh default Gson on each call, with the type
 * given as a Class or as a class name.
 */
package com.obsatro.online.sdk.common.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;

import javax.annotation.Nullable;

import timber.log.Timber;

/**
 * Utility class to serialize and deserialize objects as JSON
 */
public class GsonUtils {
    public static String serializeForName(Serializable serializable, Class<?> clazz) {
        TypeToken<?> classToken = TypeToken.get(clazz);
        Gson gson = new Gson();
        // The given class, not the object's runtime class, sets the type Gson writes it as.
        return gson.toJson(serializable, classToken.getType());
    }

    @Nullable
    public static <T> T deserializeForName(String inputJson, String className) {
        try {
            TypeToken<?> typeToken = TypeToken.get(Class.forName(className));
            Gson gson = new Gson();
            // Returns null when no class has that name; the cast to T is unchecked, so a wrong T
            // shows up as a ClassCastException at the caller.
            return (T) gson.fromJson(inputJson, typeToken.getType());
        } catch (ClassNotFoundException e) {
            Timber.w(e, "deserializeForName(): cannot find class");
            return null;
        }
    }
}
