/*
 * Drives the return-parking and reserve-car pages under Robolectric against a scripted backend
 * from c2-reserve.json. Each test starts one page with intent extras through C2Testing.start,
 * waits with waitUntil for the asynchronous load, and then checks the views, the next started
 * intent and the requests the backend recorded. The change-car tests also subscribe to the
 * LiveDataBus "busKey" channel before the page starts, so they can read the command and result
 * messages it posts.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.reserve

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dalvivo.crowdsource.testing.TestSupport
import com.dalvivo.crowdsource.testing.TestSupport.waitUntil
import com.dalvivo.standin.BackendStandIn
import com.fenviren.dj.dalvivo.bus.BusState.StringBusState
import com.fenviren.dj.dalvivo.bus.LiveDataBus
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.ui.C2Testing
import com.fenviren.dj.dalvivo_check_control.common.util.AppPreferences2
import com.fenviren.dj.dalvivo_check_control.ui.C2Testing.nextStarted
import com.fenviren.dj.dalvivo_check_control.ui.C2Testing.rows
import com.fenviren.dj.dalvivo_check_control.ui.C2Testing.start
import com.fenviren.dj.dalvivo_check_control.ui.C2Testing.tap
import com.fenviren.dj.dalvivo_check_control.ui.C2Testing.text
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.view.TakingCarActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.reserve.view.ReserveCarActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.returnparking.view.ReturnParkingActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Part C2: the return parking of a grabbed order and reserving / changing its car (C2-34 ... C2-36). */
@RunWith(RobolectricTestRunner::class)
class ReserveJobsTest {

    /**
     * A new instance is created before each test and closed after it, so the requests() checks
     * only see calls made by the current test.
     */
    private lateinit var backend: BackendStandIn

    @Before
    fun startBackend() {
        // Stored preferences are shared by all pages, so the position has to be in place before
        // any activity starts and reads it.
        backend = TestSupport.backend("c2-reserve.json")
        AppPreferences2.lat = "31.2"
        AppPreferences2.lng = "121.4"
    }

    /**
     * Closing the backend here lets single() in the next test count only that test's requests.
     */
    @After
    fun stopBackend() { backend.close() }

    /** C2-34: the return parking is loaded and shown; "去调车" opens the reservation in reserve mode and closes. */
    @Test
    fun returnParkingGoesToReserve() {
        // With orderType "1" the page shows the return panel; with "5" (the last test) it shows
        // the delivery address instead.
        val activity = start(ReturnParkingActivity::class.java, "parkingId" to "P1", "parkingOrderNo" to "PO1", "orderNo" to "O1", "orderType" to "1")
        assertTrue(waitUntil { activity.findViewById<View>(R.id.ll_return_parking).visibility == View.VISIBLE })
        assertEquals("人民广场", text(activity, R.id.tv_parking_name))
        // single() also fails if the detail was requested more than once.
        assertEquals("P1", backend.requests().single { it.path == "/parking/getReserveDispatcherParkingDetail" }.query["parkingId"])
        activity.findViewById<View>(R.id.btn_go_shunting).performClick()
        val next = nextStarted(activity)!!
        assertEquals(ReserveCarActivity::class.java.name, next.component!!.className)
        assertEquals("O1", next.getStringExtra("orderNo"))
        // reserveMode is read from the class, not from the intent, so the click must have set this
        // shared flag before the page finished.
        assertTrue(ReserveCarActivity.reserveMode && activity.isFinishing)
    }

    /** C2-35: reserve mode lists the cars; reserving one books it for the order and opens taking the car. */
    @Test
    fun reserveCarOpensTakingCar() {
        // reserveCar "true" selects reserve mode; the change-car tests pass "false".
        val activity = start(ReserveCarActivity::class.java, "parkingOrderNo" to "PO1", "orderNo" to "O1", "reserveCar" to "true")
        val cars = activity.findViewById<RecyclerView>(R.id.recycler_view)
        assertTrue(waitUntil { rows(cars) == 1 })
        assertEquals("取消抢单", text(activity, R.id.tv_transfer))
        tap(cars, 0, R.id.btn_reserve_car)
        assertTrue(waitUntil { activity.isFinishing })
        val destine = backend.requests().single { it.path == "/destineOrder/destine" }
        // The car id C2 comes from the scripted list row, and the order number comes from the
        // intent extra.
        assertEquals("C2" to "O1", destine.query["carId"] to destine.query["orderNo"])
        val next = nextStarted(activity)!!
        assertEquals(TakingCarActivity::class.java.name, next.component!!.className)
        assertEquals("C2", next.getStringExtra("carId"))
    }

