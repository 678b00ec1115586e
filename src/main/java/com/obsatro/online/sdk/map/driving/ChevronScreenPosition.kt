/*
 * Screen position given as two fractions; construction throws IllegalArgumentException unless both
 * x and y lie within 0.0..1.0 inclusive, and NaN is rejected too.
 */
package com.obsatro.online.sdk.map.driving

data class ChevronScreenPosition(val x: Double, val y: Double) {

    init {
        if (!(x >= MIN_VALUE && x <= MAX_VALUE)) {
            throw IllegalArgumentException("Value out of range")
        }

        if (!(y >= MIN_VALUE && y <= MAX_VALUE)) {
            throw IllegalArgumentException("Value out of range")
        }
    }

    companion object {
        private const val MIN_VALUE = 0.0
        private const val MAX_VALUE = 1.0
    }

}
