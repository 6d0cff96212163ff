package com.fenviren.dj.dalvivo_check_control.ui.main.map

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dalvivo.crowdsource.testing.TestSupport
import com.dalvivo.crowdsource.testing.TestSupport.waitUntil
import com.dalvivo.standin.BackendStandIn
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.common.util.AppPreferences2
import com.fenviren.dj.dalvivo_check_control.ui.C2Testing
import com.fenviren.dj.dalvivo_check_control.ui.main.view.MainActivity
import com.fenviren.dj.dalvivo_check_control.widget.dialog.CallTipsDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** Part C2: the home map tab (C2-10, C3-12). */
@RunWith(RobolectricTestRunner::class)
class MapJobsTest {

    private lateinit var backend: BackendStandIn

    @Before
    fun startBackend() {
        backend = TestSupport.backend("c2-map.json")
        C2Testing.allowPermissions()
        AppPreferences2.token = "token-cartask"
        AppPreferences2.hasAgreed = true
        AppPreferences2.lat = "31.2"
        AppPreferences2.lng = "121.4"
    }

    @After
    fun stopBackend() { backend.close() }

    /**
     * C2-10: nearby parkings become markers; a marker tap shows the parking and its cars; grabbing a free car that
     * the server flags (1000043) asks first and re-grabs with tipToFreeCar=false for the selected parking.
     */
    @Test
    fun markerDetailAndGrabWithFreeCarConfirm() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val map = activity.mapFragment!!
        assertTrue(waitUntil { map.mAMap.mapScreenMarkers.any { it.title?.contains("P1") == true } })
        map.mAMap.performMarkerClick(map.mAMap.mapScreenMarkers.first { it.title?.contains("P1") == true })
        assertTrue(waitUntil { C2Testing.rows(activity.findViewById(R.id.recycler_view_car)) == 1 })
        assertEquals("人民广场", C2Testing.text(activity, R.id.tv_parking_name))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.ll_parking_info).visibility)
        C2Testing.tap(activity.findViewById<RecyclerView>(R.id.recycler_view_car), 0, R.id.btn_grab_order)
        assertTrue(waitUntil { C2Testing.tipShowing("空闲车辆") })
        C2Testing.tipDialog("空闲车辆").findViewById<View>(R.id.btn_sure).performClick()
        assertTrue(waitUntil { backend.requests().count { it.path == "/work/grabcar" } == 2 })
        val grab = backend.requests().last { it.path == "/work/grabcar" }
        assertEquals(listOf("C1", "false", "P1"), listOf(grab.query["carId"], grab.query["tipToFreeCar"], grab.query["parkingId"]))
    }

    /** C2-10: a parking marker tapped while no location is stored still shows the parking and its cars. */
    @Test
    fun markerTapWithoutStoredLocation() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val map = activity.mapFragment!!
        assertTrue(waitUntil { map.mAMap.mapScreenMarkers.any { it.title?.contains("P1") == true } })
        AppPreferences2.lat = ""
        AppPreferences2.lng = ""
        map.mAMap.performMarkerClick(map.mAMap.mapScreenMarkers.first { it.title?.contains("P1") == true })
        assertTrue(waitUntil { C2Testing.rows(activity.findViewById(R.id.recycler_view_car)) == 1 })
    }

    /** C2-10: the map's refresh button loads the nearby parkings again. */
    @Test
    fun refreshButtonReloadsParkings() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val map = activity.mapFragment!!
        assertTrue(waitUntil { map.mAMap.mapScreenMarkers.any { it.title?.contains("P1") == true } })
        val loads = backend.requests().count { it.path == "/parking/getParkingTaskInfo" }
        activity.findViewById<View>(R.id.iv_refresh_map).performClick()
        assertTrue(waitUntil { backend.requests().count { it.path == "/parking/getParkingTaskInfo" } > loads })
    }

    /**
     * C2-10/C3-12: the warning light moves the map to the first warning without reloading the nearby parkings and
     * shows its rescue card, which stays; 联系用户 there opens the call dialog for the user.
     */
    @Test
    fun warningLightShowsRescueAndCallsUser() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val light = activity.findViewById<View>(R.id.cl_warning_light)
        assertTrue(waitUntil { light.isShown })
        light.performClick()
        assertTrue(waitUntil { activity.findViewById<View>(R.id.ll_rescue_info)?.isShown == true })
        val card = activity.findViewById<View>(R.id.ll_rescue_info)
        assertFalse(waitUntil(2000) { !card.isShown })
        assertTrue(backend.requests().none { it.path == "/parking/getParkingTaskInfo" && "31.25" in it.body })
        card.findViewById<View>(R.id.btn_call_rescue_user).performClick()
        val call = ShadowDialog.getLatestDialog() as CallTipsDialog
        assertTrue(call.isShowing)
        assertEquals("呼叫用户", call.findViewById<android.widget.TextView>(R.id.tv_call_tips).text.toString())
    }
}
