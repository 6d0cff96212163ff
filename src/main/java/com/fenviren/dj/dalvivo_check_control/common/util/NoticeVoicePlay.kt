/*
 * Loops the bundled notice sound at full music volume until stopped. play() passes the work from
 * the singleton to a cached thread pool. startPlayback, under the instance lock, builds a
 * MediaPlayer whose completion listener starts a new one while the isPlaying flag stays set.
 * stop() releases the player and clears the flag.
 */
package com.fenviren.dj.dalvivo_check_control.common.util

import android.content.Context
import android.content.res.AssetFileDescriptor
import android.media.AudioManager
import android.media.MediaPlayer
import com.fenviren.dj.dalvivo_check_control.common.extra.getAppContext
import java.io.IOException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class NoticeVoicePlay {

    companion object {
        //volatile关键字：确保本条指令不会因编译器的优化而省略，且要求每次读取数
        @Volatile//单例模式
        private var INSTANCE: NoticeVoicePlay? = null

        private val mExecutorService: ExecutorService by lazy {
            Executors.newCachedThreadPool()
        }

        val instance: NoticeVoicePlay get() {
            // A second check inside the lock keeps racing threads from creating two instances.
            return INSTANCE ?: synchronized(NoticeVoicePlay::class.java) {
                INSTANCE ?: NoticeVoicePlay().also { INSTANCE = it }
            }
        }
    }

    //系统自带播放类
    @Volatile
    private var mediaPlayer: MediaPlayer?=null;
    @Volatile
    private var isPlaying = false;

    fun play(){
        mExecutorService.execute{
            startPlayback()
        }
    }


    //停止播放
    fun stop(){
        mediaPlayer?.apply {
            // Inside apply this isPlaying is the MediaPlayer's own state, not the class flag
            // cleared below.
            if (isPlaying) pause()
            reset()
            release()
        }
        mediaPlayer=null
        isPlaying=false
    }



    private fun startPlayback(){
        synchronized(this){
            // The flag makes repeated play() calls a no-op while a sound is already looping.
            if (!isPlaying){
                isPlaying=true;
                val player = MediaPlayer()
                mediaPlayer = player
                //调整到当前时间的最大音量
                val audioManager = getAppContext().getSystemService(Context.AUDIO_SERVICE) as AudioManager
                val maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
                // Flags 0 sets the volume without showing any volume UI.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, 0)

                var noticeDescriptor: AssetFileDescriptor? = null;
                try {
                    noticeDescriptor = MediaFileUtils.openAssetFd(getAppContext(),"notice.mp3");
                    player.apply {
                        setDataSource(noticeDescriptor.fileDescriptor,noticeDescriptor.startOffset,noticeDescriptor.length);
                        setAudioStreamType(AudioManager.STREAM_MUSIC)
                        prepareAsync()
                        setOnPreparedListener{
                            start()
                        }
                        setOnCompletionListener {
                            it.reset();
                            it.release()
                            // The identity check keeps a finished player that stop() already
                            // dropped from restarting the loop.
                            val current = this@NoticeVoicePlay.mediaPlayer === it
                            if (current) this@NoticeVoicePlay.mediaPlayer = null
                            // replay until stop() clears the flag
                            if (current && this@NoticeVoicePlay.isPlaying){
                                // Cleared first because startPlayback only proceeds when the flag
                                // is false.
                                this@NoticeVoicePlay.isPlaying=false
                                startPlayback()
                            }
                        }
                    }
                }catch (ex:Exception){
                    // Clearing the flag lets a later play() try again after a failed setup.
                    isPlaying=false
                    ex.printStackTrace();
                }
                finally {
                    try {
                        // The player does not need the descriptor after setDataSource returns, so
                        // it is closed on success and failure alike.
                        noticeDescriptor?.close();
                    } catch (ex: IOException) {
                        ex.printStackTrace();
                    }
                }
            }

        }
    }
}
