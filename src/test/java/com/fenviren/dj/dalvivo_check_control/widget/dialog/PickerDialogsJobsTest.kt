package com.fenviren.dj.dalvivo_check_control.widget.dialog

import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.common.util.AppPreferences2
import com.fenviren.dj.dalvivo_check_control.common.util.DateUtils
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.C1Support.start
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.charging.model.ChargingBrandBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.charging.model.ChargingTypeEnum
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.oil.model.OilRecommendBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.oil.view.OilPayActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.oil.viewmodel.OilRecommendManager
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.rescuing.model.FeeItem
import com.fenviren.dj.dalvivo_check_control.widget.dialog.DialogTesting.host
import com.fenviren.dj.dalvivo_check_control.widget.dialog.DialogTesting.tap
import com.fenviren.dj.dalvivo_check_control.widget.dialog.DialogTesting.toastText
import com.fenviren.dj.dalvivo_check_control.widget.pop.ChooseTimePopWindow
import com.fenviren.dj.dalvivo_check_control.widget.pop.MenuPopWindow
import com.fenviren.dj.dalvivo_check_control.widget.pop.RescueFeePopWindow
import com.zhy.view.flowlayout.TagFlowLayout
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** Part C3: pickers, filters and prompts the car-task screens open (C3-18 .. C3-27). */
@RunWith(RobolectricTestRunner::class)
class PickerDialogsJobsTest {

    /** C3-18: a close mark tops the brand list; a tapped charger brand is handed back; the charge picker returns its type and the chosen value. */
    @Test
    fun chargingPickers() {
        var brand: ChargingBrandBean? = null
        val brands = ChargeBrandFilterDialog(host()) { brand = it }
        brands.show()
        brands.setBrands(listOf(ChargingBrandBean("特来电", "c1", "o1", "", false), ChargingBrandBean("星星充电", "c2", "o2", "", false)))
        val list = brands.findViewById<RecyclerView>(R.id.recycler_view_brand)
        ShadowLooper.idleMainLooper()
        val close = brands.findViewById<android.widget.ImageView>(R.id.iv_close)
        assertTrue(close.drawable != null && close.isShown && close.bottom <= list.top) // the close mark above the list
        list.getChildAt(1).performClick()
        assertEquals("o2", brand!!.operatorId)
        assertFalse(brands.isShowing)
        var value: Pair<Int, String>? = null
        val loop = LoopViewDialog(host()) { type, item -> value = type to item }
        loop.show()
        loop.setChargeValue("45分钟", ChargingTypeEnum.CHARGING_TYPE_TIME)
        loop.tap(R.id.btn_sure)
        assertEquals(1 to "45分钟", value)
    }

