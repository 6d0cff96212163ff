package com.fenviren.dj.dalvivo_check_control.ui

import android.os.Looper
import android.view.View
import android.widget.EditText
import com.dalvivo.crowdsource.testing.TestSupport
import com.dalvivo.crowdsource.testing.TestSupport.waitUntil
import com.dalvivo.standin.BackendStandIn
import com.fenviren.dj.dalvivo.bus.BusState.StringBusState
import com.fenviren.dj.dalvivo.bus.LiveDataBus
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.common.util.AppPreferences2
import com.fenviren.dj.dalvivo_check_control.ui.C2Testing.nextStarted
import com.fenviren.dj.dalvivo_check_control.ui.C2Testing.start
import com.fenviren.dj.dalvivo_check_control.ui.login.view.LoginActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.view.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Part C2: the car-task splash and SMS login (C2-1, C2-2). */
@RunWith(RobolectricTestRunner::class)
class StartLoginJobsTest {

    private lateinit var backend: BackendStandIn

    @Before
    fun startBackend() {
        backend = TestSupport.backend("c2-login.json")
        // Runs before any screen is started in the test.
        C2Testing.allowPermissions()
    }

    @After
    fun stopBackend() { backend.close() }

    private fun splashNext(): String {
        val splash = start(StartActivity::class.java)
        // Runs main-looper work due within three seconds, which must cover the splash's delay
        // before it starts the next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        // The double-bangs make the test fail if the splash started no screen.
        return nextStarted(splash)!!.component!!.className
    }

    /** C2-1: after the fade the splash opens the login without a token, the home with one. */
    @Test
    fun splashGoesToLoginOrHome() {
        AppPreferences2.token = ""
        assertEquals(LoginActivity::class.java.name, splashNext())
        // A second splash is started, so it reads this token rather than the empty one.
        AppPreferences2.token = "token-cartask"
        assertEquals(MainActivity::class.java.name, splashNext())
    }

    /** C2-2: a phone gets a code; phone + 6-digit code log in, store the token and city and open the home. */
    @Test
    fun smsLoginStoresTokenAndOpensHome() {
        AppPreferences2.token = ""
        val seen = mutableListOf<StringBusState>()
        // Registered before the login screen starts, so the "cartask_initToken" post is not
        // missed.
        LiveDataBus.get().with("busKey", StringBusState::class.java).observeForever { seen.add(it) }
        val activity = start(LoginActivity::class.java)
        activity.findViewById<EditText>(R.id.et_phone).setText("13800001234")
        activity.findViewById<View>(R.id.tv_send_code).performClick()
        assertTrue(waitUntil { backend.requests().any { it.path == "/sendSmsCode" } })
        assertEquals("13800001234", backend.requests().single { it.path == "/sendSmsCode" }.query["phoneNo"])
        activity.findViewById<EditText>(R.id.et_code).setText("123456")
        activity.findViewById<View>(R.id.btn_login).performClick()
        assertTrue(waitUntil { AppPreferences2.token == "token-cartask" })
        val body = backend.requests().single { it.path == "/login" }.body
        assertTrue(body, body.contains("\"phoneNo\":\"13800001234\"") && body.contains("\"verifyCode\":\"123456\""))
        assertEquals("310100", AppPreferences2.cityCode)
        assertTrue(seen.any { it.key == "cartask_initToken" })
        assertEquals(MainActivity::class.java.name, nextStarted(activity)!!.component!!.className)
    }
}
