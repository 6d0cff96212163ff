package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.handovercar

import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.dalvivo.crowdsource.testing.TestSupport
import com.dalvivo.crowdsource.testing.TestSupport.waitUntil
import com.dalvivo.standin.BackendStandIn
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.adapter.CarDamageRecordAdapter
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.C1Support.start
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.C1Support.toast
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.cancelsendcar.CancelSendCarEvent
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.cancelsendcar.CancelSendCarFragmentProvider
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.finishwork.view.FinishWorkActivity
import com.fenviren.dj.dalvivo_check_control.widget.dialog.CancelSendCarReasonDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Part C1: hand over a send-car delivery and cancel send car (C1-6, C1-7). */
@RunWith(RobolectricTestRunner::class)
class HandoverJobsTest {

    private lateinit var backend: BackendStandIn

    @Before
    fun startBackend() { backend = TestSupport.backend("c1-handover.json") }

    @After
    fun stopBackend() { backend.close() }

    private fun carInfo(photos: Boolean) = """{"carId":"C1","plateNum":"沪A12345","workNo":"W1","existSendCarPhotos":$photos}"""

    /** C1-6: with the condition photos already sent, the check record loads (its photo larger than 32 px, as Glide sizes it to its view) and "完成交接" completes the delivery. */
    @Test
    fun completeHandoverOpensFinishWork() {
        val activity = start(HandoverCarActivity::class.java, "carInfo" to carInfo(true), "deliveryOrderNo" to "D1")
        val conditions = activity.findViewById<RecyclerView>(R.id.recycler_view_car_condition)
        assertTrue(waitUntil { conditions.adapter!!.itemCount == 1 })
        assertTrue(waitUntil { conditions.getChildAt(0)?.findViewById<View>(R.id.iv_car_condition_photo)?.run { width > 32 && height > 32 } == true })
        assertEquals("W1", backend.requests().last { it.path == "/delivery/check-car" }.query["workNo"])
        activity.findViewById<View>(R.id.btn_handover_car).performClick()
        assertTrue(waitUntil { activity.isFinishing })
        assertTrue(backend.requests().last { it.path == "/delivery/complete" }.body.contains("W1"))
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(FinishWorkActivity::class.java.name, next.component!!.className)
        assertEquals("true", next.getStringExtra("fromHandoverCar"))
        assertEquals("W1", next.getStringExtra("workNo"))
    }

    /** C1-6: before the photos are sent, the condition list comes from the options and upload needs every photo. */
    @Test
    fun uploadNeedsAllConditionPhotos() {
        val activity = start(HandoverCarActivity::class.java, "carInfo" to carInfo(false), "deliveryOrderNo" to "D1")
        val conditions = activity.findViewById<RecyclerView>(R.id.recycler_view_car_condition)
        assertTrue(waitUntil { conditions.adapter!!.itemCount == 2 })
        activity.findViewById<View>(R.id.btn_handover_car).performClick()
        assertEquals("请完善整体车况！", toast())
        assertTrue(backend.requests().none { it.method == "POST" && it.path == "/delivery/check-car" })
    }

    /** C1-6: a description typed into the first damage record, after a second one was added, is kept on the first. */
    @Test
    fun damageDescriptionStaysOnItsRecord() {
        val activity = start(HandoverCarActivity::class.java, "carInfo" to carInfo(false), "deliveryOrderNo" to "D1")
        val add = activity.findViewById<View>(R.id.tv_add_car_damage)
        val records = activity.findViewById<RecyclerView>(R.id.recycler_view_car_damage)
        add.performClick()
        assertTrue(waitUntil { records.childCount == 1 })
        Thread.sleep(650) // the click guard counts 600 ms of real time
        add.performClick()
        assertTrue(waitUntil { records.childCount == 2 })
        records.getChildAt(0).findViewById<EditText>(R.id.et_record_desc).run { requestFocus(); setText("划痕") }
        val data = (records.adapter as CarDamageRecordAdapter).data
        assertEquals("划痕" to null, data[0].desc to data[1].desc)
    }

    /** C1-7: a free cancel posts the work number to cancel-send-free and gives Idle; a paid one asks for a reason first. */
    @Test
    fun cancelSendCar() {
        val host = start(AppCompatActivity::class.java)
        val events = mutableListOf<CancelSendCarEvent>()
        CancelSendCarFragmentProvider(host).submitCancel(mapOf("free" to "true", "workNo" to "W1"))!!.observe(host) { events.add(it) }
        assertTrue(waitUntil { events.isNotEmpty() })
        assertEquals(CancelSendCarEvent.Idle, events[0])
        assertTrue(backend.requests().last { it.path == "/delivery/cancel-send-free" }.body.contains("\"workNo\":\"W1\""))
        CancelSendCarFragmentProvider(host).submitCancel(mapOf("free" to "false", "workNo" to "W1"))
        assertTrue(ShadowDialog.getLatestDialog() is CancelSendCarReasonDialog)
        assertTrue(backend.requests().none { it.path == "/delivery/cancel-send" })
    }
}
