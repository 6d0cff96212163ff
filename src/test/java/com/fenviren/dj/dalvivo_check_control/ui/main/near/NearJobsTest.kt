package com.fenviren.dj.dalvivo_check_control.ui.main.near

import android.app.Activity
import android.app.ActivityManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalvivo.crowdsource.testing.TestSupport
import com.dalvivo.crowdsource.testing.TestSupport.waitUntil
import com.dalvivo.standin.BackendStandIn
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.common.util.AppPreferences2
import com.fenviren.dj.dalvivo_check_control.ui.C2Testing
import com.fenviren.dj.dalvivo.bus.BusState.StringBusState
import com.fenviren.dj.dalvivo.bus.LiveDataBus
import com.fenviren.dj.dalvivo_check_control.ui.C2Testing.nextStarted
import com.fenviren.dj.dalvivo_check_control.ui.C2Testing.rows
import com.fenviren.dj.dalvivo_check_control.ui.C2Testing.start
import com.fenviren.dj.dalvivo_check_control.ui.C2Testing.tap
import com.fenviren.dj.dalvivo_check_control.ui.C2Testing.text
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.detail.view.CarDetailActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.collect.view.CollectListActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.editcarmeter.EditCarMeterActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.near.view.NearCarListActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.near.view.NearParkingDetailActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.near.view.NearParkingListActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.near.view.NearParkingOrderNewActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.near.view.SearchNearParkingActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.search.view.SearchActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.view.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Part C2: search and the nearby parking / car pages (C2-11 ... C2-17). */
@RunWith(RobolectricTestRunner::class)
class NearJobsTest {

    private lateinit var backend: BackendStandIn

    @Before
    fun startBackend() { backend = TestSupport.backend("c2-near.json") }

    @After
    fun stopBackend() { backend.close() }

    private fun list(activity: Activity, id: Int = R.id.recycler_view) = activity.findViewById<RecyclerView>(id)

    /** C2-11: a typed keyword is searched after the pause; a car pick is returned to the caller that asked. */
    @Test
    fun searchReturnsPickedCar() {
        val activity = start(SearchActivity::class.java, "searchSource" to "map")
        activity.findViewById<EditText>(R.id.et_search).setText("沪A1")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val cars = activity.findViewById<ViewGroup>(R.id.fl_car)
        assertTrue(waitUntil { cars.childCount == 1 })
        assertEquals("沪A1", backend.requests().single { it.path == "/parking/getListCarAndParking" }.query["plateNumOrParkingName"])
        cars.getChildAt(0).performClick()
        assertTrue(activity.isFinishing)
        assertEquals("C1", shadowOf(activity).resultIntent.getStringExtra("carId"))
    }

    /** C2-12: nearby parkings load page 1 at the device position; a row opens the detail, "edit schedule" the editor. */
    @Test
    fun nearParkingsListAndOpen() {
        val activity = start(NearParkingListActivity::class.java)
        assertTrue(waitUntil { rows(list(activity)) == 1 })
        assertTrue(backend.requests().last { it.path == "/parking/getParkingListResponse" }.body.contains("\"pageNum\":1"))
        tap(list(activity), 0)
        assertEquals("P1", nextStarted(activity)!!.getStringExtra("parkingId"))
        tap(list(activity), 0, R.id.tv_edit_car_meter)
        val edit = nextStarted(activity)!!
        assertEquals(EditCarMeterActivity::class.java.name, edit.component!!.className)
        assertEquals("人民广场", edit.getStringExtra("parkingName"))
    }

    /** C2-12: the name search lists the parkings found after the pause, without "暂无数据" above them; a row opens the detail. */
    @Test
    fun nearParkingSearchShowsResults() {
        val activity = start(SearchNearParkingActivity::class.java)
        activity.findViewById<EditText>(R.id.et_parking_name).setText("人民")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(waitUntil { rows(list(activity)) >= 1 })
        assertFalse(activity.findViewById<View>(R.id.tv_no_data).isShown)
        tap(list(activity), 0)
        assertEquals("P1", nextStarted(activity)!!.getStringExtra("parkingId"))
    }

