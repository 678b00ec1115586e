/*
 * Contract for reading a camera focus area out of a source of type T.
 */
package com.obsatro.online.sdk.map;

interface AttributeParser<T> {

    CameraFocusArea parse(T source);
}
