/*
 * The two states a layer set can be switched to: shown, or not shown.
 */
package com.obsatro.online.sdk.map;

public enum LayerSetVisibility {
    VISIBLE,
    NONE
}