    /** C2-13: the detail shows the parking and its cars; a car is looked up and opens the car detail. */
    @Test
    fun parkingDetailCarOpensCarDetail() {
        val activity = start(NearParkingDetailActivity::class.java, "parkingId" to "P1")
        val cars = list(activity, R.id.recycler_view_car_list)
        assertTrue(waitUntil { rows(cars) == 1 })
        assertEquals("人民广场", text(activity, R.id.tv_parking_name))
        tap(cars, 0)
        assertTrue(waitUntil { shadowOf(activity).peekNextStartedActivity() != null })
        assertEquals(CarDetailActivity::class.java.name, nextStarted(activity)!!.component!!.className)
        assertEquals("C1", backend.requests().last { it.path == "/car/queryCarInfo" }.query["carId"])
        activity.findViewById<android.view.View>(R.id.tv_transfer).performClick()
        assertEquals(NearParkingOrderNewActivity::class.java.name, nextStarted(activity)!!.component!!.className)
    }

    /** C2-13: 收藏 on the detail is sent as parking/collect at once by the home screen behind it, and the label then reads collected;
     *  a second parking's detail then opens with 收藏 and no replayed toast, and collects its own parking. */
    @Test
    fun parkingDetailCollectsThroughHomeBehind() {
        C2Testing.allowPermissions()
        AppPreferences2.token = "token-cartask"
        AppPreferences2.hasAgreed = true
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().pause()
        val activity = start(NearParkingDetailActivity::class.java, "parkingId" to "P1")
        home.stop()
        // the phone's top screen is the detail
        shadowOf(C2Testing.app.getSystemService(ActivityManager::class.java)).setTasks(
            listOf(ActivityManager.RunningTaskInfo().apply { topActivity = activity.componentName }))
        val collect = activity.findViewById<TextView>(R.id.tv_collect)
        assertTrue(waitUntil { collect.tag == "P1" && collect.text.toString() == "收藏" && collect.isShown })
        collect.performClick()
        assertTrue(waitUntil { backend.requests().any { it.path == "/parking/collect" } })
        assertEquals("P1", backend.requests().last { it.path == "/parking/collect" }.query["parkingId"])
        assertTrue(waitUntil { collect.text.toString() == "取消收藏" && collect.isSelected })
        val toasts = ShadowToast.shownToastCount()
        val second = start(NearParkingDetailActivity::class.java, "parkingId" to "P2").findViewById<TextView>(R.id.tv_collect)
        assertTrue(waitUntil { second.tag == "P2" && second.text.toString() == "收藏" && second.isShown })
        assertEquals(toasts, ShadowToast.shownToastCount())
        second.performClick()
        assertTrue(waitUntil { backend.requests().count { it.path == "/parking/collect" } == 2 })
        assertEquals("P2", backend.requests().last { it.path == "/parking/collect" }.query["parkingId"])
        home.destroy()
    }

    /** C2-14: the parking data page shows the basic info and the data rows. */
    @Test
    fun parkingDataShowsInfoAndRows() {
        val activity = start(NearParkingOrderNewActivity::class.java, "parkingId" to "P1")
        assertTrue(waitUntil { rows(list(activity, R.id.recycler_view_parking_data)) == 2 })
        assertTrue(waitUntil { text(activity, R.id.tv_parking_time) == "网点开启时间：08:00-22:00" })
        assertEquals("P1", backend.requests().last { it.path == "/parking/getParkDataBasicInfo" }.query["parkingId"])
    }

    /** C2-15: nearby cars load page 1; a car tap is looked up and opens its detail. */
    @Test
    fun nearCarsListAndOpen() {
        val activity = start(NearCarListActivity::class.java)
        assertTrue(waitUntil { rows(list(activity)) == 1 })
        assertEquals("1", backend.requests().last { it.path == "/car/getNearest" }.query["pageNum"])
        tap(list(activity), 0)
        assertTrue(waitUntil { shadowOf(activity).peekNextStartedActivity() != null })
        assertEquals("C1", nextStarted(activity)!!.getStringExtra("carId"))
    }

