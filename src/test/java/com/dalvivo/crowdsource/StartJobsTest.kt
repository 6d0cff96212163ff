package com.dalvivo.crowdsource

import android.content.Intent
import android.content.pm.PackageManager
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import com.dalvivo.base.push.DalvivoIntentService
import com.dalvivo.base.util.AppPreferences
import com.dalvivo.base.widget.dialog.LoadingDialog
import com.dalvivo.crowdsource.testing.TestSupport
import com.dalvivo.crowdsource.testing.TestSupport.waitUntil
import com.dalvivo.crowdsource.widget.CDPolicyTipDialog
import com.dalvivo.work.ui.main.view.WorkMainActivity
import com.fenviren.dj.dalvivo.CarTaskContextUtils
import com.fenviren.dj.dalvivo.bus.BusState
import com.fenviren.dj.dalvivo.bus.LiveDataBus
import com.fenviren.dj.dalvivo_check_control.common.util.AppPreferences2
import com.igexin.sdk.PushManager
import com.igexin.sdk.message.GTTransmitMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Part E: the start path's pieces (policy dialog, bus, push, loading dialog). */
@RunWith(RobolectricTestRunner::class)
class StartJobsTest {

    private fun host() = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    /** E-1: the policy dialog cannot be backed out of; only "同意" runs the start's callback and closes it. */
    @Test
    fun policyDialogOnlyClosesOnAgree() {
        var agreed = 0
        val dialog = CDPolicyTipDialog(host()) { agreed++ }
        dialog.show()
        dialog.onBackPressed()
        waitUntil { true }
        assertTrue(dialog.isShowing)
        assertEquals(0, agreed)
        dialog.findViewById<Button>(R.id.btn_agree).performClick()
        waitUntil { true }
        assertEquals(1, agreed)
        assertFalse(dialog.isShowing)
    }

    /** E-1: in free mode with both tokens, a failed work-mode request opens the work home, as other modes do, and closes the start. */
    @Test
    fun failedWorkModeRequestStillLeavesStart() {
        AppPreferences.setCdPolicyShowTime(System.currentTimeMillis())
        AppPreferences.setWorkModePreferences(CarTaskContextUtils.WorkModeEnum.FREE_WORK.workModeId)
        AppPreferences.setToken("token-crowdsource")
        AppPreferences2.token = "token-cartask"
        val app = RuntimeEnvironment.getApplication() // the person allows the permissions the start asks for
        shadowOf(app).grantPermissions(*app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions)
        TestSupport.backend("login.json").use { backend -> // it has no work-mode answer: 404
            val start = Robolectric.buildActivity(StartActivity::class.java).setup().get()
            assertTrue(waitUntil { start.isFinishing })
            assertTrue(backend.requests().any { it.path == "/user-proxy/user/userInfoRest/queryUserWorkModel" })
            assertEquals(WorkMainActivity::class.java.name, shadowOf(start).nextStartedActivity.component!!.className)
        }
    }

    /** E-23: observe is sticky (gets the last value sent before), observeEvent gets only later values. */
    @Test
    fun busObserveIsStickyAndObserveEventIsNot() {
        val activity = host()
        val channel = LiveDataBus.get().with("testKey", BusState.StringBusState::class.java)
        channel.setValue(BusState.StringBusState("before"))
        val sticky = mutableListOf<String>()
        val events = mutableListOf<String>()
        channel.observe(activity, Observer { sticky.add(it.key) })
        channel.observeEvent(activity, Observer { events.add(it.key) })
        waitUntil { true }
        channel.post(BusState.StringBusState("after"))
        waitUntil { events.isNotEmpty() }
        assertEquals(listOf("before", "after"), sticky)
        assertEquals(listOf("after"), events)
        // a value of another type never reaches this channel
        LiveDataBus.get().with("testKey").setValue("text")
        assertEquals(listOf("before", "after"), sticky)
    }

    private fun push(channel: String) = GTTransmitMessage("task1", "msg1", "p1",
        """{"title":"T","text":"hello","startTime":0,"params":{"workNo":"W1","carId":"C1","channel":"$channel"}}"""
            .toByteArray())

    /** E-11: a crowdsource push is acknowledged (90001), forwarded to the work PushReceiver and put on the bus as a Msg. */
    @Test
    fun crowdsourcePushIsForwardedAndPosted() {
        val app = RuntimeEnvironment.getApplication()
        AppPreferences.setWorkModePreferences(CarTaskContextUtils.WorkModeEnum.CROWDSOURCE.workModeId)
        val activity = host()
        val got = mutableListOf<BusState.StringBusState>()
        LiveDataBus.get().with("busKey", BusState.StringBusState::class.java)
            .observeEvent(activity, Observer { if (it.key == "pushMsg") got.add(it) })
        val service = Robolectric.buildService(DalvivoIntentService::class.java).create().get()
        service.onReceiveMessageData(app, push("crowdsource"))
        waitUntil { got.isNotEmpty() }
        assertTrue(PushManager.getInstance().sentFeedback.contains("task1/msg1/90001"))
        val sent: Intent = shadowOf(app).broadcastIntents.last()
        assertEquals("com.dalvivo.aciton.msg.push", sent.action)
        assertEquals("com.dalvivo.work.broadcast.PushReceiver", sent.component!!.className)
        assertEquals(1, got.size)
        assertTrue(got[0].value.toString().contains("hello"))
    }

    /** E-11: in car-task mode a crowdsource-channel push is neither broadcast nor posted. */
    @Test
    fun crowdsourcePushIsDroppedInCarTaskMode() {
        val app = RuntimeEnvironment.getApplication()
        AppPreferences.setWorkModePreferences(CarTaskContextUtils.WorkModeEnum.CAR_TASK.workModeId)
        val service = Robolectric.buildService(DalvivoIntentService::class.java).create().get()
        service.onReceiveMessageData(app, push("crowdsource"))
        waitUntil { true }
        assertTrue(shadowOf(app).broadcastIntents.isEmpty())
    }

    /** E-21: the loading dialog shows the text it is given. */
    @Test
    fun loadingDialogShowsTips() {
        val dialog = LoadingDialog(host())
        dialog.show("正在登录")
        assertTrue(dialog.isShowing)
        assertEquals("正在登录", dialog.findViewById<TextView>(R.id.tv_loading_tips).text.toString())
    }
}
