/*
 * Walks the car-map task screens under Robolectric against a backend built from c1-task.json:
 * check messages, special tasks, terminal maintenance and inventory. Screens are opened with
 * C1Support.start, which idles the main looper first and then sets up the activity with string
 * extras. Toasts are read with C1Support.toast, which prefers the custom toast view's text. Tests
 * act through views and fragments, then check requests through sent, which returns the latest
 * request on a path. When a path was hit more than once, the most recent call is the one checked.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.check

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalvivo.crowdsource.testing.TestSupport
import com.dalvivo.crowdsource.testing.TestSupport.waitUntil
import com.dalvivo.standin.BackendStandIn
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ErrorState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ViewState
import com.fenviren.dj.dalvivo_check_control.common.util.AppPreferences2
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.C1Support.start
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.C1Support.text
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.C1Support.toast
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.check.view.CheckCarActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.check.view.SendCheckCarMsgActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.machinecheck.MachineCheckActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.machinecheck.MachineCheckRecordActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.machinecheck.MachineFixFragment
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.specialorder.CompleteSpecialOrderActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.specialorder.MakeSpecialOrderActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.specialorder.SpecialOrderViewModel
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.view.CheckAddressFragment
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.view.CheckMainActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.view.TakingCarActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Part C1: inspection, special tasks, terminal maintenance, inventory (C1-22, C1-27 ... C1-30). */
@RunWith(RobolectricTestRunner::class)
class TaskJobsTest {

    private lateinit var backend: BackendStandIn

    @Before
    fun startBackend() { backend = TestSupport.backend("c1-task.json") }

    @After
    fun stopBackend() { backend.close() }

    /**
     * last throws NoSuchElementException when the path was never requested, so a missing call
     * fails the test.
     */
    private fun sent(path: String) = backend.requests().last { it.path == path }

