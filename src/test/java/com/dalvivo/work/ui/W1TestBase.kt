package com.dalvivo.work.ui

import android.content.pm.PackageManager
import android.widget.TextView
import com.dalvivo.crowdsource.testing.TestSupport
import com.dalvivo.standin.BackendStandIn
import com.dalvivo.work.R
import org.junit.After
import org.junit.Before
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Part W1 tests: backend stand-in from [dataFile] per test, permissions allowed. */
abstract class W1TestBase(private val dataFile: String) {
    protected lateinit var backend: BackendStandIn

    @Before
    fun startBackend() {
        val app = RuntimeEnvironment.getApplication()
        val asked = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions
        shadowOf(app).grantPermissions(*asked)
        backend = TestSupport.backend(dataFile)
    }

    @After
    fun stopBackend() { backend.close() }

    /** Answers from another data file from now on (for a case whose request differs only in its body). */
    protected fun useBackend(name: String) {
        backend.close()
        backend = TestSupport.backend(name)
    }

    protected fun sent(pathEnd: String) = backend.requests().last { it.path.endsWith(pathEnd) }
    protected fun wasSent(pathEnd: String) = backend.requests().any { it.path.endsWith(pathEnd) }

    /** Text of the app's latest toast (ToastUtils shows it in its own view). */
    protected fun toastText(): String? =
        ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.tv_toast_tip)?.text?.toString()
}
