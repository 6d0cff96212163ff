/*
 * Drives the tools tab and the grid tool screens under Robolectric against a backend loaded from a
 * JSON script, checking both what each screen shows and which requests it sent. Each test opens a
 * screen with `start`, or hosts `ToolsFragment` in a bare `AppCompatActivity`, and waits with
 * `waitUntil` for the asynchronously loaded rows. It then taps through rows or dialogs and checks
 * either the next started activity's intent extras or the recorded requests from
 * `backend.requests()`. The `backend` field is rebuilt before every test and closed after it.
 * Tests needing a different script close it and replace it before opening any screen.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.tool

import android.app.Activity
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.dalvivo.crowdsource.testing.TestSupport
import com.dalvivo.crowdsource.testing.TestSupport.waitUntil
import com.dalvivo.standin.BackendStandIn
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.ui.C2Testing
import com.fenviren.dj.dalvivo_check_control.ui.C2Testing.nextStarted
import com.fenviren.dj.dalvivo_check_control.ui.C2Testing.rows
import com.fenviren.dj.dalvivo_check_control.ui.C2Testing.start
import com.fenviren.dj.dalvivo_check_control.ui.C2Testing.tap
import com.fenviren.dj.dalvivo_check_control.ui.C2Testing.text
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.detail.view.CarDetailActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.h5.WorkH5Activity
import com.fenviren.dj.dalvivo_check_control.ui.main.limitcar.view.GridListActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.limitcar.view.LimitCarActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.near.view.NearParkingDetailActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.outcar.view.OutCarListActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.outcar.viewmodel.OutCarViewModel
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ErrorState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ViewState
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.view.TakingCarActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.serviceorder.ServiceOrderActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.serviceorder.ServiceOrderFragment
import com.fenviren.dj.dalvivo_check_control.ui.main.tool.datareport.view.DataReportActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.tool.model.NewToolsBean
import com.fenviren.dj.dalvivo_check_control.ui.main.model.ConfigInfoBean
import com.fenviren.dj.dalvivo_check_control.ui.main.webview.WebViewActivity
import com.fenviren.dj.dalvivo_check_control.common.util.AppPreferences2
import com.fenviren.dj.dalvivo_check_control.ui.main.tool.view.NoOrderActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.tool.view.NotShelfActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.tool.view.ToolsFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Part C2: the tools tab and the grid tools it opens (C2-18 ... C2-23, C2-28, C2-29). */
@RunWith(RobolectricTestRunner::class)
class ToolsJobsTest {

    /**
     * Reassigned inside a test when a different reply script is needed, so `stopBackend` always
     * closes whichever backend is current.
     */
    private lateinit var backend: BackendStandIn

    @Before
    fun startBackend() { backend = TestSupport.backend("c2-tools.json") }

    @After
    fun stopBackend() { backend.close() }

    /**
     * Defaults to `R.id.recycler_view`; screens with several lists pass the id of the one under
     * test.
     */
    private fun list(activity: Activity, id: Int = R.id.recycler_view) = activity.findViewById<RecyclerView>(id)

    /**
     * Polls with `peekNextStartedActivity`, which leaves the intent queued, until the screen has
     * started something. Only then does it take the intent with `nextStarted`. The `!!` holds
     * because the wait has already seen a non-null intent.
     */
    private fun opened(activity: Activity): android.content.Intent {
        assertTrue(waitUntil { shadowOf(activity).peekNextStartedActivity() != null })
        return nextStarted(activity)!!
    }

    /** C2-18: the grid picker lists child grids and opens the tool of its type with the grid. */
    @Test
    fun gridPickerOpensToolForGrid() {
        // The `gridListType` extra selects which tool the picked grid opens; here it is
        // `limitCar`, so `LimitCarActivity` is expected.
        val activity = start(GridListActivity::class.java, "gridListType" to "limitCar")
        // The script returns one child grid, so one row means the load has finished and row 0 can
        // be tapped.
        assertTrue(waitUntil { rows(list(activity, R.id.recycler_view_grid)) == 1 })
        tap(list(activity, R.id.recycler_view_grid), 0)
        val next = opened(activity)
        assertEquals(LimitCarActivity::class.java.name, next.component!!.className)
        assertEquals("G1", next.getStringExtra("gridId"))
    }

