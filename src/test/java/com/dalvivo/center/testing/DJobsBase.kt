package com.dalvivo.center.testing

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.dalvivo.base.util.ActivityStack
import com.dalvivo.crowdsource.testing.TestSupport
import com.dalvivo.crowdsource.testing.TestSupport.waitUntil
import com.dalvivo.standin.BackendStandIn
import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Part D's test setup: the backend stand-in with [dataFile], the permissions the person allows, a fresh process state. */
abstract class DJobsBase(private val dataFile: String) {

    protected lateinit var backend: BackendStandIn

    @Before
    fun startBackend() {
        ActivityStack.inStance.finishAll() // screens of earlier tests would stay on the app's own stack
        shadowOf(Looper.getMainLooper()).idle()
        val app = RuntimeEnvironment.getApplication()
        val asked = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions
        shadowOf(app).grantPermissions(*asked)
        backend = TestSupport.backend(dataFile)
    }

    @After
    fun stopBackend() { backend.close() }

    protected fun <T : Activity> start(cls: Class<T>, vararg extras: Pair<String, Any?>): T {
        val intent = Intent(RuntimeEnvironment.getApplication(), cls)
        for ((k, v) in extras) when (v) {
            is String -> intent.putExtra(k, v)
            is Int -> intent.putExtra(k, v)
            is Boolean -> intent.putExtra(k, v)
            is java.io.Serializable -> intent.putExtra(k, v)
        }
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /** The next screen started, from the activity or (ARouter without a context) from the application. */
    protected fun nextStarted(a: Activity? = null): Intent? =
        a?.let { shadowOf(it).nextStartedActivity } ?: shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    protected fun nextClass(a: Activity? = null): String? = nextStarted(a)?.component?.className

    protected fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    protected fun sent(path: String) = backend.requests().lastOrNull { it.path == path }

    protected fun waitSent(path: String) = waitUntil { sent(path) != null }.let { sent(path)!! }

    /** The app's toasts (ToastUtils) carry their text in a custom view. */
    protected fun toasted(msg: String) = waitUntil {
        ShadowToast.getLatestToast()?.view?.findViewById<TextView>(com.dalvivo.base.R.id.tv_toast_tip)?.text?.toString() == msg
    }

    /** A second tap once the one-tap-per-600-ms guard of setOnClickWithTrigger has passed. */
    protected fun View.tapAgain() { setTag(1123460103, 0L); performClick() }
}
