package com.dalvivo.work.ui.chargingstation

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dalvivo.base.bean.SerializableMap
import com.dalvivo.crowdsource.testing.TestSupport.waitUntil
import com.dalvivo.standin.BackendStandIn
import com.dalvivo.work.R
import com.dalvivo.work.ui.W2Testing
import com.dalvivo.work.ui.chargingstation.view.ChargingStationActivity
import com.dalvivo.work.ui.chargingstation.view.ChargingUnderStationActivity
import com.dalvivo.work.ui.oil.bean.OilPayBean
import com.dalvivo.work.ui.oil.pay.view.OilPayActivity
import com.dalvivo.work.ui.oil.record.view.OilRecordActivity
import com.dalvivo.work.ui.oil.stationdetail.view.OilStationDetailActivity
import com.dalvivo.work.ui.scanner.view.ScannerActivity
import com.dalvivo.work.widget.dialog.ChooseChargingBrandDialog
import com.dalvivo.work.widget.dialog.OilStationPhotoTipsDialog
import com.fenviren.dj.dalvivo.bus.BusState
import com.fenviren.dj.dalvivo.bus.LiveDataBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Part W2: refuelling (station, pay, records), charging stations, offline charging and the scanner (charge / sign-in). */
@RunWith(RobolectricTestRunner::class)
class ChargeJobsTest {

    private lateinit var backend: BackendStandIn

    @Before
    fun startBackend() { backend = W2Testing.loggedIn("w2-charge.json") }

    @After
    fun stopBackend() { backend.close() }

    private val app get() = RuntimeEnvironment.getApplication()

    private fun request(path: String) = backend.requests().lastOrNull { it.path == path }

    private fun busKeys(activity: Activity): MutableList<String> {
        val keys = mutableListOf<String>()
        LiveDataBus.get().with("busKey", BusState.StringBusState::class.java).observeEvent(activity as androidx.lifecycle.LifecycleOwner, Observer { keys.add(it.key) })
        return keys
    }

    /** W2-23: the station detail asks getNewGasStationDetail for gasId/operatorId, shows the station, the choices and 去支付 apart, the chosen grade and gun marked, and asks for the station photos. */
    @Test
    fun stationDetailLoadsAndAsksForPhotos() {
        val intent = Intent(app, OilStationDetailActivity::class.java).putExtra("taskNo", "T-OIL").putExtra("carId", "C1").putExtra("gasId", "V1,7")
        val activity = Robolectric.buildActivity(OilStationDetailActivity::class.java, intent).setup().get()
        assertTrue(waitUntil { ShadowDialog.getLatestDialog() is OilStationPhotoTipsDialog })
        assertEquals(mapOf("gasId" to "V1", "operatorId" to "7"), request("/refuel-proxy/refuel/gasStation/getNewGasStationDetail")!!.query.filterKeys { it != "phone" })
        val views = listOf(R.id.tv_oil_station_name, R.id.tv_address, R.id.tv_oil_no_choose, R.id.tv_gun_no_choose, R.id.btn_pay).map { activity.findViewById<View>(it) }
        assertTrue(waitUntil { W2Testing.shownApart(*views.toTypedArray()) })
        // the chosen grade (the first, preselected) and a tapped gun look apart from the others
        val grades = activity.findViewById<RecyclerView>(R.id.recycler_view_oil_no)
        val guns = activity.findViewById<RecyclerView>(R.id.recycler_view_gun_no)
        assertTrue(waitUntil { grades.childCount == 2 && guns.childCount == 2 })
        guns.getChildAt(1).performClick()
        waitUntil { true }
        fun label(list: RecyclerView, i: Int) = (list.getChildAt(i) as ViewGroup).getChildAt(0)
        for ((list, chosen) in listOf(grades to 0, guns to 1)) {
            val (on, off) = label(list, chosen) to label(list, 1 - chosen)
            assertTrue(on.isShown && on.isSelected && !off.isSelected && on.background?.current != off.background?.current)
        }
    }

