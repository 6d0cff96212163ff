package com.dalvivo.work

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.maps.model.LatLng
import com.dalvivo.crowdsource.testing.TestSupport.waitUntil
import com.dalvivo.work.broadcast.PushReceiver
import com.dalvivo.work.ui.cartaskmap.bean.CarBayWindowBean
import com.dalvivo.work.ui.charge.view.ChargeDetailsActivity
import com.fenviren.dj.dalvivo.push.PushMsgBean
import com.google.gson.Gson
import org.robolectric.RuntimeEnvironment
import com.dalvivo.work.ui.main.model.WorkFilterBean
import com.dalvivo.work.ui.WebActivity
import com.dalvivo.work.ui.recommend.ext.setRecommendType
import com.dalvivo.work.widget.CarBayWindowView
import com.dalvivo.work.widget.dialog.ChooseFeeTypeDialog
import com.dalvivo.work.widget.dialog.FerrySubmitDialog
import com.dalvivo.work.widget.dialog.GrabWorkSuccessDialog
import com.dalvivo.work.widget.dialog.WorkFilterDialog
import com.dalvivo.work.widget.dialog.WorkPhotoModeDialog
import com.dalvivo.work.widget.dialog.navi.NavigationDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** Parts W3/W1: the work layer's dialogs and views that the work screens open. */
@RunWith(RobolectricTestRunner::class)
class WorkJobsTest {

    private fun host() = Robolectric.buildActivity(AppCompatActivity::class.java).setup().visible().get()

    /** W3-1: the crowdsource push that the push service forwards ends as notification 2 that opens the charge details of its work. */
    @Test
    fun pushWithJumpNotifiesChargeDetails() {
        val app = RuntimeEnvironment.getApplication()
        val bean = Gson().fromJson("""{"title":"费用","text":"请支付","startTime":0,
            "params":{"workNo":"W1","carId":"C1","jump":1,"channel":"crowdsource"}}""", PushMsgBean::class.java)
        val intent = Intent("com.dalvivo.aciton.msg.push").putExtra("pushMsgInfo", bean)
        PushReceiver().onReceive(app, intent)
        val nm = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val n = shadowOf(nm).getNotification(2)
        assertEquals("费用", n.extras.getString("android.title"))
        val opens = shadowOf(n.contentIntent).savedIntents.last()
        assertEquals(ChargeDetailsActivity::class.java.name, opens.component!!.className)
        assertEquals("W1", opens.getStringExtra("workNo"))
    }

    /** W3-5: the filter keeps at least one type selected, turns a selected type off once another is on; "确定" reports the list. */
    @Test
    fun workFilterKeepsLastSelectionAndReports() {
        var reported: List<WorkFilterBean>? = null
        val dialog = WorkFilterDialog(host()) { reported = it }
        dialog.setSelectedItems(listOf(WorkFilterBean("", "清洁", 1, true), WorkFilterBean("", "加油", 2, false)))
        dialog.show()
        val list = dialog.findViewById<RecyclerView>(R.id.recycler_view)
        waitUntil { list.childCount == 2 }
        assertTrue(list.getChildAt(1).isShown && dialog.findViewById<Button>(R.id.btn_sure).isShown)
        list.getChildAt(0).performClick()           // the only selected one: stays selected
        waitUntil { true }
        list.getChildAt(1).performClick()           // select the second
        waitUntil { true }
        list.getChildAt(0).performClick()           // now the first can be turned off
        waitUntil { true }
        dialog.findViewById<Button>(R.id.btn_sure).performClick()
        assertEquals(listOf(false, true), reported!!.map { it.selected })
        assertFalse(dialog.isShowing)
    }

    /** W3-12: ferry submit is disabled until a reason is typed; submit reports the text. */
    @Test
    fun ferrySubmitNeedsReason() {
        var reason: String? = null
        val dialog = FerrySubmitDialog(host()) { reason = it }
        dialog.show()
        val submit = dialog.findViewById<Button>(R.id.btn_submit)
        dialog.findViewById<EditText>(R.id.et_reason).setText("")
        assertFalse(submit.isEnabled)
        dialog.findViewById<EditText>(R.id.et_reason).setText("车辆故障")
        assertTrue(submit.isEnabled)
        submit.performClick()
        assertEquals("车辆故障", reason)
    }

    /** W3-13: the grab-success dialog shows the tip and hands back its bean on "确定". */
    @Test
    fun grabSuccessShowsTipAndConfirms() {
        var confirmed = false
        val dialog = GrabWorkSuccessDialog(host(), null, "请在30分钟内取车") { confirmed = true }
        dialog.show()
        assertEquals("请在30分钟内取车", dialog.findViewById<TextView>(R.id.tv_notice).text.toString())
        dialog.findViewById<Button>(R.id.btn_sure).performClick()
        assertTrue(confirmed)
        assertFalse(dialog.isShowing)
    }

