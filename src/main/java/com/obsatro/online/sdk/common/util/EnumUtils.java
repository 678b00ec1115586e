/*
 * Turns enum constants into arrays of their toString values, either every constant of an enum type
 * or the members of a given set.
 */
package com.obsatro.online.sdk.common.util;

import java.util.EnumSet;
import java.util.Iterator;
import java.util.Set;

public final class EnumUtils {
    private EnumUtils() {
    }

    public static <E extends Enum<E>> String[] enumAsStringArray(Class<E> elementType, int arraySize) {

        // arraySize must be at least the number of constants: fewer throws
        // ArrayIndexOutOfBoundsException, and more leaves trailing nulls; the order follows
        // declaration order.
        String[] stringValues = new String[arraySize];
        int i = 0;
        Iterator values = EnumSet.allOf(elementType).iterator();
        while (values.hasNext()) {
            stringValues[i++] = ((E) values.next()).toString();
        }
        return stringValues;
    }

    public static <E extends Enum<E>> String[] enumSetToStringArray(Set<E> values) {

        Object[] temp = values.toArray();

        String[] Arr = new String[values.size()];
        int i = 0;
        for (Object t : temp) {
            Arr[i++] = t.toString();
        }

        return Arr;
    }
}
