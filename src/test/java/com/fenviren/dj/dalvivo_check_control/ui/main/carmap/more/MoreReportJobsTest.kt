/*
 * Robolectric tests for the More and Report screens, which open tabs for one car given as a JSON
 * "carInfo" extra. The tests check what each tab shows on screen and which requests it sends. The
 * private helpers handle the waiting: page waits until a fragment of a given type has a view,
 * tapChild waits until a row is bound, and sent returns the newest request on a path. startBackend
 * builds a new backend from c1-more.json and grants permissions through C1Support before each
 * test, and stopBackend closes the backend afterwards.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.more

import android.graphics.Rect
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.RadioGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.dalvivo.crowdsource.testing.TestSupport
import com.dalvivo.crowdsource.testing.TestSupport.waitUntil
import com.dalvivo.standin.BackendStandIn
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.C1Support
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.C1Support.start
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.C1Support.toast
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.more.view.AddNoteActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.more.view.CarMachineFragment
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.more.view.CarNoteFragment
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.more.view.CarRecordFragment
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.more.view.MoreActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.report.view.ReportActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.report.view.ReportCarBrokenFragment
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.report.view.ReportChargeFragment
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.report.view.ReportMaterialFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Part C1: More (terminal commands, notes, records) and Report (material, car damage H5, fees) (C1-11 ... C1-16). */
@RunWith(RobolectricTestRunner::class)
class MoreReportJobsTest {

    /**
     * Assigned in startBackend before each test runs.
     */
    private lateinit var backend: BackendStandIn

    /**
     * Permissions are granted before any screen starts, so the screens run with them already
     * allowed.
     */
    @Before
    fun startBackend() { backend = TestSupport.backend("c1-more.json"); C1Support.allowPermissions() }

    @After
    fun stopBackend() { backend.close() }

    /**
     * The car C1 in this JSON is the id that the request checks below look for.
     */
    private val carInfo = """{"carId":"C1","plateNum":"沪A12345","workNo":"W1"}"""

    /**
     * Like last, it throws NoSuchElementException when nothing was sent on the path, so a missing
     * request fails the test.
     */
    private fun sent(path: String) = backend.requests().last { it.path == path }

    /**
     * Making F reified lets the is-check test the generic type at runtime. The helper waits until
     * such a fragment exists with a view and then returns that view; requireView throws if the
     * view is gone.
     */
    private inline fun <reified F : Fragment> FragmentActivity.page(): View {
        assertTrue(waitUntil { supportFragmentManager.fragments.any { it is F && it.view != null } })
        return supportFragmentManager.fragments.first { it is F }.requireView()
    }

    /**
     * isShown checks only the visibility of the view and its parents. getGlobalVisibleRect is
     * false when the view lies wholly outside the visible area, so both must hold for the view to
     * be on screen.
     */
    private fun View.onScreen() = isShown && getGlobalVisibleRect(Rect())

    /**
     * The adapter count can be set before layout binds the row, so this waits for the view holder
     * and then clicks the view with the given id inside that row.
     */
    private fun RecyclerView.tapChild(position: Int, id: Int) {
        assertTrue(waitUntil { findViewHolderForAdapterPosition(position) != null })
        findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(id).performClick()
    }

    /** C1-11, C3-23: the terminal tab lists the car's commands on screen; tapping one sends it to the car. */
    @Test
    fun terminalCommandSent() {
        val activity = start(MoreActivity::class.java, "carInfo" to carInfo)
        val list = activity.page<CarMachineFragment>().findViewById<RecyclerView>(R.id.recycler_view_car_command)
        assertTrue(waitUntil { list.adapter!!.itemCount == 1 })
        // The row must actually be visible, not just counted by the adapter.
        assertTrue(waitUntil { list.getChildAt(0)?.onScreen() == true })
        list.tapChild(0, R.id.cl_command_view)
        // The tap sends its request asynchronously, so this waits for it first and then reads the
        // command of the last one for C1.
        assertTrue(waitUntil { backend.requests().any { it.path == "/carAction/terminalCtrl" && it.query["carId"] == "C1" } })
        assertEquals("whistle", backend.requests().last { it.path == "/carAction/terminalCtrl" && it.query["carId"] == "C1" }.query["command"])
    }

