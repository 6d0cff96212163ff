/*
 * Exercises the camera-driven screens without a real camera: punching the clock with a selfie,
 * filling in identity papers, the guided photo camera and the charging QR scan. Before each test a
 * backend is built from c2-camera.json and C2Testing.allowPermissions is called. Where a camera
 * outcome is needed, the test puts it into the screen directly. It then checks the requests that
 * were sent and the screen's result or the next activity started.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.camera

import android.widget.TextView
import android.graphics.drawable.BitmapDrawable
import android.graphics.Color
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.lifecycle.MutableLiveData
import com.dalvivo.crowdsource.testing.TestSupport
import com.dalvivo.crowdsource.testing.TestSupport.waitUntil
import com.dalvivo.standin.BackendStandIn
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.bean.SerializableMap
import com.fenviren.dj.dalvivo_check_control.ui.C2Testing
import com.fenviren.dj.dalvivo_check_control.ui.C2Testing.nextStarted
import com.fenviren.dj.dalvivo_check_control.ui.C2Testing.start
import com.fenviren.dj.dalvivo_check_control.ui.C2Testing.text
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ErrorState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ViewState
import com.fenviren.dj.dalvivo_check_control.ui.main.camera.view.CameraActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.capture.view.CaptureImplActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.charging.view.ChargingActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.punch.PunchActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.punch.PunchViewModel
import com.fenviren.dj.dalvivo_check_control.ui.main.verified.VerifiedActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.verified.VerifiedViewModel
import com.fenviren.dj.dalvivo_check_control.widget.dialog.TipPopupDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** Part C2: the camera screens (clock-on selfie, ID upload, guided photos, charging QR) (C2-5, C2-46, C2-50, C2-51). */
@RunWith(RobolectricTestRunner::class)
class CameraJobsTest {

    private lateinit var backend: BackendStandIn

    @Before
    fun startBackend() {
        backend = TestSupport.backend("c2-camera.json")
        C2Testing.allowPermissions()
    }

    @After
    fun stopBackend() { backend.close() }

    /**
     * C2-5: a clock-on selfie is uploaded and punched; "no outlet matched" (1104) asks, and confirming punches
     * again with continueClick=true and returns OK. (No camera here: the compressed photo is handed in as the
     * view model's compression step posts it.)
     */
    @Test
    fun clockOnUploadsSelfieAndForcesPunch() {
        val activity = start(PunchActivity::class.java)
        // A three-byte temp file is enough, because only its file name is checked in the upload
        // body.
        val photo = File.createTempFile("punch", ".jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        // liveState is not declared as MutableLiveData, so the cast lets the test post
        // PhotoInfoState, as the compression step would, before the take-photo tap.
        @Suppress("UNCHECKED_CAST")
        (activity.viewModel!!.liveState as MutableLiveData<ViewState>).value = PunchViewModel.PhotoInfoState(photo.path)
        // With a photo already in state, the tap uploads it and punches. The first punch gets
        // 1104, which raises the tip dialog.
        activity.findViewById<View>(R.id.iv_take_photo).performClick()
        assertTrue(waitUntil { C2Testing.tipShowing() })
        C2Testing.tipDialog().findViewById<View>(R.id.btn_sure).performClick()
        assertTrue(waitUntil { activity.isFinishing })
        // single also shows that exactly one upload was sent. Its multipart body must name the
        // temp file.
        assertTrue(backend.requests().single { it.path == "/options/uploadPhotos" }.body.contains("filename=\"${photo.name}\""))
        val punches = backend.requests().filter { it.path == "/work/clickClock" }
        // Exactly two punches, in order: continueClick false first, then true after confirming.
        // The retry carries the uploaded photo address in photos.
        assertEquals(listOf("false", "true"), punches.map { it.query["continueClick"] })
        assertEquals("http://static.example/p1.jpg", punches.last().query["photos"])
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(activity).resultCode)
    }

