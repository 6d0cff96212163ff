/*
 * Handles push callbacks from the Getui SDK, whose main path is a pass-through payload. When a
 * client id arrives it creates the notification channel on Android 8.0 and later. When a message
 * arrives it decodes the UTF-8 payload into a PushMsgBean, stamps the time it was received, sends
 * a broadcast to an explicit receiver chosen by work mode, and then posts a bus event. The
 * companion channelId serves two roles: it is the notification channel id, and it is the
 * params.channel value that marks crowdsource messages.
 */
package com.dalvivo.base.push

import android.annotation.TargetApi
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log
import com.dalvivo.base.StringTracker
import com.dalvivo.base.db.Msg
import com.dalvivo.base.util.AppPreferences
import com.dalvivo.base.util.DateUtils
import com.dalvivo.base.util.JsonUtils
import com.google.gson.Gson
import com.igexin.sdk.GTIntentService
import com.igexin.sdk.PushManager
import com.igexin.sdk.message.GTCmdMessage
import com.igexin.sdk.message.GTNotificationMessage
import com.igexin.sdk.message.GTTransmitMessage
import com.fenviren.dj.dalvivo.CarTaskContextUtils
import com.fenviren.dj.dalvivo.bus.BusState
import com.fenviren.dj.dalvivo.bus.postBusMsg
import com.fenviren.dj.dalvivo.push.PushMsgBean

class DalvivoIntentService : GTIntentService() {

    private fun createDefaultChannel() {
        /*
        * Android 8.0 以上需要自己创建消息通道，用来接收个推sdk消息
        *
        * */
        if (Build.VERSION.SDK_INT >= 26) {
            // Channels only exist on API 26+, so older devices skip this. "众包消息" is the channel
            // name the user sees, and IMPORTANCE_HIGH is the importance it is created with.
            createChannel(channelId, "众包消息", NotificationManager.IMPORTANCE_HIGH)
        }
    }

    override fun onReceiveClientId(context: Context, clientid: String) {
        // This runs each time a client id is delivered. Calling createNotificationChannel again
        // with the same id does not add a second channel.
        createDefaultChannel()
        Log.e("GTIntentService", "onReceiveClientId -> " + "clientid = " + clientid)
    }

    override fun onReceiveCommandResult(context: Context, cmdMessage: GTCmdMessage) {}

    /**
     * 接收服务器消息数据
     */
    override fun onReceiveMessageData(context: Context, msg: GTTransmitMessage) {
        /*
        * 收到透传消息
        * */
        val appid = msg.appid
        val taskid = msg.taskId
        val messageid = msg.messageId
        val payload = msg.payload
        val pkg = msg.pkgName
        val cid = msg.clientId

        // The payload arrives as a byte array and is decoded as UTF-8 before it is logged and
        // parsed.
        val data = payload.toString(Charsets.UTF_8)
        StringTracker.track("推送消息-内容=$data")
        // 第三方回执调用接口
        PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001)

        // Parsing is not inside a try, so a malformed payload throws here and neither the
        // broadcast nor the bus event is sent.
        val bean = Gson().fromJson(data, PushMsgBean::class.java)
        // The receipt time travels inside the broadcast bean and is formatted into the time field
        // of both bus events.
        bean.startTime = System.currentTimeMillis()