    /** C3-19: a fuel remark must not be empty; pay info shows the amounts; pay tips and the photo prompt report
     *  the choice and show the station's recommended price; on the pay screen a preset fills the amount and the photo
     *  tiles ask the camera for the pump screen, then the dashboard. */
    @Test
    fun fuelPaymentDialogs() {
        val got = mutableListOf<Any>()
        OilMoneyDialog(host()) { ok, info -> got.add(ok to info) }.apply { show(); tap(R.id.btn_sure) }
        assertEquals("请填写备注信息", toastText())
        OilMoneyDialog(host()) { ok, info -> got.add(ok to info) }.apply {
            show(); findViewById<EditText>(R.id.tv_oil_remark).setText(" 加满92号 "); tap(R.id.btn_sure) }
        val info = OilPayInfoDialog(host()) { got.add(it) }
        info.show()
        info.showPayInfo("92# 30L", 210.5, 12.0)
        assertEquals("210.5", info.findViewById<TextView>(R.id.tv_oil_pay_amount).text.toString())
        info.tap(R.id.btn_sure)
        OilPayTipsDialog(host()) { got.add("pay:$it") }.apply { show(); tap(R.id.btn_pay) }
        OilRecommendManager.getInstance()!!.addRecommend(OilRecommendBean("C1", "S1", "",
            listOf(OilRecommendBean.OilRecommendInfoBean("92", "92#", "元/升", "1", 30000.0))))
        val photo = OilStationPhotoTipsDialog(host()) { got.add("photo") }
        photo.show()
        photo.showOilPrice("C1", "S1", "92")
        val money = photo.findViewById<TextView>(R.id.tv_photo_money_text)
        assertEquals("300.0", money.text.toString())
        assertTrue(money.isShown && ((money.parent as android.view.ViewGroup).getChildAt(0) as TextView).text.startsWith("推荐加油金额"))
        photo.tap(R.id.btn_take_photo)
        assertEquals(listOf(true to "加满92号", true, "pay:true", "photo"), got)
        val pay = start(OilPayActivity::class.java, "oilPayInfo" to "{\"priceGun\":800,\"priceUnit\":750}")
        pay.findViewById<View>(R.id.rb_200).performClick()
        assertEquals("200", pay.findViewById<EditText>(R.id.et_amount).text.toString())
        // the first tile takes the pump screen, the second the dashboard (as the pay checks and sends them)
        for ((tile, label) in listOf(R.id.iv_oil_one_photo to "加油机屏显照片", R.id.iv_oil_two_photo to "加油后仪表盘照片")) {
            pay.findViewById<View>(tile).performClick()
            assertEquals(listOf(label), shadowOf(pay).nextStartedActivityForResult.intent.getBundleExtra("photoInfo")!!.getStringArrayList("photoDesc"))
        }
    }

    /** C3-20: the photo source dialogs report camera 101 / album 102 / cancel 103, and take 0 / album 1. */
    @Test
    fun photoSourceChoices() {
        val got = mutableListOf<Int>()
        for (id in listOf(R.id.tv_take_photo, R.id.tv_album, R.id.tv_cancel)) {
            SelectPhotoDialog(host()) { got.add(it) }.apply { show(); tap(id) }
        }
        val mode = PhotoModeDialog(host()) { got.add(it) }
        mode.show()
        mode.tap(R.id.tv_take_photo)
        assertTrue(mode.isShowing)
        mode.tap(R.id.tv_album)
        assertFalse(mode.isShowing)
        assertEquals(listOf(101, 102, 103, 0, 1), got)
    }

    /** C3-21: a searched key is reported and shows in the history of the next search overlay. */
    @Test
    fun searchKeepsHistory() {
        var searched: String? = null
        val search = SearchDialog(host()) { searched = it }
        search.show()
        val field = search.findViewById<EditText>(R.id.et_content)
        field.setText("沪A12345")
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertEquals("沪A12345", searched)
        assertFalse(search.isShowing)
        val next = SearchDialog(host()) { searched = it }
        next.show()
        val history = next.findViewById<TagFlowLayout>(R.id.fl_history)
        assertEquals("沪A123…", (history.getChildAt(0) as TextView).text.toString())
    }

    /** C3-22: the list filters hand back their choice: grid type + name, energy type, limit day. */
    @Test
    fun listFilters() {
        var grid: Pair<String, String>? = null
        val gridDialog = GridFilterDialog(host()) { type, key -> grid = type to key }
        gridDialog.show()
        gridDialog.findViewById<EditText>(R.id.et_grid_name).setText("徐汇")
        gridDialog.tap(R.id.tv_return_car_grid)
        gridDialog.tap(R.id.btn_sure)
        assertEquals("1" to "徐汇", grid)
        val energy = mutableListOf<String>()
        val car = NearCarFilterDialog(host()) { energy.add(it) }
        car.show()
        car.selectEnergyType("")
        car.tap(R.id.cb_oil_car)
        car.tap(R.id.btn_sure)
        assertEquals(listOf("1"), energy)
        var day: Int? = 0
        val limit = LimitRuleDialog(host()) { day = it }
        limit.show()
        limit.tap(R.id.tv_limit_today)
        limit.tap(R.id.btn_sure)
        assertEquals(2, day)
    }

