package com.fenviren.dj.dalvivo_check_control

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.fenviren.dj.dalvivo_check_control.common.map.ParkingMarkerManager
import com.fenviren.dj.dalvivo_check_control.ui.main.map.model.MapParkingBean
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Part C3: the car-task map's parking markers (C3-7), which the car-task map screens put on the map. */
@RunWith(RobolectricTestRunner::class)
class CarTaskJobsTest {

    private val activity by lazy { Robolectric.buildActivity(AppCompatActivity::class.java).setup().get() }

    private fun parking(json: String): MapParkingBean = Gson().fromJson(
        """{"parkingId":"P1","parkingName":"人民广场","carCount":7,"hasTaskCarCount":3,"distance":2.5,$json}""",
        MapParkingBean::class.java)

    private fun bind(bean: MapParkingBean, distance: String?, eMovement: String? = null): Pair<String, String> {
        val manager = ParkingMarkerManager.obtainInstance()
        val view: View = manager.markerFor(activity, R.layout.layout_parking_marker).createView()
        manager.bindParkingMarker(view, bean, distance, eMovement)
        return view.findViewById<TextView>(R.id.tv_work_count).text.toString() to
            view.findViewById<TextView>(R.id.tv_distance).text.toString()
    }

    /** C3-7: the count shows shortage, nothing, task cars or all cars by the parking's flags; distance gets its unit. */
    @Test
    fun parkingMarkerCountAndDistanceRules() {
        assertEquals("缺车5" to "距您500米", bind(parking(""""parkingSupplyType":1,"bonusCarNum":5"""), "500米"))
        assertEquals("" to "距您1.2公里", bind(parking(""""hintNum":true"""), "1.2"))
        assertEquals("3" to "距您2.5公里", bind(parking(""""showWorkNum":true"""), null))
        assertEquals("7", bind(parking(""""showWorkNum":false"""), null).first)
        // e-movement mode shows the schedule count without its sign
        assertEquals("4", bind(parking(""""carScheduleNum":-4,"parkingSupplyType":1"""), null, "1").first)
    }

    /** C3-7: one cached marker per layout; an unknown layout falls back to the rescue marker. */
    @Test
    fun markerViewsAreCachedPerLayout() {
        val manager = ParkingMarkerManager()
        val red = manager.markerFor(activity, R.layout.layout_parking_marker_red)
        assertSame(red, manager.markerFor(activity, R.layout.layout_parking_marker_red))
        assertNotSame(red, manager.markerFor(activity, R.layout.layout_parking_marker_blue))
        val rescue = manager.markerFor(activity, 0)
        assertSame(rescue, manager.markerFor(activity, R.layout.layout_parking_marker_rescue))
        rescue.createView()
    }
}
