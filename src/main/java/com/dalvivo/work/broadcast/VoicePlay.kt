/*
 * Plays one bundled MP3 asset per push on a shared cached thread pool, picking the file from
 * pushType. A single lazily created instance holds a playing flag. While one sound is preparing or
 * playing, further requests are dropped rather than queued. The flag is cleared when playback
 * completes or when setup throws.
 */
package com.dalvivo.work.broadcast

import android.content.Context
import android.content.res.AssetFileDescriptor
import android.media.AudioManager
import android.media.MediaPlayer
import com.dalvivo.base.ext.getAppContext
import com.dalvivo.base.util.ImageUtils
import java.io.IOException
import java.util.concurrent.Executors

class VoicePlay {

    companion object {
        @Volatile
        private var instance: VoicePlay? = null

        /**
         * Double-checked locking: the volatile field lets callers skip the lock once the instance
         * exists, and the second check inside the lock stops two threads from each creating one.
         */
        fun getInstance(): VoicePlay =
            instance ?: synchronized(VoicePlay::class.java) {
                instance ?: VoicePlay().also {
                    instance = it
                }
            }

        /**
         * Each play call runs on a pooled thread, and a new thread is created when none is idle.
         */
        private val executorService by lazy { Executors.newCachedThreadPool() }
    }

    @Volatile
    private var playing = false
    fun play(pushType: Int?) {
        executorService.execute {
            playSound(pushType)
        }
    }

    private fun playSound(pushType: Int?) {
        pushType ?: return
        // Checking and setting the flag under one lock makes the test atomic. If two pushes arrive
        // together, only the first plays.
        synchronized(this) {
            if (playing) {
                return
            }
            playing = true
            // pushType 1 selects the transfer sound; 2 and every other value select the listen
            // sound.
            val audioFile = when (pushType) {
                1 -> {
                    "work_transfer.mp3"
                }
                2 -> {
                    "work_listen.mp3"
                }
                else -> "work_listen.mp3"
            }
            val mediaPlayer = MediaPlayer() // 初始实例
            val audios =
                getAppContext().getSystemService(Context.AUDIO_SERVICE) as AudioManager
            // The music stream is raised to its maximum before each play. Flag 0 means no volume
            // UI is shown.
            audios.setStreamVolume(
                AudioManager.STREAM_MUSIC,
                audios.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0
            )
            var afd: AssetFileDescriptor? = null
            try {
                afd = (ImageUtils.openAssetFd(getAppContext(), audioFile))
                afd.let {
                    mediaPlayer.setDataSource(it.fileDescriptor, it.startOffset, it.length)
                    mediaPlayer.prepareAsync()
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC)
                    mediaPlayer.setOnPreparedListener {
                        mediaPlayer.start()
                    }
                    // Completion frees the player and reopens the gate for the next push.
                    mediaPlayer.setOnCompletionListener {
                        it.reset()
                        it.release()
                        playing = false
                    }
                }
            } catch (e: Exception) {
                playing = false
                e.printStackTrace()
            } finally {
                try {
                    // The descriptor is closed whether setup succeeded or threw.
                    afd?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
    }
}
