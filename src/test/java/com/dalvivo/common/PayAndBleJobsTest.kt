package com.dalvivo.common

import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import com.dalvivo.common.bluetooth.view.BleHolderFragment
import com.dalvivo.common.payment.PayHolderFragment
import com.dalvivo.common.widget.dialog.PaymentDialog
import com.dalvivo.common.wxapi.WXEntryActivity
import com.dalvivo.common.wxapi.WXPayEntryActivity
import com.dalvivo.crowdsource.testing.TestSupport
import com.dalvivo.crowdsource.testing.TestSupport.waitUntil
import com.dalvivo.standin.BackendStandIn
import com.fenviren.dj.dalvivo.bus.BusState
import com.fenviren.dj.dalvivo.bus.LiveDataBus
import com.fenviren.dj.dalvivo.bus.sendBusMsg
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelpay.PayResp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Part E: payment holder (E-8), WeChat callbacks (E-9) and the car-command holder (E-10). */
@RunWith(RobolectricTestRunner::class)
class PayAndBleJobsTest {

    private lateinit var backend: BackendStandIn

    @Before
    fun startBackend() {
        backend = TestSupport.backend("e-pay.json")
    }

    /** Screens of a test are closed after it: the bus outlives a test, and their holders would still answer. */
    private val screens = mutableListOf<ActivityController<*>>()

    @After
    fun stopBackend() {
        screens.forEach { it.pause().stop().destroy() }
        backend.close()
    }

    private fun host() = Robolectric.buildActivity(AppCompatActivity::class.java).setup().also { screens.add(it) }.get()

