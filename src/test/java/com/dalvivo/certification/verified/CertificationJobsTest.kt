package com.dalvivo.certification.verified

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Rect
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.dalvivo.base.util.AppPreferences
import com.dalvivo.base.widget.dialog.LoadingDialog
import com.dalvivo.center.testing.DJobsBase
import com.dalvivo.certification.R
import com.dalvivo.certification.ui.assessment.AssessmentActivity
import com.dalvivo.certification.ui.driverlicense.view.DriverLicenseActivity
import com.dalvivo.certification.ui.driverlicense.view.DriverLicenseResultActivity
import com.dalvivo.certification.ui.h5.DMH5Activity
import com.dalvivo.certification.ui.verified.view.VerifiedMainActivity
import com.dalvivo.certification.ui.verified.view.VerifiedResultActivity
import com.dalvivo.certification.ui.verifyidentity.view.VerifyIdentityActivity
import com.dalvivo.crowdsource.testing.TestSupport.waitUntil
import com.megvii.meglive_sdk.manager.MegLiveManager
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

/** Part D, certification: real-name check, its result, driver licence, assessment, DM H5, liveness demo (D-24 ... D-28, D-37, D-38). */
@RunWith(RobolectricTestRunner::class)
class CertificationJobsTest : DJobsBase("d-cert.json") {

    /** D-24: the ID card tab is pre-filled from the saved info; a new photo of the back (a phone-sized picture from the gallery)
     *  shows as a tile with the fields and 下一步 still on screen; submit saves it, then the face tab asks for a face token
     *  (the liveness check after it is the Megvii SDK's); with none given it shows the failure tip and 重试 below its preview. */
    @Test
    @Config(qualifiers = "w360dp-h780dp") // the start's phone: a tall photo would push the rest below it
    fun idCardSubmitThenFaceStep() {
        val a = start(VerifiedMainActivity::class.java)
        val next = a.findViewById<View>(R.id.btn_next)
        assertTrue(waitUntil { a.findViewById<EditText>(R.id.et_no).text.toString() == "11010519491231002X" })
        val pager = a.findViewById<View>(R.id.view_pager)
        assertTrue(a.findViewById<View>(R.id.et_no).isShown && pager.height > 0 && pager.top < a.window.decorView.height)
        pickFromGallery(a, R.id.credentials_view_back, 640, 480)
        val back = a.findViewById<View>(R.id.credentials_view_back).findViewById<ImageView>(R.id.iv_id_card)
        assertTrue(waitUntil { sent("/work-proxy/work/carWork/uploadFiles") != null && back.drawable != null })
        assertTrue(waitUntil { onScreen(a, R.id.et_name, R.id.et_no, R.id.btn_next) && back.height in 1 until a.window.decorView.height / 4 })
        next.performClick()
        val body = waitSent("/user-proxy/user/identificationRest/saveCwIdCardInfo").body
        assertTrue(body, body.contains("11010519491231002X") && body.contains("https://static.example/f.jpg"))
        assertTrue(waitUntil { a.findViewById<ViewPager>(R.id.view_pager).currentItem == 1 })
        assertTrue(waitUntil { sent("/user-proxy/user/identificationRest/getFaceToken") != null })
        assertTrue(waitUntil { listOf(R.id.texture_view, R.id.tv_do_face_error_tips, R.id.btn_retry).all {
            a.findViewById<View>(it).run { isShown && getGlobalVisibleRect(Rect()) } } })
    }

    /** D-24: each ID photo picked from the gallery is uploaded, and its 加载中… dialog is gone once the upload ends. */
    @Test
    fun idCardPhotoUploadClosesLoading() {
        val a = start(VerifiedMainActivity::class.java)
        assertTrue(waitUntil { a.findViewById<EditText>(R.id.et_no).text.toString() == "11010519491231002X" })
        for ((done, side) in listOf(R.id.credentials_view_front, R.id.credentials_view_back).withIndex()) {
            assertTrue(a.findViewById<View>(side).findViewById<View>(R.id.tv_desc).isShown)
            pickFromGallery(a, side)
            assertTrue(waitUntil { backend.requests().count { it.path == "/work-proxy/work/carWork/uploadFiles" } == done + 1 })
            assertTrue(waitUntil { ShadowDialog.getLatestDialog() is LoadingDialog && !ShadowDialog.getLatestDialog().isShowing })
        }
    }

    /** D-25: the result page shows name, ID number and, for a failed check (4), the retry button to VerifiedMain. */
    @Test
    fun verifiedResultShowsFailureWithRetry() {
        val a = start(VerifiedResultActivity::class.java, "verifiedResult" to "x")
        assertTrue(waitUntil { text(a, R.id.tv_name) == "张三" })
        assertEquals("310101199001011234", text(a, R.id.tv_idcard_no))
        assertEquals("抱歉，请重新上传您的身份证信息", text(a, R.id.tv_second_step_status))
        a.findViewById<View>(R.id.btn_done).performClick()
        assertEquals(VerifiedMainActivity::class.java.name, nextClass(a))
    }

    /** Each view is shown and at least partly inside the window. */
    private fun onScreen(a: Activity, vararg ids: Int) = ids.all { a.findViewById<View>(it).run { isShown && getGlobalVisibleRect(Rect()) } }