    /** C2-17: collected parkings are listed; a tap opens the parking detail. */
    @Test
    fun collectedParkingsOpenDetail() {
        val activity = start(CollectListActivity::class.java)
        assertTrue(waitUntil { rows(list(activity)) == 1 })
        tap(list(activity), 0)
        val next = nextStarted(activity)!!
        assertEquals(NearParkingDetailActivity::class.java.name, next.component!!.className)
        assertEquals("P1", next.getStringExtra("parkingId"))
    }

    /** C2-16: the schedule editor shows the current slot; raising the plan and saving sends it and closes. */
    @Test
    fun editScheduleSavesPlan() {
        val activity = start(EditCarMeterActivity::class.java, "parkingId" to "P1", "parkingName" to "人民广场")
        assertTrue(waitUntil { text(activity, R.id.tv_time_data) == "08:00-12:00" })
        assertEquals("5", text(activity, R.id.tv_plan_car_num))
        activity.findViewById<android.view.View>(R.id.tv_plan_car_num_add).performClick()
        activity.findViewById<android.view.View>(R.id.btn_save).performClick()
        assertTrue(waitUntil { activity.isFinishing })
        val body = backend.requests().single { it.path == "/carSchedule/updateCarSchedule" }.body
        assertTrue(body, body.contains("\"id\":7") && body.contains("\"parkingId\":\"P1\"") && body.contains("\"exceptCarCount\":6"))
    }

    /** C2-16: saving with the planned count cleared is refused with a hint and sends nothing. */
    @Test
    fun editScheduleRefusesEmptyPlan() {
        val activity = start(EditCarMeterActivity::class.java, "parkingId" to "P1", "parkingName" to "人民广场")
        assertTrue(waitUntil { text(activity, R.id.tv_plan_car_num) == "5" })
        activity.findViewById<EditText>(R.id.tv_plan_car_num).setText("")
        activity.findViewById<View>(R.id.btn_save).performClick()
        assertEquals("请输入有效的排车数", C2Testing.toast())
        assertFalse(activity.isFinishing)
        assertTrue(backend.requests().none { it.path == "/carSchedule/updateCarSchedule" })
    }

    /** C2-11: without a caller the pick goes to the map on the bus, and it is kept in the history, which reopens it. */
    @Test
    fun searchPickGoesToMapAndHistory() {
        val seen = mutableListOf<StringBusState>()
        LiveDataBus.get().with("busKey", StringBusState::class.java).observeForever { seen.add(it) }
        val first = start(SearchActivity::class.java)
        first.findViewById<EditText>(R.id.et_search).setText("沪A1")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(waitUntil { first.findViewById<ViewGroup>(R.id.fl_parking).childCount == 1 })
        first.findViewById<ViewGroup>(R.id.fl_parking).getChildAt(0).performClick()
        assertEquals(false to "P1", seen.last { it.key == "cartask_carParkingSearchKey" }.value)
        val again = start(SearchActivity::class.java)
        val history = again.findViewById<ViewGroup>(R.id.fl_history)
        assertEquals("人民广场", (history.getChildAt(0) as android.widget.TextView).text.toString())
        seen.clear()
        history.getChildAt(0).performClick()
        assertEquals(false to "P1", seen.last { it.key == "cartask_carParkingSearchKey" }.value)
    }

    /** C2-12: picking a work type in the filter drawer reloads the nearby parkings for that type. */
    @Test
    fun nearParkingsWorkTypeFilter() {
        val activity = start(NearParkingListActivity::class.java)
        assertTrue(waitUntil { rows(list(activity)) == 1 })
        activity.findViewById<ViewGroup>(R.id.fl_work_type).getChildAt(0).performClick()
        assertTrue(waitUntil { backend.requests().last { it.path == "/parking/getParkingListResponse" }.body.contains("\"taskTypes\":[\"01-02\"]") })
    }
}
