package com.fenviren.dj.dalvivo_check_control.broadcast

import android.app.NotificationManager
import android.content.Context
import com.dalvivo.base.util.AppPreferences
import com.fenviren.dj.dalvivo.CarTaskContextUtils.WorkModeEnum
import com.fenviren.dj.dalvivo.bus.BusState.StringBusState
import com.fenviren.dj.dalvivo.bus.LiveDataBus
import com.fenviren.dj.dalvivo_check_control.service.push.DalvivoIntentService
import com.igexin.sdk.message.GTTransmitMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** Part C3: car-task pushes from Getui to the bus and the notification bar (C3-1, C3-2). */
@RunWith(RobolectricTestRunner::class)
class PushJobsTest {

    private val app get() = RuntimeEnvironment.getApplication()

    private fun message(params: String) = GTTransmitMessage("t1", "m1", "p1",
        """{"title":"新工单","text":"您有一条新工单","params":{$params}}""".toByteArray())

    /** Collects what arrives on the bus's "busKey" channel from now on. */
    private fun busMessages(): List<StringBusState> {
        val got = mutableListOf<StringBusState>()
        LiveDataBus.get().with("busKey", StringBusState::class.java).observeForever { got.add(it) }
        got.clear()
        return got
    }

    private fun lastNotificationTitle(): String? {
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        return shadowOf(manager).allNotifications.lastOrNull()?.extras?.getString("android.title")
    }

    /** C3-1: in car-task mode the app's Getui service forwards a push to CTPushReceiver, which posts an off-work
     *  tip for code "00" and shows the push in the notification bar. */
    @Test
    fun carTaskPushReachesReceiver() {
        AppPreferences.setWorkModePreferences(WorkModeEnum.CAR_TASK.workModeId)
        val got = busMessages()
        val service = Robolectric.setupService(com.dalvivo.base.push.DalvivoIntentService::class.java)
        service.onReceiveMessageData(app, message(""""pushType":1,"code":"00","content":"请下班","channel":"work""""))
        ShadowLooper.idleMainLooper()
        assertTrue(got.contains(StringBusState("workOffTips", "请下班")))
        assertEquals("新工单", lastNotificationTitle())
    }

    /** C3-1: a crowdsource push in car-task mode is not forwarded to the car-task receiver. */
    @Test
    fun crowdsourcePushNotForwardedInCarTaskMode() {
        AppPreferences.setWorkModePreferences(WorkModeEnum.CAR_TASK.workModeId)
        val got = busMessages()
        val service = Robolectric.setupService(com.dalvivo.base.push.DalvivoIntentService::class.java)
        service.onReceiveMessageData(app, message(""""code":"00","content":"请下班","channel":"crowdsource""""))
        ShadowLooper.idleMainLooper()
        assertTrue(got.none { it.key == "workOffTips" })
        assertEquals(null, lastNotificationTitle())
    }

    /** C3-2: the car-task copy of the Getui service shows the push on channel "work", posts the cancelled car's
     *  plate and hands the message on as the "##"-joined text the car-task screens split. */
    @Test
    fun carTaskGetuiServicePostsCancelAndMessage() {
        val got = busMessages()
        val service = Robolectric.setupService(DalvivoIntentService::class.java)
        service.onReceiveClientId(app, "cid")
        service.onReceiveMessageData(app, message(""""serviceCancel":true,"plateNum":"沪A12345","pushType":3"""))
        ShadowLooper.idleMainLooper()
        assertEquals("沪A12345", got.first { it.key == "cartask_workServiceCancel" }.value)
        val msg = (got.first { it.key == "cartask_pushMsg" }.value as String).split("##")
        assertEquals(listOf("新工单", "您有一条新工单"), msg.take(2))
        assertEquals(4, msg.size)
        assertEquals("新工单", lastNotificationTitle())
    }
}
