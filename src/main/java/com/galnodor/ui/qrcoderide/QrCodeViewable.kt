package com.galnodor.ui.qrcoderide

interface QrCodeViewable {
    /**
     * A code was read; frames stop being decoded. May be called off the main thread.
     */
    fun stopScanning()

    /**
     * The code could not be checked (no client or an empty typed code). May be called off the
     * main thread.
     */
    fun showError()

    fun showRideValidated()

    /**
     * The server refused the code; code is the Parse error code.
     */
    fun showValidationError(code: Int)
}
