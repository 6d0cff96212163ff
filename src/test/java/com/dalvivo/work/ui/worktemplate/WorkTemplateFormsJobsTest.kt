/*
 * Runs the work-template forms under Robolectric with the w1-forms.json backend data from
 * W1TestBase: car inspection, offline refuel report and the cancel/feedback form. Each test builds
 * the screen from an explicit Intent, fills the fields or taps the controls a user would, and then
 * checks either the JSON body sent through sent, or, through toastText and wasSent, that a refused
 * form posted nothing. The inspection tests share inspectionDetail, which leaves the screen at the
 * point where the description is typed but not yet sent. receiptPhoto feeds a camera result
 * straight into the refuel screen and keeps lastTap between calls, so its taps on the photo sheet
 * stay spaced apart.
 */
package com.dalvivo.work.ui.worktemplate

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalvivo.base.bean.SerializableMap
import com.dalvivo.crowdsource.testing.TestSupport.waitUntil
import com.dalvivo.work.R
import com.dalvivo.work.ui.CameraStandIn
import com.dalvivo.work.ui.W1TestBase
import com.dalvivo.work.ui.worktemplate.cancellation.view.CancellationActivity
import com.dalvivo.work.ui.worktemplate.inspection.bean.InspectCarParamsBean
import com.dalvivo.work.ui.worktemplate.inspection.view.InspectCarActivity
import com.dalvivo.work.ui.worktemplate.inspection.view.InspectCarPhotoFragment
import com.dalvivo.work.ui.worktemplate.offlinerefuel.view.OffLineRefuelActivity
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** Part W1, the work-template forms: car inspection (W1-7), offline refuel report (W1-8), reason/feedback form (W1-9). */
@RunWith(RobolectricTestRunner::class)
class WorkTemplateFormsJobsTest : W1TestBase("w1-forms.json") {

    /**
     * Application context used as the source of every Intent built here.
     */
    private fun app() = RuntimeEnvironment.getApplication()

    /**
     * Brings the inspection screen to the description step: the message list of two entries must
     * load, 开始 is tapped, and a description is typed, but step1 is not yet sent.
     */
    private fun inspectionDetail(): InspectCarActivity {
        // The fourth value, B100, is the bizNo that the message query carries, and the last value
        // is the plate that heads the title.
        val params = InspectCarParamsBean("C1", "T100", "W100", "B100", "沪A12345")
        val intent = Intent(app(), InspectCarActivity::class.java).putExtra("inspectCarParams", params)
        val activity = Robolectric.buildActivity(InspectCarActivity::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view_msg)
        assertTrue(waitUntil { list.adapter?.itemCount == 2 })
        activity.findViewById<Button>(R.id.btn_start).performClick()
        // The wait's result is not asserted, so if btn_next never shows, the lines below fail
        // instead.
        waitUntil { activity.findViewById<View>(R.id.btn_next) != null }
        activity.findViewById<EditText>(R.id.et_msg).setText("胎压已处理")
        return activity
    }

