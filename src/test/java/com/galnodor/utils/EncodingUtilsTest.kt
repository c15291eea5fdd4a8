package com.galnodor.utils

import android.app.Application
import android.util.Base64
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class EncodingUtilsTest {

    @Test
    fun audioDecodedToAFileEncodesBackToTheSameBytes() {
        val audio = ByteArray(3000) { (it % 251).toByte() }
        val file = File.createTempFile("audio", ".3gp")

        EncodingUtils.decodeAudio(Base64.encodeToString(audio, Base64.DEFAULT), file)

        assertArrayEquals(audio, EncodingUtils.encodeAudio(file.path))
    }

    @Test
    fun invalidBase64LeavesTheFileEmpty() {
        val file = File.createTempFile("audio", ".3gp").apply { writeText("old") }

        EncodingUtils.decodeAudio("%%%", file)

        assertEquals(0L, file.length())
    }
}
