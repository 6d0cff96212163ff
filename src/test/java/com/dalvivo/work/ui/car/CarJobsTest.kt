package com.dalvivo.work.ui.car

import com.dalvivo.work.ui.clean.view.PreviewPhotoActivity
import android.graphics.drawable.ColorDrawable
import android.graphics.Color
import android.app.Activity
import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalvivo.base.util.ActivityStack
import com.dalvivo.base.util.AppPreferences
import com.dalvivo.common.common.model.CarMapInfo
import com.dalvivo.crowdsource.testing.TestSupport.waitUntil
import com.dalvivo.standin.BackendStandIn
import com.dalvivo.work.R
import com.dalvivo.work.ui.W2Testing
import com.dalvivo.work.ui.car.detail.view.CarDetailActivity
import com.dalvivo.work.ui.car.detail.view.CarLimitLineActivity
import com.dalvivo.work.ui.car.parking.ReturnCarParkingActivity
import com.dalvivo.work.ui.car.view.ProblemGuideH5Activity
import com.dalvivo.work.ui.carMap
import com.dalvivo.work.ui.car.view.CarMapActivity
import com.dalvivo.work.ui.finish.view.FinishWorkActivity
import com.dalvivo.work.ui.chargingstation.view.ChargingStationActivity
import com.dalvivo.work.ui.oil.stationdetail.view.OilStationDetailActivity
import com.dalvivo.work.ui.checkclean.view.CheckCleanActivity
import com.dalvivo.work.ui.photo.view.CarPhotoActivity
import com.dalvivo.work.ui.photo.view.goToPreviewPhotoPage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** Part W2: car detail before grabbing, limit rules, the work-in-progress map and its parking/guide/photo screens. */
@RunWith(RobolectricTestRunner::class)
class CarJobsTest {

    private lateinit var backend: BackendStandIn

    @Before
    fun startBackend() { backend = W2Testing.loggedIn("w2-car.json") }

    @After
    fun stopBackend() { backend.close() }

    private val app get() = RuntimeEnvironment.getApplication()

    private fun nextStarted(): Intent = shadowOf(app).nextStartedActivity

    /** W2-12: the car detail loads destineCarDetail, titles "<plate> 待抢单", and its limit text opens the rules with the car info. */
    @Test
    fun carDetailShowsCarAndOpensLimitRules() {
        val intent = Intent(app, CarDetailActivity::class.java).putExtra("carId", "C1").putExtra("taskNo", "T1").putExtra("showPrice", true)
        val activity = Robolectric.buildActivity(CarDetailActivity::class.java, intent).setup().get()
        val limit = activity.findViewById<TextView>(R.id.tv_limit_line_desc)
        assertTrue(waitUntil { limit.text.toString() == "今日限行" })
        assertEquals(View.VISIBLE, limit.visibility)
        assertEquals("12.5", activity.findViewById<TextView>(R.id.tv_money).text.toString())
        limit.performClick()
        val next = nextStarted()
        assertEquals(CarLimitLineActivity::class.java.name, next.component!!.className)
        assertEquals("沪A1 · EV", next.getStringExtra("carInfo"))
    }

