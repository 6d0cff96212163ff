package com.fenviren.dj.dalvivo_check_control

import android.content.ComponentCallbacks2
import android.graphics.Bitmap
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.bumptech.glide.signature.ObjectKey
import com.dalvivo.common.core.app.MainApplication
import com.dalvivo.crowdsource.testing.TestSupport.waitUntil
import com.fenviren.dj.dalvivo_check_control.api.exception.ApiException
import com.fenviren.dj.dalvivo_check_control.api.exception.ExceptionHandler
import com.fenviren.dj.dalvivo_check_control.bluetooth.Ble2ServerCodeEnum
import com.fenviren.dj.dalvivo_check_control.bluetooth.BleCommandEnum
import com.fenviren.dj.dalvivo_check_control.common.cache.ACache
import com.fenviren.dj.dalvivo_check_control.common.map.ParkingMarkerManager
import com.fenviren.dj.dalvivo_check_control.common.map.cache.BitmapDescriptorResource
import com.fenviren.dj.dalvivo_check_control.common.map.cache.DescriptorLruCache
import com.fenviren.dj.dalvivo_check_control.common.util.DecimalInputFilter
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.finishwork.model.CarShelfInfoBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.model.DevBleInfoBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.specialorder.model.SpecialOrderBean
import com.fenviren.dj.dalvivo_check_control.ui.main.map.model.MapParkingBean
import com.fenviren.dj.dalvivo_check_control.widget.WorkUpDownButton
import com.fenviren.dj.dalvivo_check_control.widget.calendar.CalendarView
import com.fenviren.dj.dalvivo_check_control.widget.carphoto.state.CarPhotoView
import com.fenviren.dj.dalvivo_check_control.widget.dialog.ShowCarDownReasonsDialog
import com.fenviren.dj.dalvivo_check_control.widget.dialog.SpecialOrderOptionsDialog
import com.fenviren.dj.dalvivo_check_control.widget.dialog.UploadReloadDialog
import com.fenviren.dj.dalvivo_check_control.widget.setWorkClick
import com.google.gson.JsonParseException
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import retrofit2.HttpException
import retrofit2.Response
import java.net.SocketTimeoutException

/** Car-task (parts C1-C3): the shared rules, dialogs and widgets the car-task screens rest on. */
@RunWith(RobolectricTestRunner::class)
@Config(application = MainApplication::class)
class CarTaskSharedTest {

    private val context get() = RuntimeEnvironment.getApplication()

    private fun http(code: Int) = HttpException(Response.error<Any>(code, "".toResponseBody(null)))

    /** C3-4: a failed request becomes the text the screens toast; 401/403 stay silent (token expiry is handled apart). */
    @Test
    fun failedRequestsBecomeScreenTexts() {
        assertEquals("工单已结束", ExceptionHandler.handleException(ApiException(200008, "工单已结束")))
        assertEquals("网络连接异常，请检查网络", ExceptionHandler.handleException(SocketTimeoutException()))
        assertEquals("数据解析异常", ExceptionHandler.handleException(JsonParseException("x")))
        assertEquals("服务器发生错误", ExceptionHandler.handleException(http(500)))
        assertEquals("请求地址不存在", ExceptionHandler.handleException(http(404)))
        assertEquals("", ExceptionHandler.handleException(http(401)))
        assertEquals("未知错误", ExceptionHandler.handleException(RuntimeException()))
    }

    private fun parking(useType: Int? = null) = MapParkingBean(
        "P1", "人民广场停车场", 31.23, 121.47, null, null, 10, 2, null, 7, 0, "", useType, 1.5, 3, 4, false, false,
        false, null, 5, null, null, null, null, null, null, null, null, null)

    private fun bind(bean: MapParkingBean): View {
        val view = ParkingMarkerManager.obtainInstance().markerFor(context, R.layout.layout_parking_marker).createView()
        ParkingMarkerManager.obtainInstance().bindParkingMarker(view, bean, "", null)
        return view
    }

