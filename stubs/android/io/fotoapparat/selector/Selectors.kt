/*
 * Stand-in for Fotoapparat's selectors (io.fotoapparat:fotoapparat, not served by the registry;
 * the camera is a device): each picks one value among those a camera offers.
 */
package io.fotoapparat.selector

import io.fotoapparat.parameter.FocusMode
import io.fotoapparat.parameter.FpsRange
import io.fotoapparat.parameter.Resolution

enum class LensPosition { Back, Front }

typealias LensPositionSelector = (Iterable<LensPosition>) -> LensPosition?
typealias FocusModeSelector = (Iterable<FocusMode>) -> FocusMode?
typealias FpsRangeSelector = (Iterable<FpsRange>) -> FpsRange?
typealias ResolutionSelector = (Iterable<Resolution>) -> Resolution?
typealias SensorSensitivitySelector = (Iterable<Int>) -> Int?
typealias QualitySelector = (IntRange) -> Int?

fun back(): LensPositionSelector = { it.firstOrNull { lens -> lens == LensPosition.Back } }

fun front(): LensPositionSelector = { it.firstOrNull { lens -> lens == LensPosition.Front } }

fun continuousFocusPicture(): FocusModeSelector = { it.firstOrNull { mode -> mode == FocusMode.ContinuousFocusPicture } }

fun autoFocus(): FocusModeSelector = { it.firstOrNull { mode -> mode == FocusMode.Auto } }

fun fixed(): FocusModeSelector = { it.firstOrNull { mode -> mode == FocusMode.Fixed } }

/** The first selector that finds a value wins. */
fun <T> firstAvailable(vararg selectors: (Iterable<T>) -> T?): (Iterable<T>) -> T? =
    { values -> selectors.asSequence().mapNotNull { it(values) }.firstOrNull() }

fun highestFps(): FpsRangeSelector = { it.maxByOrNull { range -> range.max } }

fun highestResolution(): ResolutionSelector = { it.maxByOrNull { resolution -> resolution.area } }

fun lowestSensorSensitivity(): SensorSensitivitySelector = { it.minOrNull() }

fun manualJpegQuality(quality: Int): QualitySelector = { range -> quality.takeIf { it in range } }