    /** C2-46: the tiles' upload labels are readable, each over a photo area larger than 32 px (Glide sizes the photo to it); saved identity fills the form; an invalid name is refused, a valid one saves all six values. */
    @Test
    fun identityCheckedThenSaved() {
        val refused = start(VerifiedActivity::class.java)
        assertTrue(waitUntil { text(refused, R.id.et_no) == "11010519491231002X" })
        // Contrast ratio from relative luminance, computed as (lighter + 0.05) / (darker + 0.05).
        // Black on white gives 1.05 / 0.05 = 21, and each label needs at least 3.
        fun contrast(a: Int, b: Int) = (maxOf(Color.luminance(a), Color.luminance(b)) + 0.05f) / (minOf(Color.luminance(a), Color.luminance(b)) + 0.05f)
        for (id in listOf(R.id.credentials_view_front, R.id.credentials_view_back, R.id.credentials_view_driver_home, R.id.credentials_view_driver_second)) {
            val tile = refused.findViewById<View>(id)
            val label = tile.findViewById<TextView>(R.id.tv_desc)
            // Takes the centre pixel of the tile's background bitmap as the colour under the
            // label. The cast throws if the background is not a BitmapDrawable.
            val under = (tile.background as BitmapDrawable).bitmap.let { it.getPixel(it.width / 2, it.height / 2) }
            assertTrue("${label.text}", label.isShown && label.text.isNotBlank() && contrast(label.currentTextColor, under) >= 3f)
            assertTrue(tile.findViewById<View>(R.id.iv_id_card).run { width > 32 && height > 32 })
        }
        // Submitting the form as loaded, with no typed name, must be refused with the name toast.
        refused.findViewById<View>(R.id.btn_next).performClick()
        assertEquals("请正确填写证件姓名", C2Testing.toast())
        // A second instance loads the saved identity again. Once a name is typed, next sends the
        // save request.
        val activity = start(VerifiedActivity::class.java)
        assertTrue(waitUntil { text(activity, R.id.et_no) == "11010519491231002X" })
        activity.findViewById<EditText>(R.id.et_name).setText("张三")
        activity.findViewById<View>(R.id.btn_next).performClick()
        assertTrue(waitUntil { backend.requests().any { it.path == "/api/userIdentityInfoRest/saveUserIdentityInfo" } })
        // The body must hold the typed name plus the stored photo names for the ID front and the
        // driving licence back.
        val body = backend.requests().single { it.path == "/api/userIdentityInfoRest/saveUserIdentityInfo" }.body
        assertTrue(body, body.contains("\"idCardName\":\"张三\"") && body.contains("\"idCardPositive\":\"a.jpg\"") && body.contains("\"driverLicenseBack\":\"d.jpg\""))
    }

    /** C2-46: an upload of an empty photo list ends in an error state instead of an exception to the caller. */
    @Test
    fun identityEmptyPhotoUploadReportsError() {
        val states = mutableListOf<ViewState>()
        // Calls uploadPhotos with nothing to upload. The observer is attached first so it catches
        // the ErrorState.
        VerifiedViewModel().apply { state.observeForever { states.add(it) } }.uploadPhotos(emptyList())
        assertTrue(waitUntil { states.any { it is ErrorState } })
    }

    /** C2-50: the guided camera labels the first clean-before shot; closing returns the source and photo map. */
    @Test
    fun guidedCameraLabelsShotAndReturns() {
        // Two empty photo slots, keys 1 and 2. photoIndex 1 with source cleanBefore must be
        // labelled as the left-front shot.
        val photos = SerializableMap().apply { map = hashMapOf(1 to null, 2 to null) }
        val info = Bundle().apply { putSerializable("photoMap", photos); putInt("photoIndex", 1); putString("photoSource", "cleanBefore") }
        // The values travel nested in a Bundle under photoInfo, so the Intent is built here
        // instead of through start, which only puts strings.
        val intent = Intent(C2Testing.app, CameraActivity::class.java).putExtra("photoInfo", info)
        val activity = Robolectric.buildActivity(CameraActivity::class.java, intent).setup().get()
        assertEquals("左前方", text(activity, R.id.tv_camera_desc))
        activity.findViewById<View>(R.id.iv_camera_close).performClick()
        // Closing must set a result whose photoInfo bundle still carries the source and both map
        // slots.
        val back = shadowOf(activity).resultIntent.getBundleExtra("photoInfo")!!
        assertEquals("cleanBefore", back.getString("photoSource"))
        assertEquals(2, (back.getSerializable("photoMap") as SerializableMap).map.size)
    }

    /** C2-51: a scanned charging code is parsed, its operator looked up, and charging opens with both. */
    @Test
    fun chargingQrOpensCharging() {
        val activity = start(CaptureImplActivity::class.java, "carId" to "C1", "plateNumber" to "沪A11111", "companyCode" to "OP0")
        activity.a(true, "QR")
        // peek leaves the intent queued, so nextStarted below can still read it.
        assertTrue(waitUntil { shadowOf(activity).peekNextStartedActivity() != null })
        val next = nextStarted(activity)!!
        assertEquals(ChargingActivity::class.java.name, next.component!!.className)
        val info = next.getStringExtra("chargingInfo")!!
        // chargingInfo is a string that must mention the parsed K9, the looked-up operator name
        // and car C1.
        assertTrue(info, info.contains("K9") && info.contains("特来电") && info.contains("C1"))
        val parse = backend.requests().single { it.path == "/sweepCharge/parseChargeQrCode" }
        // The parse request sends the companyCode extra as cooperationOperatorId and the scanned
        // text as qrCodeContent.
        assertEquals("OP0" to "QR", parse.query["cooperationOperatorId"] to parse.query["qrCodeContent"])
    }
}
