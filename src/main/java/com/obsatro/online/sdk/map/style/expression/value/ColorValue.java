/*
 * Builds a color style value from either a packed Android color int or four separate components,
 * then hands the native handle to the Value superclass.
 */
package com.obsatro.online.sdk.map.style.expression.value;

import android.graphics.Color;

public class ColorValue extends Value {

    /**
     * Splits the packed ARGB int into 0–255 channels; for example 0x80FF0000 gives red 255, green
     * 0, blue 0, alpha 128.
     */
    public static ColorValue create(int color) {
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        int alpha = Color.alpha(color);

        return new ColorValue(red, green, blue, alpha);
    }

    public static ColorValue create(int red, int green, int blue, int alpha) {
        return new ColorValue(red, green, blue, alpha);
    }

    private ColorValue(int red, int green, int blue, int alpha) {
        super(nativeCreate(red, green, blue, alpha));
    }

    private static native long nativeCreate(int r, int g, int b, int a);
}
