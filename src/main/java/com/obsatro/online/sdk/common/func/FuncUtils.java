package com.obsatro.online.sdk.common.func;

import com.google.common.base.Optional;

import java.util.List;

/**
 * Small helpers for Guava's {@link Optional} and for iterating.
 */
public final class FuncUtils {

    private FuncUtils() {
    }

    public static <T> void apply(Optional<T> value, Block<? super T> ifPresent) {
        if (value.isPresent()) {
            ifPresent.apply(value.get());
        }
    }

    public static <T> void apply(Optional<T> value, Block<? super T> ifPresent, Runnable ifAbsent) {
        if (value.isPresent()) {
            ifPresent.apply(value.get());
        } else {
            ifAbsent.run();
        }
    }

    public static <T> void forEach(Iterable<T> values, Block<? super T> block) {
        for (T value : values) {
            block.apply(value);
        }
    }

    public static <T> Optional<T> first(List<T> values) {
        return values == null || values.isEmpty() ? Optional.absent() : Optional.fromNullable(values.get(0));
    }
}