    /** C2-19: restricted cars of the grid load page 1 of 20; a row opens its parking. */
    @Test
    fun limitCarsOpenParking() {
        val activity = start(LimitCarActivity::class.java, "gridId" to "G1")
        assertTrue(waitUntil { rows(list(activity)) == 1 })
        // `last` picks the most recent matching request and throws if the screen sent none, which
        // fails the test.
        val sent = backend.requests().last { it.path == "/api/carTrafficRest/queryLimitCar" }
        // The page number and size are compared as strings because they come from the query: page
        // 1, size 20.
        assertEquals(listOf("G1", "1", "20"), listOf(sent.query["subGridId"], sent.query["page"], sent.query["size"]))
        tap(list(activity), 0)
        val next = opened(activity)
        assertEquals(NearParkingDetailActivity::class.java.name, next.component!!.className)
        assertEquals("P1", next.getStringExtra("parkingId"))
    }

    /** C2-20: no-order cars load after the hour rule, from its start hour; the time filter's buttons show; a row opens the car detail. */
    @Test
    @Config(qualifiers = "w360dp-h780dp")
    fun noOrderCarsUseTimeRule() {
        // The `gridId` extra is the only input; the hour rule is fetched by the screen itself
        // before the list request.
        val activity = start(NoOrderActivity::class.java, "gridId" to "G1")
        assertTrue(waitUntil { rows(list(activity)) == 1 })
        // The no-order list is sent as a JSON body, not a query, so the checks below match
        // substrings of that body.
        val body = backend.requests().last { it.path == "/car/noOrder" }.body
        // the whole rule range: from its start hour, with no end bound
        assertTrue(body, body.contains("\"gridId\":\"G1\"") && body.contains("\"startTime\":24") && !body.contains("endTime"))
        // 时间筛选: 重置 and 确定 show with the hour choices, on the phone's screen; 确定 loads the list again
        activity.findViewById<View>(R.id.tv_transfer).performClick()
        // The time filter opens as a `PopupWindow`, not a dialog, so it is taken from the
        // application shadow's latest popup.
        val pop = shadowOf(C2Testing.app).latestPopupWindow.contentView
        // The height comes from the `w360dp-h780dp` qualifier on this test, so the bounds check
        // runs against that screen size.
        val screen = activity.resources.displayMetrics.heightPixels
        // Each button must be shown, have a laid-out height, and have its bottom edge (top y plus
        // height) no lower than the screen bottom. For example, a top of 700 with a height of 100
        // ends at 800 and fails on a 780-pixel-high screen.
        assertTrue(waitUntil { listOf(R.id.btn_reset, R.id.btn_sure).all { pop.findViewById<View>(it).run {
            isShown && height > 0 && IntArray(2).also { xy -> getLocationOnScreen(xy) }[1] + height <= screen } } })
        // The request count is taken before the tap because `last` would still match the earlier
        // load. Only a higher count proves that `btn_sure` sent a new request.
        val loads = backend.requests().count { it.path == "/car/noOrder" }
        pop.findViewById<View>(R.id.btn_sure).performClick()
        assertTrue(waitUntil { backend.requests().count { it.path == "/car/noOrder" } > loads })
        tap(list(activity), 0)
        assertEquals(CarDetailActivity::class.java.name, opened(activity).component!!.className)
    }

    /** C2-21: the repeatedly-cancelled type has its title and loads the grid's cars. */
    @Test
    fun cancelRepeatedlyCars() {
        // This screen's type and title depend on the `gridListType` extra; the title is checked at
        // once because it is set without waiting for the backend.
        val activity = start(NotShelfActivity::class.java, "gridListType" to "cancelRepeatedly", "gridId" to "G1")
        assertEquals("多次取消车辆", text(activity, R.id.tv_title))
        assertTrue(waitUntil { rows(list(activity)) == 1 })
        // The grid id travels as a query parameter here, unlike the body used by the no-order and
        // out-car lists.
        assertEquals("G1", backend.requests().last { it.path == "/cancelOrderCheckRest/getCarListByGrid" }.query["gridId"])
        tap(list(activity), 0)
        // `C2` is the car id of the single row in the reply script.
        assertEquals("C2", opened(activity).getStringExtra("carId"))
    }