    /** C3-22: the date dialog in month mode returns "yyyy.MM" and no end date. */
    @Test
    fun dateDialogMonthMode() {
        var got: Pair<String, String>? = null
        val dialog = DateDialog(host()) { start, end -> got = start to end }
        dialog.show()
        val month = "${DateUtils.getCurrentYear() - 1}.03"
        dialog.setSelectedDate(month, null)
        dialog.tap(R.id.btn_done)
        assertEquals(month to "", got)
    }

    /** C3-22: the idle-hours picker shows the chosen range and reports it with the hours it was opened with. */
    @Test
    fun idleHoursRange() {
        val host = host()
        var got: List<Int?>? = null
        val pop = ChooseTimePopWindow(host)
        pop.showAt(host.window.decorView, 2, 48)
        pop.setRange(20, 60, 10, 30) { min, max, start, end -> got = listOf(min, max, start, end) }
        assertEquals("10-30小时", pop.contentView.findViewById<TextView>(R.id.tv_time_desc).text.toString())
        pop.contentView.findViewById<View>(R.id.btn_sure).performClick()
        assertEquals(listOf(20, 60, 2, 48), got)
        assertFalse(pop.isShowing)
    }

    /** C3-23/24: a machine number is required before it is handed back; the meter date picker returns the date. */
    @Test
    fun machineNumberAndMeterDate() {
        val got = mutableListOf<String>()
        val empty = InputDialog(host()) { got.add(it) }
        empty.show()
        empty.tap(R.id.btn_sure)
        assertTrue(empty.isShowing)
        val input = InputDialog(host()) { got.add(it) }
        input.setScanCallback { got.add("scan") }
        input.show()
        assertTrue(input.findViewById<android.widget.ImageView>(R.id.iv_scan).run { isShown && drawable != null })
        input.tap(R.id.iv_scan)
        input.fillMachineCode("T123456")
        input.tap(R.id.btn_sure)
        val date = CarMeterDateDialog(host()) { got.add(it) }
        date.show()
        date.setDates(listOf("2026-12-01", "2026-12-15"))
        date.selectDate("2026-12-15")
        date.tap(R.id.btn_done)
        assertEquals(listOf("scan", "T123456", "2026-12-15"), got)
    }

    /** C3-25: the rescue fee list hands back the tapped fee item. */
    @Test
    fun rescueFeeItemPicked() {
        val host = host()
        var fee: FeeItem? = null
        val pop = RescueFeePopWindow(host) { fee = it }
        pop.show(host.window.decorView, 0, listOf(FeeItem(itemName = "拖车费", photoList = mutableListOf(), photoLocalList = null, isUpdate = false),
            FeeItem(itemName = "搭电费", photoList = mutableListOf(), photoLocalList = null, isUpdate = false)))
        val list = pop.contentView.findViewById<RecyclerView>(R.id.recycler_view)
        ShadowLooper.idleMainLooper()
        list.getChildAt(1).findViewById<View>(R.id.tv_project).performClick()
        assertEquals("搭电费", fee!!.itemName)
        assertFalse(pop.isShowing)
    }

    /** C3-26: the camera-device error prompt reports retry or cancel. */
    @Test
    fun connectErrorChoice() {
        val got = mutableListOf<Boolean>()
        ConnectErrorTipsDialog(host()) { got.add(it) }.apply { show(); tap(R.id.btn_cancel); tap(R.id.btn_sure) }
        assertEquals(listOf(false, true), got)
    }

    /** C3-27: the menu tip shows once and closes itself after 3 s. */
    @Test
    fun menuTipShowsOnce() {
        val host = host()
        AppPreferences2.showMenuPopTips = true
        val pop = MenuPopWindow(host)
        pop.show(host.window.decorView, false)
        assertTrue(pop.isShowing)
        assertFalse(AppPreferences2.showMenuPopTips)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertFalse(pop.isShowing)
    }
}
