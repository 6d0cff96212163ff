package com.dalvivo.work.map

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.amap.api.maps.MapView
import com.amap.api.maps.model.LatLng
import com.dalvivo.common.amap.MarkerInfo
import com.dalvivo.crowdsource.testing.TestSupport.waitUntil
import com.dalvivo.work.marker.cache.MarkerBitmapCache
import com.dalvivo.work.marker.cache.MarkerKey
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Part W3: the map building blocks (MapController, marker factories, RoutePlanner) on the map stand-in the map screens use. */
@RunWith(RobolectricTestRunner::class)
class WorkMapJobsTest {

    private fun map(): Pair<AppCompatActivity, MapView> {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().visible().get()
        return activity to MapView(activity).also { activity.setContentView(it) }
    }

    private fun info(id: String, type: Int, lat: Double, window: Boolean?) =
        MarkerInfo(id, "停车场$id", null, lat, 121.47, lat, 121.47, 10, 5, null, type, null, null, window, "350m")

    /** W3-16: addMarkers puts one marker per parking on the map, each carrying its bean under "markerInfo"; moveCamera goes there at zoom 15. */
    @Test
    fun markersCarryTheirParking() {
        val (activity, view) = map()
        val controller = MapController(view.map)
        val infos = listOf(info("P1", 2, 31.23, true), info("P2", 7, 31.24, null), info("P3", 9, 31.25, false))
        val markers = controller.addMarkers(activity, infos)!!
        assertEquals(3, view.map.mapScreenMarkers.size)
        assertEquals(infos, markers.map { (it.`object` as Bundle).getParcelable<MarkerInfo>("markerInfo") })
        assertEquals(listOf(true, false, false), markers.map { it.isInfoWindowEnable })
        assertEquals(listOf(1.0f, 0.7878f), listOf(markers[0].options.anchorV, markers[2].options.anchorV))
        controller.moveCamera(LatLng(31.23, 121.47))
        waitUntil { true }
        assertEquals(15f, view.map.cameraPosition.zoom)
        assertEquals(31.23, view.map.cameraPosition.target.latitude, 1e-9)
    }

    /** W3-16: "within one kilometre" is inclusive of 1000 m and false beyond. */
    @Test
    fun withinDistanceIsOneKilometre() {
        val controller = MapController(map().second.map)
        val start = LatLng(31.0, 121.0)
        assertTrue(controller.isWithinDistance(start, LatLng(31.0 + 0.0089, 121.0)))
        assertFalse(controller.isWithinDistance(start, LatLng(31.0 + 0.0091, 121.0)))
    }

    /** W3-17: a drive route search draws the route on the map and reports its length in km (at most two decimals) or whole metres. */
    @Test
    fun routeDrawsAndReportsDistance() {
        val (activity, view) = map()
        val controller = MapController(view.map)
        val reported = mutableListOf<String>()
        val planner = controller.createRouteListener(activity, false, true) { reported.add(it) }
        val (from, to) = controller.toLatLonPoints(LatLng(31.0, 121.0), LatLng(31.0135, 121.0))
        controller.searchRoute(activity, planner, from, to, false)
        assertTrue(waitUntil { reported.isNotEmpty() })
        assertEquals("1.5km", reported[0])
        assertTrue(view.map.polylines.isNotEmpty())
        val (near, nearTo) = controller.toLatLonPoints(LatLng(31.0, 121.0), LatLng(31.005, 121.0))
        controller.searchRoute(activity, planner, near, nearTo, false)
        assertTrue(waitUntil { reported.size == 2 })
        assertTrue(reported[1], Regex("""5\d\dm""").matches(reported[1]))
    }

    /** W3-16: the marker bitmap cache renders a view once per key and hands back that descriptor for an equal key. */
    @Test
    fun markerBitmapsCachedByKey() {
        val activity = map().first
        fun key(row: Int, column: Int) = MarkerKey().configure { setRow(row); setColumn(column) }
        val cache = MarkerBitmapCache.getInstance()
        val first = cache.getOrCreateBitmap(key(7, 1), TextView(activity).apply { text = "12" })
        assertSame(first, cache.getOrCreateBitmap(key(7, 1), TextView(activity).apply { text = "99" }))
        assertNotSame(first, cache.getOrCreateBitmap(key(7, 2), TextView(activity).apply { text = "12" }))
    }
}
