/*
 * Stand-in for Fotoapparat's CameraConfiguration (io.fotoapparat:fotoapparat, not served by the
 * registry; the camera is a device): the selectors a camera is started with, and the frame
 * processor its preview frames are handed to.
 */
package io.fotoapparat.configuration

import io.fotoapparat.preview.Frame
import io.fotoapparat.selector.FocusModeSelector
import io.fotoapparat.selector.FpsRangeSelector
import io.fotoapparat.selector.QualitySelector
import io.fotoapparat.selector.ResolutionSelector
import io.fotoapparat.selector.SensorSensitivitySelector
import io.fotoapparat.selector.autoFocus
import io.fotoapparat.selector.highestFps
import io.fotoapparat.selector.highestResolution
import io.fotoapparat.selector.lowestSensorSensitivity
import io.fotoapparat.selector.manualJpegQuality

data class CameraConfiguration(
    val focusMode: FocusModeSelector = autoFocus(),
    val previewFpsRange: FpsRangeSelector = highestFps(),
    val jpegQuality: QualitySelector = manualJpegQuality(90),
    val frameProcessor: (Frame) -> Unit = {},
    val sensorSensitivity: SensorSensitivitySelector = lowestSensorSensitivity(),
    val pictureResolution: ResolutionSelector = highestResolution(),
    val previewResolution: ResolutionSelector = highestResolution()
)
