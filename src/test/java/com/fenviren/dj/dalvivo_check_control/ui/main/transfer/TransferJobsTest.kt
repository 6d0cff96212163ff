/*
 * Exercises the dispatch tab (`TransferWorkFragment` with its grab, grabbed and cross-grid pages)
 * and the pages it opens, under Robolectric, against a backend loaded from a JSON script.
 * `dispatchTab` hosts the fragment in a bare activity, and `shownList` reaches into its child
 * fragments to find the list of one page, which exists only once that page's view has been
 * created. Tests move the `ViewPager` or post a bus message to bring a page into being, wait for
 * its rows, and tap a row button. Confirmations go through the shared tip dialog. The outcome is
 * checked against the started intent and the recorded requests. A test needing other replies swaps
 * `backend` before building the tab.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.transfer

import android.app.Activity
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.dalvivo.crowdsource.testing.TestSupport
import com.dalvivo.crowdsource.testing.TestSupport.waitUntil
import com.dalvivo.standin.BackendStandIn
import com.fenviren.dj.dalvivo.bus.BusState.StringBusState
import com.fenviren.dj.dalvivo.bus.sendBusMsg
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.ui.C2Testing
import com.fenviren.dj.dalvivo_check_control.ui.C2Testing.nextStarted
import com.fenviren.dj.dalvivo_check_control.ui.C2Testing.rows
import com.fenviren.dj.dalvivo_check_control.ui.C2Testing.start
import com.fenviren.dj.dalvivo_check_control.ui.C2Testing.tap
import com.fenviren.dj.dalvivo_check_control.ui.C2Testing.text
import com.fenviren.dj.dalvivo_check_control.ui.main.reserve.view.ReserveCarActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.returnparking.view.ReturnParkingActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.routingtable.view.RoutingTableActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.transfer.view.CarDemandStatisticsActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.transfer.view.GrabFragment
import com.fenviren.dj.dalvivo_check_control.ui.main.transfer.view.GrabbedFragment
import com.fenviren.dj.dalvivo_check_control.ui.main.transfer.view.GridWorkFragment
import com.fenviren.dj.dalvivo_check_control.ui.main.transfer.view.GridWorkParkingListActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.transfer.view.TransferWorkFragment
import com.fenviren.dj.dalvivo_check_control.ui.main.transfer.viewmodel.TransferWorkViewModel
import com.fenviren.dj.dalvivo_check_control.widget.dialog.TipPopupDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Part C2: the dispatch tab (pending, grabbed and cross-grid orders) and its side pages (C2-30 ... C2-33, C2-37). */
@RunWith(RobolectricTestRunner::class)
class TransferJobsTest {

    private lateinit var backend: BackendStandIn

    @Before
    fun startBackend() { backend = TestSupport.backend("c2-transfer.json") }

    @After
    fun stopBackend() { backend.close() }

