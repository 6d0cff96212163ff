package com.dalvivo.work.ui.worktemplate

import android.content.Intent
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.dalvivo.crowdsource.testing.TestSupport.waitUntil
import com.dalvivo.work.R
import com.dalvivo.work.ui.W1TestBase
import com.dalvivo.work.ui.appeal.AppealDetailActivity
import com.dalvivo.work.ui.parkingfee.view.ParkingFeeActivity
import com.dalvivo.work.ui.worktemplate.bean.WorkTemplateParamsBean
import com.dalvivo.work.ui.worktemplate.cancellation.view.CancellationActivity
import com.dalvivo.work.ui.worktemplate.car.view.CarDetailTemplateFragment
import com.dalvivo.work.ui.worktemplate.car.view.OperatingCarTemplateFragment
import com.dalvivo.work.ui.worktemplate.completework.view.CompletedWorkTemplateFragment
import com.dalvivo.work.ui.worktemplate.view.WorkTemplateActivity
import com.dalvivo.work.widget.dialog.ParkingChangeTipDialog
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

/** Part W1, the work-template host and its car templates 1-5 (W1-1 to W1-6). */
@RunWith(RobolectricTestRunner::class)
class WorkTemplateJobsTest : W1TestBase("w1-template.json") {

    private fun template(id: Int, workNo: String, carId: String = "C1"): WorkTemplateActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), WorkTemplateActivity::class.java)
            .putExtra("carId", carId).putExtra("workNo", workNo).putExtra("taskNo", "T100").putExtra("workTemplateId", id)
        return Robolectric.buildActivity(WorkTemplateActivity::class.java, intent).setup().get()
    }

    /** W1-1: template 1 shows the car-detail fragment, loads its template for the task and titles the page plate + state. */
    @Test
    fun templateOneLoadsCarDetail() {
        val activity = template(1, "W-1")
        assertTrue(activity.getFragment() is CarDetailTemplateFragment)
        val title = activity.findViewById<TextView>(R.id.tv_title)
        assertTrue(waitUntil { title.text.toString() == "沪A12345 预约中" })
        val q = backend.requests().last { it.path == "/work-proxy/work/apprenderRest/renderTemplate" }.query
        assertEquals("T100", q["taskNo"])
        assertEquals("C1", q["carId"])
    }

    /** W1-2: template 1 shows the grab button; "取消预约" in the title bar, confirmed, posts cancelApply and closes. */
    @Test
    fun carDetailCancelsReservation() {
        val activity = template(1, "W-1")
        val grab = activity.findViewById<Button>(R.id.btn_grab_work)
        assertTrue(waitUntil { grab.text.toString() == "立即抢单" })
        assertEquals(View.VISIBLE, grab.visibility)
        val right = activity.findViewById<Button>(R.id.btn_right_done)
        assertEquals("取消预约", right.text.toString())
        right.performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("是否取消预约？", dialog.findViewById<TextView>(R.id.tv_tips_content).text.toString())
        dialog.findViewById<Button>(R.id.btn_sure).performClick()
        assertTrue(waitUntil { activity.isFinishing })
        assertTrue(backend.requests().last { it.path == "/work-proxy/work/workOperatorRest/cancelApply" }.body.contains("T100"))
    }

    /** W1-3: template 2 loads the pick-car detail; "开始取车" checks the destination, starts the job and moves to template 3. */
    @Test
    fun pickingStartsWorkAndMovesToOperating() {
        val activity = template(2, "W-2")
        val pick = activity.findViewById<Button>(R.id.btn_pick_car)
        assertTrue(waitUntil { pick.text.toString() == "开始取车" && backend.requests().any { it.path.endsWith("/carWork/pickCarDetail") } })
        pick.performClick()
        assertTrue(waitUntil { activity.getTemplateId() == 3 })
        assertTrue(activity.getFragment() is OperatingCarTemplateFragment)
        assertTrue(backend.requests().last { it.path.endsWith("/checkResetTaskToParking") }.body.contains("T100"))
        assertTrue(backend.requests().last { it.path.endsWith("/workOperatorRest/startWork") }.body.contains("W-2"))
    }

    /** W1-4: template 3 loads car detail and parking fee; its 寻车 card has area and sends findCar; "完成工单" checks return parking, free return, then finishes to the return parking. */
    @Test
    fun operatingFinishesWork() {
        val activity = template(3, "W-3")
        val finish = activity.findViewById<Button>(R.id.btn_finish_work)
        assertTrue(waitUntil { finish.text.toString() == "完成工单" && backend.requests().any { it.path.endsWith("/getParkingFeeReport") } })
        val findCar = activity.findViewById<View>(R.id.card_find_car)
        assertTrue(waitUntil { findCar.isShown && findCar.height > 0 })
        assertFalse(activity.findViewById<View>(R.id.ll_problem_guide).isShown) // nothing on the templates shows or taps 问题指南
        findCar.performClick()
        assertTrue(waitUntil { wasSent("/carCommandRest/sendCarCommand") && sent("/carCommandRest/sendCarCommand").body.contains("findCar") })
        assertTrue(waitUntil { backend.requests().any { it.path.endsWith("/carWork/workingCarDetail") && it.query["taskNo"] == "T100" } })
        finish.performClick()
        assertTrue(waitUntil { backend.requests().any { it.path.endsWith("/workOperatorRest/finishWork") } })
        assertEquals("P9", backend.requests().last { it.path.endsWith("/checkFreeReturn") }.query["toParkingId"])
        assertTrue(backend.requests().last { it.path.endsWith("/workOperatorRest/finishWork") }.body.contains("\"toParkingId\":\"P9\""))
    }

    /** W1-4: after a 寻车 tap on template 3, opening the pick-up template sends no car command. */
    @Test
    fun openingTemplateSendsNoCommand() {
        val activity = template(3, "W-3")
        val findCar = activity.findViewById<View>(R.id.card_find_car)
        assertTrue(waitUntil { findCar.isShown && findCar.height > 0 })
        findCar.performClick()
        assertTrue(waitUntil { wasSent("/carCommandRest/sendCarCommand") })
        val tapped = System.currentTimeMillis()
        waitUntil { System.currentTimeMillis() - tapped > 1000 } // every request of the tap has arrived
        val commands = backend.requests().count { it.path.endsWith("/carCommandRest/sendCarCommand") }
        val pick = template(2, "W-2", "C2").findViewById<Button>(R.id.btn_pick_car)
        assertTrue(waitUntil { pick.text.toString() == "开始取车" && wasSent("/carWork/pickCarDetail") })
        assertEquals(commands, backend.requests().count { it.path.endsWith("/carCommandRest/sendCarCommand") })
    }

    /** W1-5: template 4 shows "上报停车费", which opens the parking-fee report (W3-11); "确认完成" runs the free-return
     *  check, then the car's work status; 50 closes the job page. */
    @Test
    fun completeWorkClosesOnStatus50() {
        val activity = template(4, "W-4")
        val done = activity.findViewById<Button>(R.id.btn_done)
        assertTrue(waitUntil { done.text.toString() == "确认完成" })
        val fee = activity.findViewById<View>(R.id.cl_parking_fee_tips)
        assertTrue(fee.isShown && fee.getGlobalVisibleRect(Rect()))
        assertEquals("上报停车费", fee.findViewById<TextView>(R.id.tv_parking_fee_desc).text.toString())
        fee.performClick()
        assertEquals(ParkingFeeActivity::class.java.name, shadowOf(activity).nextStartedActivityForResult.intent.component!!.className)
        done.performClick()
        assertTrue(waitUntil { activity.isFinishing })
        assertEquals("W-4", sent("/checkFreeReturn").query["workNo"])
        assertEquals("C1", sent("/carWorkRecord/queryCarWorkStatus").query["carId"])
    }

    /** W1-5: error 1323 on the free-return check goes back to template 3; W1-1: back on template 4 does too. */
    @Test
    fun completeWorkBackToOperating() {
        val activity = template(4, "W-4b")
        val done = activity.findViewById<Button>(R.id.btn_done)
        assertTrue(waitUntil { done.text.toString() == "确认完成" })
        done.performClick()
        assertTrue(waitUntil { activity.getTemplateId() == 3 })
        assertTrue(activity.getFragment() is OperatingCarTemplateFragment)

        val back = template(4, "W-4")
        back.findViewById<View>(R.id.iv_back).performClick()
        assertEquals(3, back.getTemplateId())
        assertFalse(back.isFinishing)
    }

    /** W1-6: template 5 reads the finished-work detail; a filed appeal offers its progress and opens the appeal detail. */
    @Test
    fun completedWorkShowsAppeal() {
        val activity = template(5, "W-5")
        assertTrue(activity.getFragment() is CompletedWorkTemplateFragment)
        val appeal = activity.findViewById<TextView>(R.id.tv_fee_appeal_tips)
        assertTrue(waitUntil { appeal.text.toString() == "已提交申诉，查看申诉进度" })
        assertEquals("W-5", sent("/carWork/getFinishWorkDetail").query["workNo"])
        appeal.performClick()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(AppealDetailActivity::class.java.name, next.component!!.className)
        assertEquals("A7", next.getStringExtra("appealId"))
    }

    /** W1-1: ferry params (no task yet) load the template from renderTemplate/noTask with task code 112; control 144 offers "start using". */
    @Test
    fun ferryTemplateLoadsWithoutTask() {
        val params = WorkTemplateParamsBean(carId = "C9", taskCode = "112", fromParkingId = "P7", isFerry = true)
        val intent = Intent(RuntimeEnvironment.getApplication(), WorkTemplateActivity::class.java).putExtra("workTemplateParams", params)
        val activity = Robolectric.buildActivity(WorkTemplateActivity::class.java, intent).setup().get()
        val button = activity.findViewById<Button>(R.id.btn_grab_work)
        assertTrue(waitUntil { button.text.toString() == "开始用车" })
        assertEquals("P7", sent("/renderTemplate/noTask").query["fromParkingId"])
    }

    /** W1-3: a pick-up timeout (1401) tells the user the job was cancelled and closes the page. */
    @Test
    fun pickingTimeoutCloses() {
        val activity = template(2, "W-2", carId = "C-1401")
        assertTrue(waitUntil { activity.isFinishing })
        assertEquals("取车超时，工单已取消", toastText())
    }

    /** W1-4: an over-stopped return parking asks first; going on with it opens the over-stop report (source 4). */
    @Test
    fun operatingOverstopAsksForReport() {
        useBackend("w1-template-overstop.json")
        val activity = template(3, "W-3")
        val finish = activity.findViewById<Button>(R.id.btn_finish_work)
        assertTrue(waitUntil { finish.text.toString() == "完成工单" })
        finish.performClick()
        assertTrue(waitUntil { ShadowDialog.getLatestDialog() is ParkingChangeTipDialog })
        val goOn = activity.getString(R.string.work_parking_change_go_on)
        val buttons = (ShadowDialog.getLatestDialog().window!!.decorView as ViewGroup).touchables.filterIsInstance<Button>()
        buttons.first { it.text.toString() == goOn }.performClick()
        val report = shadowOf(activity).nextStartedActivityForResult
        assertEquals(CancellationActivity::class.java.name, report.intent.component!!.className)
        assertEquals(4, report.intent.getIntExtra("pageSource", 0))
    }
}
