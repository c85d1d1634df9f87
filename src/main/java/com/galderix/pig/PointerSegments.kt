/*
 * Groups four float values, leading, middle, trailing and height, as one immutable value.
 */
package com.galderix.pig

internal data class PointerSegments(
    val leading: Float,
    val middle: Float,
    val trailing: Float,
    val height: Float
)
