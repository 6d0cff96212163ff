/*
 * Robolectric tests against a backend loaded from c1-other.json cover the completed-work summary,
 * the insurance report, the SIP call screen and OilRecommendManager as read by
 * OilStationPhotoTipsDialog. The screen tests start an activity, wait for loaded values to appear,
 * and check views, toasts and the requests the backend logged. The SIP password test feeds a state
 * straight into the view model's LiveData, then reads both AppPrefs and the raw preferences file.
 * The manager test clears the shared singleton first, since its entries outlive a single test.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.workcompleted

import androidx.recyclerview.widget.RecyclerView
import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.dalvivo.base.util.AppPrefs
import com.dalvivo.crowdsource.testing.TestSupport
import com.dalvivo.crowdsource.testing.TestSupport.waitUntil
import com.dalvivo.standin.BackendStandIn
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.C1Support.start
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.C1Support.text
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.C1Support.toast
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.oil.model.OilRecommendBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.oil.viewmodel.OilRecommendManager
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.view.InsuranceActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.view.SipCallActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.viewmodel.TakingCarViewModel
import com.fenviren.dj.dalvivo_check_control.widget.dialog.OilStationPhotoTipsDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Part C1: completed work summary, insurance report, SIP call screen, objects used outside the area (C1-34 ... C1-37). */
@RunWith(RobolectricTestRunner::class)
class OtherJobsTest {

    /**
     * Recreated per test so each test reads only its own requests.
     */
    private lateinit var backend: BackendStandIn

    @Before
    fun startBackend() { backend = TestSupport.backend("c1-other.json") }

    @After
    fun stopBackend() { backend.close() }

    /** C1-34: the completed-work summary loads the work record and shows its car, time and mileage under labels, and its tasks with 未完成 readable. */
    @Test
    fun completedWorkSummary() {
        val activity = start(WorkCompletedActivity::class.java, "workNo" to "W1")
        // Waiting on the mileage text shows the work record has reached the screen; the other
        // fields are then read directly.
        assertTrue(waitUntil { text(activity, R.id.tv_mileage) == "12.5km" })
        assertEquals("30分" to "沪A12345", text(activity, R.id.tv_use_time) to text(activity, R.id.tv_plate_number))
        // Each label is taken as the sibling just before its value in the same parent, so layout
        // order is part of the check.
        val labels = listOf(R.id.tv_use_time, R.id.tv_mileage, R.id.tv_work_finish_count).map { id ->
            val value = activity.findViewById<View>(id)
            val parent = value.parent as android.view.ViewGroup
            (parent.getChildAt(parent.indexOfChild(value) - 1) as TextView).takeIf { it.isShown }?.text.toString()
        }
        assertEquals(listOf("用时", "里程", "完成工作项"), labels)
        // The award tip must be hidden while the points tip is shown.
        assertTrue(!activity.findViewById<View>(R.id.tv_work_award_tips).isShown && activity.findViewById<View>(R.id.tv_work_points_tips).isShown)
        val tasks = activity.findViewById<RecyclerView>(R.id.recycler_view_work_status)
        // childCount counts laid-out child views, so both tasks must be bound, not merely present
        // in the adapter.
        assertTrue(waitUntil { tasks.childCount == 2 })
        val unfinished = tasks.getChildAt(1).findViewById<TextView>(R.id.tv_work_type_status)
        assertEquals("未完成", unfinished.text.toString())
        // Readable here means visible, fully opaque and dark: alpha 255 and luminance under 0.4.
        assertTrue(unfinished.isShown && Color.alpha(unfinished.currentTextColor) == 255 && Color.luminance(unfinished.currentTextColor) < 0.4f)
        assertEquals("W1", backend.requests().last { it.path == "/car/getFreeCarWorkRecordDetail" }.query["workNo"])
    }

    /** C1-35 (started by nothing yet): the insurance screen checks for a repeat, then reports the car. */
    @Test
    fun insuranceReported() {
        val activity = start(InsuranceActivity::class.java, "carId" to "C1", "workNo" to "W1")
        // The repeat check runs when the screen starts, before any click, keyed by workNo.
        assertTrue(waitUntil { backend.requests().any { it.path == "/car/checkInsuranceOrderRepeat" && it.query["workNo"] == "W1" } })
        activity.findViewById<View>(R.id.btn_report).performClick()
        assertTrue(waitUntil { activity.isFinishing })
        // The report follows the btn_report click and the screen closes; carId travels as a query
        // parameter.
        assertEquals("C1", backend.requests().last { it.path == "/car/reportInsurance" }.query["carId"])
        assertEquals("上报成功", toast())
    }

    /** C1-36 (started by nothing yet): the SIP call screen shows it is calling and hangs up. */
    @Test
    fun sipCallHangsUp() {
        val activity = start(SipCallActivity::class.java)
        // Read without waiting: the calling text is present once the screen is created.
        assertEquals("正在呼叫...", text(activity, R.id.tv_calling))
        activity.findViewById<View>(R.id.iv_hang_up).performClick()
        // Hanging up finishes the screen at once.
        assertTrue(activity.isFinishing)
    }

    /** C1-36: the call account's password is kept for the call, but never written to the preferences file. */
    @Test
    fun sipCallPasswordNotStoredInPreferences() {
        val activity = start(SipCallActivity::class.java)
        // Setting the LiveData value on the main thread delivers the state to the screen's
        // observers synchronously, so the checks below can follow at once.
        activity.viewModel!!.stateLiveData.value = TakingCarViewModel.SobotCallInfoState("1001", "pw-1001")
        val app = RuntimeEnvironment.getApplication()
        // Opens the module's preferences file by name so its stored values can be searched
        // directly, bypassing AppPrefs.
        val file = app.getSharedPreferences("${app.packageName}_cartask_preferences", Context.MODE_PRIVATE)
        // AppPrefs must still return both the account and the password for the call.
        assertEquals("1001" to "pw-1001", AppPrefs.account to AppPrefs.password)
        // No stored value may equal the password, whatever key it sits under.
        assertFalse(file.all.values.contains("pw-1001"))
    }

    /** C1-37: OilRecommendManager (used by the widget dialogs) keeps one price list per car and station. */
    @Test
    fun oilRecommendUsedByPhotoTipsDialog() {
        // The manager is a shared singleton, so it is emptied first to keep entries from other
        // tests out.
        OilRecommendManager.clear()
        // Both beans share car C1, station G1 and oil code 92 and differ only in their total.
        fun bean(total: Double) = OilRecommendBean("C1", "G1", "", listOf(OilRecommendBean.OilRecommendInfoBean("92", "92#", "元", "1", total)))
        OilRecommendManager.getInstance()!!.addRecommend(bean(20000.0))
        // A second bean for the same car and station replaces the first instead of adding to it,
        // as the next price check shows.
        OilRecommendManager.getInstance()!!.addRecommend(bean(35000.0))
        val dialog = OilStationPhotoTipsDialog(Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()) {}
        dialog.show()
        dialog.showOilPrice("C1", "G1", "92")
        // 350.0 matches the later total 35000.0 divided by 100; the earlier 20000.0 would give
        // 200.0.
        assertEquals("350.0", dialog.findViewById<TextView>(R.id.tv_photo_money_text).text.toString())
        dialog.showOilPrice("C1", "G1", "95")
        // An oil code with no entry leaves the price text empty.
        assertEquals("", dialog.findViewById<TextView>(R.id.tv_photo_money_text).text.toString())
    }
}
