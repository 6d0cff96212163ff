package com.dalvivo.work.ui.checkclean

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Rect
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalvivo.base.bean.SerializableMap
import com.dalvivo.base.util.AppPreferences
import com.dalvivo.camerakit.CapturedVideo
import com.dalvivo.crowdsource.testing.TestSupport.waitUntil
import com.dalvivo.standin.BackendStandIn
import com.dalvivo.work.R
import com.dalvivo.work.ui.W2Testing
import com.dalvivo.work.ui.camera.view.CameraActivity
import com.dalvivo.work.ui.capture.view.CapturePhotoActivity
import com.dalvivo.work.ui.capture.view.CaptureVideoActivity
import com.dalvivo.work.ui.checkclean.model.FinishWorkParams
import com.dalvivo.work.ui.checkclean.view.CheckCleanActivity
import com.dalvivo.work.ui.checkclean.view.CheckThirdFragment
import com.dalvivo.work.ui.checkclean.view.CleanFirstFragment
import com.dalvivo.work.ui.clean.view.CleanActivity
import com.dalvivo.work.ui.clean.view.CleanRuleActivity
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
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import java.io.File

/** Part W2: the check/clean video flow, clean photos, video capture and the watermark camera. */
@RunWith(RobolectricTestRunner::class)
class PhotoJobsTest {

    private lateinit var backend: BackendStandIn

    @Before
    fun startBackend() { backend = W2Testing.loggedIn("w2-photo.json") }

    @After
    fun stopBackend() { backend.close() }