    /** C1-12: the notes tab lists the car's notes; a new note is saved for the car. */
    @Test
    fun carNotesListedAndAdded() {
        val activity = start(MoreActivity::class.java, "carInfo" to carInfo)
        val list = activity.page<CarNoteFragment>().findViewById<RecyclerView>(R.id.recycler_view)
        assertTrue(waitUntil { list.adapter!!.itemCount == 1 })
        assertEquals("C1", sent("/car/queryCarNotesPage").query["carId"])
        // The add screen is started directly with the same car, not from the tab.
        val add = start(AddNoteActivity::class.java, "carInfo" to carInfo)
        add.findViewById<EditText>(R.id.et_note).setText("左后轮胎压低")
        add.findViewById<View>(R.id.btn_upload_note).performClick()
        assertTrue(waitUntil { add.isFinishing })
        // The saved note must carry both the typed text and the car id.
        assertTrue(sent("/car/saveCarNotes").body.let { it.contains("左后轮胎压低") && it.contains("C1") })
        assertEquals("添加成功", toast())
    }

    /** C1-13: the records tab starts with return-car records; switching to status loads the status log. */
    @Test
    fun carRecordsSwitchLog() {
        val activity = start(MoreActivity::class.java, "carInfo" to carInfo)
        val page = activity.page<CarRecordFragment>()
        // Return-car records are the default log, so they load without any tap.
        assertTrue(waitUntil { page.findViewById<RecyclerView>(R.id.recycler_view).adapter!!.itemCount == 1 })
        assertTrue(sent("/car/queryReturnCarLog").body.contains("\"carId\":\"C1\""))
        // tv_status switches the tab to the status log, which is requested for the same car.
        page.findViewById<View>(R.id.tv_status).performClick()
        assertTrue(waitUntil { backend.requests().any { it.path == "/car/queryCarStateLog" && it.body.contains("C1") } })
    }

    /** C1-14: the material tab lists loss items on screen; reporting a chosen item sends it for the car. */
    @Test
    fun materialLossReported() {
        val activity = start(ReportActivity::class.java, "carInfo" to carInfo)
        val list = activity.page<ReportMaterialFragment>().findViewById<RecyclerView>(R.id.recycler_view_material)
        assertTrue(waitUntil { list.adapter!!.itemCount == 1 && list.getChildAt(0)?.onScreen() == true })
        assertTrue(activity.findViewById<View>(R.id.btn_material_report).onScreen())
        // Tapping the item chooses it, so the report has an item to send.
        list.tapChild(0, R.id.tv_material)
        activity.findViewById<View>(R.id.btn_material_report).performClick()
        assertTrue(waitUntil { activity.isFinishing })
        // The item id may be sent in either the body or the query, so both are joined before the
        // check.
        assertTrue(sent("/car/report").let { it.body + it.query }.contains("M1"))
    }

    /** C1-15: the car-damage tab loads the maker's H5 page for the car (the page itself can't run here). */
    @Test
    fun carDamagePageLoaded() {
        val activity = start(ReportActivity::class.java, "carInfo" to carInfo)
        val web = activity.page<ReportCarBrokenFragment>().findViewById<WebView>(R.id.web_view)
        // The page loads after the fragment starts. The whole URL, with carId C1 in its fragment
        // part, is compared exactly.
        assertTrue(waitUntil { shadowOf(web).lastLoadedUrl == "https://h5.example/dist/#/car_damage_home?carId=C1" })
    }

    /** C1-16: the fee tab asks for the report conditions; a parking fee without an amount is refused. */
    @Test
    fun feeReportNeedsAmount() {
        val activity = start(ReportActivity::class.java, "carInfo" to carInfo)
        val page = activity.page<ReportChargeFragment>()
        // The conditions request must have been sent before the button is pressed, so the form has
        // been set up.
        assertTrue(waitUntil { backend.requests().any { it.path == "/parkingFee/getReportFeeCondition" } })
        page.findViewById<View>(R.id.btn_parking_report).performClick()
        // The refusal comes at once on the click, so the toast is read without waiting.
        assertEquals("请输入金额", toast())
    }

    /** C1-16: a parking fee type picked before switching to the oil form and back is cleared with the form. */
    @Test
    fun parkingFeeTypeClearedOnSwitchBack() {
        val activity = start(ReportActivity::class.java, "carInfo" to carInfo)
        val page = activity.page<ReportChargeFragment>()
        assertTrue(waitUntil { backend.requests().any { it.path == "/parkingFee/getReportFeeCondition" } })
        // Tapping the first radio button picks a parking fee type.
        page.findViewById<RadioGroup>(R.id.rg_parking_charge_type).getChildAt(0).performClick()
        page.findViewById<View>(R.id.tv_oil_charge).performClick()
        page.findViewById<View>(R.id.tv_parking_charge).performClick()
        // An amount is given, so only the cleared type can cause the refusal.
        page.findViewById<EditText>(R.id.et_parking_money).setText("10")
        page.findViewById<View>(R.id.btn_parking_report).performClick()
        assertEquals("请选择类型", toast())
    }
}
