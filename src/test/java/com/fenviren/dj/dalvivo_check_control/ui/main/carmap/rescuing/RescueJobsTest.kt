/*
 * Robolectric tests walk the rescue workflow against a backend loaded from c1-rescue.json: taking
 * a task, grabbing and messaging, transferring it, helping return the car, and viewing progress
 * and fees. Screens are started with extras, and waitUntil polls until loaded data reaches the
 * views. Clicks are then checked through the intents Robolectric records, result codes, toasts and
 * the requests the backend logged. sent and clickChild wrap the two commonest steps. Follow-up
 * screens are started separately, since a recorded start does not launch them.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.rescuing

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalvivo.crowdsource.testing.TestSupport
import com.dalvivo.crowdsource.testing.TestSupport.waitUntil
import com.dalvivo.standin.BackendStandIn
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.C1Support.start
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.C1Support.text
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.C1Support.toast
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.rescuing.info.view.RescueInfoActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.rescuing.info.view.SendRescueMsgActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.rescuing.transfer.view.TransferActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.rescuing.view.RescueFeeActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.rescuing.view.RescueStatusActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.rescuing.view.RescuingCarActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.rescuing.view.RescuingNearParkingActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Part C1: rescue on the map, rescue info and message, transfer, help return, progress and fees (C1-17 ... C1-21). */
@RunWith(RobolectricTestRunner::class)
class RescueJobsTest {

    /**
     * Fresh per test, so sent() only sees the current test's requests.
     */
    private lateinit var backend: BackendStandIn

    @Before
    fun startBackend() { backend = TestSupport.backend("c1-rescue.json") }

    @After
    fun stopBackend() { backend.close() }

    /**
     * Returns the newest request to the path; last throws NoSuchElementException when none was
     * made, failing the test, so call it only once the sending action has finished.
     */
    private fun sent(path: String) = backend.requests().last { it.path == path }

    /**
     * Waits for the row at position to be bound before clicking one of its child views by id; if
     * it never binds, the assertion fails instead of the later !! throwing.
     */
    private fun RecyclerView.clickChild(position: Int, id: Int) {
        assertTrue(waitUntil { findViewHolderForAdapterPosition(position) != null })
        findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(id).performClick()
    }

    /** C1-17: the rescue screen loads the task; choosing remote rescue tells the server and turns the button into "end". */
    @Test
    fun rescueChoosesRemote() {
        val activity = start(RescuingCarActivity::class.java, "taskNo" to "R1")
        // The title is built from the task's plate and status, so matching it shows the task
        // request has returned.
        assertTrue(waitUntil { text(activity, R.id.tv_title) == "沪A12345 救援中" })
        activity.findViewById<View>(R.id.btn_rescue_remotely).performClick()
        // The button text changes only after the server answers, hence the wait; it is compared
        // with the string resource so the check follows the app's own text.
        assertTrue(waitUntil { text(activity, R.id.btn_rescue) == activity.getString(R.string.rescuing_car_end) })
        // The remote choice travels as the query parameters taskNo and rescueType.
        assertEquals("R1" to "remote", sent("/rescue/selectRescueType").let { it.query["taskNo"] to it.query["rescueType"] })
    }

