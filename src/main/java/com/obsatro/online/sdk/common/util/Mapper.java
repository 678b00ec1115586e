package com.obsatro.online.sdk.common.util;

/**
 * Maps one representation of a value to another.
 */
public interface Mapper {

    /**
     * Returns Object, so callers must cast to use the mapped value's type.
     */
    Object map(Object from);
}
