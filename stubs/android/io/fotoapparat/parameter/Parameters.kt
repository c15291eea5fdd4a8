/*
 * Stand-in for Fotoapparat's camera parameters (io.fotoapparat:fotoapparat, not served by the
 * registry; the camera is a device): the values the selectors choose among.
 */
package io.fotoapparat.parameter

enum class ScaleType { CenterCrop, CenterInside }

enum class FocusMode { ContinuousFocusPicture, Auto, Fixed }

data class Resolution(val width: Int, val height: Int) {
    val area: Int get() = width * height
}

data class FpsRange(val min: Int, val max: Int)
