package com.fenviren.dj.dalvivo_check_control.ui.main.view

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dalvivo.crowdsource.testing.TestSupport
import com.dalvivo.crowdsource.testing.TestSupport.waitUntil
import com.dalvivo.standin.BackendStandIn
import com.fenviren.dj.dalvivo.bus.BusState.StringBusState
import com.fenviren.dj.dalvivo.bus.LiveDataBus
import com.fenviren.dj.dalvivo.bus.sendBusMsg
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.ui.C2Testing
import com.fenviren.dj.dalvivo_check_control.common.util.AppPreferences
import com.fenviren.dj.dalvivo_check_control.common.util.AppPreferences2
import com.fenviren.dj.dalvivo_check_control.widget.dialog.AgreementDialog
import com.fenviren.dj.dalvivo_check_control.widget.dialog.TipPopupDialog
import com.kernal.plateid.activity.PlateidCameraActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Part C2: the car-task home shell, its drawer and what it does for the other screens (C2-3 ... C2-9). */
@RunWith(RobolectricTestRunner::class)
class MainJobsTest {

    private lateinit var backend: BackendStandIn

    @Before
    fun startBackend() { backend = TestSupport.backend("c2-main.json") }

    @After
    fun stopBackend() { backend.close(); homes.forEach { it.pause().stop().destroy() } }

    private val homes = mutableListOf<org.robolectric.android.controller.ActivityController<MainActivity>>()

    @Before
    fun loggedIn() {
        val app = RuntimeEnvironment.getApplication()
        val asked = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions
        shadowOf(app).grantPermissions(*asked)
        AppPreferences2.token = "token-cartask"
        AppPreferences2.hasAgreed = true
    }

