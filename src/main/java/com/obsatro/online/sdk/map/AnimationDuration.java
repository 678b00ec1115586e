/*
 * Keeps an animation length as an amount plus a time unit; toMillis converts it, so 2 SECONDS
 * gives 2000.
 */
package com.obsatro.online.sdk.map;

import java.util.concurrent.TimeUnit;

/**
 * How long a camera move is animated.
 */
public class AnimationDuration {

    private final long value;
    private final TimeUnit unit;

    public AnimationDuration(long value, TimeUnit unit) {
        this.value = value;
        this.unit = unit;
    }

    public long toMillis() {
        return unit.toMillis(value);
    }
}
