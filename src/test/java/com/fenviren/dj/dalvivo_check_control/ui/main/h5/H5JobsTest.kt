package com.fenviren.dj.dalvivo_check_control.ui.main.h5

import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.dalvivo.crowdsource.testing.TestSupport
import com.dalvivo.crowdsource.testing.TestSupport.waitUntil
import com.dalvivo.crowdsource.webview.CommonWebFragment
import com.dalvivo.standin.BackendStandIn
import com.fenviren.dj.dalvivo.bus.BusState.StringBusState
import com.fenviren.dj.dalvivo.bus.sendBusMsg
import com.dalvivo.camerakit.i
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.common.util.AppPreferences2
import com.fenviren.dj.dalvivo_check_control.ui.C2Testing
import com.fenviren.dj.dalvivo_check_control.ui.C2Testing.nextStarted
import com.fenviren.dj.dalvivo_check_control.ui.C2Testing.start
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ErrorState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ViewState
import com.fenviren.dj.dalvivo_check_control.ui.main.capture.view.CaptureVideoActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.view.TakingCarActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.verified.VerifiedActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.view.FeedbackH5Activity
import com.fenviren.dj.dalvivo_check_control.ui.main.webview.WebViewActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.webview.WebViewModel
import com.fenviren.dj.dalvivo_check_control.widget.dialog.TipPopupDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** Part C2: the H5 hosts and the video capture they use (C2-24 ... C2-27, C2-48). */
@RunWith(RobolectricTestRunner::class)
class H5JobsTest {

    private lateinit var backend: BackendStandIn

    @Before
    fun startBackend() {
        backend = TestSupport.backend("c2-h5.json")
        C2Testing.allowPermissions()
        AppPreferences2.token = "token-cartask"
    }

    @After
    fun stopBackend() { backend.close() }

    /** What the page's script does: calls a bridge method through DSBridge's "_dsbridge" object. */
    private fun callBridge(web: WebView, method: String, data: String) {
        val bridge = shadowOf(web).getJavascriptInterface("_dsbridge")
        val call = bridge.javaClass.getMethod("call", String::class.java, String::class.java).apply { isAccessible = true }
        call.invoke(bridge, method, """{"data":$data}""")
    }

    /** C2-24: traffic violations load the fines site with the token; the page's goToCarDetail opens taking the car. */
    @Test
    fun externalH5LoadsFinesAndBridgeOpensCar() {
        val activity = start(ExternalH5Activity::class.java, "h5Source" to "trafficViolation")
        val web = activity.findViewById<WebView>(R.id.web_view)
        assertTrue(shadowOf(web).lastLoadedUrl.startsWith("https://fines.example/#/traffic-illegal/illegal-list?token=token-cartask&r="))
        callBridge(web, "goToCarDetail", """{"carId":"C1"}""")
        val next = nextStarted(activity)!!
        assertEquals(TakingCarActivity::class.java.name, next.component!!.className)
        assertEquals("C1", next.getStringExtra("carId"))
    }

    /** C2-25: the work-order centre loads its page with the bridge; the page's tokenInvalid clears the token and closes. */
    @Test
    fun workH5BridgeTokenInvalid() {
        val activity = start(WorkH5Activity::class.java)
        val web = activity.findViewById<WebView>(R.id.web_view)
        assertEquals("https://h5.service.example/carServicing/work_order/workorder.html", shadowOf(web).lastLoadedUrl)
        callBridge(web, "tokenInvalid", "null")
        assertEquals("", AppPreferences2.token)
        assertTrue(activity.isFinishing)
    }

    /** C2-26: the exam page hosts the web fragment and checks the ID upload; without it "去上传" opens the upload (101). */
    @Test
    fun examWithoutIdAsksToUpload() {
        val activity = start(WebViewActivity::class.java, "h5Params" to "http://training-web.example/exam", "h5Source" to "exam")
        assertTrue(waitUntil { C2Testing.tipShowing() })
        assertTrue(activity.supportFragmentManager.fragments.any { it is CommonWebFragment })
        val dialog = C2Testing.tipDialog()
        assertEquals("检测到未上传身份证和驾驶证，请上传后开始答题", dialog.findViewById<TextView>(R.id.tv_tips_content).text.toString())
        dialog.findViewById<View>(R.id.btn_sure).performClick()
        val upload = shadowOf(activity).nextStartedActivityForResult
        assertEquals(VerifiedActivity::class.java.name to 101, upload.intent.component!!.className to upload.requestCode)
    }

    /** C2-26: an upload of an empty photo list ends in an error state instead of an exception to the caller. */
    @Test
    fun emptyPhotoUploadReportsError() {
        val states = mutableListOf<ViewState>()
        WebViewModel().apply { uiState.observeForever { states.add(it) } }.uploadPhotos(emptyList())
        assertTrue(waitUntil { states.any { it is ErrorState } })
    }

    /** C2-26/27: the page's repair-video request opens the recorder with its min,max seconds (request 102). */
    @Test
    fun repairVideoOpensRecorder() {
        val activity = start(WebViewActivity::class.java, "h5Params" to "http://upkeep-mobile.example/", "h5Source" to "repair")
        StringBusState("repairVideoInfo", """{"minDuration":5,"maxDuration":30,"orderId":"R1"}""").sendBusMsg()
        val rec = shadowOf(activity).nextStartedActivityForResult
        assertEquals(CaptureVideoActivity::class.java.name to 102, rec.intent.component!!.className to rec.requestCode)
        assertEquals("5,30", rec.intent.getStringExtra("videoInfo"))
    }

    /**
     * C2-27: a recording stopped under the minimum is refused; a video the camera delivers is returned as
     * "videoInfo" (the camera itself cannot run here: the video file is handed in as the camera would).
     */
    @Test
    fun recorderMinimumAndResult() {
        val activity = start(CaptureVideoActivity::class.java, "videoInfo" to "5,30")
        activity.findViewById<View>(R.id.tv_record).performClick()
        activity.findViewById<View>(R.id.ch_time).performClick()
        assertTrue(activity.findViewById<View>(R.id.tv_record_again).isSelected)
        assertFalse(activity.findViewById<View>(R.id.tv_confirm).isEnabled)
        val video = File.createTempFile("clean", ".mp4")
        activity.a(i(video))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.group_video).visibility)
        activity.findViewById<View>(R.id.tv_confirm).isEnabled = true
        activity.findViewById<View>(R.id.tv_confirm).performClick()
        assertEquals(video.path, shadowOf(activity).resultIntent.getStringExtra("videoInfo"))
    }

    /**
     * C2-48: the feedback page opens with scripts on (its POST of the user goes through WebView.postUrl, which
     * Robolectric's WebView does not record); back with no page history closes it.
     */
    @Test
    fun feedbackPageOpensAndBackCloses() {
        val activity = start(FeedbackH5Activity::class.java)
        assertTrue(activity.findViewById<WebView>(R.id.web_view).settings.javaScriptEnabled)
        activity.findViewById<View>(R.id.iv_web_back).performClick()
        assertTrue(activity.isFinishing)
    }
}