    /** C2-36: change mode picks a new car, then closes the doors and powers off the current car (bus + command). */
    @Test
    fun changeCarSendsCloseDoorCommand() {
        val seen = mutableListOf<StringBusState>()
        // The observer is registered before the page starts so no message is missed. It stays
        // registered for the rest of the run, which is why the checks look for a matching key
        // rather than a message count.
        LiveDataBus.get().with("busKey", StringBusState::class.java).observeForever { seen.add(it) }
        val activity = start(ReserveCarActivity::class.java, "carId" to "C1", "parkingOrderNo" to "PO1", "reserveCar" to "false")
        assertEquals(activity.getString(R.string.change_car), text(activity, R.id.tv_title))
        val cars = activity.findViewById<RecyclerView>(R.id.recycler_view)
        assertTrue(waitUntil { rows(cars) == 1 })
        tap(cars, 0, R.id.btn_reserve_car)
        // This is checked right after the tap without waiting, so the command is already on the
        // bus by the time performClick returns.
        assertTrue(seen.any { it.key == "cartask_carCommand" && it.value == "closeDoorAndPowerOff" })
        // The bleResult value is a pair of success flag and message; (true to "") means success
        // with an empty message.
        assertTrue(waitUntil { seen.any { it.key == "cartask_bleResult" && it.value == (true to "") } })
        // The terminal command goes to the current car from the intent (C1), not to the car picked
        // from the list.
        assertEquals("C1", backend.requests().single { it.path == "/carAction/terminalCtrl" }.query["carId"])
    }

    /** C2-36: a close-door command that the server refuses goes out on the bus as a failed result. */
    @Test
    fun changeCarRefusedCommandReported() {
        val seen = mutableListOf<StringBusState>()
        LiveDataBus.get().with("busKey", StringBusState::class.java).observeForever { seen.add(it) }
        // Only the carId differs from the previous test; the backend's refusal depends on C9.
        val activity = start(ReserveCarActivity::class.java, "carId" to "C9", "parkingOrderNo" to "PO1", "reserveCar" to "false")
        val cars = activity.findViewById<RecyclerView>(R.id.recycler_view)
        assertTrue(waitUntil { rows(cars) == 1 })
        tap(cars, 0, R.id.btn_reserve_car)
        // A refusal arrives as (false to "指令失败") on the same key that carries successes.
        assertTrue(waitUntil { seen.any { it.key == "cartask_bleResult" && it.value == (false to "指令失败") } })
    }

    /** C2-35: "取消抢单" asks for a reason and cancels the pick with it, closing the page. */
    @Test
    fun cancelGrabWithReason() {
        val activity = start(ReserveCarActivity::class.java, "parkingOrderNo" to "PO1", "orderNo" to "O1", "reserveCar" to "true")
        activity.findViewById<View>(R.id.tv_transfer).performClick()
        // getShownDialogs keeps dialogs shown earlier, so last() takes the newest reason dialog.
        val dialog = org.robolectric.shadows.ShadowDialog.getShownDialogs().filterIsInstance<com.fenviren.dj.dalvivo_check_control.widget.dialog.ReserveReasonDialog>().last()
        dialog.findViewById<android.widget.EditText>(R.id.et_reason).setText("车 坏了")
        dialog.findViewById<View>(R.id.btn_sure).performClick()
        assertTrue(waitUntil { activity.isFinishing })
        val cancel = backend.requests().single { it.path == "/destineOrder/cancelPick" }
        // The typed reason "车 坏了" is expected to arrive as "车坏了", so the space is removed before
        // the request is sent.
        assertEquals(listOf("PO1", "O1", "车坏了"), listOf(cancel.query["parkingOrderNo"], cancel.query["orderNo"], cancel.query["reason"]))
    }

    /** C2-34: a delivery order (type 5) shows the delivery address and the cancel entry instead of the return panel. */
    @Test
    fun deliveryOrderShowsSendCarAddress() {
        val activity = start(ReturnParkingActivity::class.java, "parkingId" to "P1", "deliveryOrderNo" to "D1", "orderType" to "5")
        assertTrue(waitUntil { activity.findViewById<View>(R.id.cl_send_car_address).visibility == View.VISIBLE })
        assertEquals("人民广场", text(activity, R.id.tv_send_car_address))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.fl_call).visibility)
        // Delivery orders identify themselves with deliveryOrderNo instead of parkingOrderNo.
        assertEquals("D1", backend.requests().single { it.path == "/parking/getReserveDispatcherParkingDetail" }.query["deliveryOrderNo"])
    }
}
