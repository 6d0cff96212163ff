package com.dalvivo.work.widget

import android.content.Intent
import android.graphics.BitmapFactory
import android.os.SystemClock
import android.view.MotionEvent
import android.view.ViewGroup
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalvivo.base.util.AppPreferences
import com.dalvivo.base.widget.banner.BannerView
import com.dalvivo.crowdsource.testing.TestSupport
import com.dalvivo.crowdsource.testing.TestSupport.waitUntil
import com.dalvivo.standin.BackendStandIn
import com.dalvivo.work.R
import com.dalvivo.work.adapter.AppealListAdapter
import com.dalvivo.work.adapter.BannerAdapter
import com.dalvivo.work.adapter.GrabbedAdapter
import com.dalvivo.work.display.appendUnit
import com.dalvivo.work.display.setRewardDesc
import com.dalvivo.work.display.showWorkPointsDesc
import com.dalvivo.work.ui.appeal.model.AppealListBean
import com.dalvivo.work.ui.cartaskmap.bean.CarBayWindowBean
import com.dalvivo.work.ui.main.model.BannerBean
import com.dalvivo.work.ui.main.model.PictureCarouselBean
import com.dalvivo.work.ui.main.model.WorkBean
import com.dalvivo.work.ui.oil.record.view.OilRecordActivity
import com.dalvivo.work.widget.dialog.PictureCarouselDialog
import com.dalvivo.work.widget.state.CarPhotoView
import com.fenviren.dj.dalvivo.CarTaskContextUtils
import com.fenviren.dj.dalvivo_check_control.widget.ParkingTypeTextView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Part W3: banners, title bars, text helpers, custom views and list rows inside the screens that host them. */
@RunWith(RobolectricTestRunner::class)
class WorkViewJobsTest {

    private lateinit var backend: BackendStandIn

    @Before
    fun startBackend() {
        backend = TestSupport.backend("w3-views.json")
    }

    @After
    fun stopBackend() { backend.close() }

    private fun host() = Robolectric.buildActivity(AppCompatActivity::class.java).setup().visible().get()

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** W3-8: the home banner shows each activity; only a pickable one (pickStatus 1) has an enabled button, which reports its id. */
    @Test
    fun bannerPicksActivity() {
        val activity = host()
        val banner = BannerView(activity).also { activity.setContentView(it) }
        val adapter = BannerAdapter(banner)
        banner.setAdapter(adapter)
        var picked: String? = null
        adapter.setOnBannerChildClickListener { picked = it }
        adapter.setBannerList(mutableListOf(BannerBean("A1", 1, null, null, "完成10单", "冲单奖", "12.01-12.31", 1),
            BannerBean("A2", 1, null, null, "完成20单", "周末奖", "12.20-12.21", 2)))
        assertTrue(waitUntil { banner.viewPager.childCount >= 2 })
        val pages = (0 until banner.viewPager.childCount).map { banner.viewPager.getChildAt(it) }
        val open = pages.first { it.text(R.id.tv_title) == "冲单奖" }
        val taken = pages.first { it.text(R.id.tv_title) == "周末奖" }
        assertFalse(taken.findViewById<View>(R.id.btn_pick_activity).isEnabled)
        assertEquals(activity.getString(R.string.work_picked_activity), taken.text(R.id.btn_pick_activity))
        open.findViewById<View>(R.id.btn_pick_activity).performClick()
        assertEquals("A1", picked)
    }

    /** W3-8: the picture carousel fills its page with the picture and reports the tapped picture's h5 link. */
    @Test
    fun carouselReportsLink() {
        var opened: String? = null
        val dialog = PictureCarouselDialog(host()) { opened = it }
        dialog.show()
        dialog.setPictures(listOf(PictureCarouselBean("https://h5.example/guide", null, "指南")))
        val banner = dialog.findViewById<BannerView>(R.id.banner_view_picture)
        assertTrue(waitUntil { banner.viewPager.childCount == 1 })
        // the picture fills its page, loaded or not
        val picture = banner.viewPager.getChildAt(0).findViewById<View>(R.id.iv_banner)
        assertTrue(waitUntil { picture.height > 0 && picture.height == banner.viewPager.height && picture.width == banner.viewPager.width })
        banner.viewPager.getChildAt(0).performClick()
        assertEquals("https://h5.example/guide", opened)
    }

