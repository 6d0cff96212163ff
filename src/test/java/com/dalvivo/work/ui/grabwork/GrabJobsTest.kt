package com.dalvivo.work.ui.grabwork

import android.os.Bundle
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.dalvivo.base.util.AppPreferences
import com.dalvivo.crowdsource.testing.TestSupport.waitUntil
import com.dalvivo.standin.BackendStandIn
import com.dalvivo.work.R
import com.dalvivo.work.ui.W2Testing
import com.dalvivo.work.ui.event.GrabWorkProvider
import com.dalvivo.work.ui.event.GrabWorkState
import com.dalvivo.work.ui.fragment.WorkFragmentFactory
import com.dalvivo.work.ui.worktemplate.view.WorkTemplateActivity
import com.dalvivo.work.widget.dialog.GrabWorkSuccessDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Part W2: grabbing a task (GrabWorkProvider + the headless GrabWorkFragment) and the template fragment factories. */
@RunWith(RobolectricTestRunner::class)
class GrabJobsTest {

    /** A screen with the fl_content frame the template screens give the factories. */
    class Host : AppCompatActivity() {
        /**
         * Gives the factories a fl_content container and nothing else.
         */
        override fun onCreate(savedInstanceState: Bundle?) {
            // The theme is set before super.onCreate because AppCompat views need an AppCompat
            // theme.
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light)
            super.onCreate(savedInstanceState)
            // The frame takes the R.id.fl_content id, so findFragmentById(R.id.fl_content) can
            // find what the factory placed.
            setContentView(FrameLayout(this).apply { id = R.id.fl_content })
        }
    }

    private lateinit var backend: BackendStandIn

    @Before
    fun startBackend() { backend = W2Testing.loggedIn("w2-grab.json") }

    @After
    fun stopBackend() { backend.close() }

    /** W2-9: violation check (token stored) -> destination check -> multiDestine -> success dialog -> work template 2 of the new work. */
    @Test
    fun grabGoesThroughChecksToWorkTemplate() {
        val activity = Robolectric.buildActivity(Host::class.java).setup().get()
        // The return value is ignored here; the result is watched through the dialog instead.
        GrabWorkProvider(activity).submitParams(mapOf("taskNo" to "T1", "carId" to "C1", "businessType" to "03-01"))
        assertTrue(waitUntil { ShadowDialog.getLatestDialog() is GrabWorkSuccessDialog })
        val dialog = ShadowDialog.getLatestDialog()
        // The notice text must read exactly as given, including the 30-minute figure.
        assertEquals("请在30分钟内取车", dialog.findViewById<TextView>(R.id.tv_notice).text.toString())
        assertEquals("dt-1", AppPreferences.dalvivoToken)
        assertTrue(backend.requests().last { it.path == "/work-proxy/work/workOperatorRest/multiDestine" }.body.contains("\"taskNo\":\"T1\""))
        // Called before the tap, and its return value is not used.
        W2Testing.started()
        dialog.findViewById<Button>(R.id.btn_sure).performClick()
        // Read from the application shadow, since the tap happens on the dialog.
        val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(WorkTemplateActivity::class.java.name, next.component!!.className)
        assertEquals("W1", next.getStringExtra("workNo"))
        assertEquals(2, next.getIntExtra("workTemplateId", 0))
    }

    /** W2-8: the work factory puts the type's template into fl_content and reuses it for the same type. */
    @Test
    fun workFactoryShowsAndReusesTemplate() {
        val activity = Robolectric.buildActivity(Host::class.java).setup().get()
        val factory = WorkFragmentFactory()
        val first = factory.createWorkFragment(activity, 5)
        assertSame(first, activity.supportFragmentManager.findFragmentById(R.id.fl_content))
        // A second call with the same type 5 must return the very same instance.
        assertSame(first, factory.createWorkFragment(activity, 5))
        // The tag is Work_ followed by the type number, here 5.
        assertEquals("Work_5", first.tag)
    }

    /** W2-9 rule: code 7001 (reserved instead of grabbed) says "预约成功！" and reports Error(7001) to the caller. */
    @Test
    fun reservedTaskReportsError7001() {
        backend.close()
        backend = W2Testing.loggedIn("w2-grab-reserve.json")
        val activity = Robolectric.buildActivity(Host::class.java).setup().get()
        val states = mutableListOf<GrabWorkState>()
        // The !! asserts that submitParams returned a live value; every state it emits is
        // collected.
        GrabWorkProvider(activity).submitParams(mapOf("taskNo" to "T1", "carId" to "C1"))!!.observeForever { states.add(it) }
        assertTrue(waitUntil { states.any { it is GrabWorkState.Error && it.code == 7001 } })
        assertEquals("预约成功！", W2Testing.toast())
    }
}