    /**
     * `commitNow` makes the fragment and its child pages available as soon as this returns; only
     * the page's rows are then waited for.
     */
    private fun dispatchTab(): AppCompatActivity {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, TransferWorkFragment()).commitNow()
        return host
    }

    /** The list of the dispatch tab's page of type [page]. */
    private fun shownList(host: AppCompatActivity, page: Class<*> = GrabFragment::class.java): RecyclerView {
        // `single` requires the host to hold exactly one fragment, which holds because
        // `dispatchTab` adds only the tab.
        val tab = host.supportFragmentManager.fragments.single() as TransferWorkFragment
        // `requireView` throws for a page whose view is not created yet, so tests select a
        // non-default page in the pager before calling this with its class.
        return tab.childFragmentManager.fragments.first { page.isInstance(it) }.requireView().findViewById(R.id.recycler_view)
    }

    private fun opened(activity: Activity): android.content.Intent {
        assertTrue(waitUntil { shadowOf(activity).peekNextStartedActivity() != null })
        return nextStarted(activity)!!
    }

    /** C2-30: pending orders load; a grab is confirmed, picks the order and opens its return parking. */
    @Test
    fun grabPendingOrderOpensReturnParking() {
        val host = dispatchTab()
        assertTrue(waitUntil { rows(shownList(host)) == 1 })
        // The grab button of row 0 is clicked, not the row; the grab then waits for confirmation
        // in the tip dialog.
        tap(shownList(host), 0, R.id.btn_grab_order)
        C2Testing.tipDialog().findViewById<View>(R.id.btn_sure).performClick()
        val next = opened(host)
        assertEquals(ReturnParkingActivity::class.java.name, next.component!!.className)
        assertEquals("P1", next.getStringExtra("parkingId"))
        // `single` also proves the confirmed grab sent one pick, carrying both the parking order
        // number and the order number.
        val pick = backend.requests().single { it.path == "/destineOrder/pick" }
        assertEquals("PO1" to "O1", pick.query["parkingOrderNo"] to pick.query["orderNo"])
    }

    /** C2-30: an order from a load-more page can be grabbed too; it opens its own return parking. */
    @Test
    fun grabOrderOfFollowingPage() {
        val host = dispatchTab()
        assertTrue(waitUntil { rows(shownList(host)) == 1 })
        // Calls the activity-scoped view model directly with `more` to load the next page. The row
        // count reaching two shows that the grab page observes this same instance.
        ViewModelProviders.of(host).get(TransferWorkViewModel::class.java).getGrabList("more", "", null)
        assertTrue(waitUntil { rows(shownList(host)) == 2 })
        // Row 1 comes from the second page, so `P2` below proves the grab uses that row's own data
        // and not the first page's.
        tap(shownList(host), 1, R.id.btn_grab_order)
        C2Testing.tipDialog().findViewById<View>(R.id.btn_sure).performClick()
        assertEquals("P2", opened(host).getStringExtra("parkingId"))
    }

    /** C2-31: grabbed orders load on their tab; "去调度" opens the car reservation for the order. */
    @Test
    fun grabbedOrderGoesToReserve() {
        val host = dispatchTab()
        // Selecting index 1 makes the pager create the grabbed page, so `shownList` can find its
        // view.
        host.findViewById<ViewPager>(R.id.view_pager).currentItem = 1
        assertTrue(waitUntil { rows(shownList(host, GrabbedFragment::class.java)) == 1 })
        tap(shownList(host, GrabbedFragment::class.java), 0, R.id.btn_transfer)
        val next = opened(host)
        assertEquals(ReserveCarActivity::class.java.name, next.component!!.className)
        assertEquals("O1", next.getStringExtra("orderNo"))
    }

    /** C2-32: with cross-grid dispatch on, its tab lists grid tasks; a grab opens the task's parking list. */
    @Test
    fun crossGridTaskGrabOpensParkingList() {
        val host = dispatchTab()
        // The refresh message makes the tab fetch its config again; with cross-grid dispatch on in
        // the script, the pager gains a third page.
        StringBusState("cartask_refreshTransferWork").sendBusMsg()
        val pager = host.findViewById<ViewPager>(R.id.view_pager)
        assertTrue(waitUntil { pager.adapter!!.count == 3 })
        // The third page is selected only after the adapter reports three pages; before that,
        // index 2 does not exist.
        pager.currentItem = 2
        assertTrue(waitUntil { rows(shownList(host, GridWorkFragment::class.java)) == 1 })
        tap(shownList(host, GridWorkFragment::class.java), 0, R.id.btn_grab_order)
        val next = opened(host)
        assertEquals(GridWorkParkingListActivity::class.java.name, next.component!!.className)
        assertEquals("G1" to "GT1", next.getStringExtra("gridId") to next.getStringExtra("gridTaskNo"))
        // The grab request carries only the task number; the grid id reaches the next page through
        // the intent.
        assertEquals("GT1", backend.requests().single { it.path == "/crossGridDispatcher/grapGridTask" }.query["gridTaskNo"])
    }

    /** C2-33: the car-demand statistics page loads and lists the grids. */
    @Test
    fun carDemandStatisticsListed() {
        val activity = start(CarDemandStatisticsActivity::class.java)
        assertTrue(waitUntil { rows(activity.findViewById(R.id.recycler_view)) == 1 })
    }

    /** C2-37: the routing table loads for all grids; picking a grid reloads it for that grid. */
    @Test
    fun routingTableReloadsForPickedGrid() {
        val activity = start(RoutingTableActivity::class.java)
        val table = activity.findViewById<RecyclerView>(R.id.recycler_view)
        assertTrue(waitUntil { rows(table) == 1 })
        // An empty `secondGridId` in the body is how the first load asks for all grids.
        assertTrue(backend.requests().last { it.path == "/carSchedule/getPageParkingCarSchduleInfo" }.body.contains("\"secondGridId\":\"\""))
        // Tapping the grid name opens the grid list inside the same activity, so its views are
        // found through `activity`.
        activity.findViewById<View>(R.id.tv_grid_name).performClick()
        val grids = activity.findViewById<RecyclerView>(R.id.recycler_view_grid)
        assertTrue(waitUntil { rows(grids) == 2 })
        // Row 1 is the second of the two grids in the reply; its name must replace the label, and
        // its id `G1` must go into the reload.
        tap(grids, 1)
        assertEquals("浦东一", text(activity, R.id.tv_grid_name))
        assertTrue(waitUntil { backend.requests().last { it.path == "/carSchedule/getPageParkingCarSchduleInfo" }.body.contains("\"secondGridId\":\"G1\"") })
    }

    /** C2-30: a grab refused for a missing exam (1133) prompts the exam; "去考试" opens the training/exam page. */
    @Test
    fun grabNeedingExamOpensExam() {
        // Swapped before the tab is built, so the first grab list and the grab reply both come
        // from the exam script.
        backend.close()
        backend = TestSupport.backend("c2-exam.json")
        val host = dispatchTab()
        assertTrue(waitUntil { rows(shownList(host)) == 1 })
        tap(shownList(host), 0, R.id.btn_grab_order)
        C2Testing.tipDialog().findViewById<View>(R.id.btn_sure).performClick()
        // The second tip is matched by its text; the earlier confirmation dialog reused the same
        // dialog type.
        assertTrue(waitUntil { C2Testing.tipShowing(host.getString(R.string.cartask_require_exam_tips)) })
        waitUntil(700) { false } // the dialog's buttons ignore a second tap within 600 ms (wall clock)
        C2Testing.tipDialog().findViewById<View>(R.id.btn_sure).performClick()
        // No wait is needed here: the exam page starts during the click.
        val next = nextStarted(host)!!
        assertEquals(com.fenviren.dj.dalvivo_check_control.ui.main.webview.WebViewActivity::class.java.name, next.component!!.className)
        assertEquals("exam", next.getStringExtra("h5Source"))
    }

    /** C2-32: the task's parking list opens the first parking's cars; reserving one books it for the task and opens taking it. */
    @Test
    fun gridParkingReservesCarForTask() {
        // Extras a caller would pass: grid, task, and an empty traffic-violation tip.
        val activity = start(GridWorkParkingListActivity::class.java, "gridId" to "G1", "gridTaskNo" to "GT1", "trafficViolationTips" to "")
        val parkings = activity.findViewById<RecyclerView>(R.id.recycler_view)
        // The parking list must show and the screen must also have asked for the first parking's
        // cars before the inner list is read.
        assertTrue(waitUntil { rows(parkings) == 1 && backend.requests().any { it.path == "/crossGridDispatcher/getListCarInfo" } })
        // `single` checks the parking list was loaded once, with the grid id in its body.
        assertTrue(backend.requests().single { it.path == "/crossGridDispatcher/getListGridParking" }.body.contains("\"gridId\":\"G1\""))
        // A lambda so the inner car list is looked up from row 0 at each call, since the row's
        // contents appear only after the car reply.
        val cars = { C2Testing.row(parkings, 0).findViewById<RecyclerView>(R.id.recycler_view_car) }
        assertTrue(waitUntil { rows(cars()) == 1 })
        tap(cars(), 0, R.id.btn_reserve_car)
        // A successful reservation finishes this screen, so finishing marks the point when the
        // booking request has been sent.
        assertTrue(waitUntil { activity.isFinishing })
        val destine = backend.requests().single { it.path == "/crossGridDispatcher/destine" }
        // The booking joins the car and the task in one query.
        assertEquals("C5" to "GT1", destine.query["carId"] to destine.query["gridTaskNo"])
        assertEquals("C5", nextStarted(activity)!!.getStringExtra("carId"))
    }
}
