package com.fenviren.dj.dalvivo_check_control.widget

import android.content.Intent
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalvivo.crowdsource.testing.TestSupport
import com.dalvivo.crowdsource.testing.TestSupport.waitUntil
import com.dalvivo.standin.BackendStandIn
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.common.extra.dp2px
import com.fenviren.dj.dalvivo_check_control.common.extra.getScreenWidth
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.carphoto.CarPhotoActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.finishwork.model.CarShelfInfoBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.model.PopWorkBean
import com.fenviren.dj.dalvivo_check_control.ui.main.near.view.NearParkingOrderActivity
import com.fenviren.dj.dalvivo_check_control.widget.carphoto.state.CarPhotoView
import com.fenviren.dj.dalvivo_check_control.widget.dialog.CarDownReasonDialog
import com.fenviren.dj.dalvivo_check_control.widget.dialog.DialogTesting
import com.fenviren.dj.dalvivo_check_control.widget.dialog.DialogTesting.tap
import com.fenviren.dj.dalvivo_check_control.widget.dialog.DialogTesting.toastText
import com.fenviren.dj.dalvivo_check_control.widget.dialog.ShowCarDownReasonsDialog
import com.fenviren.dj.dalvivo_check_control.widget.dialog.UpDownTipsDialog
import com.fenviren.dj.dalvivo_check_control.widget.verifiedstateview.CredentialsView
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Part C3: the car-task widgets: work chips, photo tiles, loading dialog and the parts nothing starts
 *  (C3-28 .. C3-32). */
@RunWith(RobolectricTestRunner::class)
class WidgetJobsTest {

    private fun host() = Robolectric.buildActivity(AppCompatActivity::class.java).setup().visible().get()

    /** C3-28: a work chip counts down; at zero the task is cancelled and the chip removed, unless the work goes on
     *  past zero; a chip without countdown shows "taking car" and reports taps. */
    @Test
    fun workChipsCountDown() {
        val host = host()
        val chips = PopWorkLinearLayout(host)
        host.setContentView(chips)
        val cancelled = mutableListOf<String>()
        val tapped = mutableListOf<String>()
        chips.setCancelTaskListener { cancelled.add(it) }
        chips.setClickListener { carId, _ -> tapped.add(carId) }
        chips.addWorkTimeView(PopWorkBean("C1", "沪A1", "W1", 1, 2, null, null))
        chips.addWorkTimeView(PopWorkBean("C2", "沪A2", "W2", 1, 2, null, true))
        chips.addWorkTimeView(PopWorkBean("C3", "沪A3", "W3", 1, null, null, null))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(chips.getChildAt(0).findViewById<TextView>(R.id.tv_time).text.startsWith("00:00:0"))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals(listOf("C1"), cancelled)
        assertEquals(2, chips.childCount)
        assertEquals(chips.resources.getString(R.string.taking_car), chips.getChildAt(1).findViewById<TextView>(R.id.tv_time).text.toString())
        chips.getChildAt(1).performClick()
        assertEquals(listOf("C3"), tapped)
    }

    /** C3-28: leaving the screen stops every chip's countdown, so no task is cancelled afterwards. */
    @Test
    fun workChipTimersStopOnDetach() {
        val host = host()
        val chips = PopWorkLinearLayout(host)
        host.setContentView(chips)
        val cancelled = mutableListOf<String>()
        chips.setCancelTaskListener { cancelled.add(it) }
        chips.addWorkTimeView(PopWorkBean("C1", "沪A1", "W1", 1, 2, null, null))
        chips.addWorkTimeView(PopWorkBean("C2", "沪A2", "W2", 1, 2, null, null))
        host.setContentView(android.view.View(host))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals(emptyList<String>(), cancelled)
    }

    /** C3-29: a credential tile shows "uploading", then clears its text when done, and offers a retry on error. */
    @Test
    fun credentialTileStates() {
        val tile = CredentialsView(host())
        val desc = tile.findViewById<TextView>(R.id.tv_desc)
        tile.updateState(0, showCamera = true, descRes = R.string.cartask_take_photo)
        assertEquals(tile.resources.getString(R.string.cartask_take_photo), desc.text.toString())
        tile.updateState(1, localPath = "/sdcard/id.jpg")
        assertEquals("上传中…", desc.text.toString())
        assertEquals("/sdcard/id.jpg", tile.tag)
        tile.updateState(2, localPath = "/sdcard/id.jpg")
        assertEquals("", desc.text.toString())
        tile.updateState(3)
        assertEquals("上传失败，点击重试", desc.text.toString())
    }

    /** C3-30: the car-photo screen shows its close, reset, flash and shutter buttons over the preview; a car-side tile
     *  with a photo is selected only in the selected+loaded state. */
    @Test
    fun carPhotoTileWithPhoto() {
        val screen = Robolectric.buildActivity(CarPhotoActivity::class.java).setup().get()
        assertTrue(listOf(R.id.iv_close, R.id.iv_reset_photo, R.id.iv_flash_light, R.id.iv_take_photo, R.id.view_car_main_side).all {
            screen.findViewById<View>(it).run { isShown && getGlobalVisibleRect(Rect()) } })
        val tile = screen.findViewById<CarPhotoView>(R.id.view_car_main_side)
        tile.setPhotoState(CarPhotoView.PHOTO_LOADED, "/sdcard/side.jpg")
        assertFalse(tile.isSelected)
        tile.setPhotoState(3, "/sdcard/side.jpg")
        assertTrue(tile.isSelected)
    }

