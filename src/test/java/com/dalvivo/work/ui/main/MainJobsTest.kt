package com.dalvivo.work.ui.main

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dalvivo.base.util.AppPreferences
import com.dalvivo.base.widget.banner.BannerView
import com.dalvivo.common.widget.dialog.TipPopupDialog
import com.dalvivo.newbase.widget.CommonTipDialog
import com.dalvivo.crowdsource.testing.TestSupport
import com.dalvivo.crowdsource.testing.TestSupport.waitUntil
import com.dalvivo.standin.BackendStandIn
import com.dalvivo.work.R
import com.dalvivo.work.ui.W2Testing
import com.dalvivo.work.ui.W2Testing.started
import com.dalvivo.work.ui.main.view.GrabbedFragment
import com.dalvivo.work.ui.main.view.UnGrabbedFragment
import com.dalvivo.work.ui.main.view.WorkMainActivity
import com.dalvivo.work.ui.shuttleTemplate.view.ShuttleTemplateActivity
import com.dalvivo.work.ui.car.detail.view.CarDetailActivity
import com.dalvivo.work.ui.car.view.CarMapActivity
import com.dalvivo.work.widget.dialog.ListenNoTaskDialog
import com.dalvivo.work.widget.dialog.PictureCarouselDialog
import com.dalvivo.work.widget.dialog.certification.NewCertificationDialog
import com.fenviren.dj.dalvivo.bus.BusState
import com.fenviren.dj.dalvivo.bus.sendBusMsg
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/** Part W2, the work home (WorkMainActivity) and its two list tabs, as login opens it. */
@RunWith(RobolectricTestRunner::class)
class MainJobsTest {

    private lateinit var backend: BackendStandIn

    @Before
    fun startBackend() { backend = W2Testing.loggedIn("w2-main.json") }

    private var screen: ActivityController<WorkMainActivity>? = null

    @After
    fun stopBackend() {
        screen?.pause()?.stop()?.destroy()
        backend.close()
    }

    private fun home() = Robolectric.buildActivity(WorkMainActivity::class.java).also { screen = it }.setup().get()

    private fun requested(path: String) = waitUntil { backend.requests().any { it.path == path } }


    private fun <T> tab(activity: WorkMainActivity, type: Class<T>): T =
        activity.supportFragmentManager.fragments.filterIsInstance(type).first()

    /** W2-1: the loaded clock status shows as "接单中"; picking "休息一会" posts workStatus 0; back raises the type-6 exit prompt. */
    @Test
    fun homeShowsStatusSwitchesAndAsksBeforeExit() {
        val activity = home()
        val state = activity.findViewById<TextView>(R.id.tv_state)
        assertTrue(waitUntil { state.text.toString() == "接单中" })
        state.performClick()
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<TextView>(R.id.tv_rest).performClick()
        assertTrue(waitUntil { state.text.toString() == "休息中" })
        assertTrue(backend.requests().last { it.path == "/user-proxy/user/workClockRest/updateWorkClockInfo" }.body.contains("\"workStatus\":0"))
        activity.onBackPressed()
        val dialog = ShadowDialog.getLatestDialog() as TipPopupDialog
        assertTrue(dialog.isShowing)
        assertEquals(6, dialog.type)
    }

