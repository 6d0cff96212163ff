package com.dalvivo.newcommon

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.content.pm.PackageManager
import android.webkit.WebView
import android.widget.TextView
import android.view.View
import com.dalvivo.base.util.AppPreferences
import com.dalvivo.center.ui.record.view.WorkRecordActivity
import com.dalvivo.common.widget.dialog.SelectPhotoDialog
import com.dalvivo.crowdsource.testing.TestSupport
import com.dalvivo.crowdsource.testing.TestSupport.waitUntil
import com.dalvivo.crowdsource.webview.basefragment.BaseWebViewFragment
import androidx.recyclerview.widget.RecyclerView
import com.dalvivo.newcommon.cache.CacheStore
import com.dalvivo.newcommon.widget.CommonPreViewPhotoDialog
import com.dalvivo.newcommon.webview.view.WebViewActivity
import com.dalvivo.standin.BackendStandIn
import com.dalvivo.work.ui.chain.H5PaymentHandler
import androidx.lifecycle.Observer
import com.fenviren.dj.dalvivo.bus.BusState
import com.fenviren.dj.dalvivo.bus.LiveDataBus
import com.sobot.chat.SobotApi
import com.sobot.chat.listener.NewHyperlinkListener
import java.io.File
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Part E: the common H5 page (E-7) and the page's bridge into the app (E-24). */
@RunWith(RobolectricTestRunner::class)
class H5JobsTest {

    private lateinit var backend: BackendStandIn

    @Before
    fun startBackend() {
        backend = TestSupport.backend("e-h5.json")
    }

    /** Screens of a test are closed after it: the bus outlives a test, and their pages would still answer. */
    private val screens = mutableListOf<ActivityController<WebViewActivity>>()

    @After
    fun stopBackend() {
        screens.forEach { it.pause().stop().destroy() }
        backend.close()
    }

    @Before
    fun allowPermissions() {
        val app = RuntimeEnvironment.getApplication()
        val asked = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions
        shadowOf(app).grantPermissions(*asked)
    }

