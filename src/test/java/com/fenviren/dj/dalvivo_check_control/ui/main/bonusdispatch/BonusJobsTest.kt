/*
 * Checks two bonus-dispatch screens under Robolectric against a backend built from c2-bonus.json:
 * picking a reward return parking on the map, and reserving a car at an idle parking. startBackend
 * also stores a latitude and longitude in AppPreferences2 before any screen starts, so screens
 * that read the saved position find one. Each test drives the screen through the UI or the map
 * object and then reads the recorded requests back, checking the ids sent in queries and bodies.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.bonusdispatch

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dalvivo.crowdsource.testing.TestSupport
import com.dalvivo.crowdsource.testing.TestSupport.waitUntil
import com.dalvivo.standin.BackendStandIn
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.ui.C2Testing
import com.fenviren.dj.dalvivo_check_control.common.util.AppPreferences2
import com.fenviren.dj.dalvivo_check_control.ui.C2Testing.nextStarted
import com.fenviren.dj.dalvivo_check_control.ui.C2Testing.row
import com.fenviren.dj.dalvivo_check_control.ui.C2Testing.rows
import com.fenviren.dj.dalvivo_check_control.ui.C2Testing.start
import com.fenviren.dj.dalvivo_check_control.ui.C2Testing.tap
import com.fenviren.dj.dalvivo_check_control.ui.C2Testing.text
import com.fenviren.dj.dalvivo_check_control.ui.main.bonusdispatch.reward.view.RewardParkingActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.bonusdispatch.view.IdleParkingListActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.view.TakingCarActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Part C2: reward return points and idle-parking reservations (C2-52, C2-53). */
@RunWith(RobolectricTestRunner::class)
class BonusJobsTest {

    private lateinit var backend: BackendStandIn

    @Before
    fun startBackend() {
        backend = TestSupport.backend("c2-bonus.json")
        AppPreferences2.lat = "31.2"
        AppPreferences2.lng = "121.4"
    }

    @After
    fun stopBackend() { backend.close() }

    /** C2-52: reward parkings become markers; a tap shows the parking; "set return parking" creates the task there. */
    @Test
    fun rewardParkingCreatesTask() {
        // P1 is passed as parkingId and must come back as fromParkingId in the idle-parking map
        // request.
        val activity = start(RewardParkingActivity::class.java, "carId" to "C1", "parkingId" to "P1")
        // Waits until the map holds a marker whose title contains P2. A marker with no title
        // counts as no match.
        assertTrue(waitUntil { activity.mAMap.mapScreenMarkers.any { it.title?.contains("P2") == true } })
        assertEquals("P1", backend.requests().single { it.path == "/bonusDispatch/getIdleParkingMap" }.query["fromParkingId"])
        // Clicking the P2 marker must reveal the ll_reward_parking panel, filled with that
        // parking's name.
        activity.mAMap.performMarkerClick(activity.mAMap.mapScreenMarkers.first { it.title?.contains("P2") == true })
        assertTrue(waitUntil { activity.findViewById<View>(R.id.ll_reward_parking).visibility == View.VISIBLE })
        assertEquals("静安寺", text(activity, R.id.tv_parking_name))
        // Setting the return parking creates the task and finishes the screen. The body must pair
        // carId C1 with toParkingId P2, the clicked marker, not the P1 passed in.
        activity.findViewById<View>(R.id.btn_set_return_parking).performClick()
        assertTrue(waitUntil { activity.isFinishing })
        val body = backend.requests().single { it.path == "/bonusDispatch/createTask" }.body
        assertTrue(body, body.contains("\"carId\":\"C1\"") && body.contains("\"toParkingId\":\"P2\""))
    }

    /** C2-53: idle parkings list with the first one's cars open; reserving a car books it and opens taking it. */
    @Test
    fun idleParkingReservesCar() {
        // The screen is opened with parkingId P2, yet the car list request must ask for P3. The
        // cars loaded belong to the first listed parking, not to the extra.
        val activity = start(IdleParkingListActivity::class.java, "parkingId" to "P2")
        val parkings = activity.findViewById<RecyclerView>(R.id.recycler_view_idle_parking)
        assertTrue(waitUntil { rows(parkings) == 1 && backend.requests().any { it.path == "/bonusDispatch/getIdleCarList" } })
        // Looks up the nested car list inside row 0 on every call instead of keeping one
        // reference.
        val cars = { row(parkings, 0).findViewById<RecyclerView>(R.id.recycler_view_car) }
        assertTrue(waitUntil { rows(cars()) == 1 })
        // tap clicks btn_reserve_car inside the first car row.
        tap(cars(), 0, R.id.btn_reserve_car)
        assertTrue(waitUntil { activity.isFinishing })
        val next = nextStarted(activity)!!
        assertEquals(TakingCarActivity::class.java.name, next.component!!.className)
        // The reserved car C3 is handed to TakingCarActivity, with fromIdleParkingList set to the
        // string true.
        assertEquals("C3" to "true", next.getStringExtra("carId") to next.getStringExtra("fromIdleParkingList"))
        assertEquals("P3", backend.requests().single { it.path == "/bonusDispatch/getIdleCarList" }.query["parkingId"])
        // destine is the booking request, and its body must name car C3.
        assertTrue(backend.requests().single { it.path == "/bonusDispatch/destine" }.body.contains("\"carId\":\"C3\""))
    }
}
