package com.dalvivo.work.ui.ferry

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.maps.MapView
import com.dalvivo.crowdsource.testing.TestSupport.waitUntil
import com.dalvivo.work.R
import com.dalvivo.work.ui.W1TestBase
import com.dalvivo.work.ui.ferry.view.FerryListActivity
import com.dalvivo.work.ui.ferry.view.FerryMapActivity
import com.dalvivo.work.ui.worktemplate.bean.WorkTemplateParamsBean
import com.dalvivo.work.ui.worktemplate.view.WorkTemplateActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Part W1, ferry (internal car use): the parking map (W1-19) and the review list (W1-20). */
@RunWith(RobolectricTestRunner::class)
class FerryJobsTest : W1TestBase("w1-ferry.json") {

    /** W1-19: a location fix loads the nearby parkings; tapping one lists its cars; a car opens the work template as a ferry (task code 112). */
    @Test
    fun ferryMapChoosesCar() {
        // Set before the activity is built, so the fix read during setup is this coordinate; the
        // nearParkingCar body is then checked for its latitude, 31.23.
        System.setProperty("amap.stub.location", "31.23,121.47")
        val activity = Robolectric.buildActivity(FerryMapActivity::class.java).setup().get()
        val map = activity.findViewById<MapView>(R.id.map_view).map
        // The ?. chain stays false until a marker exists and carries an object.
        assertTrue(waitUntil { map.mapScreenMarkers.firstOrNull()?.`object` != null })
        assertTrue(sent("/taskInfoRest/nearParkingCar").body.contains("31.23"))
        map.performMarkerClick(map.mapScreenMarkers.first())
        val cars = activity.findViewById<RecyclerView>(R.id.recycler_view_recommend)
        // Both the adapter count and the laid-out children must equal 1, so getChildAt(0) below
        // has a view to click.
        assertTrue(waitUntil { cars.adapter?.itemCount == 1 && cars.childCount == 1 })
        assertEquals("P7", sent("/review/selectParking").query["parkingId"])
        cars.getChildAt(0).performClick()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(WorkTemplateActivity::class.java.name, next.component!!.className)
        val params = next.getParcelableExtra<WorkTemplateParamsBean>("workTemplateParams")!!
        // The four values are compared as one list, so a mismatch prints all of them. P7 must
        // match the parking that selectParking was called with.
        assertEquals(listOf("C9", "112", "P7", "true"), listOf(params.carId, params.taskCode, params.fromParkingId, params.isFerry.toString()))
    }

    /** W1-20: the pending tab lists the applications; "同意" sends agree for its audit number and reloads the list. */
    @Test
    fun reviewListAgrees() {
        val activity = Robolectric.buildActivity(FerryListActivity::class.java).setup().get()
        // The list may not be in the window until its tab page is attached, so each poll looks it
        // up again and keeps it once found.
        lateinit var list: RecyclerView
        assertTrue(waitUntil {
            val found = activity.window.decorView.findViewById<RecyclerView>(R.id.recycler_view)
            if (found != null) list = found
            found != null && found.childCount >= 1 && found.getChildAt(0).findViewById<android.view.View>(R.id.tv_agree) != null
        })
        assertEquals("1", sent("/review/pendingList").query["pageNumber"])
        list.getChildAt(0).findViewById<android.view.View>(R.id.tv_agree).performClick()
        // A count of 2 means the first load plus the reload after agree.
        assertTrue(waitUntil { wasSent("/review/agree") && backend.requests().count { it.path.endsWith("/review/pendingList") } == 2 })
        assertEquals("AU1", sent("/review/agree").query["auditNo"])
    }
}
