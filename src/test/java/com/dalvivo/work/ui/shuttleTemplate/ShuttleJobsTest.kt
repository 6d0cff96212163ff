/*
 * Drives the shuttle screens under Robolectric with the w1-shuttle.json backend data that
 * W1TestBase is built with. Each test builds ShuttleTemplateActivity, ShuttleUnSendActivity or
 * ShuttleWorkCompletedActivity from an explicit Intent, waits for views that the loaded data
 * fills, taps a control, then checks the request the screen sent (through sent or wasSent) and the
 * screen it starts next. The helpers shuttle and unSend fix the ids that all their tests share,
 * car C2 and task T200, so only the template id or report type and the work number change between
 * tests.
 */
package com.dalvivo.work.ui.shuttleTemplate

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalvivo.crowdsource.testing.TestSupport.waitUntil
import com.dalvivo.work.R
import com.dalvivo.work.ui.CameraStandIn
import com.dalvivo.work.ui.W1TestBase
import com.dalvivo.work.ui.carorder.view.CarOrderAuthenActivity
import com.dalvivo.work.ui.shuttleTemplate.view.ShuttleOrderReceivedFragment
import com.dalvivo.work.ui.shuttleTemplate.view.ShuttleTemplateActivity
import com.dalvivo.work.ui.shuttleTemplate.view.ShuttleUnSendActivity
import com.dalvivo.work.ui.shuttleTemplate.view.ShuttleWaitCarFragment
import com.dalvivo.work.ui.shuttleTemplate.view.ShuttleWorkCompletedActivity
import com.dalvivo.work.widget.dialog.ServiceDetailDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Part W1, shuttle (pick-up/delivery) jobs: template host (W1-10), reservation (W1-11), pick-up leg (W1-12), delivery and after (W1-13). */
@RunWith(RobolectricTestRunner::class)
class ShuttleJobsTest : W1TestBase("w1-shuttle.json") {