    /** C2-22: out-car parkings expand into their cars; a car is looked up and opens its detail. */
    @Test
    fun outCarParkingExpandsAndOpensCar() {
        // The first list holds parkings; tapping one inserts its cars below it in the same list.
        val activity = start(OutCarListActivity::class.java, "gridId" to "G1")
        assertTrue(waitUntil { rows(list(activity)) == 1 })
        // The grid id is in the JSON body of the parking request.
        assertTrue(backend.requests().last { it.path == "/parking/getTakeParkingListByGridId" }.body.contains("\"gridId\":\"G1\""))
        tap(list(activity), 0)
        // One parking plus its one car gives two rows, so row 1 is the car and not the parking.
        assertTrue(waitUntil { rows(list(activity)) == 2 })
        tap(list(activity), 1)
        assertEquals(CarDetailActivity::class.java.name, opened(activity).component!!.className)
    }

    /** C2-22: a page reply without a result shows an empty list, not an error. */
    @Test
    fun outCarReplyWithoutResultShowsNoError() {
        // The default backend is closed before the replacement is started, and both happen before
        // the screen is opened, so every request from this screen reaches the no-result script.
        backend.close()
        backend = TestSupport.backend("c2-tools-no-result.json")
        val activity = start(OutCarListActivity::class.java, "gridId" to "G1")
        // Records every state the view model posts, so the test can assert that no `ErrorState`
        // ever appeared, not just that the last state was not an error.
        val states = mutableListOf<ViewState>()
        // `observeForever` needs no lifecycle owner. It also delivers the current value at once if
        // one is already set, so a state posted before this line is still seen.
        activity.viewModel!!.getStateLiveData().observeForever { states.add(it) }
        // Waiting for the detail state means the reply has been handled before the absence of
        // errors and the zero row count are checked.
        assertTrue(waitUntil { states.any { it is OutCarViewModel.OutCarDetailState } })
        assertTrue(states.none { it is ErrorState })
        assertEquals(0, rows(list(activity)))
    }

    /** C2-23: the tools grid's work-order centre refreshes the token and opens the work H5 page. */
    @Test
    fun toolsWorkCentreRefreshesToken() {
        // A bare activity is enough to host the fragment; `setup` takes it through create, start
        // and resume.
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // `commitNow` attaches the fragment synchronously, so its views exist for the
        // `findViewById` on the next line.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, ToolsFragment()).commitNow()
        val tools = list(host, R.id.recycler_view_tools)
        // The tool entries are read from the adapter's data, not from the views, so the position
        // is found even for rows that are not laid out.
        val items = (tools.adapter as com.chad.library.adapter.base.BaseQuickAdapter<*, *>).data
        // Tools are matched by their label string resource, because their positions depend on the
        // config.
        val position = items.indexOfFirst { (it as NewToolsBean.SortBean).iconNameResId == R.string.tools_work_center }
        tap(tools, position)
        // The activity start is read without waiting, so it happens during the tap; the token
        // refresh is only awaited afterwards.
        assertEquals(WorkH5Activity::class.java.name, nextStarted(host)!!.component!!.className)
        assertTrue(waitUntil { backend.requests().any { it.path == "/refreshToken" && it.method == "POST" } })
    }

    /** C2-28: the data report lists work types (with "all" first) and shows finished / unfinished counts. */
    @Test
    fun dataReportShowsCounts() {
        // No extras: the report covers the current user's tasks.
        val activity = start(DataReportActivity::class.java)
        // Two rows are the "all" entry plus the single work type from the script.
        assertTrue(waitUntil { rows(list(activity, R.id.recycler_view_type)) == 2 })
        // The unfinished count arrives in a separate reply, so it is awaited on its own; the total
        // is then checked directly.
        assertTrue(waitUntil { text(activity, R.id.tv_work_unfinished_num) == "未完成/7单" })
        assertEquals("共10单", text(activity, R.id.tv_work_total_num))
    }