    /** W2-24: the amount, its choices, both photo tiles (empty: a camera mark on grey), the 示例 pictures and 确认支付 show apart; the tiles ask the camera for the pump screen, then the dashboard; paying needs an amount; with the two photos and "150" it posts refuel/pay in cents and opens the records of the car. */
    @Test
    @Config(qualifiers = "w360dp-h780dp") // the start's phone: 确认支付 is centred under the slots and 示例
    fun payNeedsAmountThenPaysAndOpensRecords() {
        val bean = OilPayBean(taskNo = "T-OIL", carId = "C1", gasId = "V1", gasName = "中石化中山路站",
            gasScreenPhotoUrl = "https://static.example/s.jpg", afterPanelPhotoUrl = "https://static.example/d.jpg", operatorId = "7", priceGun = 750)
        val activity = Robolectric.buildActivity(OilPayActivity::class.java, Intent(app, OilPayActivity::class.java).putExtra("oilPayInfo", bean)).setup().get()
        val sure = activity.findViewById<Button>(R.id.btn_sure)
        val views = listOf(R.id.tv_oil_station_name, R.id.tv_oil_pay_amount, R.id.et_amount, R.id.rg_amount, R.id.tv_oil_photo,
            R.id.tv_oil_photo_two, R.id.view_oil_photo, R.id.view_oil_photo_two, R.id.iv_oil_photo_example, R.id.iv_oil_photo_example_two,
            R.id.tv_example_desc_one, R.id.btn_sure).map { activity.findViewById<View>(it) }
        assertTrue(waitUntil { W2Testing.shownApart(*views.toTypedArray()) })
        assertTrue(views[6].findViewById<View>(R.id.iv_photo).background != null)
        for ((tile, label) in listOf(R.id.view_oil_photo to "加油机屏显照片", R.id.view_oil_photo_two to "加油后仪表盘照片")) {
            activity.findViewById<View>(tile).performClick()
            val info = shadowOf(activity).nextStartedActivityForResult.intent.getBundleExtra("photoInfo")!!
            assertEquals(label, (info.getSerializable("photoMap_Desc") as SerializableMap).map[1])
        }
        sure.performClick()
        assertEquals("请填写加油金额", W2Testing.toast())
        activity.findViewById<EditText>(R.id.et_amount).setText("150")
        W2Testing.nextTapAllowed()
        sure.performClick()
        assertTrue(waitUntil { activity.isFinishing })
        assertTrue(request("/work-proxy/work/refuel/pay")!!.body.contains("\"amountGun\":15000"))
        val next = shadowOf(app).nextStartedActivity
        assertEquals(OilRecordActivity::class.java.name, next.component!!.className)
        assertEquals("C1", next.getStringExtra("carId"))
    }

    /** W2-24: an amount with two decimals is paid to the cent: "19.99" posts 1999, not 1998. */
    @Test
    fun payAmountKeepsItsCents() {
        val bean = OilPayBean(taskNo = "T-OIL", carId = "C1", gasId = "V1", gasName = "中石化中山路站",
            gasScreenPhotoUrl = "https://static.example/s.jpg", afterPanelPhotoUrl = "https://static.example/d.jpg", operatorId = "7", priceGun = 750)
        val activity = Robolectric.buildActivity(OilPayActivity::class.java, Intent(app, OilPayActivity::class.java).putExtra("oilPayInfo", bean)).setup().get()
        activity.findViewById<EditText>(R.id.et_amount).setText("19.99")
        W2Testing.nextTapAllowed()
        activity.findViewById<Button>(R.id.btn_sure).performClick()
        assertTrue(waitUntil { activity.isFinishing })
        val body = request("/work-proxy/work/refuel/pay")!!.body
        assertTrue(body, body.contains("\"amountGun\":1999"))
    }

