/*
 * Handles a push broadcast: it reads the PushMsgBean stored under the "pushMsgInfo" extra, plays a
 * voice prompt for its push type, sends a bus message for code "00", then shows a notification
 * that opens MsgActivity above MainActivity. Every step reads the bean through safe calls, so a
 * missing extra still plays the voice and shows a notification with empty text.
 */
package com.fenviren.dj.dalvivo_check_control.broadcast

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import com.fenviren.dj.dalvivo.bus.BusState
import com.fenviren.dj.dalvivo.bus.sendBusMsg
import com.fenviren.dj.dalvivo.push.PushMsgBean
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.common.extra.printLog
import com.fenviren.dj.dalvivo_check_control.common.voice.VoicePlay
import com.fenviren.dj.dalvivo_check_control.ui.main.msg.view.MsgActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.view.MainActivity

class CTPushReceiver : BroadcastReceiver() {
    private val channelId = "crowdsource"

    private fun playPushVoice(integer: Int?) {
        VoicePlay.getInstance().play(integer)
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        printLog("CarTaskPushReceiver==")
        if (context == null)
            return

        val bundle = intent?.extras?.getSerializable("pushMsgInfo") as PushMsgBean?

        val pushType = bundle?.params?.pushType

        playPushVoice(pushType)

        val code = bundle?.params?.code
        // Kotlin's nullable equals is false when code is null, so only a literal "00" sends the
        // tip, with an empty string when the content is null.
        if (code.equals("00")) {
            BusState.StringBusState(
                "workOffTips",
                bundle?.params?.content ?: ""
            ).sendBusMsg()
        }

        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        try {
            val msgIntent = Intent()
            val mainIntent = Intent()

            msgIntent.setClass(context, MsgActivity::class.java)
            mainIntent.setClass(context, MainActivity::class.java)

            // With MainActivity first and MsgActivity last, pressing back on the message screen
            // lands on the main screen; request code 0 with FLAG_UPDATE_CURRENT keeps one
            // PendingIntent and updates it.
            val pendingIntent = PendingIntent
                .getActivities(
                    context,
                    0, arrayOf(mainIntent, msgIntent),
                    PendingIntent.FLAG_UPDATE_CURRENT
                )

            // The fixed id 1 makes every push replace the previous notification instead of
            // stacking.
            manager.notify(
                1,
                NotificationCompat.Builder(context, channelId)
                    .setContentText(bundle?.text)
                    .setContentTitle(bundle?.title)
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.mipmap.ic_logo)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .build()
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }


    }
}