    /** C2-10: the map marker's tag shows the parking's use type, none without one (counts: CarTaskJobsTest). */
    @Test
    fun parkingMarkerTagFollowsUseType() {
        assertEquals(View.GONE, bind(parking()).findViewById<ImageView>(R.id.iv_parking_tag).visibility)
        assertEquals(View.VISIBLE, bind(parking(useType = 4)).findViewById<ImageView>(R.id.iv_parking_tag).visibility)
    }

    /** C3-7: the marker descriptor cache stores and returns entries, and empties under memory pressure. */
    @Test
    fun descriptorCacheStoresAndTrims() {
        val cache = DescriptorLruCache(10L * 1024 * 1024)
        val key = ObjectKey("P1")
        val descriptor = BitmapDescriptorFactory.fromBitmap(Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888))
        cache.put(key, BitmapDescriptorResource.wrap(descriptor))
        assertTrue(cache.get(key)!!.get() === descriptor)
        cache.trimMemory(ComponentCallbacks2.TRIM_MEMORY_COMPLETE)
        assertNull(cache.get(key))
    }

    /** C3-21: a search key cached by one screen is read back by the next (history kept under cacheDir/ACache). */
    @Test
    fun searchHistoryCacheRoundTrips() {
        assertNull(ACache.get(context).getAsString("search_history_none"))
        ACache.get(context).put("search_history", "京A1,京B2")
        assertEquals("京A1,京B2", ACache.get(context).getAsString("search_history"))
        assertTrue(java.io.File(context.cacheDir, "ACache").listFiles()!!.isNotEmpty())
    }

    private fun host() = Robolectric.buildActivity(AppCompatActivity::class.java).setup().visible().get()

    /** C1-8: finishing with the car taken down: tapping a down reason hands its value back and closes the sheet. */
    @Test
    fun carDownReasonTapReportsValue() {
        var reason: String? = null
        val dialog = ShowCarDownReasonsDialog(host())
        dialog.callback = { reason = it }
        dialog.show()
        dialog.setReasons(listOf(CarShelfInfoBean("车损", "车辆损坏", false), CarShelfInfoBean("违章", "违章未处理", false)))
        val list = dialog.findViewById<RecyclerView>(R.id.recycler_view_reasons)
        waitUntil { list.childCount == 2 }
        list.getChildAt(1).performClick()
        assertEquals("违章未处理", reason)
        assertFalse(dialog.isShowing)
    }

    /** C1-27: the special-order reason sheet lists the labels and hands the tapped option back. */
    @Test
    fun specialOrderOptionTapReportsOption() {
        var chosen: SpecialOrderBean? = null
        val dialog = SpecialOrderOptionsDialog(host()) { chosen = it }
        dialog.show()
        dialog.setOptions(listOf(SpecialOrderBean("调度", "1", 1, null), SpecialOrderBean("救援", "2", 2, "需拍照")))
        val list = dialog.findViewById<RecyclerView>(R.id.recycler_view_options)
        waitUntil { list.childCount == 2 }
        assertEquals("救援", list.getChildAt(1).findViewById<TextView>(R.id.tv_option).text.toString())
        list.getChildAt(1).performClick()
        assertEquals(2, chosen!!.createReasonType)
        assertFalse(dialog.isShowing)
    }

    /** C1-14/27/32: money fields take at most two decimals and one point. */
    @Test
    fun moneyFieldKeepsTwoDecimals() {
        val field = EditText(host())
        field.filters = arrayOf(DecimalInputFilter(2))
        field.setText("12.3")
        field.text.append("4")
        field.text.append("5")
        field.text.append(".")
        assertEquals("12.34", field.text.toString())
        field.setText("12")
        field.text.append("0")
        assertEquals("120", field.text.toString())
    }

    /** C2-5: after a clock off the drawer button turns to "上班打卡" and reports off duty; a clock on turns it back. */
    @Test
    fun clockButtonFlipsAfterClocking() {
        val button = WorkUpDownButton(host())
        button.isSelected = true
        var onDuty: Boolean? = null
        button.setWorkClick { onDuty = it }
        assertEquals(false, onDuty)
        assertEquals("上班打卡", button.text.toString())
        button.setWorkClick { onDuty = it }
        assertEquals(true, onDuty)
        assertEquals("下班打卡", button.text.toString())
    }

    /** C1-10: a car-side tile shows its side's picture and text; selected only in the two selected states. */
    @Test
    fun carPhotoTileFollowsSideAndState() {
        val tile = CarPhotoView(host())
        tile.setCarDesc(R.string.car_vice_side)
        assertEquals("车辆副驾侧", tile.findViewById<TextView>(R.id.tv_car_desc).text.toString())
        assertEquals(R.drawable.img_car_vice_side_ct,
            shadowOf(tile.findViewById<ImageView>(R.id.iv_car_side).drawable).createdFromResId)
        tile.setPhotoState(CarPhotoView.SELETED_EMPTY)
        assertTrue(tile.isSelected)
        tile.setPhotoState(CarPhotoView.EMPTY)
        assertFalse(tile.isSelected)
        assertNull(tile.findViewById<ImageView>(R.id.iv_car_photo).drawable)
    }

    /** C1-24: the clean-video re-upload prompt: "go" and "cancel" each run their own action and close it. */
    @Test
    fun uploadReloadPromptRunsChosenAction() {
        val picked = mutableListOf<String>()
        val go = UploadReloadDialog(host(), { picked.add("go") }, { picked.add("cancel") })
        go.show()
        go.findViewById<android.view.View>(R.id.btn_goto).performClick()
        assertFalse(go.isShowing)
        val cancel = UploadReloadDialog(host(), { picked.add("go") }, { picked.add("cancel") })
        cancel.show()
        cancel.findViewById<android.view.View>(R.id.btn_cancel).performClick()
        assertFalse(cancel.isShowing)
        assertEquals(listOf("go", "cancel"), picked)
    }

    /** C1-1/C3-3: the car's Bluetooth key: the server's bare MAC gets colons, commands carry their names, and a
     *  device result byte becomes the server code reported back (unknown bytes count as failure 1004). */
    @Test
    fun bluetoothKeyRules() {
        assertEquals("AA:BB:CC:DD:EE:FF", DevBleInfoBean(true, "AABBCCDDEEFF").realMac)
        assertEquals("", DevBleInfoBean(true, null).realMac)
        assertEquals("openDoor", BleCommandEnum.OPENDOOR.command)
        assertEquals("closeDoorAndPowerOff", BleCommandEnum.CLOSEDOOR_AND_POWEROFF.command)
        assertEquals(200, Ble2ServerCodeEnum.getServerCodeByResult(0x00))
        assertEquals(1045, Ble2ServerCodeEnum.getServerCodeByResult(0x14))
        assertEquals(1004, Ble2ServerCodeEnum.getServerCodeByResult(0x7f))
    }

    /** C3 date picker (DateDialog's own-range mode): a range shows as chosen; an end before the start restarts it. */
    @Test
    fun calendarRangeSelection() {
        val month = java.util.Calendar.getInstance().apply { add(java.util.Calendar.MONTH, -1) }
        val fmt = java.text.SimpleDateFormat("yyyyMM", java.util.Locale.ENGLISH)
        val day5 = fmt.format(month.time) + "05"
        val day10 = fmt.format(month.time) + "10"
        val calendar = CalendarView(host())
        var complete: Boolean? = null
        calendar.setSelectStatusListener { complete = it }
        calendar.setSelectedRange(day5, day10)
        assertEquals(day5 to day10, calendar.getSelectedDate())
        assertEquals(true, complete)
        calendar.setSelectedRange(day10, day5)
        assertEquals(day5 to "", calendar.getSelectedDate())
        assertEquals(false, complete)
    }
}
