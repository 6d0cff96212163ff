package com.dalvivo.work.ui.event

import android.content.Intent
import android.widget.Button
import com.dalvivo.crowdsource.testing.TestSupport.waitUntil
import com.dalvivo.work.R
import com.dalvivo.work.ui.W1TestBase
import com.dalvivo.work.ui.worktemplate.view.WorkTemplateActivity
import com.fenviren.dj.dalvivo.bus.BusState
import com.fenviren.dj.dalvivo.bus.LiveDataBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Part W1, the public grab entry (W1-23) as the car-detail template uses it. */
@RunWith(RobolectricTestRunner::class)
class GrabWorkJobsTest : W1TestBase("w1-grab.json") {

    /** W1-23: the car-detail grab runs the violation check, the destination check and the grab; error 7001 announces reserveApplySuccess and closes. */
    @Test
    fun grabAlreadyReservedCloses() {
        val keys = mutableListOf<String?>()
        // The observer is registered before the activity starts, so a key posted during the grab
        // is caught; observeForever needs no lifecycle owner.
        LiveDataBus.get().with("busKey", BusState.StringBusState::class.java).observeForever { keys.add(it?.key) }
        val intent = Intent(RuntimeEnvironment.getApplication(), WorkTemplateActivity::class.java)
            .putExtra("carId", "C5").putExtra("workNo", "G-1").putExtra("taskNo", "T500").putExtra("workTemplateId", 1)
        val activity = Robolectric.buildActivity(WorkTemplateActivity::class.java, intent).setup().get()
        val grab = activity.findViewById<Button>(R.id.btn_grab_work)
        // Waiting for the label means the template has loaded before the tap.
        assertTrue(waitUntil { grab.text.toString() == "立即抢单" })
        grab.performClick()
        assertTrue(waitUntil { activity.isFinishing })
        // sent and wasSent come from W1TestBase and are given partial paths here.
        assertTrue(wasSent("/workOperatorRest/checkPeccancyLimit") && wasSent("/checkResetTaskToParking"))
        val body = sent("/workOperatorRest/multiDestine").body
        // The body is the assertion message; it must carry both the task number and the car id
        // from the intent.
        assertTrue(body, body.contains("T500") && body.contains("C5"))
        assertTrue(keys.contains("reserveApplySuccess"))
    }
}