    /** C3-31: a car-task screen shows the loading dialog with its tip for its request (here a refresh) and hides it
     *  after. */
    @Test
    fun loadingDialogDuringRequest() {
        val backend: BackendStandIn = TestSupport.backend("c3-loading.json")
        try {
            val intent = Intent(RuntimeEnvironment.getApplication(), NearParkingOrderActivity::class.java).putExtra("parkingName",
                """{"parkingId":"P1","parkingKindName":"地面","parkingName":"人民广场","parkingSpace":"10"}""")
            val screen = Robolectric.buildActivity(NearParkingOrderActivity::class.java, intent).setup().get()
            val loading = screen.mLoadingDialog
            assertTrue(waitUntil { backend.requests().size == 1 && !loading.isShowing })
            screen.refreshData()
            assertTrue(waitUntil { backend.requests().size == 2 && !loading.isShowing })
            assertTrue(ShadowDialog.getShownDialogs().contains(loading))
            assertEquals(screen.getString(R.string.dialog_loading),
                loading.findViewById<TextView>(R.id.tv_loading_tips).text.toString())
            assertEquals("P1", backend.requests().last { it.path == "/parking/getParkingOrderCountInfo" }.query["parkingId"])
        } finally {
            backend.close()
        }
    }

    /** C3-32 (started by nothing): the older shelf dialog needs a valid reason to take a car down. */
    @Test
    fun olderShelfDialogNeedsDownReason() {
        val got = mutableListOf<Pair<Int, String>>()
        val empty = UpDownTipsDialog(host())
        empty.confirmListener = { d, r -> got.add(d to r) }
        empty.show()
        empty.findViewById<RadioButton>(R.id.rb_car_down).isChecked = true
        empty.tap(R.id.btn_sure)
        assertEquals("请填写下架原因", toastText())
        val dialog = UpDownTipsDialog(host())
        dialog.confirmListener = { d, r -> got.add(d to r) }
        dialog.show()
        dialog.findViewById<RadioButton>(R.id.rb_car_down).isChecked = true
        dialog.findViewById<EditText>(R.id.et_down_desc).setText("车辆 故障")
        dialog.tap(R.id.btn_sure)
        assertEquals(listOf(2 to "车辆故障"), got)
    }

    /** C3-32 (started by nothing): the down-reason sheet takes a reason from the reason list and appends the text. */
    @Test
    fun downReasonFromList() {
        var got: String? = null
        val dialog = CarDownReasonDialog(host())
        dialog.mOnReasonSelected = { got = it }
        dialog.setCarShelfReasons(listOf(CarShelfInfoBean("车损", "车辆损坏", false), CarShelfInfoBean("其他", "其他", false)))
        dialog.show()
        dialog.tap(R.id.tv_down_reason)
        val reasons = ShadowDialog.getLatestDialog() as ShowCarDownReasonsDialog
        val list = reasons.findViewById<RecyclerView>(R.id.recycler_view_reasons)
        assertTrue(waitUntil { list.childCount == 2 })
        list.getChildAt(0).performClick()
        dialog.findViewById<EditText>(R.id.et_down_desc).setText("左前门")
        dialog.tap(R.id.btn_sure)
        assertEquals("车辆损坏左前门", got)
    }

    /** The dot that an indicator draws in its selected colour (the default light grey). */
    private fun IndicatorView.selectedDot(): Int {
        val colors = mutableListOf<Int>()
        draw(object : Canvas() { override fun drawOval(oval: RectF, paint: Paint) { colors.add(paint.color) } })
        return colors.indexOf(Color.LTGRAY)
    }

    /** C3-32 (started by nothing): scrolling the card list by two cards selects the third dot of its indicator. */
    @Test
    fun cardListMovesIndicator() {
        val host = host()
        val cardWidth = host.getScreenWidth() - host.dp2px(30) * 2
        val cards = IndicatorRecycleView(host)
        cards.layoutManager = LinearLayoutManager(host, RecyclerView.HORIZONTAL, false)
        cards.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount() = 5
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                object : RecyclerView.ViewHolder(View(host).apply { layoutParams = ViewGroup.LayoutParams(cardWidth, 100) }) {}
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
        }
        host.setContentView(cards)
        shadowOf(Looper.getMainLooper()).idle()
        val dots = IndicatorView(host)
        cards.setIndicatorView(dots)
        cards.scrollBy(cardWidth * 2, 0)
        assertEquals(2, dots.selectedDot())
    }

    /** C3-32 (started by nothing): an indicator sized to its dots grows when it is given more of them. */
    @Test
    fun indicatorGrowsWithCount() {
        val host = host()
        val dots = IndicatorView(host)
        host.setContentView(android.widget.FrameLayout(host).apply {
            addView(dots, ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)) })
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(22 + 4 * 40, dots.width)
        dots.setTotalIndex(7)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(22 + 6 * 40, dots.width)
    }
}
