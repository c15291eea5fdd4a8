package com.galnodor.utils

import android.media.AudioManager
import android.media.MediaRecorder
import android.util.Log
import java.io.File
import java.io.IOException

object RecordingUtils {
    private const val TAG = "RecordingUtils"
    private var recorder: MediaRecorder? = null

    /**
     * Any audio mode other than MODE_NORMAL counts as unavailable, and startRecording then returns
     * without recording.
     */
    private fun isMicrophoneAvailable(audioManager: AudioManager): Boolean {
        return audioManager.mode == AudioManager.MODE_NORMAL
    }

    fun startRecording(filePath: String, audioManager: AudioManager) {
        if (!isMicrophoneAvailable(audioManager)) {
            return
        }
        // MediaRecorder requires the output format to be set before the output file and the
        // encoder.
        recorder = MediaRecorder().apply {
            setAudioSource(MediaRecorder.AudioSource.MIC)
            setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP)
            setOutputFile(filePath)
            setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB)

            try {
                prepare()
            } catch (e: IOException) {
                Log.e(TAG, "startRecording: prepare() failed")
                stopRecording(filePath)
                // An unprepared recorder cannot be started
                release()
                return
            }

            start()
        }
    }


    /**
     * stop() can throw when nothing usable was recorded. The reference is still cleared and the
     * partial file deleted.
     */
    fun stopRecording(filePath: String) {
        try {
            recorder?.stop()
            recorder?.release()
            recorder = null
        } catch (e: Exception) {
            Log.e(TAG, "stopRecording: ", e)
            recorder = null
            val file = File(filePath)
            file.delete()
        }
    }
}