    private fun open(vararg extras: Pair<String, String>): WebViewActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), WebViewActivity::class.java)
        extras.forEach { intent.putExtra(it.first, it.second) }
        return Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().also { screens.add(it) }.get()
    }

    private fun webView(activity: WebViewActivity): WebView {
        waitUntil { activity.supportFragmentManager.findFragmentById(R.id.web_view_fragment)?.view != null }
        return activity.supportFragmentManager.findFragmentById(R.id.web_view_fragment)!!.view as WebView
    }

    /** What a page does: window._dsbridge.call(method, {"data": ...}). */
    private fun pageCalls(web: WebView, method: String, data: String): String {
        val bridge = shadowOf(web).getJavascriptInterface("_dsbridge")
        return bridge.javaClass.getMethod("call", String::class.java, String::class.java)
            .also { it.isAccessible = true }.invoke(bridge, method, "{\"data\":$data}") as String
    }

    /** E-7: h5Url is loaded as given and the page's title shows in the title bar. */
    @Test
    fun loadsGivenUrlAndShowsPageTitle() {
        val activity = open("h5Url" to "http://h5.example/page?x=1")
        val web = webView(activity)
        assertEquals("http://h5.example/page?x=1", shadowOf(web).lastLoadedUrl)
        shadowOf(web).webChromeClient.onReceivedTitle(web, "Rescue order")
        assertEquals("Rescue order", activity.findViewById<TextView>(R.id.tv_title).text.toString())
    }

    /** E-7/E-22: with only h5Source the URL is the chosen server's H5 site (resolveBaseUrl) with the source as route
     *  and h5Params as its query; a later page opened without params does not carry the earlier page's params. */
    @Test
    fun buildsUrlFromSourceAndParams() {
        AppPreferences.setServerUrl("http://crowdsourceapi10.example/")
        val rescue = webView(open("h5Source" to "rescueStatus", "h5Params" to "orderId=1&userId=7&from=crowdsource"))
        assertEquals("http://site10.example/#/rescueStatus?orderId=1&userId=7&from=crowdsource",
            shadowOf(rescue).lastLoadedUrl)
        val pay = webView(open("h5Source" to "h5Payment"))
        assertEquals("http://site10.example/#/h5Payment", shadowOf(pay).lastLoadedUrl)
    }

    /** E-7/E-24: the page's addRightText shows the right text; tapping it runs the page's callback. */
    @Test
    fun pageAddsRightTextWithCallback() {
        val activity = open("h5Url" to "http://h5.example/page")
        val web = webView(activity)
        pageCalls(web, "addRightText", """{"itemName":"记录","callback":"onRecord"}""")
        waitUntil { true }
        val right = activity.findViewById<TextView>(R.id.tv_right)
        assertEquals(View.VISIBLE, right.visibility)
        assertEquals("记录", right.text.toString())
        right.performClick()
        assertEquals("javascript: onRecord();", shadowOf(web).lastLoadedUrl)
    }

    /** E-24: the page reads the token through getToken. E-7: its showLoginView fetches a new H5 token,
     *  which is cached before the page closes. */
    @Test
    fun pageTokenAndRefresh() {
        AppPreferences.setToken("token-crowdsource")
        val activity = open("h5Url" to "http://h5.example/page")
        val web = webView(activity)
        assertTrue(pageCalls(web, "getToken", "null").contains("token-crowdsource"))
        pageCalls(web, "showLoginView", "null")
        assertTrue(waitUntil { activity.isFinishing })
        assertTrue(backend.requests().any { it.path == "/user-proxy/user/userInfoRest/newDalvivoToken" })
        assertEquals("h5-token-2", CacheStore.get("dalvivoToken", "", 2))
    }

    /** E-7: the page's selectReportPhotos offers camera or album; the album photo is uploaded through the request
     *  holder (E-16 signal 1, parts named "photos") and the returned URL goes to the page's handler. */
    @Test
    fun pagePhotoIsUploadedAndReturned() {
        val activity = open("h5Url" to "http://h5.example/report")
        val web = webView(activity)
        pageCalls(web, "selectReportPhotos", """{"takePhotoHandler":"onTake","selectPhotosHandler":"onPick"}""")
        assertTrue(waitUntil { ShadowDialog.getLatestDialog() is SelectPhotoDialog })
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_album).performClick()
        val pick = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        val photo = File(activity.cacheDir, "report.jpg").apply { writeBytes(ByteArray(64)) }
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        assertTrue(waitUntil { shadowOf(web).lastLoadedUrl.startsWith("javascript: onPick(") })
        assertTrue(shadowOf(web).lastLoadedUrl, shadowOf(web).lastLoadedUrl.contains("p1.jpg"))
        val upload = backend.requests().single { it.path == "/work-proxy/work/carWork/uploadFiles" }
        assertTrue(upload.body.contains("name=\"photos\"; filename=\"report.jpg\""))
    }

    /** E-12 (through its only caller, the page's openOnlineService): the chat opens and its work-record link
     *  opens the work record screen; other links stay with the chat. */
    @Test
    fun pageOpensOnlineServiceWithRouteLinks() {
        val web = webView(open("h5Url" to "http://h5.example/help"))
        pageCalls(web, "openOnlineService", "null")
        val links = SobotApi::class.java.getDeclaredField("hyperlinkListener")
            .apply { isAccessible = true }.get(null) as NewHyperlinkListener
        assertTrue(links.onUrlClick("http://crowdsource.app.route?path=workrecord"))
        assertEquals(WorkRecordActivity::class.java.name,
            shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.component!!.className)
        assertFalse(links.onUrlClick("http://h5.example/other"))
    }

    /** E-7/E-8: the work chain's code 23 opens the payment page by route; its toPay goes to the pay holder
     *  (h5Payment attaches it), which refuses WeChat here; WeChat's pay broadcast then reaches the page's callback. */
    @Test
    fun paymentPageToPayAndWechatResult() {
        H5PaymentHandler().handle(23, H5PaymentHandler()) {}
        val routed = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, routed.component!!.className)
        val activity = Robolectric.buildActivity(WebViewActivity::class.java, routed).setup().also { screens.add(it) }.get()
        val web = webView(activity)
        val order = """{\"prepayId\":\"w1\",\"noncestr\":\"n\",\"timestamp\":\"1\",\"packageValue\":\"p\",\"sign\":\"s\"}"""
        pageCalls(web, "toPay", """{"payType":3,"orderInfo":"$order","callback":"onPaid"}""")
        val toast = { ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.tv_toast_tip)?.text?.toString() }
        assertTrue(waitUntil { toast() == "该微信版本不支持微信支付" })
        activity.sendBroadcast(Intent("action_wx_pay_result").putExtra("wx_pay_result", true))
        assertTrue(waitUntil { shadowOf(web).lastLoadedUrl == "javascript: onPaid('true');" })
    }

    /** E-24: the page's callPhone opens the dialer with the number. */
    @Test
    fun pageCallPhoneOpensDialer() {
        val activity = open("h5Url" to "http://h5.example/help")
        pageCalls(webView(activity), "callPhone", "\"4001234567\"")
        val dial = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:4001234567", dial.dataString)
    }

    /** E-24: a repair page's connectBle goes on the bus as repairConnectBle; the app's answer reaches the page's
     *  getConnectBleResult handler. */
    @Test
    fun repairPageBleRoundTrip() {
        val activity = open("h5Url" to "http://repairs.example/#/entry")
        val web = webView(activity)
        val got = mutableListOf<BusState.StringBusState>()
        LiveDataBus.get().with("busKey", BusState.StringBusState::class.java).observeEvent(activity, Observer { got.add(it) })
        pageCalls(web, "connectBle", "\"沪A12345\"")
        assertTrue(waitUntil { got.any { it.key == "repairConnectBle" } })
        assertEquals("沪A12345", got.first { it.key == "repairConnectBle" }.value)
        (activity.supportFragmentManager.findFragmentById(R.id.web_view_fragment) as BaseWebViewFragment).sendBleState(true)
        assertTrue(waitUntil { shadowOf(web).lastEvaluatedJavascript?.contains("getConnectBleResult") == true })
        assertTrue(shadowOf(web).lastEvaluatedJavascript.contains("[true]"))
    }

    /** E-7: the page's openSlider previews its photos from the chosen one; showPayResult becomes the screen's result;
     *  help pages have no title bar. */
    @Test
    fun pageSliderPayResultAndHelpTitle() {
        val activity = open("h5Url" to "http://h5.example/report")
        val web = webView(activity)
        pageCalls(web, "openSlider", """{"imageURLs":["http://static.example/a.jpg","http://static.example/b.jpg"],"selectedIndex":1}""")
        assertTrue(waitUntil { ShadowDialog.getLatestDialog() is CommonPreViewPhotoDialog })
        val photos = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.rv_preview_photos)
        assertEquals(2, photos.adapter!!.itemCount)
        pageCalls(web, "showPayResult", """{"paySuccess":true,"orderId":"O1"}""")
        waitUntil { true }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("true", shadowOf(activity).resultIntent.getStringExtra("examResult"))
        assertEquals("O1", shadowOf(activity).resultIntent.getStringExtra("orderId"))
        val help = open("h5Url" to "http://h5.example/help", "h5Source" to "h5Help")
        assertEquals(View.GONE, help.findViewById<View>(R.id.title_bar).visibility)
    }
}