    /** W3-11: the fee chooser reports the oil fee type (101) and closes. */
    @Test
    fun feeTypeChooserReportsOilFee() {
        var type = 0
        val dialog = ChooseFeeTypeDialog(host()) { type = it }
        dialog.show()
        assertEquals(listOf("停车费", "加油费", "高速费"), listOf(R.id.tv_parking_fee, R.id.tv_oil_fee, R.id.tv_high_speed_fee)
            .map { dialog.findViewById<TextView>(it).also { tv -> assertTrue(tv.isShown) }.text.toString() })
        dialog.findViewById<TextView>(R.id.tv_oil_fee).performClick()
        assertEquals(101, type)
        assertFalse(dialog.isShowing)
    }

    /** W3-11: the photo-mode sheet reports camera (0) and stays open; album (1) closes it. */
    @Test
    fun photoModeReportsCameraOrAlbum() {
        val modes = mutableListOf<Int>()
        val dialog = WorkPhotoModeDialog(host()) { modes.add(it) }
        dialog.show()
        assertNotNull(dialog.findViewById<ImageView>(R.id.iv_close)!!.drawable)
        assertEquals(listOf("拍照", "从相册选择"), listOf(R.id.tv_take_photo, R.id.tv_album)
            .map { dialog.findViewById<TextView>(it)!!.also { tv -> assertTrue(tv.isShown) }.text.toString() })
        dialog.findViewById<TextView>(R.id.tv_take_photo)!!.performClick()
        assertTrue(dialog.isShowing)
        dialog.findViewById<TextView>(R.id.tv_album)!!.performClick()
        assertEquals(listOf(0, 1), modes)
        assertFalse(dialog.isShowing)
    }

    /** W3-6: with AMap installed the navigation hand-off opens an androidamap route; without it an alert says so. */
    @Test
    fun navigationHandsOffToAmapOrWarns() {
        val activity = host()
        val missing = NavigationDialog(activity)
        missing.setDestination(LatLng(31.23, 121.47), 0, "人民广场停车场")
        missing.show()
        missing.findViewById<TextView>(R.id.tv_nav_gd).performClick()
        waitUntil { true }
        assertNull(shadowOf(activity).nextStartedActivity)
        assertTrue(ShadowDialog.getLatestDialog() is android.app.AlertDialog || ShadowDialog.getLatestDialog() is AlertDialog)

        shadowOf(activity.packageManager).installPackage(PackageInfo().apply { packageName = "com.autonavi.minimap" })
        val dialog = NavigationDialog(activity)
        dialog.setDestination(LatLng(31.23, 121.47), 0, "人民广场停车场")
        dialog.show()
        dialog.findViewById<TextView>(R.id.tv_nav_gd).performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertTrue(started.dataString!!.startsWith("androidamap://route"))
        assertTrue(started.dataString!!.contains("dlat=31.23"))
    }

    /** W3-22: a forced-work card counts down each second and is removed at zero unless continueForTimeZero. */
    @Test
    fun forcedWorkCardCountsDownAndLeaves() {
        val activity = host()
        val view = CarBayWindowView(activity)
        activity.setContentView(view)
        view.addForcedWorkView(CarBayWindowBean("C1", "沪A12345", null, "W1", 1, 2, null, null, null, false))
        view.addForcedWorkView(CarBayWindowBean("C2", "沪B12345", null, "W2", 1, null, null, null, null, true))
        assertEquals(2, view.childCount)
        assertEquals("取车中", view.getChildAt(1).findViewById<TextView>(R.id.tv_time).text.toString())
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        waitUntil { view.childCount == 1 }
        assertEquals(1, view.childCount)
        assertEquals("沪B12345", view.getChildAt(0).findViewById<TextView>(R.id.tv_plate_num).text.toString())
    }

    /** W1-25: a recommended task's tag reads 快速/高价/短途派单 by type; an unknown type leaves the view as it was. */
    @Test
    fun recommendTagByType() {
        val activity = host()
        val tag = TextView(activity)
        tag.setRecommendType(activity, 2)
        assertEquals(activity.getString(R.string.work_recommend_task_high_money), tag.text.toString())
        tag.setRecommendType(activity, 9)
        assertEquals(activity.getString(R.string.work_recommend_task_high_money), tag.text.toString())
    }

    /** W3: the traffic-violation page opens its list page with the given params as the query. */
    @Test
    fun violationPageLoadsListWithParams() {
        val intent = Intent(RuntimeEnvironment.getApplication(), WebActivity::class.java).putExtra("params", "carId=C1")
        val activity = Robolectric.buildActivity(WebActivity::class.java, intent).setup().get()
        assertTrue(waitUntil { activity.supportFragmentManager.findFragmentById(R.id.web_view_fragment)?.view != null })
        val web = activity.supportFragmentManager.findFragmentById(R.id.web_view_fragment)!!.view as WebView
        assertEquals("http://static.web.example/#/traffic-illegal/illegal-list?carId=C1", shadowOf(web).lastLoadedUrl)
    }
}
