package com.dalvivo.work.ui.workmap

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import com.amap.api.maps.MapView
import com.dalvivo.crowdsource.testing.TestSupport.waitUntil
import com.dalvivo.standin.BackendStandIn
import com.dalvivo.work.R
import com.dalvivo.work.ui.W2Testing
import com.dalvivo.work.ui.cartaskmap.view.CarTaskMapActivity
import com.dalvivo.work.ui.workmap.view.WorkMapActivity
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.io.File

/** Part W2: the work map and the delivery/rescue task map that the work home opens. */
@RunWith(RobolectricTestRunner::class)
class MapJobsTest {

    private lateinit var backend: BackendStandIn

    @Before
    fun startBackend() { backend = W2Testing.loggedIn("w2-maps.json") }

    @After
    fun stopBackend() { backend.close() }

    private fun mapOf(activity: android.app.Activity): MapView {
        fun find(v: View): MapView? = v as? MapView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        return find(activity.window.decorView)!!
    }

    /** W2-10: the work map asks appMapParkingCarTask around the camera and puts the parking on the map. */
    @Test
    fun workMapShowsParkingsAroundCamera() {
        System.setProperty("amap.stub.location", "31.23,121.47")   // the device's position fix
        val activity = Robolectric.buildActivity(WorkMapActivity::class.java).setup().get()
        val map = mapOf(activity).map
        assertTrue(waitUntil { map.mapScreenMarkers.any { it.position.latitude == 31.25 } })
        assertTrue(backend.requests().any { it.path == "/task-proxy/task/taskInfoRest/appMapParkingCarTask" })
    }

    /**
     * W2-11: the delivery/rescue map loads its bay windows (getWorkCountdown) and hides an empty banner.
     * C3-25: its 专项订单 entry shows; W3-21: a tapped send-car marker shows its card's texts, apart from 抢单.
     */
    @Test
    fun carTaskMapShowsBayWindows() {
        System.setProperty("amap.stub.location", "31.23,121.47")
        val intent = Intent(RuntimeEnvironment.getApplication(), CarTaskMapActivity::class.java).putExtra("specialOrderEntrance", true)
        val activity = Robolectric.buildActivity(CarTaskMapActivity::class.java, intent).setup().get()
        val bays = activity.findViewById<ViewGroup>(R.id.view_car_bay_right)
        assertTrue(waitUntil { bays.childCount == 1 })
        assertTrue(waitUntil { backend.requests().any { it.path == "/task-proxy/task/deliveryAndRecuse/getBannerList" } })
        assertTrue(waitUntil { activity.findViewById<View>(R.id.card_view_banner).visibility == View.GONE })
        assertTrue(activity.findViewById<View>(R.id.btn_right_done).isShown)
        val map = mapOf(activity).map
        // the markers get their parking info on a background thread, after they are added
        assertTrue(waitUntil { map.mapScreenMarkers.any { it.position.latitude == 31.24 && it.`object` != null } })
        map.performMarkerClick(map.mapScreenMarkers.first { it.position.latitude == 31.24 && it.`object` != null })
        val card = activity.findViewById<View>(R.id.view_cartask_sendcar_info)
        val views = listOf(R.id.tv_car_type, R.id.tv_distance, R.id.tv_time, R.id.tv_work_info).map { card.findViewById<View>(it) } +
            listOf(R.id.tv_work_reward_desc, R.id.btn_grab).map { activity.findViewById<View>(it) }
        assertTrue(waitUntil { W2Testing.shownApart(*views.toTypedArray()) })
    }

    /** W3-21: with getBannerList entries the banner keeps its own height: the bays and the map buttons stay on screen. */
    @Test
    @Config(qualifiers = "w360dp-h780dp")
    fun carTaskMapBannerLeavesMapInView() {
        backend.close()
        val banner = """{"method": "POST", "path": "/task-proxy/task/deliveryAndRecuse/getBannerList", "body": {"code": 200, "message": "ok",
            "result": [{"activityId": "A1", "activityStatus": 1, "activityType": 1, "appBannerBackImg": "", "cityCode": "310100",
            "desc": "送车奖励翻倍", "endTime": 1800000000000, "name": "送车活动", "startTime": 1700000000000}]}},"""
        val data = File.createTempFile("w2-maps-banner", ".json").apply { deleteOnExit() }
        data.writeText(javaClass.getResource("/backend/w2-maps.json")!!.readText().trim().replaceFirst("[", "[" + banner))
        backend = BackendStandIn.start(data, null)
        System.setProperty("amap.stub.location", "31.23,121.47")
        val activity = Robolectric.buildActivity(CarTaskMapActivity::class.java).setup().get()
        assertTrue(waitUntil { activity.findViewById<View>(R.id.card_view_banner).isShown })
        assertTrue(waitUntil { activity.findViewById<ViewGroup>(R.id.view_car_bay_right).childCount == 1 })
        val screen = activity.window.decorView.height
        assertTrue(waitUntil { listOf(R.id.banner_view, R.id.view_car_bay_right, R.id.iv_map_refresh, R.id.iv_map_location).all {
            activity.findViewById<View>(it).run { isShown && height > 0 && IntArray(2).also { xy -> getLocationOnScreen(xy) }[1] + height <= screen } } })
    }
}