    /**
     * Builds the template host for one workTemplateId, which picks the state's fragment; tests
     * then read taskNo T200 back out of the requests, so it shows that the intent's extras reach
     * the backend calls.
     */
    private fun shuttle(id: Int, workNo: String): ShuttleTemplateActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), ShuttleTemplateActivity::class.java)
            .putExtra("carId", "C2").putExtra("workNo", workNo).putExtra("taskNo", "T200").putExtra("workTemplateId", id)
        // setup() takes the activity through create, start and resume, so its fragment is attached
        // and its views can be looked up as soon as get() returns.
        return Robolectric.buildActivity(ShuttleTemplateActivity::class.java, intent).setup().get()
    }

    /**
     * Returns whatever fragment sits in the fl_content container, or null if none is there; the
     * tests compare it with `is`, which is simply false for null.
     */
    private fun fragment(activity: ShuttleTemplateActivity) = activity.supportFragmentManager.findFragmentById(R.id.fl_content)

    /** W1-10: template 2 shows the order-received fragment, loads the template (free=false) and titles plate + state. */
    @Test
    fun templateTwoShowsOrderReceived() {
        val activity = shuttle(2, "S-2")
        // Checked without waiting, so the fragment for template 2 must be chosen from the intent
        // during setup, before any data arrives.
        assertTrue(fragment(activity) is ShuttleOrderReceivedFragment)
        val title = activity.findViewById<TextView>(R.id.tv_title)
        // The title waits because plate and state text only come from the loaded template.
        assertTrue(waitUntil { title.text.toString() == "沪B54321 已接单" })
        val q = sent("/apprenderRest/renderTemplate").query
        assertEquals("T200", q["taskNo"])
        // Query values are strings, so the free flag is compared as "false", not as a boolean.
        assertEquals("false", q["free"])
    }

    /** W1-11: "取消预约" on the reservation, confirmed, posts cancelApply for the task and closes. */
    @Test
    fun reservationCancels() {
        // Template 1 is the reservation state, where the right button reads 取消预约.
        val activity = shuttle(1, "S-1")
        val right = activity.findViewById<Button>(R.id.btn_right_done)
        assertTrue(waitUntil { right.text.toString() == "取消预约" })
        right.performClick()
        // The confirmation is taken without waiting, so it has to be shown synchronously by the
        // click.
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.btn_sure).performClick()
        // The page only finishes after the cancel call returns, so the request is checked once
        // finishing is seen.
        assertTrue(waitUntil { activity.isFinishing })
        assertTrue(sent("/workOperatorRest/cancelApply").body.contains("T200"))
    }

    /** W1-12: "到达取车点" on template 2 posts pick-arrived-place and moves to template 6 (waiting for the car). */
    @Test
    fun arrivedAtPickUpMovesToWaitCar() {
        val activity = shuttle(2, "S-2")
        val arrived = activity.findViewById<Button>(R.id.btn_finish_work)
        assertTrue(waitUntil { arrived.text.toString() == "到达取车点" })
        arrived.performClick()
        // The move to template 6 swaps the fragment inside the same activity rather than starting
        // a new one, and the activity's workTemplateId follows it.
        assertTrue(waitUntil { fragment(activity) is ShuttleWaitCarFragment })
        assertTrue(sent("/deals-info/pick-arrived-place").body.contains("S-2"))
        assertEquals(6, activity.workTemplateId)
    }

    /** W1-13: "服务记录" on template 7 reads the work's status records into the service-record dialog; "开始交车" opens the return check (W1-16, type 2). */
    @Test
    fun serviceRecordsDialog() {
        // Template 7 labels btn_cancel 服务记录 and btn_finish_work 开始交车.
        val activity = shuttle(7, "S-7")
        val records = activity.findViewById<Button>(R.id.btn_cancel)
        assertTrue(waitUntil { records.text.toString() == "服务记录" })
        records.performClick()
        assertTrue(waitUntil { ShadowDialog.getLatestDialog() is ServiceDetailDialog })
        val list = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.recycler_view)
        // Two status records in the data give two rows in the dialog's list.
        assertTrue(waitUntil { list.adapter?.itemCount == 2 })
        assertEquals("S-7", sent("/carWorkRecord/getWorkStatusChangeRecord").query["workNo"])
        activity.findViewById<Button>(R.id.btn_finish_work).performClick()
        // The service-record dialog starts no activity, so the next started intent on the
        // application is the handover screen.
        val handover = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(CarOrderAuthenActivity::class.java.name, handover.component!!.className)
        // A missing extra would read as the default 0 and fail the check against type 2.
        assertEquals(2, handover.getIntExtra("carOrderType", 0))
    }

    /**
     * Type 1 opens the editable not-delivered report and type 2 the read-only view of one already
     * sent; both tie to work S-7 and task T200.
     */
    private fun unSend(type: Int): ShuttleUnSendActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), ShuttleUnSendActivity::class.java)
            .putExtra("carOrderType", type).putExtra("workNo", "S-7").putExtra("taskNo", "T200")
        return Robolectric.buildActivity(ShuttleUnSendActivity::class.java, intent).setup().get()
    }

    /** W1-14: the not-delivered report lists the reasons; a chosen reason alone (no photo) can't be submitted. */
    @Test
    fun notDeliveredNeedsReasonAndPhoto() {
        val activity = unSend(1)
        val reasons = activity.findViewById<RecyclerView>(R.id.recycler_view)
        assertTrue(waitUntil { reasons.adapter?.itemCount == 2 && reasons.childCount == 2 })
        val submit = activity.findViewById<Button>(R.id.btn_submit)
        // Choosing the second reason without any photo has to leave submit disabled.
        reasons.getChildAt(1).performClick()
        assertFalse(submit.isEnabled)
        assertTrue(wasSent("/deals-info/queryNotSendReasons"))
    }

    /** W1-14: a reason and a camera photo are sent as not-send; after the service tip the shuttle opens on template 10. */
    @Test
    fun notDeliveredReportGoesToTemplate10() {
        // Installed before the screen is built; takePhoto below relies on it.
        CameraStandIn.install()
        val activity = unSend(1)
        val reasons = activity.findViewById<RecyclerView>(R.id.recycler_view)
        assertTrue(waitUntil { reasons.childCount == 2 })
        reasons.getChildAt(0).performClick()
        val photos = activity.findViewById<RecyclerView>(R.id.recycler_view_photo)
        // The photo grid shows three slots; the first slot's add button starts the camera.
        assertTrue(waitUntil { photos.childCount == 3 })
        photos.getChildAt(0).findViewById<View>(R.id.tv_add_photo).performClick()
        CameraStandIn.takePhoto(activity)
        val submit = activity.findViewById<Button>(R.id.btn_submit)
        assertTrue(waitUntil { submit.isEnabled })
        submit.performClick()
        // btn_sure_single being shown marks the single-button service tip, which appears only
        // after the report is accepted.
        assertTrue(waitUntil { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.btn_sure_single)?.isShown == true })
        val body = sent("/deals-info/not-send").body
        // The body must carry the chosen reason's text, the photo name unsent.jpg and the work
        // number from the intent.
        assertTrue(body, body.contains("客户失联") && body.contains("unsent.jpg") && body.contains("S-7"))
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.btn_sure_single).performClick()
        // The next screen is started by this activity, so its own shadow holds the intent; a
        // missing workTemplateId reads as 0 and fails the check against 10.
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(ShuttleTemplateActivity::class.java.name, next.component!!.className)
        assertEquals(10, next.getIntExtra("workTemplateId", 0))
    }

    /** W1-14: the read-only view (type 2) shows the sent description, reason and photos, without submit. */
    @Test
    fun notDeliveredReadOnly() {
        val activity = unSend(2)
        val desc = activity.findViewById<EditText>(R.id.et_desc)
        // Waiting for the description text shows that the read-only view loads what was sent
        // before, keyed by workNo.
        assertTrue(waitUntil { desc.text.toString() == "客户不在" })
        assertEquals("S-7", sent("/deals-info/queryNotSendInfo").query["workNo"])
        // The field is filled but disabled, so the report cannot be edited.
        assertFalse(desc.isEnabled)
        assertEquals(1, activity.findViewById<RecyclerView>(R.id.recycler_view_photo).adapter!!.itemCount)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.btn_submit).visibility)
    }

    /** W1-15: the settlement shows the amounts; with payment due the pay button shows, and back opens template 8 (unpaid). */
    @Test
    fun settlementShowsAmountsAndBackToUnpaid() {
        // carMoneyType 1 is the case with payment due, which the visible pay button confirms.
        val intent = Intent(RuntimeEnvironment.getApplication(), ShuttleWorkCompletedActivity::class.java)
            .putExtra("carMoneyType", 1).putExtra("workNo", "S-8").putExtra("taskNo", "T200")
        val activity = Robolectric.buildActivity(ShuttleWorkCompletedActivity::class.java, intent).setup().get()
        val total = activity.findViewById<TextView>(R.id.tv_all_money)
        // 65 and 60 come from the settlement detail in the backend data; only the total is
        // awaited, so the description is already set once it shows.
        assertTrue(waitUntil { total.text.toString() == "65" })
        assertEquals("S-8", sent("/carWork/getSettleOrderDetail").query["workNo"])
        assertEquals("60", activity.findViewById<TextView>(R.id.tv_money_desc).text.toString())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.btn_done).visibility)
        // Back starts template 8 rather than just closing the page.
        activity.findViewById<View>(R.id.iv_back).performClick()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(ShuttleTemplateActivity::class.java.name, next.component!!.className)
        assertEquals(8, next.getIntExtra("workTemplateId", 0))
    }
}
