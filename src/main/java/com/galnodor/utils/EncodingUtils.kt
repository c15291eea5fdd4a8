package com.galnodor.utils

import android.util.Base64
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

object EncodingUtils {

    /**
     * Decode the Audio provided as input, and write the audio file to the file provided as input
     */
    fun decodeAudio(base64AudioData: String, fileName: File) {
        try {
            // The file is truncated when opened, so invalid Base64 leaves it empty. Errors are
            // only printed.
            val fos = FileOutputStream(fileName)
            fos.use {
                fos.write(Base64.decode(base64AudioData.toByteArray(), Base64.DEFAULT))
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     *  Encode the Audio at the given path to a [ByteArray]
     */
    fun encodeAudio(selectedPath: String): ByteArray? {
        return try {
            val bytes: ByteArray
            val buffer = ByteArrayOutputStream()
            val fos = FileInputStream(File(selectedPath))
            val b = ByteArray(1024)
            var readNum: Int
            // The last read may fill fewer than 1024 bytes, so only readNum bytes are copied.
            fos.use {
                while (fos.read(b).also { readNum = it } != -1) {
                    buffer.write(b, 0, readNum)
                }
            }
            bytes = buffer.toByteArray()

            bytes
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            null
        }
    }
}
