package com.obsatro.online.sdk.map

import com.obsatro.online.sdk.common.location.LatLng

/**
 * The CircleBuilder class is used for creating a Circle object. Circle is a circle drawn on a specified
 * topographic location.
 *
 */
class CircleBuilder private constructor() {

  /**
   * Left null when position() is never called; build() passes it on without a check.
   */
  private var position: LatLng? = null
  /**
   * Defaults: a radius of 1.0 in metres and a stroke width of 1 pixel.
   */
  private var radius = 1.0
  private var width = 1f
  private var fill = false
  /**
   * -1 as a 32-bit ARGB int is 0xFFFFFFFF, which is opaque white; the same applies to color.
   */
  private var outlineColor = -1
  private var id: Long = 0
  /**
   * An empty string is the default tag, so tag is never null.
   */
  private var tag: Any = ""
  private var color = -1
  private var opacity = 1.0f

  /**
   * This method sets the circle's center, specified using LatLng class.
   *
   * @param position LatLng object.
   * @return CircleBuilder instance.
   */
  fun position(position: LatLng): CircleBuilder {
    this.position = position
    return this
  }

  /**
   * This method sets the radius of the circle in metres.
   *
   * @param radius the radius in metres
   * @return CircleBuilder instance.
   */
  fun radius(radius: Double): CircleBuilder {
    this.radius = radius
    return this
  }

  /**
   * This method sets the circle border with in pixels. Initially, the width is 1 pixel.
   *
   * @param width the width of the circle in pixels.
   * @return CircleBuilder instance.
   */
  fun width(width: Float): CircleBuilder {
    this.width = width
    return this
  }

  /**
   * This method sets the circle fill.
   *
   * @param fill If <b>true</b> the circle will be filled.
   * @return CircleBuilder instance.
   */
  fun fill(fill: Boolean): CircleBuilder {
    this.fill = fill
    return this
  }

  /**
   * This method sets the stroke color for the circle.
   *
   * @param outlineColor the stroke color as a 32-bit ARGB color.
   * @return CircleBuilder instance.
   */

  fun outlineColor(outlineColor: Int): CircleBuilder {
    this.outlineColor = outlineColor
    return this
  }

  /**
   * This method sets the circle id.
   *
   * @param id any number.
   * @return CircleBuilder instance.
   */
  fun id(id: Long): CircleBuilder {
    this.id = id
    return this
  }

  /**
   * This method sets the circle tag.
   *
   * @param tag any object that will be kept as a tag.
   * @return CircleBuilder instance.
   */
  fun tag(tag: Any): CircleBuilder {
    this.tag = tag
    return this
  }

  /**
   * This method sets the circle color.
   *
   * @param color the color as a 32-bit ARGB color.
   * @return CircleBuilder instance.
   */
  fun color(color: Int): CircleBuilder {
    this.color = color
    return this
  }

  /**
   * This method sets the circle opacity
   *
   * @param opacity the opacity as a value between 0.0f (transparent) and 1.0f (opaque)
   * @return CircleBuilder instance.
   */
  fun opacity(opacity: Float): CircleBuilder {
    this.opacity = opacity
    return this
  }

  /**
   * This method builds an immutable object of @{link Circle} with the set properties.
   *
   * @return @{link Circle} instance.
   */
  fun build(): Circle {
    // Argument order must match the CircleOverlay constructor; both color ints sit next to the
    // numeric fields, so swapped arguments would still compile.
    @Suppress("DEPRECATION")
    return CircleOverlay(
      position,
      radius,
      width,
      fill,
      outlineColor,
      id,
      tag,
      color,
      opacity
    )
  }

  companion object {
    /**
     * This method creates instance of CircleBuilder.
     *
     * @return CircleBuilder instance.
     */
    @JvmStatic
    fun create() = CircleBuilder()
  }
}
