package com.dalvivo.crowdsource

import android.content.pm.PackageManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dalvivo.common.widget.dialog.TipPopupDialog
import com.dalvivo.base.util.AppPreferences
import com.dalvivo.crowdsource.login.view.LoginActivity
import com.dalvivo.crowdsource.testing.TestSupport
import com.dalvivo.crowdsource.testing.TestSupport.waitUntil
import com.dalvivo.newcommon.cache.CacheStore
import com.dalvivo.standin.BackendStandIn
import com.dalvivo.work.ui.main.view.WorkMainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Part E: the screens no caller opens any more: legacy SMS login (E-4), intro pager (E-5), main stub (E-6). */
@RunWith(RobolectricTestRunner::class)
class LegacyScreensJobsTest {

    /**
     * Recreated for every test, so requests() holds only what the current test's screen sent.
     */
    private lateinit var backend: BackendStandIn

    @Before
    fun startBackend() {
        backend = TestSupport.backend("e-legacy-login.json")
    }

    @After
    fun stopBackend() { backend.close() }

    @Before
    fun allowPermissions() {
        val app = RuntimeEnvironment.getApplication()
        // Reads the permissions from the app's own package info, so the grant below matches
        // exactly what the manifest asks for.
        val asked = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions
        shadowOf(app).grantPermissions(*asked)
    }

    /**
     * Returns null when no toast was shown or the toast has no tv_toast_tip view, so a comparison
     * fails instead of throwing.
     */
    private fun toastText() = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.tv_toast_tip)?.text?.toString()

    /** E-4: send code -> GET sendSmsCode?phoneNum and the 60 s countdown (E-21 CodeCountDownTimer);
     *  login -> POST login -> token and city saved -> work home. */
    @Test
    fun legacyLoginSavesTokenAndOpensWorkHome() {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        activity.findViewById<EditText>(R.id.et_phone).setText("13800000000")
        activity.findViewById<TextView>(R.id.tv_send_code).performClick()
        assertTrue(waitUntil { toastText() == activity.getString(R.string.send_sms_code_success) })
        // single() also checks that sending the code made exactly one request so far.
        assertEquals("13800000000", backend.requests().single().query["phoneNum"])
        val sendCode = activity.findViewById<TextView>(R.id.tv_send_code)
        // The countdown rewrites the button text, so waiting for this prefix shows the timer
        // started, and while it runs the button stays disabled.
        assertTrue(waitUntil { sendCode.text.startsWith("已发送") })
        assertFalse(sendCode.isEnabled)
        activity.findViewById<EditText>(R.id.et_code).setText("654321")
        activity.findViewById<Button>(R.id.btn_login).performClick()
        assertTrue(waitUntil { activity.isFinishing })
        // The login POST is the request after the send-code GET, so the last recorded request
        // carries the login body.
        val body = backend.requests().last().body
        assertTrue(body, body.contains("\"phoneNum\":\"13800000000\"") && body.contains("\"verifyCode\":\"654321\""))
        assertEquals("token-legacy", AppPreferences.token)
        assertEquals("320100", AppPreferences.cityCode)
        // The token must also be written to CacheStore, not only to AppPreferences.
        assertEquals("token-legacy", CacheStore.get("token", "", 2))
        assertEquals(WorkMainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    /** E-4: a code shorter than 6 digits is refused before the login request. */
    @Test
    fun legacyLoginRefusesShortCode() {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        activity.findViewById<EditText>(R.id.et_phone).setText("13800000000")
        activity.findViewById<EditText>(R.id.et_code).setText("123")
        activity.findViewById<Button>(R.id.btn_login).performClick()
        // The condition is already true, so the returned value is ignored and the call is made
        // only for its wait.
        waitUntil { true }
        assertEquals(activity.getString(R.string.toast_sms_code_error), toastText())
        // The path is matched by suffix, so the check holds whatever prefix the client puts before
        // it.
        assertFalse(backend.requests().any { it.path.endsWith("/userInfoRest/login") })
        assertFalse(activity.isFinishing)
    }

    /** E-5: tapping the second intro page with no token opens the legacy login and closes the intro. */
    @Test
    fun introSecondPageOpensLogin() {
        // An empty token sets up the no-token case this test is about.
        AppPreferences.setToken("")
        val activity = Robolectric.buildActivity(GuideActivity::class.java).setup().get()
        val pager = activity.findViewById<RecyclerView>(R.id.recycler_view)
        assertEquals(2, pager.adapter!!.itemCount)
        // The view holder for position 1 exists only after the pager lays it out, so the test
        // scrolls and waits before clicking.
        pager.scrollToPosition(1)
        assertTrue(waitUntil { pager.findViewHolderForAdapterPosition(1) != null })
        pager.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }

    /** E-6: the crowdsource main stub shows its one button, whose tap does nothing. */
    @Test
    fun mainStubButtonDoesNothing() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.findViewById<Button>(R.id.btn_open_verified).performClick()
        // A null next activity means the tap started nothing.
        assertNull(shadowOf(activity).nextStartedActivity)
        assertFalse(activity.isFinishing)
    }

    /** E-4/E-21: without location permission the legacy login is blocked by a one-button tip dialog that back
     *  cannot close. */
    @Test
    fun legacyLoginBlockedWithoutLocation() {
        // This overrides the grant from the @Before for the two location permissions only, so the
        // login screen sees location denied at setup.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(
            "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION")
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // The cast fails the test if the latest dialog is of any other type.
        val dialog = ShadowDialog.getLatestDialog() as TipPopupDialog
        assertEquals(activity.getString(R.string.location_permission_error),
            dialog.findViewById<TextView>(R.id.tv_tips_content).text.toString())
        assertEquals(View.VISIBLE, dialog.findViewById<Button>(R.id.btn_sure_single).visibility)
        assertEquals(View.GONE, dialog.findViewById<Button>(R.id.btn_cancel).visibility)
        // After a back press the dialog is still showing, so back cannot dismiss it.
        dialog.onBackPressed()
        assertTrue(dialog.isShowing)
    }
}
