/*
 * A single shared listener with no state that frees each MediaPlayer it is attached to once
 * playback finishes.
 */
package com.fenviren.dj.dalvivo_check_control.common.voice

import android.media.MediaPlayer

/**
 * Des:
 * 播放完成 -> 释放资源
 */
object CompletionListener : MediaPlayer.OnCompletionListener {
    override fun onCompletion(player: MediaPlayer) {
        player.reset()
        // After release the player cannot be used again, so each sound needs a new MediaPlayer.
        player.release()
    }
}