    /** W1-7: the message list loads for the task; the description with both DMS answers is sent as step1 and the photo step opens. */
    @Test
    fun inspectionMessagesThenDescription() {
        val activity = inspectionDetail()
        // The title is the plate from the params followed by 巡检.
        assertEquals("沪A12345巡检", activity.findViewById<TextView>(R.id.tv_title).text.toString())
        assertTrue(sent("/checkTaskInfoRest/queryList").body.contains("\"bizNo\":\"B100\""))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.group_dms).visibility)
        // Network on is sent as dms4gConnectSuc "1" and light off as dms4BlueLightAlwaysLight "0",
        // as the body check below expects.
        activity.findViewById<RadioButton>(R.id.rb_dms_network_on).performClick()
        activity.findViewById<RadioButton>(R.id.rb_dms_light_off).performClick()
        activity.findViewById<Button>(R.id.btn_next).performClick()
        // The photo fragment opens only after step1 is accepted, so the request is read after this
        // wait.
        assertTrue(waitUntil { activity.currentFragment is InspectCarPhotoFragment })
        val body = sent("/checkTaskInfoRest/step1").body
        assertTrue(body, body.contains("\"dms4gConnectSuc\":\"1\"") && body.contains("\"dms4BlueLightAlwaysLight\":\"0\"") && body.contains("胎压已处理"))
    }

    /** W1-7: with DMS on, the description is not sent until the DMS questions are answered. */
    @Test
    fun inspectionNeedsDmsAnswers() {
        val activity = inspectionDetail()
        // Neither DMS question is answered, so the refusal names the first one, about the 4G
        // broadcast.
        activity.findViewById<Button>(R.id.btn_next).performClick()
        assertEquals("请选择DMS设备是否播报“4G网络连接成功”", toastText())
        assertFalse(wasSent("/checkTaskInfoRest/step1"))
    }

    /**
     * Time of the previous photo-sheet tap, kept across receiptPhoto calls; it starts at 0, so the
     * first wait passes at once.
     */
    private var lastTap = 0L

    /** Takes a receipt photo for [slot] as the camera would hand it back (request 85) and waits for its upload. */
    private fun receiptPhoto(activity: OffLineRefuelActivity, slot: Int, uploads: Int) {
        // The sheet's buttons ignore a tap within 600 ms of the previous one (ClickTrigger.kt), as a person would wait.
        activity.findViewById<View>(slot).performClick()
        // 650 ms leaves 50 ms beyond the 600 ms gate, so the next sheet tap is not dropped.
        waitUntil { System.currentTimeMillis() - lastTap > 650 }
        lastTap = System.currentTimeMillis()
        // The latest dialog is the sheet that the slot tap opened; 拍照 starts the camera for a
        // result.
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_take_photo).performClick()
        val camera = shadowOf(activity).nextStartedActivityForResult
        assertEquals(85, camera.requestCode)
        // A three-byte temp file is enough, because only its path travels in the result.
        val file = File.createTempFile("receipt", ".jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        // The result carries key 1 mapped to the file path, in a SerializableMap under photoMap,
        // inside a Bundle under photoInfo; this is the shape the screen's result handling reads.
        val photos = SerializableMap().apply { map = mapOf(1 to file.path) }
        val data = Intent().putExtra("photoInfo", Bundle().apply { putSerializable("photoMap", photos) })
        // Delivers the result to the activity as RESULT_OK for the camera's own intent and request
        // code 85.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, data)
        val shown = activity.findViewById<ImageView>(slot)
        // FIT_XY is the sign that the slot now shows the photo instead of its placeholder.
        assertTrue(waitUntil { shown.scaleType == ImageView.ScaleType.FIT_XY })
        // The upload count adds up over calls: the slot with index i expects i + 1, so the fourth
        // slot expects 4, one upload per photo.
        assertEquals(uploads, backend.requests().count { it.path.endsWith("/carWork/uploadFiles") })
    }

    /** W1-8: amount, volume, grade, operator and four uploaded receipts are reported with the job's ids; the page returns OK.
     *  On a phone's screen the title comes first, each label just before its field and the receipt slots in order. */
    @Test
    @Config(qualifiers = "w360dp-h780dp")
    fun offlineRefuelReports() {
        val intent = Intent(app(), OffLineRefuelActivity::class.java)
            .putExtra("taskNo", "T100").putExtra("workNo", "W100").putExtra("carId", "C1")
        // The controller is kept only to reach the activity.
        val controller = Robolectric.buildActivity(OffLineRefuelActivity::class.java, intent).setup()
        val activity = controller.get()
        val slots = listOf(R.id.iv_oil_photo_first, R.id.iv_oil_photo_second, R.id.iv_oil_photo_third, R.id.iv_oil_photo_four)
        // On-screen rectangle of a view: its screen position plus its width and height.
        fun at(id: Int) = activity.findViewById<View>(id).let { v -> IntArray(2).also { v.getLocationOnScreen(it) }.let { Rect(it[0], it[1], it[0] + v.width, it[1] + v.height) } }
        // Fields in the order they must run down the page; only the first receipt slot is listed,
        // since the four slots sit side by side.
        val form = listOf(R.id.title_bar, R.id.tv_oil_money, R.id.et_oil_money, R.id.tv_oil_mass, R.id.et_oil_mass, R.id.tv_oil_number, R.id.rg_oil_number,
            R.id.tv_oil_operator, R.id.rg_oil_operator, R.id.tv_oil_card_number, R.id.et_oil_card_number, R.id.tv_oil_note, R.id.et_oil_note,
            R.id.tv_oil_photo, R.id.iv_oil_photo_first, R.id.btn_sure)
        // Each view must be shown with a real height and end within the window's height on the 360
        // × 780 dp screen.
        assertTrue(waitUntil { (form + slots).all { activity.findViewById<View>(it).isShown && at(it).height() > 0 && at(it).bottom <= activity.window.decorView.height } })
        // Each consecutive pair must not overlap, the upper one ending at or above the top of the
        // next; the message names both ids.
        form.zipWithNext().forEach { (above, below) -> assertTrue("$above before $below", at(above).bottom <= at(below).top) }
        // Slots run left to right without overlapping.
        slots.zipWithNext().forEach { (left, right) -> assertTrue(at(left).right <= at(right).left) }
        // Slots are photographed in order, so the fourth call expects four uploads.
        slots.forEachIndexed { i, slot -> receiptPhoto(activity, slot, i + 1) }
        activity.findViewById<EditText>(R.id.et_oil_money).setText("320.5")
        activity.findViewById<EditText>(R.id.et_oil_mass).setText("40")
        (activity.findViewById<RadioGroup>(R.id.rg_oil_number).getChildAt(1) as RadioButton).isChecked = true
        (activity.findViewById<RadioGroup>(R.id.rg_oil_operator).getChildAt(0) as RadioButton).isChecked = true
        // The second grade button must map to 95# and the first operator button to 中石油 in the
        // body.
        activity.findViewById<Button>(R.id.btn_sure).performClick()
        assertTrue(waitUntil { activity.isFinishing })
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val body = sent("/carWork/reportOilFee").body
        // fourthFile holds the address that the upload call returned in the backend data.
        assertTrue(body, listOf("\"feeAmount\":\"320.5\"", "\"oilNo\":\"95#\"", "\"oilStationOperator\":\"中石油\"",
            "\"workNo\":\"W100\"", "\"fourthFile\":\"http://img.example/oil.jpg\"").all { body.contains(it) })
    }

    /** W1-8: an amount of 1000 or more is refused before anything is sent. */
    @Test
    fun offlineRefuelAmountLimit() {
        // Built without extras: the amount limit is checked before any ids are needed, and 1000
        // itself is refused, so the bound is inclusive.
        val activity = Robolectric.buildActivity(OffLineRefuelActivity::class.java).setup().get()
        activity.findViewById<EditText>(R.id.et_oil_money).setText("1000")
        activity.findViewById<Button>(R.id.btn_sure).performClick()
        assertEquals("请按提示文字输入范围内金额", toastText())
        assertFalse(wasSent("/carWork/reportOilFee"))
    }

    /**
     * pageSource picks the form: 1 is the cancel-order form and 4 the over-stop report; it is also
     * sent back as the options query's source.
     */
    private fun cancellation(source: Int): CancellationActivity {
        val intent = Intent(app(), CancellationActivity::class.java).putExtra("pageSource", source).putExtra("workNo", "W100")
        return Robolectric.buildActivity(CancellationActivity::class.java, intent).setup().get()
    }

    /** W1-9: the cancel-order form (source 1) loads its options; 提交 waits for a chosen option, shown as chosen; submitting without a photo is refused. */
    @Test
    fun cancellationNeedsAPhoto() {
        val activity = cancellation(1)
        assertEquals("取消订单", activity.findViewById<TextView>(R.id.tv_title).text.toString())
        val options = activity.findViewById<RecyclerView>(R.id.recycler_view_options)
        assertTrue(waitUntil { options.adapter?.itemCount == 2 })
        // The query holds the page source as a string, "1".
        assertEquals("1", sent("/carFeedBackRest/feedBackOptions").query["source"])
        val submit = activity.findViewById<Button>(R.id.btn_submit)
        assertFalse(submit.isEnabled)
        options.getChildAt(0).performClick()
        // Text rows of the two options; only the tapped first one may be marked chosen.
        val (chosen, other) = (0..1).map { options.getChildAt(it).findViewById<TextView>(R.id.tv_options) }
        assertTrue(submit.isEnabled && chosen.isSelected && chosen.currentTextColor != other.currentTextColor)
        submit.performClick()
        // With an option chosen and no photo, submitting shows this toast and posts nothing.
        assertEquals("请至少上传一张照片", toastText())
        assertFalse(wasSent("/carFeedBackRest/feedBack"))
    }

    /** W1-9: the over-stop report (source 4) with a reason and a camera photo is sent as feedBack and returns OK. */
    @Test
    fun overStopReportReturnsOk() {
        // Installed before the screen is built; takePhoto below relies on it.
        CameraStandIn.install()
        val activity = cancellation(4)
        val options = activity.findViewById<RecyclerView>(R.id.recycler_view_options)
        assertTrue(waitUntil { options.childCount == 2 })
        options.getChildAt(0).performClick()
        val photos = activity.findViewById<RecyclerView>(R.id.recycler_view_img)
        photos.getChildAt(0).findViewById<View>(R.id.tv_add_photo).performClick()
        CameraStandIn.takePhoto(activity)
        // An adapter count of 2 shows that the taken photo reached the grid before submit is
        // tapped.
        assertTrue(waitUntil { photos.adapter?.itemCount == 2 })
        activity.findViewById<Button>(R.id.btn_submit).performClick()
        assertTrue(waitUntil { activity.isFinishing })
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val body = sent("/carFeedBackRest/feedBack").body
        // feedBackSource is sent as the number 4, matching pageSource, while feedBackType is the
        // string "1"; the image address is the one the upload returned.
        assertTrue(body, listOf("\"feedBackSource\":4", "\"workNo\":\"W100\"", "\"feedBackType\":\"1\"", "http://img.example/oil.jpg").all { body.contains(it) })
    }
}