    private fun home(): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().also { homes.add(it) }.get()
        assertTrue(waitUntil { activity.findViewById<TextView>(R.id.tv_user_name).text.isNotEmpty() })
        return activity
    }

    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    private fun busMessages(): MutableList<StringBusState> {
        val seen = mutableListOf<StringBusState>()
        LiveDataBus.get().with("busKey", StringBusState::class.java).observeForever { seen.add(it) }
        return seen
    }

    /** C2-3: the shell opens on the map tab, loads config and shows the service-order entry with its count. */
    @Test
    fun homeLoadsConfigAndServiceCount() {
        val activity = home()
        assertTrue(activity.findViewById<TextView>(R.id.tv_map).isSelected)
        assertTrue(waitUntil { text(activity, R.id.tv_service_order_count) == "3" })
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.ll_service_order).visibility)
        assertTrue(backend.requests().any { it.path == "/user/getAppConfigData" })
    }

    /** C2-4: the drawer card shows the user, counts and work city; the crowdsourcing entry shows when allowed. */
    @Test
    fun drawerShowsUserCard() {
        val activity = home()
        assertEquals("**1234", text(activity, R.id.tv_user_phone))
        assertEquals("4", text(activity, R.id.tv_today_work_num))
        assertEquals("上海", text(activity, R.id.tv_work_city))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.tv_switch_crowdsource).visibility)
    }

    /** C2-5: on shift, the clock button asks, then clocks off (not on) and hides the shift timer. */
    @Test
    fun clockOffAfterConfirm() {
        val activity = home()
        activity.findViewById<View>(R.id.btn_work_up_down).performClick()
        val dialog = C2Testing.tipDialog()
        dialog.findViewById<View>(R.id.btn_sure).performClick()
        assertTrue(waitUntil { backend.requests().any { it.path == "/work/offClock" } })
        assertTrue(waitUntil { activity.findViewById<View>(R.id.tv_work_time).visibility == View.GONE })
        assertTrue(backend.requests().none { it.path == "/work/clickClock" })
    }

    /** C2-6: switching to crowdsourcing checks first, logs in as crowdsource, stores its token and leaves. */
    @Test
    fun switchToCrowdsource() {
        val activity = home()
        activity.findViewById<View>(R.id.tv_switch_crowdsource).performClick()
        assertTrue(waitUntil { activity.isFinishing })
        val login = backend.requests().single { it.path == "/merge/login/v2" }
        assertTrue(login.body.contains("\"token\":\"token-cartask\""))
        assertTrue(backend.requests().any { it.path == "/car/switchValidClockAndWorkingCar" })
        assertEquals("token-crowd", AppPreferences.getToken())
        assertEquals("310100", AppPreferences.getCityCode())
    }

    /** C2-7: a recognised plate is looked up and the car is focused on the map through the bus. */
    @Test
    fun plateRecognitionFocusesCar() {
        val activity = home()
        val seen = busMessages()
        activity.findViewById<View>(R.id.btn_navigation_work).performClick()
        val camera = shadowOf(activity).nextStartedActivityForResult
        assertEquals(PlateidCameraActivity::class.java.name, camera.intent.component!!.className)
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK,
            Intent().putExtra("recognitionResult", arrayOf("沪A12345")))
        assertTrue(waitUntil { seen.any { it.key == "cartask_carParkingSearchKey" && it.value == (true to "CAR9") } })
        assertEquals("沪A12345", backend.requests().single { it.path == "/car/searchCar" }.query["plateNum"])
    }

    /** C2-8: a collect message from any screen is sent to the server and the result goes back on the bus. */
    @Test
    fun collectParkingThroughBus() {
        home()
        val seen = busMessages()
        StringBusState("cartask_collectParking", "P7").sendBusMsg()
        assertTrue(waitUntil { seen.any { it.key == "cartask_collect" && it.value == ("cartask_collectParking" to "收藏成功") } })
        assertEquals("P7", backend.requests().last { it.path == "/parking/collect" }.query["parkingId"])
    }

    private fun cityPicker(): CityActivity {
        val user = """{"userName":"张三","sim":"13800001234","listCity":[{"cityCode":"310100","cityName":"上海","lat":31.2,"lon":121.4},
            {"cityCode":"110100","cityName":"北京","lat":39.9,"lon":116.4}]}"""
        val intent = Intent(RuntimeEnvironment.getApplication(), CityActivity::class.java).putExtra("carInfo", user)
        return Robolectric.buildActivity(CityActivity::class.java, intent).setup().get()
    }

    /** C2-9: picking a city checks its config; in manual mode it is saved and its name returned. */
    @Test
    fun cityManualSwitchReturnsName() {
        val activity = cityPicker()
        (activity.findViewById<ViewGroup>(R.id.fl_city)).getChildAt(1).performClick()
        assertTrue(waitUntil { activity.isFinishing })
        assertEquals("110100", backend.requests().single { it.path == "/user/getCityConfig" }.query["targetCityCode"])
        assertEquals("北京", shadowOf(activity).resultIntent.getStringExtra("cityName"))
        assertEquals("110100", AppPreferences2.cityCode)
    }

    /** C2-3: a first start shows the agreement; agreeing needs the tick, refusing clears the token and leaves. */
    @Test
    fun agreementNeedsTickAndRefusalLogsOut() {
        AppPreferences2.hasAgreed = false
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().also { homes.add(it) }.get()
        val dialog = ShadowDialog.getShownDialogs().filterIsInstance<AgreementDialog>().single()
        dialog.findViewById<View>(R.id.btn_agree).performClick()
        assertTrue(dialog.isShowing && !AppPreferences2.hasAgreed)
        dialog.findViewById<View>(R.id.btn_cancel).performClick()
        assertEquals("", AppPreferences2.token)
        assertTrue(activity.isFinishing)
    }

    /** C2-3: a 401 from the server ends the session: the home clears the car-task token. */
    @Test
    fun expiredTokenClearsSession() {
        backend.close()
        backend = TestSupport.backend("c2-main-expired.json")
        Robolectric.buildActivity(MainActivity::class.java).setup().also { homes.add(it) }
        assertTrue(waitUntil { AppPreferences2.token.isEmpty() })
    }

    /** C2-3: a car-task push "title##content##time##info" is stored as a message and marks the avatar unread. */
    @Test
    fun pushIsStoredAndMarksUnread() {
        val activity = home()
        val dao = com.fenviren.dj.dalvivo_check_control.db.AppDatabase.getInstance().msgDao()
        dao.deleteAll()
        StringBusState("cartask_pushMsg", "派单##请取车##2026-12-17 08:00##{}").sendBusMsg()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.view_msg_tip).visibility)
        assertTrue(waitUntil { dao.count() == 1 })
        assertEquals("派单" to "请取车", dao.queryPage(1).single().let { it.title to it.content })
    }

    /** C2-3: a car-task push with fewer than four "##" parts still marks the avatar unread and does not crash the home. */
    @Test
    fun shortPushMarksUnread() {
        val activity = home()
        StringBusState("cartask_pushMsg", "派单##请取车").sendBusMsg()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.view_msg_tip).visibility)
    }

    /** C2-3: a cleaning-supplier user loses the dispatch, service and tools tabs; a zero service count shows no badge. */
    @Test
    fun supplierConfigHidesTabs() {
        backend.close()
        backend = TestSupport.backend("c2-main-supplier.json")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().also { homes.add(it) }.get()
        assertTrue(waitUntil { activity.findViewById<View>(R.id.ll_tools).visibility == View.GONE })
        assertEquals(View.GONE, activity.findViewById<View>(R.id.ll_transfer_work).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.ll_service_order).visibility)
        assertTrue(waitUntil { backend.requests().any { it.path == "/service/task/countServiceTask" } })
        assertEquals(View.GONE, activity.findViewById<View>(R.id.tv_service_order_count).visibility)
    }

    /** C2-3: a newer forced version shows an update prompt that cannot be dismissed. */
    @Test
    fun forcedUpdatePrompt() {
        backend.close()
        backend = TestSupport.backend("c2-main-supplier.json")
        Robolectric.buildActivity(MainActivity::class.java).setup().also { homes.add(it) }
        assertTrue(waitUntil { C2Testing.tipShowing("您当前使用的不是最新版本，是否要更新到最新版本？") })
        val dialog = C2Testing.tipDialog()
        assertTrue(!shadowOf(dialog).isCancelable)
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.btn_cancel).visibility)
    }

    /** C2-9: a city in automatic mode is stored and the session ends (token cleared, login again). */
    @Test
    fun cityAutoSwitchEndsSession() {
        val activity = cityPicker()
        activity.findViewById<ViewGroup>(R.id.fl_city).getChildAt(0).performClick()
        assertTrue(waitUntil { AppPreferences2.token.isEmpty() })
        assertEquals("310100", AppPreferences2.cityCode)
    }
}
