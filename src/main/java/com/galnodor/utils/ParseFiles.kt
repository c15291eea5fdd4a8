package com.galnodor.utils

import com.parse.ParseFile
import java.net.URL

/**
 * Downloads the picture at url into a ParseFile named after it, or null when it can't be read.
 * Blocks, so call it off the main thread.
 */
fun photoFileFromUrl(url: String): ParseFile? = try {
    ParseFile("photo.jpg", URL(url).readBytes())
} catch (e: Exception) {
    e.printStackTrace()
    null
}
