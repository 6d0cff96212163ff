/*
 * Receives pass-through messages from the igexin push SDK and turns each into a system
 * notification, a voice prompt and bus events. The work channel is created when the SDK delivers
 * the client id, and showNotification later looks that channel up by the same channelId. In
 * onReceiveMessageData the payload bytes become a JSON string, which Gson parses into a
 * PushMsgBean stamped with the arrival time. The bean then goes in turn to showNotification,
 * playVoice and up to two BusState posts. The other SDK callbacks are left empty.
 */
package com.fenviren.dj.dalvivo_check_control.service.push

import android.annotation.TargetApi
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.provider.Settings
import android.util.Log
import androidx.core.app.NotificationCompat
import com.google.gson.Gson
import com.igexin.sdk.GTIntentService
import com.igexin.sdk.PushManager
import com.igexin.sdk.message.GTCmdMessage
import com.igexin.sdk.message.GTNotificationMessage
import com.igexin.sdk.message.GTTransmitMessage
import com.fenviren.dj.dalvivo.bus.BusState
import com.fenviren.dj.dalvivo.bus.postBusMsg
import com.fenviren.dj.dalvivo.push.PushMsgBean
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.common.extra.logInfo
import com.fenviren.dj.dalvivo_check_control.common.extra.showToast
import com.fenviren.dj.dalvivo_check_control.common.util.DateUtils
import com.fenviren.dj.dalvivo_check_control.common.util.JsonUtils
import com.fenviren.dj.dalvivo_check_control.common.voice.VoicePlay
import com.fenviren.dj.dalvivo_check_control.db.Msg
import com.fenviren.dj.dalvivo_check_control.ui.main.msg.view.MsgActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.view.MainActivity

/**
 * 接收个推服务
 */
class DalvivoIntentService : GTIntentService() {

    /**
     * The same id is used to create the channel and to build each notification, so changing it
     * here changes both.
     */
    private val channelId = "work"

    private fun createWorkChannel() {

        // NotificationChannel exists only from API 26 (O); older devices post notifications
        // without one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel(channelId, "工单消息", NotificationManager.IMPORTANCE_HIGH)
        }
    }

    /**
     * Called when the SDK assigns this device a client id; the channel is created here, before
     * messages are shown, and creating an existing id again only updates it.
     */
    override fun onReceiveClientId(context: Context, clientid: String) {
        createWorkChannel()
        Log.e("GTIntentService", "onReceiveClientId -> clientid = $clientid")

    }

    override fun onNotificationMessageClicked(context: Context, msg: GTNotificationMessage) {

    }

    override fun onNotificationMessageArrived(context: Context, msg: GTNotificationMessage) {

    }

    override fun onReceiveServicePid(context: Context, pid: Int) {

    }

    override fun onReceiveOnlineState(context: Context, online: Boolean) {

    }

    override fun onReceiveCommandResult(context: Context, cmdMessage: GTCmdMessage) {

    }

    /**
     * 透传消息接收
     */
    override fun onReceiveMessageData(context: Context, msg: GTTransmitMessage) {
        val appid = msg.appid
        val taskId = msg.taskId
        val messageId = msg.messageId
        val payload = msg.payload
        val pkgName = msg.pkgName
        val clientId = msg.clientId
        // String(payload) decodes with the platform default charset, which is UTF-8 on Android.
        val json = String(payload)
        logInfo("车务推送消息-内容=${json}")
        // 通知个推服务,消息已经收到
        PushManager.getInstance().sendFeedbackMessage(context, taskId, messageId, 90001)

        // startTime is overwritten with the local receive time, so the notification and the Msg
        // time reflect arrival on this device, not any value in the JSON.
        val t = Gson().fromJson(json, PushMsgBean::class.java)
        t.startTime = System.currentTimeMillis()
        showNotification(t)
        // The voice prompt is chosen by pushType, which may be null.
        playVoice(t.params.pushType)
        //将车务取消的推送信息即车牌信息发送出去
        if (t.params.serviceCancel == true) {
            // A cancelled service also posts its plate number, or an empty string when it is
            // missing, before the general message post.
            BusState.StringBusState("cartask_workServiceCancel", t.params.plateNum ?: "").postBusMsg()
        }
        //将推送的消息通过总线发送出去
        try {
            // Null title, text or info become empty strings so the joined text always keeps four
            // fields, e.g. title "A" with null text gives "A####time##info".
            val msg = Msg(t.title ?: "", t.text ?: "", DateUtils.instance.formatDateTime(t.startTime), JsonUtils.toJson(t.params) ?: "")
            // Posted as the "##"-joined text the cartask_pushMsg readers split (as the base service does).
            BusState.StringBusState("cartask_pushMsg", listOf(msg.title, msg.content, msg.time, msg.info).joinToString("##")).postBusMsg()
        } catch (ex: Exception) {

        }

    }

    /**
     * Called only behind the SDK_INT check in createWorkChannel; the annotation marks that
     * requirement.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private fun createChannel(id: String, name: String, importance: Int) {
        val channel = NotificationChannel(
            id, name, importance
        )
        channel.setShowBadge(true)
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.createNotificationChannel(channel)
    }

    private fun showNotification(t: PushMsgBean) {
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel is looked up on every message, so a user who turned it off in settings
            // is detected at once.
            val channel: NotificationChannel = notificationManager.getNotificationChannel(channelId)
            // IMPORTANCE_NONE means the user blocked this channel; its settings screen is opened
            // and a toast asks for it to be re-enabled, and the notification is still built below.
            if (channel.importance == NotificationManager.IMPORTANCE_NONE) {
                val intent = Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS)
                //这里可以直接跳转到应用通知设置的代码：
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, packageName);
                intent.putExtra(Settings.EXTRA_CHANNEL_ID, channel.id);
                //从服务中启动页面需要新任务栈
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent);
                showToast("请手动将通知打开")
            }
        }

        //添加intent
        val notifyIntent = Intent()
        val backIntent = Intent()
        notifyIntent.setClass(this, MsgActivity::class.java)
        backIntent.setClass(this, MainActivity::class.java)
        // getActivities builds a stack with MsgActivity on top and MainActivity beneath, so Back
        // from the message list lands on the main page; request code 0 with FLAG_UPDATE_CURRENT
        // reuses one PendingIntent for every push.
        val pendingIntent = PendingIntent.getActivities(this, 0, arrayOf(backIntent, notifyIntent), PendingIntent.FLAG_UPDATE_CURRENT)
        val mBuilder = NotificationCompat.Builder(this, channelId)
            .setContentText(t.text)
            .setContentTitle(t.title)
            .setWhen(System.currentTimeMillis())
            .setSmallIcon(R.mipmap.ic_logo)
            .setAutoCancel(true)
            .setContentIntent(pendingIntent)

        // Fixed id 1 means each new push replaces the previous notification rather than adding
        // another.
        notificationManager.notify(1, mBuilder.build())
    }

    private fun playVoice(pushType: Int?) {
        VoicePlay.getInstance().play(pushType)
    }
}
