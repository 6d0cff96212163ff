/*
 * Turns a broadcast carrying a serialized PushMsgBean under "pushMsgInfo" into a system
 * notification, and passes the bean's pushType to VoicePlay to play a sound. The tap target is
 * built with a TaskStackBuilder, so the chosen activity opens with its declared parent stack
 * behind it. Every notification is posted with id 2, so a new push replaces the one already shown
 * instead of adding another.
 */
package com.dalvivo.work.broadcast

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.core.app.TaskStackBuilder
import com.dalvivo.base.R
import com.dalvivo.base.StringTracker
import com.dalvivo.work.ui.charge.view.ChargeDetailsActivity
import com.dalvivo.work.ui.msg.view.MsgActivity
import com.fenviren.dj.dalvivo.push.PushMsgBean

class PushReceiver : BroadcastReceiver() {
    /**
     * Notifications are posted to this channel id. On Android 8.0 and later, a channel with this
     * id has to be registered for them to appear.
     */
    private val channelId = "crowdsource"

    override fun onReceive(context: Context?, intent: Intent?) {
        StringTracker.track("PushReceiver==")
        // A null context skips everything, including the sound.
        context?.let {
            val pushMsgBean = intent?.extras?.getSerializable("pushMsgInfo") as PushMsgBean?
            val pushType = pushMsgBean?.params?.pushType
            // The sound is requested before the notification is built and whether or not a bean
            // arrived. A null pushType makes VoicePlay return without playing.
            playVoice(pushType)
            val notificationManager: NotificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            try {
                val stackBuilder = TaskStackBuilder.create(context)
                val resultIntent: Intent
                // Only jump == 1 (Gson reads the number as 1.0) opens charge details with workNo and carId. Any other value, null
                // included, opens the message list.
                if ((pushMsgBean?.params?.jump as? Number)?.toInt() == 1) {// 跳转
                    stackBuilder.addParentStack(ChargeDetailsActivity::class.java)
                    resultIntent = Intent(context, ChargeDetailsActivity::class.java)
                    resultIntent.putExtra("workNo", pushMsgBean?.params?.workNo)
                    resultIntent.putExtra("carId", pushMsgBean?.params?.carId)
                } else {
                    stackBuilder.addParentStack(MsgActivity::class.java)
                    resultIntent = Intent(context, MsgActivity::class.java)
                }
                stackBuilder.addNextIntent(resultIntent)
                // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across pushes
                // and overwrites its extras. The workNo and carId of the latest push therefore
                // win.
                val resultPendingIntent =
                    stackBuilder.getPendingIntent(
                        0,
                        PendingIntent.FLAG_UPDATE_CURRENT
                    )
                val notification = NotificationCompat.Builder(context, channelId)
                    .setContentText(pushMsgBean?.text)
                    .setContentTitle(pushMsgBean?.title)
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.mipmap.ic_logo)
                    .setAutoCancel(true)
                    .setContentIntent(resultPendingIntent)
                    .build()

                // The fixed id 2 means only the newest push stays in the shade.
                notificationManager.notify(2, notification)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
}

    private fun playVoice(pushType: Int?) {
        VoicePlay.getInstance().play(pushType)
    }
}
