package com.dalvivo.work.ui

import android.content.pm.PackageManager
import android.os.Looper
import android.widget.TextView
import com.bumptech.glide.request.target.ViewTarget
import com.dalvivo.crowdsource.testing.TestSupport
import com.dalvivo.network.ApiConfig
import com.dalvivo.network.base.RetrofitManager
import com.dalvivo.standin.BackendStandIn
import com.dalvivo.work.R
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Before
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Part W1 tests: backend stand-in from [dataFile] per test, permissions allowed, Glide's one-time tag id re-armed. */
abstract class W1TestBase(private val dataFile: String) {
    protected lateinit var backend: BackendStandIn

    @Before
    fun startBackend() {
        // The app sets Glide's view tag id once per process when the main queue first idles; the sandbox keeps Glide's
        // static state between tests, so re-arm it and let that idle pass before a screen starts.
        ViewTarget::class.java.getDeclaredField("isTagUsedAtLeastOnce").apply { isAccessible = true }.setBoolean(null, false)
        shadowOf(Looper.getMainLooper()).idle()
        val app = RuntimeEnvironment.getApplication()
        val asked = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions
        shadowOf(app).grantPermissions(*asked)
        // The app's one OkHttp client also outlives a test: drop its pooled connections to the last test's server.
        (RetrofitManager::class.java.getDeclaredField("okHttpClient").apply { isAccessible = true }
            .get(ApiConfig.getInstance()) as OkHttpClient?)?.connectionPool?.evictAll()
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
