package com.obsatro.online.sdk.common.util;

import java.util.Collection;
import java.util.Collections;
import java.util.Objects;

public final class Preconditions {

    public static boolean isEqual(final Object o1, final Object o2) {
        return java.util.Objects.equals(o1, o2);
    }

    public static boolean collectionIsEmpty(final Collection<?> col) {
        return col == null || col.isEmpty();
    }

    public static int hashCodeOfObject(final Object o) {
        // A null object hashes to 0, matching Objects.hashCode.
        if (o == null) {
            return 0;
        }
        return o.hashCode();
    }

    public static boolean isNotEmpty(final CharSequence charSequence) {
        return charSequence != null && charSequence.length() > 0;
    }

    public static boolean isEmpty(final CharSequence charSequence) {
        return charSequence == null || charSequence.length() == 0;
    }

    public static void checkNotNull(final Object obj, String varName) {
        if (obj == null) {
            // Throws IllegalArgumentException, unlike the one-argument overload, which throws
            // NullPointerException.
            throw new IllegalArgumentException(varName + " == null");
        }
    }

    public static <T> T requireNonNull(final T object, final String message) {
        if (object == null) {
            throw new IllegalArgumentException(message);
        }
        return object;
    }

    public static <T> void requireNull(final T object, final String message) {
        if (object != null) {
            throw new IllegalArgumentException(message);
        }
    }

    public static void requireTrue(final boolean bool, final String message) {
        if (!bool) {
            throw new IllegalArgumentException(message);
        }
    }

    public static <T extends CharSequence> T requireNotEmpty(final T charSequence, final String message) {
        if (charSequence == null || charSequence.length() == 0) {
            throw new IllegalArgumentException(message);
        }
        return charSequence;
    }

    /**
     * Equivalent of {@link Objects#requireNonNull(Object)}
     */
    public static <T> T checkNotNull(final T reference) {
        return java.util.Objects.requireNonNull(reference);
    }

    /**
     * Check object to be instance of passed class.
     *
     * O must not be an empty pointer.
     *
     * @param object - object to check
     * @param clazz - class to compare from
     * @return - the object casted to class type
     * @throws IllegalArgumentException
     *             if object is not instance of given class.
     */
    public static <T> T checkAndGetInstanceOf(final Object object, final Class<T> clazz) {
        checkNotNull(clazz, "clazz");
        // isInstance is false for null, so a null object is rejected with "Actual: null".
        if (!clazz.isInstance(object)) {
            throw new IllegalArgumentException("Expected type: " + clazz.toString() + " Actual: " + (object != null ? object.getClass() : "null"));
        }
        return clazz.cast(object);
    }

    /**
     * Check object to be instance of passed class else null.
     *
     * @param object - object to check
     * @param clazz - class to compare from
     * @return - the object casted to class type, or null if it is not an instance of it
     * @throws IllegalArgumentException
     *             if clazz is null.
     */
    public static <T> T checkAndGetInstanceOfWithoutException(final Object object, final Class<T> clazz) {
        checkNotNull(clazz, "clazz");
        if (!clazz.isInstance(object)) {
            return null;
        }
        return clazz.cast(object);
    }

    public static <T> Iterable<T> emptyIfNull(final Iterable<T> in) {
        return in == null ? Collections.<T>emptyList() : in;
    }

    public static <T> T nonNullOr(final T t1, final T t2) {
        // The fallback must be non-null, so the result is never null.
        checkNotNull(t2);
        return t1 == null ? t2 : t1;
    }

    private Preconditions() {
    }

    public static boolean isNotNull(Object t) {
        return t != null;
    }
}