    /** C2-29: service orders to grab are listed; a grab books the task, opens taking the car and shows the grabbed tab. */
    @Test
    fun serviceOrderGrabOpensTakingCar() {
        val activity = start(ServiceOrderActivity::class.java)
        // A lambda, so each call looks the fragment and its list up again. The fragment's view
        // does not exist until the fragment is created, and calling `requireView` before that
        // throws.
        val page = { activity.supportFragmentManager.fragments.filterIsInstance<ServiceOrderFragment>().first().requireView()
            .findViewById<RecyclerView>(R.id.recycler_view) }
        // The `&&` stops `page()` from running until a `ServiceOrderFragment` with a view exists,
        // so `requireView` cannot throw inside the wait.
        assertTrue(waitUntil { activity.supportFragmentManager.fragments.any { it is ServiceOrderFragment && it.view != null } && rows(page()) == 1 })
        // The third argument names the button inside the row to click, rather than clicking the
        // row itself.
        tap(page(), 0, R.id.btn_done)
        val next = opened(activity)
        assertEquals(TakingCarActivity::class.java.name, next.component!!.className)
        assertEquals("C1" to "isServiceOrder", next.getStringExtra("carId") to next.getStringExtra("isServiceOrder"))
        // `single` also asserts that the grab booked the task exactly once.
        assertEquals("S1", backend.requests().single { it.path == "/service/task/destine" }.query["serviceTaskNo"])
        // After the grab the pager moves to index 1, the grabbed tab.
        assertEquals(1, activity.findViewById<androidx.viewpager2.widget.ViewPager2>(R.id.view_pager).currentItem)
    }

    /** C2-28: picking a work type reports for that type only. */
    @Test
    fun dataReportFiltersByWorkType() {
        // Same screen as `dataReportShowsCounts`; here the type filter is checked, not the counts.
        val activity = start(DataReportActivity::class.java)
        val types = list(activity, R.id.recycler_view_type)
        assertTrue(waitUntil { rows(types) == 2 })
        // With "all" picked (row 0), the filter is sent as an empty `childTaskType`.
        assertEquals("", backend.requests().last { it.path == "/api/taskStatistics/countTaskFinishRate" }.query["childTaskType"])
        // Row 1 is the single work type of the script; picking it must resend the report with that
        // type's id `1`.
        tap(types, 1)
        assertTrue(waitUntil { backend.requests().last { it.path == "/api/taskStatistics/countTaskFinishRate" }.query["childTaskType"] == "1" })
    }

    /** C2-19: the restriction filter set to today only reloads page 1 with limit=1. */
    @Test
    fun limitFilterTodayOnly() {
        // The filter is opened only after the first page has loaded, so the later page check
        // applies to a reload.
        val activity = start(LimitCarActivity::class.java, "gridId" to "G1")
        assertTrue(waitUntil { rows(list(activity)) == 1 })
        activity.findViewById<android.view.View>(R.id.tv_transfer).performClick()
        // The filter is a dialog; the last shown `LimitRuleDialog` is the one just opened by
        // `tv_transfer`.
        val dialog = org.robolectric.shadows.ShadowDialog.getShownDialogs().filterIsInstance<com.fenviren.dj.dalvivo_check_control.widget.dialog.LimitRuleDialog>().last()
        dialog.findViewById<android.view.View>(R.id.tv_limit_tomorrow).performClick()
        dialog.findViewById<android.view.View>(R.id.btn_sure).performClick()
        // The reload is awaited by its `limit` value, and must also restart from page 1 rather
        // than continuing the earlier paging.
        assertTrue(waitUntil { backend.requests().last { it.path == "/api/carTrafficRest/queryLimitCar" }.query["limit"] == "1" })
        assertEquals("1", backend.requests().last { it.path == "/api/carTrafficRest/queryLimitCar" }.query["page"])
    }

    /** C2-23: maintenance system 2 offers only the repair-factory page (opened in the web host); no no-return URL, no entry. */
    @Test
    fun toolsFollowConfig() {
        // The config is saved before the fragment is created, because the tools list is built from
        // it. Every field except the eighth (`2`) and the following empty string is null.
        AppPreferences2.saveConfig(ConfigInfoBean(null, null, null, null, null, null, null, 2, "", null, null))
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, ToolsFragment()).commitNow()
        val tools = list(host, R.id.recycler_view_tools)
        val names = (tools.adapter as com.chad.library.adapter.base.BaseQuickAdapter<*, *>).data.map { (it as NewToolsBean.SortBean).iconNameResId }
        assertTrue(R.string.tools_repair_factory in names && R.string.tools_repair !in names && R.string.tools_no_return !in names)
        tap(tools, names.indexOf(R.string.tools_repair_factory))
        val next = nextStarted(host)!!
        assertEquals(WebViewActivity::class.java.name, next.component!!.className)
        // Only the prefix is compared; the query the page appends after `?` is not checked.
        assertTrue(next.getStringExtra("h5Params")!!.startsWith("https://maintainmobile.carservice.example/#/maintain/order?"))
    }
}
