/*
 * Robolectric tests for the shuttle handover screens, run against the "w1-carorder.json" backend
 * fixture through W1TestBase, which also supplies backend, sent, wasSent and toastText. Each test
 * builds a screen with workNo, taskNo and carOrderType extras, waits for the asynchronous load,
 * taps views, then checks the requests that were posted and the screen that was started next. The
 * pick-up record test chains four screens. Each one is built from the intent the previous screen
 * started, so the steps must run in that order.
 */
package com.dalvivo.work.ui.carorder

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Rect
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalvivo.base.bean.SerializableMap
import com.dalvivo.crowdsource.testing.TestSupport.waitUntil
import com.dalvivo.work.R
import com.dalvivo.work.ui.W1TestBase
import com.dalvivo.work.ui.carorder.view.CarOrderAuthenActivity
import com.dalvivo.work.ui.carorder.view.CarOrderDamageActivity
import com.dalvivo.work.ui.carorder.view.CarOrderDetailActivity
import com.dalvivo.work.ui.carorder.view.CarOrderInfoActivity
import com.dalvivo.work.ui.carorder.view.CarOrderPhotoActivity
import com.dalvivo.work.ui.shuttleTemplate.view.ShuttleTemplateActivity
import com.google.android.material.tabs.TabLayout
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Part W1, shuttle handover: identity check (W1-16), handover record (W1-17), read-only record (W1-18). */
@RunWith(RobolectricTestRunner::class)
class CarOrderJobsTest : W1TestBase("w1-carorder.json") {

