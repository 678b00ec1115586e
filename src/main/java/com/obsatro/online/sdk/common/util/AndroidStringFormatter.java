package com.obsatro.online.sdk.common.util;

import android.content.Context;

/**
 * Turns a value into text with the string resources of a context.
 */
public interface AndroidStringFormatter<T> {

    String format(T value);

    Context getContext();
}