        // The broadcast is sent before the bus event and independently of it, so an early return
        // inside dispatchPush does not stop the posting below.
        dispatchPush(bean)
        // This branch checks only the main work mode, while dispatchPush also accepts sub mode
        // FREE_WORK_CAR_TASK. Example: with sub mode FREE_WORK_CAR_TASK and channel "crowdsource",
        // dispatchPush drops the message, yet the else branch still posts "pushMsg".
        if (AppPreferences.instance.getWorkModePreferences() == CarTaskContextUtils.WorkModeEnum.CAR_TASK.workModeId) { //车辆任务模式

            if (bean.params.channel == channelId){//众包消息不显示
                return
            }
            // serviceCancel is compared with true, so a null value counts as false. A null plate
            // number is posted as an empty string.
            if (bean.params.serviceCancel == true) { //结束车辆任务的消息
                BusState.StringBusState(
                    "cartask_workServiceCancel",
                    bean.params.plateNum ?: ""
                ).postBusMsg()
            }

            try {
                // The event payload is four fields joined by "##": title, text, formatted time,
                // params JSON. A null title or text becomes empty, so title "A" with null text
                // gives "A####<time>##<json>". If formatting or serialisation throws, nothing is
                // posted.
                BusState.StringBusState(
                    "cartask_pushMsg",
                    bean.title.orEmpty() + "##" + bean.text.orEmpty() + "##" + DateUtils.instance.formatFullDateTime(bean.startTime) + "##" + JsonUtils.instance.toJson(bean.params).orEmpty()
                ).postBusMsg()
            } catch (ex: Exception) {
            }
        } else {
            try {
                // When params.channel is null, the Msg falls back to channelId, so a message with
                // no channel is labelled as crowdsource.
                val msgGson =  Msg(
                    bean.title.orEmpty(),
                    bean.text.orEmpty(),
                    DateUtils.instance.formatFullDateTime(bean.startTime),
                    JsonUtils.instance.toJson(bean.params).orEmpty(),
                    bean.params.channel ?: channelId
                )
                BusState.StringBusState(
                    "pushMsg",
                    msgGson
                ).postBusMsg()
            } catch (e: Exception) {
            }
        }
    }

    /**
     * TargetApi only silences lint. The SDK check in createDefaultChannel is what keeps this off
     * older devices.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private fun createChannel(id: String,activeName: String, importance: Int) {
        val notificationChannel = NotificationChannel(id, activeName, importance)
        notificationChannel.setShowBadge(true) //设置桌面图标显示角标
        val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.createNotificationChannel(notificationChannel)
    }

    override fun onNotificationMessageArrived(context: Context, msg: GTNotificationMessage) {}

    override fun onNotificationMessageClicked(context: Context, msg: GTNotificationMessage) {}

    override fun onReceiveOnlineState(context: Context, online: Boolean) {}

    override fun onReceiveServicePid(context: Context, pid: Int) {}


    /**
     * 分发推送消息
     * @param bean
     */
    private fun dispatchPush(bean: PushMsgBean){
        // Car-task routing applies when either the main mode is CAR_TASK or the sub mode is
        // FREE_WORK_CAR_TASK.
        if (AppPreferences.instance.getWorkModePreferences() == CarTaskContextUtils.WorkModeEnum.CAR_TASK.workModeId ||
            AppPreferences.instance.getSubWorkMode() ==  CarTaskContextUtils.WorkModeEnum.FREE_WORK_CAR_TASK.workModeId){ //车辆任务模式
            // The two branches filter in opposite ways: car-task mode drops crowdsource messages,
            // and the other mode forwards only crowdsource messages.
            if (bean.params.channel == channelId){//众包消息不显示
                return
            }
            // Setting an explicit component delivers the broadcast only to the named receiver
            // class inside this package. The action string and the "pushMsgInfo" extra key must
            // match what that receiver reads.
            val intent = Intent("com.cartask.aciton.msg.push")
            intent.putExtra("pushMsgInfo", bean)
            intent.setComponent(
                ComponentName(
                    packageName,
                    "com.fenviren.dj.dalvivo_check_control.broadcast.CTPushReceiver"
                )
            )
            sendBroadcast(intent)
        }else{ //非车辆任务模式
            if (bean.params.channel != channelId) {//需要过滤掉非众包推送
                return
            }
            val intent = Intent("com.dalvivo.aciton.msg.push")
            intent.setComponent(
                ComponentName(
                    packageName,
                    "com.dalvivo.work.broadcast.PushReceiver"
                )
            )
            intent.putExtra("pushMsgInfo", bean)
            sendBroadcast(intent)
        }
    }
    companion object {
        private val channelId = "crowdsource"
    }

}