    /**
     * Every screen opened here gets workNo S-3 and taskNo T300. The tests use type 1 for pick-up,
     * 2 for return and 3 for the read-only record. setup() takes the activity through create,
     * start and resume before it is returned.
     */
    private fun <T : Activity> open(cls: Class<T>, type: Int): T {
        val intent = Intent(RuntimeEnvironment.getApplication(), cls)
            .putExtra("workNo", "S-3").putExtra("taskNo", "T300").putExtra("carOrderType", type)
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /**
     * Each info row holds its own child with id tv_desc_value, so the row is found first and the
     * value is read inside it. This keeps rows that share the child id from being mixed up.
     */
    private fun infoValue(activity: Activity, id: Int) =
        activity.findViewById<View>(id).findViewById<TextView>(R.id.tv_desc_value).text.toString()

    /** W1-16: pick-up check shows the car, sends the customer's code (60 s resend timer), checks it and opens the photo step. */
    @Test
    fun pickUpIdentityCheck() {
        val activity = open(CarOrderAuthenActivity::class.java, 1)
        val plate = activity.findViewById<TextView>(R.id.tv_plate_number)
        assertTrue(waitUntil { plate.text.toString() == "沪B54321" })
        val send = activity.findViewById<TextView>(R.id.tv_send_sms)
        send.performClick()
        // The countdown label is only checked for its ending, so the exact seconds left don't
        // matter.
        assertTrue(waitUntil { send.text.toString().endsWith("秒后重发") })
        // sent gives the recorded request for that path, and its workNo query must be S-3, the
        // value set by open.
        assertEquals("S-3", sent("/deals-info/pick-send-sms").query["workNo"])
        activity.findViewById<EditText>(R.id.et_phone).setText("4321")
        activity.findViewById<Button>(R.id.btn_done).performClick()
        // peek leaves the started intent queued, so it can still be taken further down. The
        // id-check body is only asserted once the next screen has started.
        assertTrue(waitUntil { shadowOf(activity).peekNextStartedActivity() != null })
        assertTrue(sent("/deals-info/pick-id-check").body.contains("\"sms\":\"4321\""))
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(CarOrderPhotoActivity::class.java.name, next.component!!.className)
        // The pick-up type 1 must be carried on to the photo step. The default of 0 makes a
        // missing extra fail the assert.
        assertEquals(1, next.getIntExtra("carOrderType", 0))
    }

    /** W1-16: the return check (type 2) reads the return detail and sends its own code; an empty code is refused; back returns to shuttle template 7. */
    @Test
    fun returnIdentityNeedsCode() {
        val activity = open(CarOrderAuthenActivity::class.java, 2)
        assertTrue(waitUntil { wasSent("/deals-info/return-detail") })
        activity.findViewById<TextView>(R.id.tv_send_sms).performClick()
        assertTrue(waitUntil { wasSent("/deals-info/return-send-sms") })
        // Tapping done with the code field empty must show a toast and post no return-id-check.
        activity.findViewById<Button>(R.id.btn_done).performClick()
        assertEquals("请先输入验证码", toastText())
        assertFalse(wasSent("/deals-info/return-id-check"))
        // On this screen, back starts shuttle template 7 instead of only closing.
        activity.findViewById<View>(R.id.iv_back).performClick()
        val back = shadowOf(activity).nextStartedActivity
        assertEquals(ShuttleTemplateActivity::class.java.name, back.component!!.className)
        assertEquals(7, back.getIntExtra("workTemplateId", 0))
    }

    /** Starts the screen [from] opened, as the router would, and checks it is [cls]. */
    private fun <T : Activity> follow(from: Activity, cls: Class<T>): T {
        // nextStartedActivity removes the intent from the queue, so each screen can be followed
        // only once.
        val next = shadowOf(from).nextStartedActivity
        assertEquals(cls.name, next.component!!.className)
        return Robolectric.buildActivity(cls, next).setup().get()
    }

    /** W1-17: a saved pick-up record goes through VIN/photos, cleanliness and agreement, drive info, then the signed confirm; each step posts its record and the last opens shuttle template 3. */
    @Test
    fun pickUpHandoverRecord() {
        // The screen is built by hand because this record uses workNo S-17, not the S-3 that open
        // sets.
        val intent = Intent(RuntimeEnvironment.getApplication(), CarOrderPhotoActivity::class.java)
            .putExtra("workNo", "S-17").putExtra("taskNo", "T300").putExtra("carOrderType", 1)
        val photo = Robolectric.buildActivity(CarOrderPhotoActivity::class.java, intent).setup().get()
        val vin = photo.findViewById<EditText>(R.id.et_carriage)
        assertTrue(waitUntil { vin.text.toString() == "LSVAA4182E2123456" })
        photo.findViewById<Button>(R.id.btn_done).performClick()
        assertTrue(waitUntil { shadowOf(photo).peekNextStartedActivity() != null })
        assertTrue(sent("/deals-info/pick-photo-info").body.contains("LSVAA4182E2123456"))

        val damage = follow(photo, CarOrderDamageActivity::class.java)
        // Waiting for two pick-detail requests means the damage screen's own load has finished
        // before its views are tapped.
        assertTrue(waitUntil { backend.requests().count { it.path.endsWith("/deals-info/pick-detail") } == 2 })
        damage.findViewById<View>(R.id.tv_comment_good).performClick()
        damage.findViewById<View>(R.id.tv_agree).performClick()
        damage.findViewById<Button>(R.id.btn_done).performClick()
        assertTrue(waitUntil { shadowOf(damage).peekNextStartedActivity() != null })
        // Choosing tv_comment_good must post cleanStatus 1 in the car-check body.
        assertTrue(sent("/deals-info/pick-car-check").body.contains("\"cleanStatus\":1"))

        val info = follow(damage, CarOrderInfoActivity::class.java)
        val distance = info.findViewById<EditText>(R.id.et_distance)
        assertTrue(waitUntil { distance.text.toString() == "100" })
        info.findViewById<Button>(R.id.btn_done).performClick()
        assertTrue(waitUntil { shadowOf(info).peekNextStartedActivity() != null })
        assertTrue(sent("/deals-info/pick-drive-info").body.contains("dash.jpg"))

        val detail = follow(info, CarOrderDetailActivity::class.java)
        val pad = detail.findViewById<View>(R.id.line_path)
        // This draws one stroke on the signature pad at y=40: down at x=10, a move to 80, and up
        // at 120.
        for ((action, x) in listOf(MotionEvent.ACTION_DOWN to 10f, MotionEvent.ACTION_MOVE to 80f, MotionEvent.ACTION_UP to 120f)) {
            pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 40f, 0))
        }
        detail.findViewById<Button>(R.id.btn_done).performClick()
        // Confirming finishes the detail screen. The assert below then checks that it started
        // shuttle template 3.
        assertTrue(waitUntil { detail.isFinishing })
        assertTrue(sent("/deals-info/pick-confirm").body.contains("sign.jpg"))
        val template = shadowOf(detail).nextStartedActivity
        assertEquals(ShuttleTemplateActivity::class.java.name, template.component!!.className)
        assertEquals(3, template.getIntExtra("workTemplateId", 0))
    }

    /** W1-17: a car photo retaken with the camera (phone-sized) shows as a tile; its label 车头 and the title stay on screen. */
    @Test
    @Config(qualifiers = "w360dp-h780dp") // the start's phone
    fun handoverPhotoTileKeepsLabelOnScreen() {
        val intent = Intent(RuntimeEnvironment.getApplication(), CarOrderPhotoActivity::class.java)
            .putExtra("workNo", "S-17").putExtra("taskNo", "T300").putExtra("carOrderType", 1)
        val photo = Robolectric.buildActivity(CarOrderPhotoActivity::class.java, intent).setup().get()
        val list = photo.findViewById<RecyclerView>(R.id.recycler_view)
        // The first tile is waited on until its upload-again overlay shows, which means the list
        // has been bound.
        assertTrue(waitUntil { list.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<View>(R.id.fl_upload_again)?.isShown == true })
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.fl_upload_again).performClick()
        val camera = shadowOf(photo).nextStartedActivityForResult
        val jpg = File.createTempFile("front", ".jpg")
        // A real 640 by 480 JPEG is written so the tile has an image it can decode and show.
        jpg.outputStream().use { Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        // Key 0 in the photo map stands for the first slot, the same one whose tile was tapped.
        val photos = SerializableMap().apply { map = mapOf(0 to jpg.path) }
        // This hands back the result that the camera screen would return, inside the photoInfo
        // bundle.
        shadowOf(photo).receiveResult(camera.intent, Activity.RESULT_OK,
            Intent().putExtra("photoInfo", Bundle().apply { putSerializable("photoMap", photos) }))
        val tile = { list.findViewHolderForAdapterPosition(0)?.itemView }
        assertTrue(waitUntil { tile()?.findViewById<ImageView>(R.id.iv_photo_show)?.drawable != null })
        val label = tile()!!.findViewById<TextView>(R.id.tv_label)
        assertEquals("车头", label.text.toString())
        // getGlobalVisibleRect returns true only when some part of the view lies on the screen, so
        // the label, title bar and done button must not be pushed off by the photo.
        assertTrue(waitUntil { listOf<View>(label, photo.findViewById(R.id.title_bar), photo.findViewById(R.id.btn_done))
            .all { it.isShown && it.getGlobalVisibleRect(Rect()) } })
    }

    /** W1-18: the read-only record (type 3) shows the pick-up side, and the second tab the return side. */
    @Test
    fun readOnlyRecordTabs() {
        // Type 3 opens the record read-only, and it loads pick-and-return-detail.
        val activity = open(CarOrderDetailActivity::class.java, 3)
        assertTrue(waitUntil { infoValue(activity, R.id.info_car_num) == "沪B54321" })
        assertEquals("S-3", sent("/deals-info/pick-and-return-detail").query["workNo"])
        assertEquals("100", infoValue(activity, R.id.info_car_distance))
        assertEquals("3/8", infoValue(activity, R.id.info_car_oil))
        val tabs = activity.findViewById<TabLayout>(R.id.tab_layout)
        // Selecting the second tab switches the same info rows to the return side, so the distance
        // changes from 100 to 130.
        tabs.getTabAt(1)!!.select()
        assertEquals("130", infoValue(activity, R.id.info_car_distance))
    }
}