    /** C1-22: the check task lists its messages; "finish" opens the message screen, which sends the description. */
    @Test
    fun checkTaskMessage() {
        val activity = start(CheckCarActivity::class.java, "carId" to "C1", "plateNumber" to "沪A12345")
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view_check_car)
        assertTrue(waitUntil { list.adapter!!.itemCount == 1 })
        activity.findViewById<View>(R.id.btn_finish_check).performClick()
        // nextStartedActivityForResult keeps both the intent and the request code. The message
        // screen must be started with code 3.
        val next = shadowOf(activity).nextStartedActivityForResult
        assertEquals(SendCheckCarMsgActivity::class.java.name to 3, next.intent.component!!.className to next.requestCode)
        // Robolectric does not launch the next activity by itself, so the message screen is
        // started here with the taskNo from that intent.
        val msg = start(SendCheckCarMsgActivity::class.java, "taskNo" to next.intent.getStringExtra("taskNo"))
        msg.findViewById<EditText>(R.id.et_msg).setText("车况良好")
        msg.findViewById<View>(R.id.btn_send_msg).performClick()
        assertTrue(waitUntil { msg.isFinishing })
        // Body and query are joined, so the check holds whichever one carries the values. It must
        // contain K1 and the typed text.
        assertTrue(sent("/checkTask/sendMsg").let { it.body + it.query }.let { it.contains("K1") && it.contains("车况良好") })
    }

    /** C1-27: a special task is created for the car from a server reason, points and description, then the car is taken.
     *  C3-25: the reason row offers its options (工单事项); the plate field is for crowdsource mode only. */
    @Test
    fun createSpecialTask() {
        val activity = start(MakeSpecialOrderActivity::class.java, "carId" to "C1", "plateNumber" to "沪A12345")
        val name = activity.findViewById<TextView>(R.id.tv_order_name)
        // The reason row must show its hint, and the plate input must be hidden outside
        // crowdsource mode.
        assertTrue(name.isShown && name.hint == "请选择工单事项" && !activity.findViewById<View>(R.id.et_plate_num).isShown)
        name.performClick()
        // Tapping the reason row requests the reasons and opens a dialog. The wait ends when its
        // options list has one child.
        assertTrue(waitUntil { ShadowDialog.getLatestDialog()?.findViewById<RecyclerView>(R.id.recycler_view_options)?.childCount == 1 })
        // Picks that one option, whose reason must later be sent as createReason R9.
        ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.recycler_view_options).getChildAt(0).performClick()
        assertEquals("C1", sent("/special/task/get-create-reasons").query["carId"])
        activity.findViewById<EditText>(R.id.et_order_score).setText("10")
        activity.findViewById<EditText>(R.id.et_order_desc).setText("洗车")
        activity.findViewById<View>(R.id.btn_make_order).performClick()
        // Creating the task finishes the screen, and TakingCarActivity must be started next.
        assertTrue(waitUntil { activity.isFinishing })
        assertTrue(sent("/special/task/create").body.let { it.contains("\"createReason\":\"R9\"") && it.contains("\"carId\":\"C1\"") })
        assertEquals(TakingCarActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    /** C1-27: an upload of an empty photo list ends in an error state instead of an exception to the caller. */
    @Test
    fun emptyPhotoUploadReportsError() {
        val states = mutableListOf<ViewState>()
        // Same empty-upload rule, here on SpecialOrderViewModel's stateLiveData.
        SpecialOrderViewModel().apply { stateLiveData.observeForever { states.add(it) } }.uploadPhotos(emptyList())
        assertTrue(waitUntil { states.any { it is ErrorState } })
    }

    /** C1-28: completing a special task sends its note and closes the screen. */
    @Test
    fun completeSpecialTask() {
        val activity = start(CompleteSpecialOrderActivity::class.java, "taskNo" to "S1", "taskTypeName" to "特殊")
        activity.findViewById<EditText>(R.id.et_note).setText("已处理完毕")
        activity.findViewById<View>(R.id.btn_complete).performClick()
        assertTrue(waitUntil { activity.isFinishing })
        // The finish request body must carry task S1 and the typed note.
        assertTrue(sent("/task/finishSpecialTask").body.let { it.contains("S1") && it.contains("已处理完毕") })
    }

    /** C1-29: terminal maintenance lists the task's items to fix (last one: "finish"); the record screen says when the car has none. */
    @Test
    fun terminalMaintenance() {
        val activity = start(MachineCheckActivity::class.java, "carId" to "C1", "taskNo" to "T1")
        // Waits until a MachineFixFragment exists and has created its view, because its list is
        // looked up inside that view.
        assertTrue(waitUntil { activity.supportFragmentManager.fragments.any { it is MachineFixFragment && it.view != null } })
        val fix = activity.supportFragmentManager.fragments.first { it is MachineFixFragment }.requireView()
        assertTrue(waitUntil { fix.findViewById<RecyclerView>(R.id.recycler_view).adapter?.itemCount == 1 })
        // With a single item to fix, the button already shows the finish label.
        assertEquals("完成拆卸检修", fix.findViewById<TextView>(R.id.btn_next).text.toString())
        assertEquals("T1", sent("/car/carTerminalMainTain/getCheckConfigItems").query["taskNo"])
        // The record screen is opened on its own. For car C1 it must only toast that there are no
        // records.
        start(MachineCheckRecordActivity::class.java, "carId" to "C1")
        assertTrue(waitUntil { toast() == "该车辆暂无检修记录" })
        assertEquals("C1", sent("/car/carTerminalMainTain/queryCarCheckRepairByCarId").query["carId"])
    }

    /** C1-30: the inventory loads the task's car and its first step shows plate, type and colour. */
    @Test
    fun inventoryFirstStep() {
        AppPreferences2.lat = "31.23"; AppPreferences2.lng = "121.47"   // the device's fix, as the location code saves it
        val activity = start(CheckMainActivity::class.java, "taskNo" to "T1")
        assertTrue(waitUntil { activity.supportFragmentManager.fragments.any { it is CheckAddressFragment && it.view != null } })
        val step = activity.supportFragmentManager.fragments.first { it is CheckAddressFragment }.requireView()
        // getGlobalVisibleRect returns true only when part of the plate view is actually on
        // screen, which is more than being marked visible.
        assertTrue(waitUntil { step.findViewById<TextView>(R.id.tv_plate_num).run { text.toString() == "沪A12345" && isShown && getGlobalVisibleRect(android.graphics.Rect()) } })
        assertEquals("白", step.findViewById<TextView>(R.id.tv_plate_color).text.toString())
        // The inventory info request must carry the task number passed as the extra.
        assertEquals("T1", sent("/inventory/getInventoryInfo").query["taskNo"])
    }
}
