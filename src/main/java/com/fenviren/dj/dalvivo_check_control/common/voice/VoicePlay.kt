/*
 * Plays a short prompt sound from the app's assets, chosen by a numeric type. play hands each
 * request to one shared single-thread executor, so the caller's thread never blocks and sounds are
 * set up one after another. playSound maps the type to an asset file name, opens it and starts
 * asynchronous preparation. PreparedListener then starts playback and CompletionListener releases
 * the player. A shared object is handed out by getInstance.
 */
package com.fenviren.dj.dalvivo_check_control.common.voice

import android.content.res.AssetFileDescriptor
import android.media.MediaPlayer
import com.fenviren.dj.dalvivo_check_control.common.extra.appContext
import com.fenviren.dj.dalvivo_check_control.common.util.MediaFileUtils
import java.io.IOException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Des:
 * 音频播放类
 */
class VoicePlay {

    fun play(type: Int?) {
        // Returns at once; the actual setup runs later on the executor thread.
        mExecutorService.execute {
            playSound(type)
        }
    }

    /**
     * 功能：根据类型播放对应的提示音
     */
    private fun playSound(type: Int?) {
        // A null type plays nothing.
        if (type == null)
            return
        // Locking on the companion serialises every playSound call, including calls from any
        // VoicePlay object.
        synchronized(Companion) {
            val fileName =
                when (type) {
                    1 -> "new_work.mp3"
                    2 -> "new_rescue.mp3"
                    3 -> "work_cancel.mp3"
                    4 -> "rescue_cancel.mp3"
                    5 -> "user_using.mp3"
                    6 -> "rescue_user_cancel.mp3"
                    7 -> "work_time_out.mp3"
                    8 -> "reserve_dispatch.mp3"
                    else -> {
                        ""
                    }
                }
            // Types outside 1 to 8 fall into the else branch and return here, before any
            // MediaPlayer is created.
            if (fileName.isEmpty())
                return

            val player = MediaPlayer()
            var fd: AssetFileDescriptor? = null
            try {
                fd = MediaFileUtils.openAssetFd(
                    appContext(),
                    fileName
                )
                // The offset and length select this file's bytes within the descriptor.
                player.setDataSource(
                    fd.fileDescriptor,
                    fd.startOffset,
                    fd.length
                )
                // prepareAsync returns at once; playback starts later from PreparedListener, not
                // in this method.
                player.prepareAsync()
                player.setOnPreparedListener(PreparedListener(player))
                player.setOnCompletionListener(CompletionListener)
            } catch (e: Exception) {
                // Any failure while opening or setting up is printed, and that sound is skipped.
                e.printStackTrace()
            } finally {
                // 关闭资源
                try {
                    // Runs whether or not setup succeeded; fd stays null if opening the asset
                    // threw.
                    fd?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
    }

    companion object {
        private var instance: VoicePlay? = null

        // 线程池
        private val mExecutorService: ExecutorService by lazy { Executors.newSingleThreadExecutor() }

        // 外部方法
        @JvmStatic
        fun getInstance(): VoicePlay {
            // Double-checked: the lock is taken only while no instance exists yet.
            if (instance == null)
                synchronized(VoicePlay::class.java) {
                    if (instance == null)
                        instance = VoicePlay()
                }
            return instance!!
        }
    }
}
