/*
 * Builds a native map value in three steps: start a handle, add each key with its Value's native
 * handle, then commit to get the final handle passed to the Value superclass.
 */
package com.obsatro.online.sdk.map.style.expression.value;

import java.util.Map;

public final class MapValue extends Value {

    /**
     * Holds the same map object that was passed to create, not a copy.
     */
    private Map<String, Value> values;

    public static MapValue create(Map<String, Value> mapValues) {
        // Create value handle
        long valueHandle = nativeStartCreate();

        // Create with pass the hash map values
        for (Map.Entry<String, Value> entry : mapValues.entrySet()) {
            // Keys are added in the map's iteration order, and a null entry value throws
            // NullPointerException here.
            nativeAddKey(valueHandle, entry.getKey(), entry.getValue().getNativeHandle());
        }

        // finalize the value handle
        return new MapValue(nativeCommitCreate(valueHandle), mapValues);
    }

    private MapValue(long nativeHandle, Map<String, Value> mapValues) {
        super(nativeHandle);
        values = mapValues;
    }

    private static native long nativeStartCreate();

    private static native void nativeAddKey(long valueHandle, String key, long binaryValue);

    private static native long nativeCommitCreate(long handle);
}
