package com.dalvivo.crowdsource

import android.content.pm.PackageManager
import android.os.Environment
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.dalvivo.base.util.AppPreferences
import com.dalvivo.crowdsource.newlogin.NewLoginActivity
import com.dalvivo.crowdsource.testing.TestSupport
import com.dalvivo.crowdsource.testing.TestSupport.waitUntil
import com.dalvivo.crowdsource.widget.CDPolicyTipDialog
import com.dalvivo.standin.BackendStandIn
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
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** Part E, the start path as the app joins it: launcher -> policy dialog -> SMS login -> next screen (E-1, E-3). */
@RunWith(RobolectricTestRunner::class)
class LoginJobsTest {

    private lateinit var backend: BackendStandIn

    @Before
    fun startBackend() { backend = TestSupport.backend("login.json") }

    @After
    fun stopBackend() { backend.close() }

    /** The person at the device allows the permissions the app asks for (the host's part). */
    @Before
    fun allowPermissions() {
        val app = RuntimeEnvironment.getApplication()
        val asked = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions
        shadowOf(app).grantPermissions(*asked)
    }

    /** E-1: a cold start with no token shows the policy dialog; "同意" records the day and opens the SMS login screen. */
    @Test
    fun coldStartGoesThroughPolicyToLogin() {
        val start = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        assertTrue(waitUntil { ShadowDialog.getLatestDialog() is CDPolicyTipDialog })
        assertTrue(File(Environment.getExternalStorageDirectory(), "map_style/style.data").exists()) // the map style, copied on every start
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<Button>(R.id.btn_agree).performClick()
        assertTrue(waitUntil { start.isFinishing })
        assertEquals(NewLoginActivity::class.java.name, shadowOf(start).nextStartedActivity.component!!.className)
        assertTrue(AppPreferences.getCdPolicyShowTime() > 0)
    }

    private fun login(code: String): NewLoginActivity {
        val activity = Robolectric.buildActivity(NewLoginActivity::class.java).setup().get()
        activity.findViewById<EditText>(R.id.et_phone).setText("13800000000")
        activity.findViewById<CheckBox>(R.id.cb_agreement).isChecked = true
        activity.findViewById<Button>(R.id.btn_next).performClick()
        assertTrue(waitUntil { backend.requests().any { it.path == "/merge/sendSmsCode/v2" } })
        activity.findViewById<EditText>(R.id.et_sms).setText(code)
        return activity
    }

    /** E-3: phone -> code -> one system "20" -> login -> token saved and the work home is next. */
    @Test
    fun smsLoginSavesTokenAndLeaves() {
        val activity = login("123456")
        assertTrue(waitUntil { activity.isFinishing })
        val sent = backend.requests()
        assertEquals("13800000000", sent.last { it.path == "/merge/sendSmsCode/v2" }.query["phoneNo"])
        assertEquals("123456", sent.last { it.path == "/merge/newVerifyCode" }.query["verifyCode"])
        val body = sent.last { it.path == "/merge/login/v2" }.body
        assertTrue(body.contains("\"systemCode\":\"20\"") && body.contains("13800000000"))
        assertEquals("token-crowdsource", AppPreferences.token)
    }

    /** E-3: a wrong code shows the server's message under the code field and stays on the screen. */
    @Test
    fun wrongCodeShowsMessage() {
        val activity = login("000000")
        val tips = activity.findViewById<TextView>(R.id.tv_error_tips)
        assertTrue(waitUntil { tips.text.toString() == "Wrong verification code" })
        assertFalse(activity.isFinishing)
    }
}
