/*
 * Robolectric tests for the finish-work, change-car and car-photo screens, each run against a new
 * backend built from c1-finish.json. A test starts an activity with string extras through
 * C1Support.start and waits with waitUntil for the asynchronous loads. It then clicks as a user
 * would and checks the outcome: the newest backend request on a path, a toast or dialog, the next
 * started activity, or the activity result. startBackend runs before each test and stopBackend
 * after, so every test reads only its own backend's requests.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.finishwork

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalvivo.crowdsource.testing.TestSupport
import com.dalvivo.crowdsource.testing.TestSupport.waitUntil
import com.dalvivo.standin.BackendStandIn
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.C1Support.start
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.C1Support.text
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.C1Support.toast
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.carphoto.CarPhotoActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.carphoto.getNextPhotoView
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.changecar.view.ChangeCarActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.finishwork.view.FinishWorkActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.view.TakingCarActivity
import com.fenviren.dj.dalvivo_check_control.widget.dialog.TipPopupDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Part C1: finish work, change car, take/return car photos (C1-8, C1-9, C1-10). */
@RunWith(RobolectricTestRunner::class)
class FinishWorkJobsTest {

    /**
     * Assigned in startBackend; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var backend: BackendStandIn

    /**
     * The tests rely on this data to answer car C5's door command with a failure and to list car
     * C9 for parking P1.
     */
    @Before
    fun startBackend() { backend = TestSupport.backend("c1-finish.json") }

    @After
    fun stopBackend() { backend.close() }

    /** C1-8: the finish screen shows the car; finishing closes door + powers off, then ends the work. */
    @Test
    fun finishWorkEndsWork() {
        // The finish flow is driven by carId, parkingId and workNo, and the requests checked below
        // echo them back.
        val activity = start(FinishWorkActivity::class.java, "carId" to "C1", "parkingId" to "P1", "workNo" to "W1")
        // The title is filled only after the car detail reply arrives, so the detail request is
        // already recorded for the next check.
        assertTrue(waitUntil { text(activity, R.id.tv_title) == "沪A12345" })
        assertEquals("C1", backend.requests().last { it.path == "/car/getCarDetail" }.query["carId"])
        activity.findViewById<View>(R.id.btn_finish_work).performClick()
        assertTrue(waitUntil { activity.isFinishing })
        // last throws NoSuchElementException when nothing matches, so a missing door command fails
        // the test just as a wrong one does.
        assertEquals("closeDoorAndPowerOff", backend.requests().last { it.path == "/carAction/terminalCtrl" }.query["command"])
        assertEquals("C1", backend.requests().last { it.path == "/work/finishWork" }.query["carId"])
        assertEquals("结束运维成功", toast())
    }

    /** C1-8: when the server reports the door could not be closed, a tip asks whether to return the car anyway. */
    @Test
    fun closeDoorFailedAsksToReturnAnyway() {
        // Same flow as finishWorkEndsWork, but the backend answers C5's close-door command with a
        // failure.
        val activity = start(FinishWorkActivity::class.java, "carId" to "C5", "parkingId" to "P1", "workNo" to "W5")
        assertTrue(waitUntil { text(activity, R.id.tv_title) == "沪A12345" })
        activity.findViewById<View>(R.id.btn_finish_work).performClick()
        // getLatestDialog can return an earlier or dismissed dialog, so both its type and
        // isShowing are checked.
        assertTrue(waitUntil { ShadowDialog.getLatestDialog() is TipPopupDialog && ShadowDialog.getLatestDialog().isShowing })
        val tip = ShadowDialog.getLatestDialog()
        assertEquals("关门失败，请确认车门", tip.findViewById<TextView>(R.id.tv_tips_content).text.toString())
        assertEquals("仍然还车", tip.findViewById<TextView>(R.id.btn_sure).text.toString())
        // The screen stays open while the tip waits for the user's answer.
        assertTrue(!activity.isFinishing)
    }

    /** C1-9: the change-car list shows the parking's cars; picking one ends this work and takes the new car. */
    @Test
    fun changeCarTakesNewCar() {
        val activity = start(ChangeCarActivity::class.java, "carId" to "C1", "parkingId" to "P1")
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view_car)
        // The row must be both counted and bound before its button can be tapped.
        assertTrue(waitUntil { list.adapter!!.itemCount == 1 && list.findViewHolderForAdapterPosition(0) != null })
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.btn_change_car).performClick()
        assertTrue(waitUntil { activity.isFinishing })
        val sent = backend.requests().last { it.path == "/work/changeCar" }
        // Comparing a Pair checks the old and new car ids in one assertion, for example C1 to C9.
        assertEquals("C1" to "C9", sent.query["carId"] to sent.query["newCarId"])
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(TakingCarActivity::class.java.name to "C9", next.component!!.className to next.getStringExtra("carId"))
    }

    /** C1-10: once all three sides have a photo (from the camera frame), they are uploaded and returned as photoUrl. */
    @Test
    fun carPhotosUploadedAndReturned() {
        val activity = start(CarPhotoActivity::class.java)
        // Every side's path is set directly in photoUrls, so the camera frame is skipped, and the
        // temp files give the upload real files to read.
        CarPhotoActivity.sideTypes.forEach { activity.photoUrls[it] = java.io.File.createTempFile("side$it", ".jpg").path }
        activity.getNextPhotoView()
        assertTrue(waitUntil { activity.isFinishing })
        assertTrue(backend.requests().any { it.path == "/options/uploadPhotos" })
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // The result carries, under "photoUrl", the URLs that the upload reply returned.
        assertEquals(listOf("http://static.example/p1.jpg"), shadowOf(activity).resultIntent.getStringArrayListExtra("photoUrl"))
    }
}
