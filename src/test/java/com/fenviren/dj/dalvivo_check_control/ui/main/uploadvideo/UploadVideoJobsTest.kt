/*
 * Checks the background clean-video upload started by the `uploadCleanVideo` bus message, with
 * `UploadVideoLauncher` attached to a bare host activity. `startBackend` presents an active
 * mobile-data connection, resets the two upload preferences, and empties the shared video table,
 * because preferences and database persist across tests. With a video row present, the launcher
 * asks before using mobile data, stores the answer in `wifiUploadVideoFlag`, and then requests
 * upload auth. With no video row it shows no dialog and sends no request.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.uploadvideo

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.dalvivo.crowdsource.testing.TestSupport
import com.dalvivo.crowdsource.testing.TestSupport.waitUntil
import com.dalvivo.standin.BackendStandIn
import com.fenviren.dj.dalvivo.bus.BusState.StringBusState
import com.fenviren.dj.dalvivo.bus.sendBusMsg
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.common.util.AppPreferences2
import com.fenviren.dj.dalvivo_check_control.db.AppDatabase
import com.fenviren.dj.dalvivo_check_control.db.VideoEntity
import com.fenviren.dj.dalvivo_check_control.ui.C2Testing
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
import org.robolectric.shadows.ShadowNetworkInfo

/** Part C2: the background clean-video upload (C2-45). */
@RunWith(RobolectricTestRunner::class)
class UploadVideoJobsTest {

    /**
     * Created fresh for each test and closed in `stopBackend`.
     */
    private lateinit var backend: BackendStandIn

    @Before
    fun startBackend() {
        backend = TestSupport.backend("c2-device.json")
        // A connected mobile network (not Wi-Fi) is what makes the uploader ask for consent before
        // uploading.
        val cm = C2Testing.app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED))
        // Both flags are reset here because `mobileDataUploadAsksThenAuthorises` sets
        // `wifiUploadVideoFlag` to 2, which would change what a later test sees.
        AppPreferences2.uploadCancel = false
        AppPreferences2.wifiUploadVideoFlag = 0
        // The app's database outlives a test here, so recorded videos of earlier tests are dropped.
        AppDatabase.getInstance().videoDao.run { getVideosList(true).forEach { deleteByLocalPath(it.localPath) } }
    }

    @After
    fun stopBackend() { backend.close() }

    /**
     * `attach` is called after `setup`, so the launcher hooks onto an already-resumed host before
     * any bus message is sent.
     */
    private fun uploader(): AppCompatActivity {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        UploadVideoLauncher(host).attach()
        return host
    }

    /** C2-45: with a recorded video on mobile data the uploader asks first; "是" remembers the consent and fetches OSS auth. */
    @Test
    fun mobileDataUploadAsksThenAuthorises() {
        // A real temp file is used so the row's local path points to an existing file.
        val video = java.io.File.createTempFile("clean", ".mp4")
        AppDatabase.getInstance().videoDao.insert(VideoEntity("V1", "T1", "C1", "沪A11111", "E200", 1L, video.path, "", false,
            false, true, false, 1, ""))
        uploader()
        // Sent after `uploader()` has attached; a message sent before attaching would have no
        // listener.
        StringBusState("uploadCleanVideo").sendBusMsg()
        val dialog = C2Testing.tipDialog()
        assertEquals("检查到您当前非wifi网络，是否继续上传清洁视频？", dialog.findViewById<TextView>(R.id.tv_tips_content).text.toString())
        dialog.findViewById<View>(R.id.btn_sure).performClick()
        // Checked right after the click: the consent is stored at once, while the auth request is
        // awaited below.
        assertEquals(2, AppPreferences2.wifiUploadVideoFlag)
        assertTrue(waitUntil { backend.requests().any { it.path == "/task/getStsAuth" } })
    }

    /** C2-45: with no recorded video nothing is asked or sent. */
    @Test
    fun nothingToUploadSendsNothing() {
        uploader()
        StringBusState("uploadCleanVideo").sendBusMsg()
        // A predicate that is never true makes this a fixed pause of about half a second, giving
        // any asynchronous dialog or request time to appear before the check.
        waitUntil(500) { false }
        // A null latest dialog together with an empty request log shows that nothing was asked and
        // nothing was sent.
        assertTrue(ShadowDialog.getLatestDialog() == null && backend.requests().isEmpty())
    }
}
