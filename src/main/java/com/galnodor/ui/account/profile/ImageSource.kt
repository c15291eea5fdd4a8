package com.galnodor.ui.account.profile

/**
 * Where a new profile picture comes from; path is the name the screen passes to changePicture.
 */
enum class ImageSource(val path: String) {
    CAMERA("camera"),
    GALLERY("gallery")
}
