package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.cleanvideo

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import com.dalvivo.crowdsource.testing.TestSupport
import com.dalvivo.crowdsource.testing.TestSupport.waitUntil
import com.dalvivo.standin.BackendStandIn
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.bean.SerializableMap
import com.fenviren.dj.dalvivo_check_control.db.AppDatabase
import com.fenviren.dj.dalvivo_check_control.ui.main.camera.view.CameraActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.C1Support.start
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.C1Support.text
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.C1Support.toast
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.clean.view.CleanActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.view.DisinfectionPhotoActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.view.ReserveWorkCleanActivity
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaMetadataRetriever

/** Part C1: clean task photos and videos, disinfection and reserve-clean photos (C1-23 ... C1-26). */
@RunWith(RobolectricTestRunner::class)
class CleanJobsTest {

    private lateinit var backend: BackendStandIn

    @Before
    fun startBackend() {
        backend = TestSupport.backend("c1-clean.json")
        // The app's Room database is a process-wide singleton; each Robolectric test has a new app (and files dir).
        AppDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        AppDatabase.getInstance().videoDao().getVideosByTaskNo("")   // opened before the screen, as in a running app
    }

    @After
    fun stopBackend() { backend.close() }

    /**
     * C1-24: a recorded clean video (the USB camera screen's result) is listed and, on "finish", its cover is
     * uploaded, the video info sent, and the video left for the background uploader (completed, not paused).
     */
    @Test
    fun cleanVideoHandedToUploader() {
        val activity = start(CleanVideoActivity::class.java, "carId" to "C1", "taskNo" to "T1", "plateNumber" to "沪A1,SUV")
        assertTrue(waitUntil { backend.requests().any { it.path == "/task/getCleanTaskVideoInfo" && it.query["taskNo"] == "T1" } })
        val before = activity.findViewById<RecyclerView>(R.id.recycler_view_video_before)
        waitUntil { before.findViewHolderForAdapterPosition(0) != null }
        before.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val capture = shadowOf(activity).nextStartedActivityForResult
        assertEquals(CaptureCleanVideoActivity::class.java.name, capture.intent.component!!.className)
        val video = java.io.File.createTempFile("clean", ".mp4").path
        ShadowMediaMetadataRetriever.addFrame(video, 1, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888))
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, Intent().putExtra("videoInfo", video))
        val dao = AppDatabase.getInstance().videoDao()
        assertTrue(waitUntil { before.adapter!!.itemCount == 2 && dao.getVideosByTaskNo("T1").isNotEmpty() })
        activity.findViewById<Button>(R.id.btn_finish_clean).performClick()
        assertTrue(waitUntil { activity.isFinishing })
        assertTrue(backend.requests().last { it.path == "/task/uploadCleanTaskVideoInfo" }.body.contains("\"taskNo\":\"T1\""))
        val pending = dao.getCompletedPaused(true, false)
        assertEquals(listOf(video), pending.filter { it.taskNo == "T1" }.map { it.localPath })
    }

    /** C1-24: while no before-clean video is recorded, the after-clean cell asks for it and starts no capture. */
    @Test
    fun afterVideoWaitsForBeforeVideo() {
        val activity = start(CleanVideoActivity::class.java, "carId" to "C1", "taskNo" to "T1", "plateNumber" to "沪A1,SUV")
        val after = activity.findViewById<RecyclerView>(R.id.recycler_view_video_after)
        assertTrue(waitUntil { after.findViewHolderForAdapterPosition(0) != null })
        after.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals("请先完成清洁前视频拍摄", toast())
        assertEquals(null, shadowOf(activity).nextStartedActivityForResult)
    }

    /** The camera screen hands back its photos as a "photoMap" (slot -> file) in the "photoInfo" bundle. */
    private fun cameraReturns(activity: Activity, slots: Int) {
        val camera = shadowOf(activity).nextStartedActivityForResult
        assertEquals(CameraActivity::class.java.name, camera.intent.component!!.className)
        val map = SerializableMap().apply { map = HashMap((1..slots).associateWith { File.createTempFile("photo$it", ".jpg").path as Any? }) }
        val result = Intent().putExtra("photoInfo", Bundle().apply { putSerializable("photoMap", map) })
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, result)
    }

    /** C1-23: a task whose before-photos are done ("10") goes straight to the after-clean photo step, which shows
     *  only its variant's tiles (no terminal type: 左前方, 右后方, 车侧, 车毂). With a terminal id ("isTerminalId") both
     *  steps show the six-slot set (主驾, 副驾, 后排座椅, 中控台 too): the before step of T3 (not done) and T1's after step. */
    @Test
    fun cleanPhotosMoveToAfterStep() {
        val activity = start(CleanActivity::class.java, "carId" to "C1", "taskNo" to "T1", "cleanTimes" to "3")
        assertTrue(waitUntil { text(activity, R.id.tv_title) == "清洗完成拍照" })
        assertTrue(slotsShown(activity, R.id.iv_left_after, R.id.iv_right_after, R.id.iv_car_out_side_after, R.id.iv_car_hub_after))
        assertFalse(activity.findViewById<View>(R.id.iv_dash_board_after).isShown)
        assertEquals("T1", backend.requests().last { it.path == "/task/queryTaskCleanState" }.query["taskNo"])
        val before = start(CleanActivity::class.java, "carId" to "C1", "taskNo" to "T3", "isTerminalId" to "M1")
        assertTrue(waitUntil { backend.requests().any { it.query["taskNo"] == "T3" } })
        assertTrue(slotsShown(before, R.id.iv_left_before, R.id.iv_right_before, R.id.iv_dash_board, R.id.iv_water_cup, R.id.iv_car_rear_seat, R.id.iv_center_console))
        assertFalse(before.findViewById<View>(R.id.iv_car_out_side).isShown)
        val after = start(CleanActivity::class.java, "carId" to "C1", "taskNo" to "T1", "isTerminalId" to "M1")
        assertTrue(waitUntil { text(after, R.id.tv_title) == "清洗完成拍照" })
        assertTrue(slotsShown(after, R.id.iv_dash_board_after, R.id.iv_water_cup_after, R.id.iv_car_rear_seat_after, R.id.iv_center_console_after))
        assertFalse(after.findViewById<View>(R.id.iv_car_out_side_after).isShown)
    }

    /** C1-25: the three slots show before a shot; once the camera returns the three disinfection photos, they are uploaded for the task. */
    @Test
    fun disinfectionPhotosUploaded() {
        val activity = start(DisinfectionPhotoActivity::class.java, "taskNo" to "T1")
        assertTrue(waitUntil { backend.requests().any { it.path == "/task/getSterilizeTaskPhotoInfo" } })
        assertTrue(waitUntil { slotsShown(activity, R.id.iv_left, R.id.iv_right, R.id.iv_car_inner) })
        activity.findViewById<View>(R.id.iv_left).performClick()
        cameraReturns(activity, 3)
        activity.findViewById<View>(R.id.btn_finish).performClick()
        assertTrue(waitUntil { activity.isFinishing })
        assertTrue(backend.requests().last { it.path == "/task/uploadSterilizeTaskPhoto" }.let { it.body + it.query }.contains("T1"))
        assertEquals("上传成功!", toast())
    }

    /** C1-25: retaking a taken photo and leaving the camera without a new one (back, or its close button) keeps the photo. */
    @Test
    fun disinfectionRetakeLeftKeepsPhoto() {
        val activity = start(DisinfectionPhotoActivity::class.java, "taskNo" to "T1")
        activity.findViewById<View>(R.id.iv_left).performClick()
        cameraReturns(activity, 3)
        activity.findViewById<View>(R.id.iv_left).performClick()
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        activity.findViewById<View>(R.id.iv_right).performClick()
        val sent = shadowOf(activity).nextStartedActivityForResult.intent
        shadowOf(activity).receiveResult(sent, Activity.RESULT_OK, Intent().putExtra("photoInfo", sent.getBundleExtra("photoInfo")))
        activity.findViewById<View>(R.id.btn_finish).performClick()
        assertTrue(waitUntil { activity.isFinishing })
    }

    /** Each photo slot is shown with a size a person can tap. */
    private fun slotsShown(activity: Activity, vararg ids: Int) = ids.all { activity.findViewById<View>(it).run { isShown && height > 0 } }

    /** C1-26: the reserve-dispatch clean photos (five slots, shown before a shot) are uploaded for the task. */
    @Test
    fun reserveCleanPhotosUploaded() {
        val activity = start(ReserveWorkCleanActivity::class.java, "taskNo" to "T2")
        assertTrue(waitUntil { slotsShown(activity, R.id.iv_left_after, R.id.iv_right_after, R.id.iv_car_rear_seat, R.id.iv_water_cup, R.id.iv_dash_board) })
        activity.findViewById<View>(R.id.iv_left_after).performClick()
        cameraReturns(activity, 5)
        activity.findViewById<View>(R.id.btn_finish_clean).performClick()
        assertTrue(waitUntil { activity.isFinishing })
        assertTrue(backend.requests().last { it.path == "/reserveDispathcher/uploadActivityDispatchePhoto" }.body.contains("T2"))
        assertEquals("上传成功!", toast())
    }
}
