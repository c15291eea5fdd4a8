/*
 * Prints the stack trace of each Fotoapparat camera error it receives.
 */
package com.galnodor.ui.account.photo

import io.fotoapparat.exception.camera.CameraException

object CameraErrorLogger : (CameraException) -> Unit {

    override fun invoke(error: CameraException) {
        error.printStackTrace()
    }
}