    /** W2-13: the limit-rule screen asks getTrafficLimitRule and shows the rule with the car info. */
    @Test
    fun limitRulesShow() {
        val intent = Intent(app, CarLimitLineActivity::class.java).putExtra("carInfo", "沪A1 · EV")
        val activity = Robolectric.buildActivity(CarLimitLineActivity::class.java, intent).setup().get()
        val city = activity.findViewById<TextView>(R.id.tv_limit_line_city)
        assertTrue(waitUntil { city.text.toString() == "上海" })
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.cl_rule).visibility)
        assertEquals("沪A1 · EV", activity.findViewById<TextView>(R.id.tv_car_info).text.toString())
    }

    /** W2-14 (+W2-18 entry): a clean task being picked (status 10) offers "open door"; taking the car posts startWork, then the check/clean page opens with its FinishWorkParams. */
    @Test
    fun takeCarStartsWorkAndOpensCheckClean() {
        val activity = carMap("T-PICK", "W-PICK")
        val take = activity.findViewById<Button>(R.id.btn_take_car)
        assertTrue(waitUntil { take.text.toString() == activity.getString(R.string.work_open_door_clean) })
        W2Testing.started()
        take.performClick()
        assertTrue(waitUntil { backend.requests().any { it.path == "/work-proxy/work/workOperatorRest/startWork" } })
        assertTrue(backend.requests().last { it.path == "/work-proxy/work/workOperatorRest/startWork" }.body.contains("W-PICK"))
        assertTrue(waitUntil { W2Testing.started().contains(CheckCleanActivity::class.java.name) })
    }

    /** W2-15: "更换还车点" checks the return parking, opens ReturnCarParkingActivity with taskNo/parkingId/nearly, which lists the parkings.
     *  W2-17 return side: opened at work status 20, 锁车 and 完成工作 show at full size. */
    @Test
    fun changeReturnParkingListsParkings() {
        val activity = carMap("T-MOVE", "W-MOVE")
        val change = activity.findViewById<TextView>(R.id.tv_change_parking)
        assertTrue(waitUntil { change.text.toString() == "如果还车网点已满，请尝试 更换还车点" })
        assertTrue(waitUntil { listOf(R.id.btn_lock, R.id.btn_finish_work).all { activity.findViewById<View>(it).run { isShown && height >= minimumHeight && height > 0 } } })
        W2Testing.started()
        change.performClick()
        var started: Intent? = null
        assertTrue(waitUntil { started = shadowOf(app).nextStartedActivity; started != null })
        val next = started!!
        assertEquals(ReturnCarParkingActivity::class.java.name, next.component!!.className)
        assertEquals("T-MOVE", next.getStringExtra("taskNo"))
        assertEquals("P2", next.getStringExtra("parkingId"))
        assertTrue(backend.requests().any { it.path == "/task-proxy/task/taskOperatorRest/checkReturnTaskToParking" })
        val screen = Robolectric.buildActivity(ReturnCarParkingActivity::class.java, next).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.recycler_view_parking)
        assertTrue(waitUntil { list.adapter!!.itemCount == 1 })
        assertTrue(backend.requests().last { it.path == "/task-proxy/task/taskOperatorRest/returnTaskToParkingList" }.body.contains("T-MOVE"))
    }

    /** W2-17 return side: with the map stopped behind the finish screen, one 完成工单 asks the car for returnCar once, then finishes. */
    @Test
    fun finishWorkSendsReturnCarOnce() {
        ActivityStack.inStance.finishAll() // the maps of earlier tests would stay open
        val info = CarMapInfo("C1", "T-MOVE", "W-MOVE", null, 0)
        val map = Robolectric.buildActivity(CarMapActivity::class.java, Intent(app, CarMapActivity::class.java).putExtra("carMapInfo", info)).setup()
        assertTrue(waitUntil { map.get().findViewById<View>(R.id.btn_finish_work).isShown })
        map.pause()
        val intent = Intent(app, FinishWorkActivity::class.java).putExtra("carId", "C1").putExtra("workNo", "W-MOVE").putExtra("taskNo", "T-MOVE").putExtra("toParkingId", "P2")
        val finish = Robolectric.buildActivity(FinishWorkActivity::class.java, intent).setup().get()
        map.stop()
        val done = finish.findViewById<TextView>(R.id.btn_done)
        assertTrue(waitUntil { done.isShown && backend.requests().any { it.path.endsWith("/getFinishTaskDetail") } })
        done.performClick()
        assertTrue(waitUntil { backend.requests().any { it.path.endsWith("/workOperatorRest/finishWork") } })
        assertEquals(1, backend.requests().count { it.path.endsWith("/carCommandRest/sendCarCommand") && it.body.contains("returnCar") })
    }

    /** W2-16: the charge-send guide loads the start-charge page, clears the first-charge flag and "我已了解" returns OK. */
    @Test
    fun chargeGuideLoadsPageAndReturnsOk() {
        AppPreferences.setFirstChargeSend(true)
        val intent = Intent(app, ProblemGuideH5Activity::class.java).putExtra("h5Source", "chargeSend")
        val activity = Robolectric.buildActivity(ProblemGuideH5Activity::class.java, intent).setup().get()
        val web = activity.findViewById<WebView>(R.id.web_view)
        assertTrue(shadowOf(web).lastLoadedUrl.startsWith("http://web.example/h5/crowdsource/startCharge.html"))
        assertFalse(AppPreferences.getFirstChargeSend())
        val done = activity.findViewById<Button>(R.id.btn_done)
        assertEquals("我已了解", done.text.toString())
        done.performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertTrue(activity.isFinishing)
    }

    /** W2-17: once the third side's photo is accepted in the preview (重拍 and 使用照片 readable over the photo), the photos are uploaded and the URLs return in carMapInfo.files (the camera preview itself can't run here). */
    @Test
    fun carPhotosUploadAndReturnUrls() {
        val info = CarMapInfo("C1", "T1", "W1", 20, 1)
        val intent = Intent(app, CarPhotoActivity::class.java).putExtra("carMapInfo", info)
        val activity = Robolectric.buildActivity(CarPhotoActivity::class.java, intent).setup().get()
        for (side in 1..3) activity.selectedPhotos[side] = File.createTempFile("side$side", ".jpg").path
        activity.goToPreviewPhotoPage(activity.selectedPhotos[3]!!)
        val preview = nextStarted()
        val page = Robolectric.buildActivity(PreviewPhotoActivity::class.java, preview).setup().get()
        for (id in listOf(R.id.tv_take_photo, R.id.tv_use_photo)) page.findViewById<TextView>(id).let { choice ->
            val under = ((choice.parent as View).background as ColorDrawable).color
            assertTrue(choice.isShown && Math.abs(Color.luminance(choice.currentTextColor) - Color.luminance(under)) > 0.5f)
        }
        shadowOf(activity).receiveResult(preview, Activity.RESULT_OK, Intent().putExtra("photoOption", "use"))
        assertTrue(waitUntil { activity.isFinishing })
        val files = (shadowOf(activity).resultIntent.getSerializableExtra("carMapInfo") as CarMapInfo).files
        assertEquals(3, files!!.size)
        assertTrue(backend.requests().any { it.path == "/work-proxy/work/carWork/uploadFiles" })
    }

    /** W2-17: 取车 on a dispatch pick-up (status 10) opens the photo screen for result 104; its photos are sent as photograph, then the car is taken (startWork). */
    @Test
    fun pickUpPhotosSendPhotographAndTakeCar() {
        val activity = carMap("T-DPICK", "W-DPICK")
        val take = activity.findViewById<Button>(R.id.btn_take_car)
        assertTrue(waitUntil { activity.findViewById<TextView>(R.id.tv_money).text.toString() == "12.5" && take.isShown })
        take.performClick()
        assertTrue(waitUntil { backend.requests().any { it.path == "/task-proxy/task/taskOperatorRest/checkResetTaskToParking" } })
        var asked: org.robolectric.shadows.ShadowActivity.IntentForResult? = null
        assertTrue(waitUntil { asked = shadowOf(activity).nextStartedActivityForResult; asked != null })
        assertEquals(104, asked!!.requestCode)
        val photos = Robolectric.buildActivity(CarPhotoActivity::class.java, asked!!.intent).setup().get()
        for (side in 1..3) photos.selectedPhotos[side] = File.createTempFile("side$side", ".jpg").path
        W2Testing.started()
        photos.goToPreviewPhotoPage(photos.selectedPhotos[3]!!)
        shadowOf(photos).receiveResult(nextStarted(), Activity.RESULT_OK, Intent().putExtra("photoOption", "use"))
        assertTrue(waitUntil { photos.isFinishing })
        shadowOf(activity).receiveResult(asked!!.intent, shadowOf(photos).resultCode, shadowOf(photos).resultIntent)
        assertTrue(waitUntil { backend.requests().any { it.path == "/work-proxy/work/workOperatorRest/photograph" } })
        assertTrue(backend.requests().last { it.path == "/work-proxy/work/workOperatorRest/photograph" }.body.contains("W-DPICK"))
        assertTrue(waitUntil { backend.requests().any { it.path == "/work-proxy/work/workOperatorRest/startWork" && it.body.contains("W-DPICK") } })
    }

    /** W2-23 entry: a refuel task at the refuel step shows "加油", which opens the station detail with gasId "<via parking>,<operator>". */
    @Test
    fun refuelButtonOpensStationDetail() {
        val activity = carMap("T-OIL", "W-OIL")
        val photo = activity.findViewById<Button>(R.id.btn_photo)
        assertTrue(waitUntil { photo.text.toString() == activity.getString(R.string.work_refuel) && photo.isShown })
        W2Testing.started()
        photo.performClick()
        val next = nextStarted()
        assertEquals(OilStationDetailActivity::class.java.name, next.component!!.className)
        assertEquals("V1,7", next.getStringExtra("gasId"))
        assertEquals("T-OIL", next.getStringExtra("taskNo"))
    }

    /** W2-26 entry: a charging task shows "充电", which opens the station list with carId, workNo, taskNo and the return parking. */
    @Test
    fun chargeButtonOpensStations() {
        AppPreferences.setFirstChargeSend(false)
        val activity = carMap("T-CHARGE", "W-CHARGE")
        val photo = activity.findViewById<Button>(R.id.btn_photo)
        assertTrue(waitUntil { photo.text.toString() == activity.getString(R.string.work_charging) && photo.isShown })
        W2Testing.started()
        photo.performClick()
        val next = nextStarted()
        assertEquals(ChargingStationActivity::class.java.name, next.component!!.className)
        assertEquals(listOf("C1", "W-CHARGE", "T-CHARGE", "P2"), listOf("carId", "workNo", "taskNo", "parkingId").map { next.getStringExtra(it) })
    }
}