    /** C1-18: rescue info shows the car; grabbing sends rescue/go and opens the rescue screen; a message is sent. */
    @Test
    fun rescueInfoGrabAndMessage() {
        val activity = start(RescueInfoActivity::class.java, "taskNo" to "R1", "carId" to "C1", "plateNumber" to "沪A12345")
        assertTrue(waitUntil { text(activity, R.id.tv_title) == "沪A12345救援详情" })
        activity.findViewById<View>(R.id.tv_transfer).performClick()
        // Grabbing sends rescue/go and then closes this screen, so a finishing screen marks that
        // the request has gone out.
        assertTrue(waitUntil { activity.isFinishing })
        assertTrue(sent("/rescue/go").body.contains("\"carId\":\"C1\""))
        // The rescue screen is only recorded as the next activity; it is not launched.
        assertEquals(RescuingCarActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        val msg = start(SendRescueMsgActivity::class.java, "taskNo" to "R1")
        msg.findViewById<EditText>(R.id.et_msg).setText("马上到")
        msg.findViewById<View>(R.id.btn_send_msg).performClick()
        assertTrue(waitUntil { msg.isFinishing })
        // Both the task number and the typed text must appear in the JSON body.
        assertTrue(sent("/rescue/sendMsg").body.let { it.contains("\"taskNo\":\"R1\"") && it.contains("马上到") })
        // The message screen reports success to its caller through RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(msg).resultCode)
    }

    /** C1-19: the transfer screen lists working users; confirming one assigns the task to that user. */
    @Test
    fun transferAssignsUser() {
        val activity = start(TransferActivity::class.java, "taskNo" to "R1", "carId" to "C1")
        val users = activity.findViewById<RecyclerView>(R.id.recycler_view_user)
        assertTrue(waitUntil { users.adapter!!.itemCount == 1 })
        users.clickChild(0, R.id.btn_transfer)
        // The row's transfer button opens a confirmation dialog; the assignment is sent only after
        // btn_sure is clicked.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_sure).performClick()
        assertTrue(waitUntil { activity.isFinishing })
        // U1 is the backend's only working user, so the body must name both that user and the
        // task.
        assertTrue(sent("/assign/assign").body.let { it.contains("\"U1\"") && it.contains("\"R1\"") })
        assertEquals("转派成功", toast())
    }

    /** C1-20: "帮助还车" on the rescue screen opens help-return, which lists nearby parkings; picking one and returning
     *  sends the settle request and closes with OK. */
    @Test
    @Config(qualifiers = "w360dp-h780dp") // the start's phone
    fun helpReturnRescuedCar() {
        // The screen size set by the annotation matters here: the wait needs the help-return row
        // inside the visible window, not merely marked shown.
        val rescue = start(RescuingCarActivity::class.java, "taskNo" to "R1")
        val row = rescue.findViewById<View>(R.id.ll_help_return_car)
        assertTrue(waitUntil { text(rescue, R.id.tv_title) == "沪A12345 救援中" && row.isShown && row.getGlobalVisibleRect(Rect()) })
        assertEquals("帮助还车", row.findViewById<TextView>(R.id.tv_help_return_car).text.toString())
        row.performClick()
        // Started for a result; the parking screen's RESULT_OK is checked below on an instance
        // started by hand.
        assertEquals(RescuingNearParkingActivity::class.java.name, shadowOf(rescue).nextStartedActivityForResult.intent.component!!.className)
        // Started directly with the car and task type, since the recorded start does not launch
        // it.
        val activity = start(RescuingNearParkingActivity::class.java, "carId" to "C1", "taskType" to "60")
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        assertTrue(waitUntil { list.adapter!!.itemCount == 1 && list.findViewHolderForAdapterPosition(0) != null })
        // Choosing the parking row before btn_return_car gives the settle request a parking to
        // send.
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        activity.findViewById<View>(R.id.btn_return_car).performClick()
        assertTrue(waitUntil { activity.isFinishing })
        // Body and query are joined into one string, so the check passes whichever way the parking
        // id P1 and the car id C1 are sent.
        assertTrue(sent("/car/distributeSettleToReturnCar").let { it.body + it.query }.let { it.contains("P1") && it.contains("C1") })
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }

    /** C1-21: the progress screen shows the task messages; "费用详情" opens the fee screen, which loads the fee record. */
    @Test
    fun rescueProgressAndFees() {
        val status = start(RescueStatusActivity::class.java, "taskNo" to "R1")
        val list = status.findViewById<RecyclerView>(R.id.recycler_view_status)
        // Waits for both the single status message and the fee link text, which may arrive
        // separately.
        assertTrue(waitUntil { list.adapter!!.itemCount == 1 && text(status, R.id.tv_transfer) == "费用详情" })
        status.findViewById<View>(R.id.tv_transfer).performClick()
        val next = shadowOf(status).nextStartedActivity
        // getIntExtra defaults to 0, so a missing rescueType fails this check instead of matching
        // by chance.
        assertEquals(RescueFeeActivity::class.java.name to 2, next.component!!.className to next.getIntExtra("rescueType", 0))
        // Builds the fee screen from the exact recorded intent, so it gets the same extras the
        // status screen sent.
        Robolectric.buildActivity(RescueFeeActivity::class.java, next).setup()
        // Only the request is checked; any holds once a fee-record query for R1 appears in the
        // log.
        assertTrue(waitUntil { backend.requests().any { it.path == "/rescue/queryFeeRecordByTaskNo" && it.query["taskNo"] == "R1" } })
    }

    /** C1-21: a loaded fee row without photos shows its three empty photo slots. */
    @Test
    fun loadedFeeRowShowsPhotoSlots() {
        // Runs pending main-looper tasks first so nothing queued earlier runs inside the new
        // activity's setup.
        shadowOf(Looper.getMainLooper()).idle()
        // R2 selects a task whose fee row the backend returns without photos; rescueType 2 matches
        // what the status screen sends.
        val intent = Intent(RuntimeEnvironment.getApplication(), RescueFeeActivity::class.java).putExtra("taskNo", "R2").putExtra("rescueType", 2)
        val list = Robolectric.buildActivity(RescueFeeActivity::class.java, intent).setup().get().findViewById<RecyclerView>(R.id.recycler_view)
        assertTrue(waitUntil { list.findViewHolderForAdapterPosition(0) != null })
        // Each fee row holds its own photo RecyclerView; three items mean three slots are offered
        // even with no photos.
        assertEquals(3, list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<RecyclerView>(R.id.recycler_view).adapter!!.itemCount)
    }

    /** C1-21: a new fee form refused for missing fields keeps its rows, the trailing blank one included. */
    @Test
    fun refusedFeeFormKeepsRows() {
        val activity = start(RescueFeeActivity::class.java, "taskNo" to "R1")
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        activity.findViewById<View>(R.id.tv_add_fee).performClick()
        // One click on add fee yields two rows, a count the refused submit below must leave
        // unchanged.
        assertEquals(2, list.adapter!!.itemCount)
        activity.findViewById<View>(R.id.btn_done).performClick()
        assertEquals("请填写完整所有信息", toast())
        // The count is still 2, so the refusal dropped neither row, including the blank trailing
        // one.
        assertEquals(2, list.adapter!!.itemCount)
    }

    /** C1-21: an amount typed as a lone decimal point counts as 0 until it becomes a number. */
    @Test
    fun feeAmountTakesLonePoint() {
        val activity = start(RescueFeeActivity::class.java, "taskNo" to "R1")
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        activity.findViewById<View>(R.id.tv_add_fee).performClick()
        assertTrue(waitUntil { list.findViewHolderForAdapterPosition(0) != null })
        val money = list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<EditText>(R.id.et_money)
        money.requestFocus()
        money.setText(".")
        // A lone point counts as 0, and with a zero total the money group stays hidden instead of
        // the parse failing.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.group_money).visibility)
        money.setText(".5")
        // Typing .5 makes the total 0.5, shown with its unit.
        assertEquals("0.5 元", text(activity, R.id.tv_money))
    }
}