    /** W2-25: the records of the car are listed; closing the screen tells the car map to refresh. */
    @Test
    fun refuelRecordsListAndRefreshMapOnClose() {
        val controller = Robolectric.buildActivity(OilRecordActivity::class.java, Intent(app, OilRecordActivity::class.java).putExtra("carId", "C1")).setup()
        val keys = busKeys(Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity::class.java).setup().get())
        val list = W2Testing.find(controller.get(), RecyclerView::class.java)
        assertTrue(waitUntil { (list.adapter as BaseQuickAdapter<*, *>).data.size == 1 })
        assertTrue(request("/refuel-proxy/refuel/refuelOrder/querySimpleRefuelOrderPageInfo")!!.body.contains("\"carId\":\"C1\""))
        controller.pause().stop().destroy()
        assertTrue(waitUntil { keys.contains("refreshCarMapActivity") })
    }

    /** W2-26: stations near the car are listed, the scan button shows, and a chosen brand opens the scanner with its operator. */
    @Test
    fun stationsListedAndBrandOpensScanner() {
        val intent = Intent(app, ChargingStationActivity::class.java).putExtra("carId", "C1").putExtra("workNo", "W-CHARGE")
            .putExtra("taskNo", "T-CHARGE").putExtra("parkingId", "P2")
        val activity = Robolectric.buildActivity(ChargingStationActivity::class.java, intent).setup().get()
        assertTrue(waitUntil { (activity.getRecyclerView().adapter as BaseQuickAdapter<*, *>).data.size == 1 })
        assertTrue(waitUntil { activity.findViewById<View>(R.id.fl_scanner).visibility == View.VISIBLE })
        assertEquals("T-CHARGE", request("/work-proxy/work/chargeRest/queryCompanyList")!!.query["taskNo"])
        activity.findViewById<View>(R.id.btn_scanner).performClick()
        val dialog = ShadowDialog.getLatestDialog() as ChooseChargingBrandDialog
        val brands = dialog.findViewById<RecyclerView>(R.id.recycler_view_brand)
        assertTrue(waitUntil { brands.childCount == 1 })
        brands.getChildAt(0).performClick()
        val next = shadowOf(app).nextStartedActivity
        assertEquals(ScannerActivity::class.java.name, next.component!!.className)
        assertEquals(listOf("C1", "W-CHARGE", "OP1"), listOf("carId", "workNo", "chargingOperatorId").map { next.getStringExtra(it) })
    }

    /** W2-27: offline charging posts startOfflineCharge for the work and tells the car map to refresh. */
    @Test
    fun offlineChargeStartsAndRefreshesMap() {
        val intent = Intent(app, ChargingUnderStationActivity::class.java).putExtra("carId", "C1").putExtra("workNo", "W-CHARGE").putExtra("parkingId", "P2")
        val activity = Robolectric.buildActivity(ChargingUnderStationActivity::class.java, intent).setup().get()
        val keys = busKeys(activity)
        activity.findViewById<View>(R.id.btn_done).performClick()
        assertTrue(waitUntil { activity.isFinishing })
        assertTrue(request("/work-proxy/work/chargeRest/startOfflineCharge")!!.body.contains("W-CHARGE"))
        assertTrue(keys.contains("refreshCarMapActivity"))
    }

    /** W2-28: a scanned pile code starts charging for the car; "充电中" closes the scanner and refreshes the car map. */
    @Test
    fun scannedPileStartsCharging() {
        val intent = Intent(app, ScannerActivity::class.java).putExtra("carId", "C1").putExtra("workNo", "W-CHARGE").putExtra("chargingOperatorId", "OP1")
        val activity = Robolectric.buildActivity(ScannerActivity::class.java, intent).setup().get()
        val keys = busKeys(activity)
        activity.onScanResult(true, "PILE12345")
        assertTrue(waitUntil { activity.isFinishing })
        val body = request("/work-proxy/work/chargeRest/startCharge")!!.body
        assertTrue(body, body.contains("PILE12345") && body.contains("W-CHARGE"))
        assertTrue(keys.contains("refreshCarMapActivity"))
    }

    /** W2-29: without a car the scanner signs in for training: the code goes to thirdAuthenticationRest/scan, "签到成功！" and close. */
    @Test
    fun scannerSignsInWithoutCar() {
        val activity = Robolectric.buildActivity(ScannerActivity::class.java).setup().get()
        activity.onScanResult(true, "TRAIN-1")
        assertTrue(waitUntil { activity.isFinishing })
        assertEquals("签到成功！", W2Testing.toast())
        assertTrue(request("/user-proxy/user/thirdAuthenticationRest/scan")!!.body.contains("TRAIN-1"))
    }

    /** W2-28 rule: a scanned code that is no pile number is refused with a message and starts nothing. */
    @Test
    fun scannerRefusesNonPileCode() {
        val intent = Intent(app, ScannerActivity::class.java).putExtra("carId", "C1").putExtra("workNo", "W-CHARGE").putExtra("chargingOperatorId", "OP1")
        val activity = Robolectric.buildActivity(ScannerActivity::class.java, intent).setup().get()
        activity.onScanResult(true, "https://not-a-pile")
        waitUntil { true }
        assertEquals("请输入合法的充电桩编号", W2Testing.toast())
        assertTrue(request("/work-proxy/work/chargeRest/startCharge") == null)
    }
}