    /**
     * This is a getter, so each read asks Robolectric for the current test's application instead
     * of caching one across tests.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /** W2-18: the clean flow starts on the before-clean video; the captured video comes back and "上传视频" posts it as beforeCleanVideo of the task. */
    @Test
    fun cleanVideoIsCapturedAndUploaded() {
        // With false and null in the first two slots, the screen is expected to show
        // CleanFirstFragment, which the lookup below relies on. T-CLEAN is the taskNo the final
        // body check expects.
        val params = FinishWorkParams(false, null, "C1", "T-CLEAN", "W-CLEAN", "03", "P1")
        val intent = Intent(app, CheckCleanActivity::class.java).putExtra("checkWork", params)
        val activity = Robolectric.buildActivity(CheckCleanActivity::class.java, intent).setup().get()
        // first() throws if setup() attached no CleanFirstFragment, so the test fails at once if
        // the screen opens on another step.
        val page = activity.supportFragmentManager.fragments.filterIsInstance<CleanFirstFragment>().first()
        val done = page.requireView().findViewById<Button>(R.id.btn_done)
        // The first tap on btn_done must start CaptureVideoActivity; nextStartedActivity takes
        // that intent from the application shadow.
        done.performClick()
        val capture = shadowOf(app).nextStartedActivity
        assertEquals(CaptureVideoActivity::class.java.name, capture.component!!.className)
        // Returns a videoInfo with four comma-separated parts, in the same order
        // CaptureVideoActivity is shown to produce in capturedVideoIsUploadedAndReturned.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK,
            Intent().putExtra("videoInfo", "/thumb.jpg,https://static.example/t.jpg,/v.mp4,https://static.example/v.mp4"))
        // Waiting for the work_upload_video label makes sure the result was handled, so the next
        // tap on the same button uploads instead of opening capture again.
        assertTrue(waitUntil { done.text.toString() == activity.getString(R.string.work_upload_video) })
        // Called between the two taps on btn_done, right before the upload tap.
        W2Testing.nextTapAllowed()
        done.performClick()
        // The upload happens asynchronously, so the test polls the recorded requests before it
        // reads any body.
        assertTrue(waitUntil { backend.requests().any { it.path == "/task-proxy/task/carTaskRest/updateTaskPhotoInfo" } })
        // last picks the newest updateTaskPhotoInfo request in case more than one was recorded.
        val body = backend.requests().last { it.path == "/task-proxy/task/carTaskRest/updateTaskPhotoInfo" }.body
        assertTrue(body, body.contains("\"taskNo\":\"T-CLEAN\"") && body.contains("\"beforeCleanVideo\":\"https://static.example/v.mp4\""))
    }

    /** W2-19: the clean-photo screen asks the task's photos and, on the first visit only, opens the clean rules. */
    @Test
    fun cleanPhotosOpenRulesOnFirstVisit() {
        // Setting the flag forces the first-visit branch; the assertFalse below shows the screen
        // clears the flag itself.
        AppPreferences.setFirstCleanPhoto(true)
        val intent = Intent(app, CleanActivity::class.java).putExtra("taskNo", "T-CLEAN")
        // setup() takes the activity through create, start and resume; the assertions right after
        // expect the rules screen started and the flag cleared by then.
        Robolectric.buildActivity(CleanActivity::class.java, intent).setup()
        assertTrue(W2Testing.started().contains(CleanRuleActivity::class.java.name))
        assertFalse(AppPreferences.getFirstCleanPhoto())
        // The match needs both the path and taskNo=T-CLEAN, so a photo request for any other task
        // would not satisfy it.
        assertTrue(waitUntil { backend.requests().any { it.path == "/task-proxy/task/carTaskRest/getPhotoInfoUrl" && it.query["taskNo"] == "T-CLEAN" } })
    }

    /** W2-20: a recorded clip (the camera itself can't run here) is uploaded with source=cds and returned as "thumb,thumbUrl,path,videoUrl". */
    @Test
    fun capturedVideoIsUploadedAndReturned() {
        val intent = Intent(app, CaptureVideoActivity::class.java).putExtra("carId", "C1").putExtra("captureDuration", "3,60")
        val activity = Robolectric.buildActivity(CaptureVideoActivity::class.java, intent).setup().get()
        // Only the file's path matters to the later checks; its 16 bytes are never checked as
        // video.
        val clip = File.createTempFile("clip", ".mp4").apply { writeBytes(ByteArray(16)) }
        // Registers an 8x8 bitmap at time 1 for this path with Robolectric's media-metadata
        // shadow, so a frame read on this path returns a bitmap.
        ShadowMediaMetadataRetriever.addFrame(clip.path, 1, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888))
        // The recording callback is called directly with the clip, because setup() alone never
        // records one.
        activity.onVideoCaptured(CapturedVideo(clip))
        activity.findViewById<TextView>(R.id.tv_confirm).performClick()
        assertTrue(waitUntil { activity.isFinishing })
        // Reads the source query value of the newest uploadAndSnapshot request.
        assertEquals("cds", backend.requests().last { it.path == "/pushstream-proxy/pushstream/uploadRest/uploadAndSnapshot" }.query["source"])
        // Splitting videoInfo on commas gives its four parts; drop(1) skips the first, so only the
        // thumbnail URL, the clip's own path and the video URL are compared.
        val info = shadowOf(activity).resultIntent.getStringExtra("videoInfo")!!.split(",")
        assertEquals(listOf("https://static.example/t.jpg", clip.path, "https://static.example/v.mp4"), info.drop(1))
    }

    /** W2-20: a clip whose frame can't be read (no thumbnail) still goes up on confirm. */
    @Test
    fun clipWithoutFrameIsStillUploaded() {
        val intent = Intent(app, CaptureVideoActivity::class.java).putExtra("carId", "C1").putExtra("captureDuration", "3,60")
        val activity = Robolectric.buildActivity(CaptureVideoActivity::class.java, intent).setup().get()
        // No frame is registered with ShadowMediaMetadataRetriever for this file, which is what
        // makes its frame unreadable.
        activity.onVideoCaptured(CapturedVideo(File.createTempFile("noframe", ".mp4").apply { writeBytes(ByteArray(16)) }))
        activity.findViewById<TextView>(R.id.tv_confirm).performClick()
        assertTrue(waitUntil { activity.isFinishing })
        // Only the presence of the upload request is checked; the result intent is not inspected.
        assertTrue(backend.requests().any { it.path == "/pushstream-proxy/pushstream/uploadRest/uploadAndSnapshot" })
    }

    /** W2-22: the camera's controls are labelled; backing out of it without a shot cancels; after a shot it hands back the photo map. */
    @Test
    fun cameraCancelsEmptyAndReturnsPhotoMap() {
        // One photo sits at key 1 while photoIndex is 2, so the map handed back can be checked for
        // that earlier entry.
        val photos = SerializableMap().apply { map = mapOf(1 to "/p1.jpg") }
        val info = Bundle().apply { putSerializable("photoMap", photos); putInt("photoIndex", 2); putString("photoSource", "clean") }
        val intent = Intent(app, CameraActivity::class.java).putExtra("photoInfo", info)
        // This first instance covers the case where no photo was taken.
        val empty = Robolectric.buildActivity(CameraActivity::class.java, intent).setup().get()
        val controls = listOf(R.id.iv_back, R.id.iv_flash_light, R.id.iv_take_photo).map { empty.findViewById<android.view.View>(it) }
        // A control that isn't shown maps to null, so a hidden control fails the list comparison
        // just like a wrong label.
        assertEquals(listOf("返回", "闪光灯", "拍照"), controls.map { if (it.isShown) it.contentDescription else null })
        empty.findViewById<android.view.View>(R.id.iv_back).performClick()
        assertEquals(Activity.RESULT_CANCELED, shadowOf(empty).resultCode)
        // A fresh instance from the same intent covers the after-shot case, because the first one
        // has already set its result.
        val shot = Robolectric.buildActivity(CameraActivity::class.java, intent).setup().get()
        // isTakingPhoto is set directly instead of shooting; with it true, back is expected to
        // return RESULT_OK rather than cancel.
        shot.isTakingPhoto = true
        shot.findViewById<android.view.View>(R.id.iv_back).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(shot).resultCode)
        val back = shadowOf(shot).resultIntent.getBundleExtra("photoInfo")!!
        // Key 1 of the map passed in must come back unchanged.
        assertEquals("/p1.jpg", (back.getSerializable("photoMap") as SerializableMap).map[1])
    }

    /** W2-21: the confirmed photo (the camera frame itself can't be taken here) is uploaded and returned as "localPath,url". */
    @Test
    fun capturedPhotoIsUploadedAndReturned() {
        val activity = Robolectric.buildActivity(CapturePhotoActivity::class.java).setup().get()
        val photo = File.createTempFile("photo", ".jpg").path
        // Writes the private photoPath field by reflection, so confirm has a file to upload
        // without any camera frame. Renaming that field breaks this test.
        CapturePhotoActivity::class.java.getDeclaredField("photoPath").apply { isAccessible = true }.set(activity, photo)
        activity.findViewById<TextView>(R.id.tv_confirm).performClick()
        assertTrue(waitUntil { activity.isFinishing })
        // The result is the local path, then the uploaded URL, joined by a comma.
        assertEquals("$photo,https://static.example/p.jpg", shadowOf(activity).resultIntent.getStringExtra("photoInfo"))
        assertTrue(backend.requests().any { it.path == "/work-proxy/work/carWork/uploadFiles" })
    }

    /** W2-21: in the check flow's dirty-spot step, the photo handed back (phone-sized) shows as a tile and 确认上传 stays on screen. */
    @Test
    fun capturedPhotoShownWithConfirmOnScreen() {
        // With true and 2000 in the first two slots, the screen is expected to contain a
        // CheckThirdFragment.
        val params = FinishWorkParams(true, 2000, "C1", "T-CHECK", "W-CHECK", "02", "P1")
        val intent = Intent(app, CheckCleanActivity::class.java).putExtra("checkWork", params)
        val activity = Robolectric.buildActivity(CheckCleanActivity::class.java, intent).setup().get()
        val page = activity.supportFragmentManager.fragments.filterIsInstance<CheckThirdFragment>().first()
        val done = page.requireView().findViewById<Button>(R.id.btn_done)
        // The first tap on btn_done must start CapturePhotoActivity.
        done.performClick()
        val capture = shadowOf(app).nextStartedActivity
        assertEquals(CapturePhotoActivity::class.java.name, capture.component!!.className)
        val photo = File.createTempFile("spot", ".jpg")
        // Writes a real 640x480 JPEG, so the tile has an image it can decode.
        photo.outputStream().use { Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, Intent().putExtra("photoInfo", "${photo.path},https://static.example/p.jpg"))
        // The label switching to work_confirm_upload shows that the returned photo was taken in.
        assertTrue(waitUntil { done.text.toString() == activity.getString(R.string.work_confirm_upload) })
        val list = page.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        // The ?. chain yields null, and so false, while no holder exists yet at position 0, so the
        // poll keeps waiting instead of throwing.
        assertTrue(waitUntil { list.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<ImageView>(R.id.iv_photo)?.drawable != null })
        // isShown is still true for a view pushed out of the window; getGlobalVisibleRect adds the
        // check that part of the button is actually within the visible area.
        assertTrue(waitUntil { done.isShown && done.getGlobalVisibleRect(Rect()) })
    }
}
