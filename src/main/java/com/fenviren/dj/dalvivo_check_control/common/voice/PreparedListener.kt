/*
 * Starts the player it was built with when asynchronous preparation ends, ignoring the mp argument
 * the callback passes in.
 */
package com.fenviren.dj.dalvivo_check_control.common.voice

import android.media.MediaPlayer

/**
 * Des:
 * 准备完成 -> 播放
 */
class PreparedListener(private val player: MediaPlayer) :
    MediaPlayer.OnPreparedListener {

    override fun onPrepared(mp: MediaPlayer?) {
        player.start()
    }
}
