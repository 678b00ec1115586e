/*
 * Contract for reading a CameraPosition out of a source of type T.
 */
package com.obsatro.online.sdk.map;

interface CameraPositionParser<T> {

    CameraPosition parse(T source);
}