    private fun pickFromGallery(a: Activity, credentialsId: Int, width: Int = 8, height: Int = 8) {
        a.findViewById<View>(credentialsId).findViewById<View>(R.id.tv_desc).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_album).tapAgain()
        val pick = shadowOf(a).nextStartedActivityForResult
        val png = File(a.cacheDir, "lic$credentialsId.png")
        png.outputStream().use { Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(png)))
    }

    /** D-26: submit wants the home page first; both pages from the gallery are uploaded (the home page a phone-sized picture, with
     *  the second page's tile, both fields and 提交 still on screen), then driverAuth closes the page. */
    @Test
    @Config(qualifiers = "w360dp-h780dp") // the start's phone: a tall photo would push the rest below it
    fun driverLicenceUploadsAndSubmits() {
        val a = start(DriverLicenseActivity::class.java)
        val submit = a.findViewById<View>(R.id.btn_submit)
        submit.performClick()
        assertTrue(toasted("请上传驾驶证首页"))
        pickFromGallery(a, R.id.credentials_view_home, 640, 480)
        // The upload is answered once its loading dialog has closed (the person waits for it).
        assertTrue(waitUntil { sent("/work-proxy/work/carWork/uploadFiles") != null && ShadowDialog.getLatestDialog() is LoadingDialog
            && !ShadowDialog.getLatestDialog().isShowing })
        val home = a.findViewById<View>(R.id.credentials_view_home).findViewById<ImageView>(R.id.iv_id_card)
        assertTrue(waitUntil { home.drawable != null && home.height > 0 })
        val second = a.findViewById<View>(R.id.credentials_view_second).findViewById<View>(R.id.tv_desc)
        assertTrue(onScreen(a, R.id.et_no, R.id.et_driving_age, R.id.btn_submit) && second.isShown && second.getGlobalVisibleRect(Rect()))
        pickFromGallery(a, R.id.credentials_view_second)
        a.findViewById<EditText>(R.id.et_no).setText("A123")
        assertTrue(waitUntil { submit.isEnabled })
        submit.tapAgain()
        assertTrue(waitUntil { a.isFinishing })
        assertTrue(sent("/user-proxy/user/identificationRest/driverAuth")!!.body.contains("A123"))
    }

    /** D-27: the licence result shows status, tips, date and archive number; a failure (4) offers a retry to DriverLicense. */
    @Test
    fun driverLicenceResultOffersRetry() {
        val a = start(DriverLicenseResultActivity::class.java)
        assertTrue(waitUntil { text(a, R.id.tv_no) == "档案编号：A123" })
        assertEquals("认证失败", text(a, R.id.tv_verified_result))
        assertEquals("驾龄不足", text(a, R.id.tv_verified_result_desc))
        a.findViewById<View>(R.id.btn_retry).performClick()
        assertEquals(DriverLicenseActivity::class.java.name, nextClass(a))
    }

    /** D-28: the first date's sites load; the full session is skipped; booking sends the free session and closes. */
    @Test
    fun assessmentBooksFreeSession() {
        val a = start(AssessmentActivity::class.java)
        assertTrue(waitUntil { text(a, R.id.tv_address) == "浦东考场" })
        assertEquals("1796083200000", sent("/train-proxy/train/trainInviteRest/queryWeekInfoResponse")!!.query["inviteDate"])
        a.findViewById<View>(R.id.btn_done).performClick()
        assertTrue(waitUntil { a.isFinishing })
        val body = sent("/user-proxy/user/thirdAuthenticationRest/destine")!!.body
        assertTrue(body, body.contains("CS2") && body.contains("PL1") && !body.contains("CS1"))
    }

    /** D-28: after the first site's free session is chosen, a site whose sessions are all full leaves nothing to book. */
    @Test
    fun assessmentFullSiteLeavesNothingToBook() {
        val a = start(AssessmentActivity::class.java)
        assertTrue(waitUntil { text(a, R.id.tv_address) == "浦东考场" })
        a.findViewById<View>(R.id.tv_address).performClick()
        val sites = a.findViewById<RecyclerView>(R.id.recycler_view_address)
        assertTrue(waitUntil { sites.childCount == 2 })
        sites.getChildAt(1).performClick()
        assertEquals("徐汇考场", text(a, R.id.tv_address))
        assertFalse(a.findViewById<View>(R.id.btn_done).isEnabled)
    }

    private fun webView(v: View): WebView? = when (v) {
        is WebView -> v
        is ViewGroup -> (0 until v.childCount).asSequence().mapNotNull { webView(v.getChildAt(it)) }.firstOrNull()
        else -> null
    }

    /** D-37: the DM page loads the new approval URL over https with the user id; its mini-program call goes through the bus to WeChat. */
    @Test
    fun dmPageLoadsAndOpensMiniProgram() {
        AppPreferences.userId = "U1"
        AppPreferences.setUseNewDmApprove(true)
        val a = start(DMH5Activity::class.java)
        val web = webView(a.window.decorView)!!
        assertEquals("https://h5.example/#/pages/index/index?userId=U1", shadowOf(web).lastLoadedUrl)
        val bridge = shadowOf(web).getJavascriptInterface("_dsbridge")
        bridge.javaClass.getMethod("call", String::class.java, String::class.java).apply { isAccessible = true }
            .invoke(bridge, "openMiniProgram", "{\"data\":\"{\\\"userName\\\":\\\"gh_1\\\",\\\"path\\\":\\\"p\\\"}\"}")
        // The WeChat SDK (served, real) gets the launch request, type 19 = WXLaunchMiniProgram.Req.
        assertTrue(waitUntil { ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").any { it.msg.contains("sendReq, req type = 19") } })
    }

    /** D-38: the liveness demo starts the SDK pre-check; the failure the SDK reports is shown (preview and detection are the SDK's and the camera's). */
    @Test
    fun livenessDemoReportsPrecheckFailure() {
        val a = start(VerifyIdentityActivity::class.java)
        a.findViewById<View>(R.id.btn_start).performClick()
        assertTrue(toasted(MegLiveManager.MESSAGE_UNAVAILABLE))
    }
}
