package com.obsatro.online.sdk.common.util;

import android.content.Context;

/**
 * Something that works in an Android context.
 */
public interface Contextable {

    /**
     * The Android context this object works in, for services and resources.
     */
    Context getContext();
}
