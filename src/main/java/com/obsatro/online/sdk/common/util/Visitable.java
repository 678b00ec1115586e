package com.obsatro.online.sdk.common.util;

/**
 * Accepts a visitor, which is called back with the object's own type.
 */
public interface Visitable<V> {

    /**
     * Implementations call the visitor's method for their own type.
     */
    void accept(V visitor);
}