    /** The app's toasts carry their text in a custom view (ToastUtils). */
    private fun toastText() = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.tv_toast_tip)?.text?.toString()

    private fun results(activity: AppCompatActivity): MutableList<BusState.StringBusState> {
        val got = mutableListOf<BusState.StringBusState>()
        LiveDataBus.get().with("busKey", BusState.StringBusState::class.java)
            .observeEvent(activity, Observer { if (it.key == "carCommandResult" || it.key == "payResult") got.add(it) })
        return got
    }

    /** E-8: an order's payConfig shows the payment dialog; Alipay asks the server for the order's pay config,
     *  and without Alipay on the phone the person is told to install it (payment never succeeds here). */
    @Test
    fun orderPaymentAsksPayConfig() {
        val activity = host()
        PayHolderFragment.holderFragmentFor(activity)
        waitUntil { true }
        BusState.StringBusState("payConfig", "W1" to 12.5).sendBusMsg()
        assertTrue(waitUntil { ShadowDialog.getLatestDialog() is PaymentDialog })
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("12.5", dialog.findViewById<TextView>(R.id.tv_pay_money).text.toString())
        dialog.findViewById<TextView>(R.id.tv_alipay).performClick()
        dialog.findViewById<Button>(R.id.btn_done).performClick()
        assertTrue(waitUntil { toastText() == "请先安装支付宝应用" })
        val body = backend.requests().last { it.path == "/account-proxy/account/thirdPartyPay/getPayConfig" }.body
        assertTrue(body, body.contains("\"workNo\":\"W1\"") && body.contains("\"payType\":2"))
        assertFalse(activity.isFinishing)
    }

    /** E-8: a deposit (a bare amount) asks pay-deposit with the chosen pay type; an expired session (1322) is
     *  shown and closes the host. */
    @Test
    fun depositWithExpiredSessionClosesHost() {
        val activity = host()
        PayHolderFragment.holderFragmentFor(activity)
        waitUntil { true }
        BusState.StringBusState("payConfig", 50.0).sendBusMsg()
        assertTrue(waitUntil { ShadowDialog.getLatestDialog() is PaymentDialog })
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<TextView>(R.id.tv_alipay).performClick()
        dialog.findViewById<Button>(R.id.btn_done).performClick()
        assertTrue(waitUntil { activity.isFinishing })
        assertEquals("2", backend.requests().single().query["payType"])
        assertEquals("登录已过期", toastText())
    }

    /** E-8: after an H5 payment, an order paid in the same screen takes WeChat's success: the host closes. */
    @Test
    fun orderPaymentAfterH5PaymentTakesSuccess() {
        val activity = host()
        PayHolderFragment.holderFragmentFor(activity)
        waitUntil { true }
        BusState.StringBusState("h5PayConfig", 2 to "{}").sendBusMsg()
        assertTrue(waitUntil { toastText() == "请先安装支付宝应用" })
        BusState.StringBusState("payConfig", "W1" to 12.5).sendBusMsg()
        assertTrue(waitUntil { ShadowDialog.getLatestDialog() is PaymentDialog })
        BusState.StringBusState("payResult", true).sendBusMsg()
        assertTrue(waitUntil { activity.isFinishing })
    }

    /** E-9: WeChat's pay answer (reached through the <package>.wxapi alias) is put on the bus and broadcast,
     *  then the callback screen closes; the login callback screen closes on any answer. */
    @Test
    fun wechatPayResultIsPostedAndBroadcast() {
        val app = RuntimeEnvironment.getApplication()
        val alias = Intent().setClassName(app.packageName, "com.dalvivo.crowdsource.wxapi.WXPayEntryActivity")
        assertEquals(WXPayEntryActivity::class.java.name,
            app.packageManager.resolveActivity(alias, 0)!!.activityInfo.targetActivity)
        val got = results(host())
        val wx = Robolectric.buildActivity(WXPayEntryActivity::class.java).setup().also { screens.add(it) }.get()
        wx.onResp(PayResp().apply { errCode = 0 })
        waitUntil { got.isNotEmpty() }
        assertEquals(true, got.single { it.key == "payResult" }.value)
        val sent = shadowOf(app).broadcastIntents.last { it.action == "action_wx_pay_result" }
        assertTrue(sent.getBooleanExtra("wx_pay_result", false))
        assertTrue(wx.isFinishing)
        val login = Robolectric.buildActivity(WXEntryActivity::class.java).setup().also { screens.add(it) }.get()
        login.onResp(SendAuth.Resp().apply { errCode = -2; code = null })
        assertTrue(login.isFinishing)
    }

    /** E-10: a carCommand goes to the server; when it fails and Bluetooth is off, the person is asked to turn it on
     *  and the caller gets a failure on carCommandResult. */
    @Test
    fun carCommandFailureWithBluetoothOffReportsFailure() {
        val activity = host()
        val got = results(activity)
        BleHolderFragment.getHolder(activity)
        waitUntil { true }
        BusState.StringBusState("carCommand", "C1" to "openDoor").sendBusMsg()
        assertTrue(waitUntil { got.isNotEmpty() })
        val body = backend.requests().last { it.path == "/terminal-proxy/terminal/carCommandRest/sendCarCommand" }.body
        assertTrue(body, body.contains("\"carId\":\"C1\"") && body.contains("\"command\":\"openDoor\""))
        assertEquals(false to "车机离线", got.single().value)
        assertEquals("车机离线，请在设置中开启蓝牙后重试。", toastText())
    }

    /** E-10: when the server fails and Bluetooth is on, the car's MAC is asked for and Bluetooth is tried; the box
     *  can't be reached here, so the person sees the server's failure. */
    @Test
    fun carCommandFallsBackToBluetooth() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        val activity = host()
        BleHolderFragment.getHolder(activity)
        waitUntil { true }
        BusState.StringBusState("carCommand", "C1" to "openDoor").sendBusMsg()
        assertTrue(waitUntil { backend.requests().any { it.path.endsWith("/getBluetoothMac") } })
        assertEquals("C1", backend.requests().last().query["carId"])
        assertTrue(waitUntil { toastText() == "车机离线" })
    }

    /** E-10: a return-car command the server carries out answers the caller with the car's states as JSON. */
    @Test
    fun returnCarAnswersWithCarStates() {
        backend.close()
        backend = TestSupport.backend("e-ble-ok.json")
        val activity = host()
        val got = results(activity)
        BleHolderFragment.getHolder(activity)
        waitUntil { true }
        BusState.StringBusState("carCommand", "C1" to "returnCar").sendBusMsg()
        assertTrue(waitUntil { got.isNotEmpty() })
        val (ok, json) = got.single().value as Pair<*, *>
        assertEquals(true, ok)
        assertTrue(json.toString(), json.toString().contains("\"fireState\":true"))
    }
}