    /** W3-20: the oil-record screen's title bar (TitleBarDelegate) shows its title, and back finishes the screen. */
    @Test
    fun titleBarShowsTitleAndGoesBack() {
        val activity = Robolectric.buildActivity(OilRecordActivity::class.java).setup().get()
        assertEquals(activity.getString(R.string.work_oil_record), activity.window.decorView.text(R.id.tv_title))
        activity.findViewById<View>(R.id.iv_back).performClick()
        assertTrue(activity.isFinishing)
    }

    /** W3-24: the oil-record list loads the car's records and shows one row each (beside the list's footer) with the gun amount in yuan. */
    @Test
    fun oilRecordRowsShowRecords() {
        val intent = Intent(Intent.ACTION_VIEW).putExtra("carId", "C1")
        val activity = Robolectric.buildActivity(OilRecordActivity::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        val rows = { (0 until list.childCount).map { list.getChildAt(it) }.filter { it.findViewById<View>(R.id.tv_oil_amount) != null } }
        assertTrue(waitUntil { rows().size == 2 })
        assertEquals("中石化徐汇站", rows()[0].text(R.id.tv_oil_station_name))
        assertEquals("¥12.5", rows()[1].text(R.id.tv_oil_amount))
        assertTrue(backend.requests().last().body.contains("\"carId\":\"C1\""))
    }

    /** W3-24: an appeal row shows its order and status, and its detail link is reported as a child click. */
    @Test
    fun appealRowReportsDetail() {
        val activity = host()
        val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity) }
        activity.setContentView(list)
        val adapter = AppealListAdapter(activity, mutableListOf(AppealListBean.AppealListInfo("处理中", "少算里程", 0L, "原路退回", 1, "审核中", "WS1")))
        var clicked = -1
        adapter.setOnItemChildClickListener { _, view, position -> if (view.id == R.id.tv_detail) clicked = position }
        list.adapter = adapter
        assertTrue(waitUntil { list.childCount == 1 })
        assertEquals("WS1", list.getChildAt(0).text(R.id.tv_order_no))
        assertEquals("审核中", list.getChildAt(0).text(R.id.tv_status))
        list.getChildAt(0).findViewById<View>(R.id.tv_detail).performClick()
        assertEquals(0, clicked)
    }

    /** W3-24: the work list shows a plain order and a via-oil-station order in their own rows; a charging car cannot be grabbed; "抢单" is a child click. */
    @Test
    fun workListRowsByType() {
        val activity = host()
        val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity) }
        activity.setContentView(list, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 20000))
        val gson = com.google.gson.Gson()
        val plain = gson.fromJson("""{"taskNo":"T1","carId":"C1","plateNum":"沪A12345","amount":"1250","distance":800.0,
            "fromParkingForm":"1","energyType":"","extraIcon":"","showPrice":true}""", WorkBean.WorkInfoList::class.java)
        val oil = gson.fromJson("""{"taskNo":"T2","carId":"C2","plateNum":"沪B12345","viaPointName":"中石化徐汇站",
            "distance":800.0,"fromParkingForm":"1","energyType":"","extraIcon":"","charging":1}""", WorkBean.WorkInfoList::class.java)
        val adapter = GrabbedAdapter(activity, mutableListOf(plain, oil))
        var grabbed = -1
        adapter.setOnItemChildClickListener { _, view, position -> if (view.id == R.id.btn_done) grabbed = position }
        list.adapter = adapter
        assertTrue(waitUntil { list.childCount == 2 })
        val (first, second) = list.getChildAt(0) to list.getChildAt(1)
        assertEquals("12.5", first.text(R.id.tv_money))
        assertEquals("中石化徐汇站", second.text(R.id.tv_oil_station_name))
        assertEquals(activity.getString(R.string.work_charging_doing), second.text(R.id.btn_done))
        assertFalse(second.findViewById<View>(R.id.btn_done).isEnabled)
        first.findViewById<View>(R.id.btn_done).performClick()
        assertEquals(0, grabbed)
    }

    /** W3-21: units are 分 in car-task mode and 元 otherwise; work points append "/N分"; no reward hides the reward line;
     *  a send-car card's tag is not the rescue one. */
    @Test
    fun unitsFollowWorkMode() {
        val view = TextView(host())
        AppPreferences.setCrowdSourceCarTaskPermissionPreferences(CarTaskContextUtils.WorkModeEnum.CAR_TASK.workModeId)
        assertEquals("5分", appendUnit("5"))
        view.text = "工分"
        view.showWorkPointsDesc("12.5")
        assertEquals("工分/12.5分", view.text.toString())
        AppPreferences.setCrowdSourceCarTaskPermissionPreferences(CarTaskContextUtils.WorkModeEnum.CROWDSOURCE.workModeId)
        assertEquals("5元", appendUnit("5", "分"))
        view.setRewardDesc(null)
        assertEquals(View.GONE, view.visibility)
        view.setRewardDesc(3.0)
        assertEquals("完成工单有机会获得3.0元额外奖励", view.text.toString())
        val tag = ParkingTypeTextView(view.context).also { (view.context as AppCompatActivity).setContentView(it) }
        tag.setTypeText(tag.context.getString(R.string.work_cartask_sendcar))   // as the car-task map's send-car card does
        assertTrue(tag.isShown && tag.text.toString() != "救援")
    }

    /** W3-22: a car-task bay card reports (carId, null, false) for a working car and (carId, rescueTaskNo, true) for a rescue. */
    @Test
    fun bayCardsReportTheirCar() {
        val activity = host()
        val bays = CarBayWindowView(activity).also { activity.setContentView(it) }
        val clicks = mutableListOf<Triple<String?, String?, Boolean?>>()
        bays.setBayClickListener { car, task, flag -> clicks.add(Triple(car, task, flag)) }
        bays.addWorkView(CarBayWindowBean("C1", "沪A12345", null, "W1", 1, null, null, null, null, null))
        bays.addWorkView(CarBayWindowBean("C2", null, "救援车型", "W2", 1, null, null, null, "R2", null))
        assertEquals("运维中", bays.getChildAt(0).text(R.id.tv_status))
        assertEquals("救援中", bays.getChildAt(1).text(R.id.tv_status))
        bays.getChildAt(0).performClick()
        bays.getChildAt(1).performClick()
        assertEquals(listOf(Triple("C1", null, false), Triple<String?, String?, Boolean?>("C2", "R2", true)), clicks)
    }

    /** W3-22: charge-detail and info rows show their label and value (a missing fee as 0.0). */
    @Test
    fun detailRowsShowLabelAndValue() {
        val activity = host()
        val charge = ChargeDetailsItemView(activity)
        charge.setDetail("停车费", null)
        assertEquals("停车费", charge.text(R.id.tv_desc))
        assertEquals("0.0 ", charge.text(R.id.tv_desc_value))
        val info = InfoView(activity)
        info.setViewDesc(R.string.work_oil_record)
        info.setViewDescValue("3条")
        assertEquals(activity.getString(R.string.work_oil_record), info.text(R.id.tv_desc))
        assertEquals("3条", info.text(R.id.tv_desc_value))
    }

    /** W3-22: the signature pad saves what was drawn as a PNG file; a car-side photo tile shows its side and selection state. */
    @Test
    fun signatureSavesAndPhotoTileSelects() {
        val activity = host()
        val pad = LinePathView(activity)
        activity.setContentView(pad, ViewGroup.LayoutParams(200, 100))
        waitUntil { pad.width == 200 }
        val t = SystemClock.uptimeMillis()
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 150f, 80f, 0))
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 150f, 80f, 0))
        val file = pad.saveToFile("sign")!!
        assertTrue(file.length() > 0)
        assertEquals(200, BitmapFactory.decodeFile(file.path).width)
        val tile = CarPhotoView(activity)
        tile.setCarDesc(R.string.work_car_main_side)
        assertEquals(activity.getString(R.string.work_car_main_side), tile.text(R.id.tv_car_desc))
        tile.applyState(1)
        assertTrue(tile.isSelected)
        tile.applyState(0)
        assertFalse(tile.isSelected)
    }
}