    /** W2-2: an uncertified user sees the certification steps instead of the status; the real-name step opens VerifiedMainActivity. */
    @Test
    fun uncertifiedUserIsRoutedToCertification() {
        backend.close()
        backend = TestSupport.backend("w2-onboard.json")
        val activity = home()
        assertTrue(waitUntil { ShadowDialog.getLatestDialog() is NewCertificationDialog })
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.tv_certification).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.tv_state).visibility)
        started()
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.btn_done).performClick()
        waitUntil { true }
        assertTrue(started().contains("com.dalvivo.certification.ui.verified.view.VerifiedMainActivity"))
    }

    /** W2-3 (and W2-39: queryUserConfig applied, virtual position reported): the remote switch shows "开启听单"; listening asks queryDispatchTask, no task shows ListenNoTaskDialog and stops listening. */
    @Test
    fun listenWithoutTaskShowsNoTaskDialog() {
        val activity = home()
        val state = activity.findViewById<TextView>(R.id.tv_state)
        assertTrue(waitUntil { state.text.toString() == "接单中" && AppPreferences.getCityDistributeTaskSwitch() })
        state.performClick()
        val row = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<TextView>(R.id.tv_start_work_listener)
        assertEquals("开启听单", row.text.toString())
        row.performClick()
        assertTrue(waitUntil { ShadowDialog.getLatestDialog() is ListenNoTaskDialog })
        assertEquals("taskListen", backend.requests().last { it.path == "/merge/LongPollingRest/queryDispatchTask" }.query["sourceType"])
        assertFalse(AppPreferences.instance.workListenOpen)
        assertTrue(backend.requests().any { it.path == "/user-proxy/user/userLocationRest/reportVirtualPosition" })
    }

    /** W2-4: banners show, the carousel dialog opens, and a type-5 banner tap opens the inviting page. */
    @Test
    fun bannersAndCarousel() {
        val activity = home()
        val banner = activity.findViewById<View>(R.id.fl_banner)
        assertTrue(waitUntil { banner.visibility == View.VISIBLE })
        assertTrue(waitUntil { ShadowDialog.getLatestDialog() is PictureCarouselDialog })
        started()
        val pager = activity.findViewById<BannerView>(R.id.banner_view).viewPager
        assertTrue(waitUntil { pager.childCount > 0 })
        pager.getChildAt(0).performClick()
        assertTrue(started().contains("com.dalvivo.center.ui.inviting.InvitingActivity"))
    }

    /** W2-5: the bus "reserveApplySuccess" switches to the grabbed tab; "tokenExpired" clears the token and opens login. */
    @Test
    fun busMessagesSwitchTabAndLogOut() {
        val activity = home()
        waitUntil { true }
        sendBusMsg(BusState.StringBusState("reserveApplySuccess"))
        assertTrue(waitUntil { activity.findViewById<ViewPager>(R.id.view_pager).currentItem == 1 })
        started()
        sendBusMsg(BusState.StringBusState("tokenExpired"))
        waitUntil { true }
        assertEquals("", AppPreferences.token)
        assertTrue(started().any { it.endsWith("LoginActivity") })
    }

    /** W2-5 (W1-9): a free return with feedback, posted while the work template covers the home, shows the home's 反馈 prompt on return, though other messages came after it. */
    @Test
    fun freeReturnFeedbackReachesCoveredHome() {
        home()
        waitUntil { true }
        screen!!.pause().stop()
        sendBusMsg(BusState.StringBusState("freeReturnFeedback", Pair(0, "W-FREE")))
        sendBusMsg(BusState.StringBusState("refreshGrabList"))
        sendBusMsg(BusState.StringBusState("finishCheckCleanActivity"))
        screen!!.restart().resume()
        assertTrue(waitUntil { ShadowDialog.getShownDialogs().any { it is CommonTipDialog && it.isShowing
            && it.findViewById<Button>(R.id.btn_sure).run { isShown && text.toString() == "反馈" } } })
    }

    /** W2-6: tab 0 posts queryCarTaskByTaskRequest (characterType 3); a clean row opens the car detail, a "111" row the shuttle template. */
    @Test
    fun unGrabbedRowsOpenTemplates() {
        val activity = home()
        val list = tab(activity, UnGrabbedFragment::class.java).getRecyclerView()
        assertTrue(waitUntil { (list.adapter as BaseQuickAdapter<*, *>).data.size == 2 && list.childCount > 0 })
        assertTrue(backend.requests().last { it.path == "/task-proxy/task/taskInfoRest/queryCarTaskByTaskRequest" }.body.contains("\"characterType\":3"))
        started()
        list.getChildAt(0).performClick()
        val first = started()
        list.scrollToPosition(1)
        assertTrue(waitUntil { list.findViewHolderForAdapterPosition(1) != null })
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals(CarDetailActivity::class.java.name, first.first())
        assertEquals(ShuttleTemplateActivity::class.java.name, started().first())
    }

    /** W2-7: tab 1 lists the grabbed tasks; a row with reserveState first checks the reserve state, then a clean task opens the car map. */
    @Test
    fun grabbedRowChecksReserveThenOpensTemplate() {
        val activity = home()
        activity.findViewById<ViewPager>(R.id.view_pager).currentItem = 1
        val list = tab(activity, GrabbedFragment::class.java).getRecyclerView()
        assertTrue(waitUntil { (list.adapter as BaseQuickAdapter<*, *>).data.size == 1 && list.childCount == 1 })
        started()
        list.getChildAt(0).performClick()
        assertTrue(requested("/work-proxy/work/userReserve/checkUserReserveState"))
        assertTrue(waitUntil { started().contains(CarMapActivity::class.java.name) })
    }

    /** W2-6 rule: a city without service (code 1016) shows "当前城市暂未开通服务" in the task list. */
    @Test
    fun cityWithoutServiceShowsNotice() {
        backend.close()
        backend = W2Testing.loggedIn("w2-main-closed.json")
        val activity = home()
        val list = tab(activity, UnGrabbedFragment::class.java).getRecyclerView()
        assertTrue(waitUntil { list.findViewById<TextView>(R.id.tv_empty_tips)?.text?.toString() == activity.getString(R.string.no_city_service) })
        assertEquals("当前城市未开通", W2Testing.toast())
    }

    /** W2-3 rule: code 600 from the listen poll ends listening for good and says why. */
    @Test
    fun listenCode600StopsListening() {
        backend.close()
        backend = W2Testing.loggedIn("w2-listen-off.json")
        val activity = home()
        val state = activity.findViewById<TextView>(R.id.tv_state)
        assertTrue(waitUntil { state.text.toString() == "接单中" && AppPreferences.getCityDistributeTaskSwitch() })
        state.performClick()
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<TextView>(R.id.tv_start_work_listener).performClick()
        assertTrue(waitUntil { W2Testing.toast() == "听单已关闭" })
        assertFalse(AppPreferences.instance.workListenOpen)
    }
}
