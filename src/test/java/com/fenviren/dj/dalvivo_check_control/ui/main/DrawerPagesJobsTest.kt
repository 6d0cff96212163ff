/*
 * Drives the screens the home drawer opens under Robolectric and checks what they show and which
 * requests they send. Before each test a new backend is built from c2-drawer.json by
 * TestSupport.backend, and it is closed after the test. Screens are launched through start, which
 * puts string extras on an Intent and runs the activity through setup. Assertions then poll with
 * waitUntil, because loads complete after the activity is returned. Some tests first seed the app
 * database or AppPreferences2, or subscribe to busKey on the LiveDataBus, because the screens read
 * and write that shared state.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main

import android.app.Activity
import android.content.Intent
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalvivo.crowdsource.testing.TestSupport
import com.dalvivo.crowdsource.testing.TestSupport.waitUntil
import com.dalvivo.standin.BackendStandIn
import com.fenviren.dj.dalvivo.bus.BusState.StringBusState
import com.fenviren.dj.dalvivo.bus.sendBusMsg
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.ui.C2Testing
import com.fenviren.dj.dalvivo_check_control.common.util.AppPreferences2
import com.fenviren.dj.dalvivo_check_control.db.AppDatabase
import com.fenviren.dj.dalvivo_check_control.db.Msg
import com.fenviren.dj.dalvivo_check_control.db.VideoEntity
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ErrorState
import com.fenviren.dj.dalvivo_check_control.ui.main.finishdetail.view.FinishDetailActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.msg.view.MsgActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.point.view.AppealActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.point.view.PointActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.point.view.PointRuleActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.rank.view.RankActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.rank.viewmodel.RankViewModel
import com.fenviren.dj.dalvivo_check_control.ui.main.setting.view.SettingActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.workrecord.view.TransmissionListActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.workrecord.view.WorkRecordActivity
import com.fenviren.dj.dalvivo_check_control.widget.dialog.TipPopupDialog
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
import org.robolectric.shadows.ShadowDialog

/** Part C2: the pages the home drawer opens (points, rank, finished work, messages, records, settings). */
@RunWith(RobolectricTestRunner::class)
class DrawerPagesJobsTest {

    private lateinit var backend: BackendStandIn

    @Before
    fun startBackend() { backend = TestSupport.backend("c2-drawer.json") }

    @After
    fun stopBackend() { backend.close() }

    /**
     * The getter reads the current application on every access. Robolectric creates a fresh
     * application for each test, so a value cached earlier would go stale.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Only string extras can be passed. setup() takes the activity through create, start,
     * post-create, resume and visible, so work the screen starts in those callbacks has already
     * begun when the activity is returned.
     */
    private fun <T : Activity> start(cls: Class<T>, vararg extras: Pair<String, String>): T {
        val intent = Intent(app, cls)
        extras.forEach { intent.putExtra(it.first, it.second) }
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /**
     * Returns the item count of the adapter on the given list, which is recycler_view unless
     * another id is passed. The !! throws if no adapter is attached yet.
     */
    private fun listSize(activity: Activity, id: Int = R.id.recycler_view) =
        activity.findViewById<RecyclerView>(id).adapter!!.itemCount

    /** C2-38: the month points page asks for the month summary and details and shows both. */
    @Test
    fun monthPointsShowSummaryAndDetails() {
        // The type extra is the text of R.string.point_month itself, not a code, so this test
        // follows whatever that resource holds.
        val activity = start(PointActivity::class.java, "pointType" to app.getString(R.string.point_month))
        assertTrue(waitUntil { listSize(activity) == 1 })
        val added = activity.findViewById<TextView>(R.id.tv_added_point)
        // The list check above only shows that the details arrived. This polls until the summary
        // figure 12.5 from the scripted response appears in the added-points label.
        assertTrue(waitUntil { added.text.toString().contains("12.5") })
        // Both requests are read back. The summary request must carry month true, and the details
        // request must ask for currentPage 1.
        assertTrue(backend.requests().last { it.path == "/point/queryUserPoint" }.body.contains("\"month\":true"))
        assertTrue(backend.requests().last { it.path == "/point/queryPageInfo" }.body.contains("\"currentPage\":1"))
    }

    /** C2-38: the rules page lists the task rules. */
    @Test
    fun pointRulesListed() {
        val activity = start(PointRuleActivity::class.java)
        assertTrue(waitUntil { listSize(activity) == 1 })
    }

    /** C2-39: the appeal reason counts its characters and enables submit only while not empty. */
    @Test
    fun appealReasonEnablesSubmit() {
        val activity = start(AppealActivity::class.java)
        val reason = activity.findViewById<EditText>(R.id.et_reason)
        reason.setText("车辆脏")
        // The three typed characters show as 3/300, which is the typed length over 300.
        assertEquals("3/300", activity.findViewById<TextView>(R.id.tv_word_count).text.toString())
        assertTrue(activity.findViewById<Button>(R.id.btn_submit).isEnabled)
        // Clearing the text must disable submit again, so the enable rule is checked in both
        // directions.
        reason.setText("")
        assertFalse(activity.findViewById<Button>(R.id.btn_submit).isEnabled)
    }

    /** C2-40: the rank page loads today's first page into the today tab. */
    @Test
    fun rankLoadsToday() {
        start(RankActivity::class.java)
        // Only the request is checked. The first load of the today tab must send pageNum 1 in the
        // query.
        assertTrue(waitUntil { backend.requests().any { it.path == "/rank/today" && it.query["pageNum"] == "1" } })
    }

    /** C2-40: a further page of today's rank that fails is asked for again when the user pulls up to retry. */
    @Test
    fun rankTodayRetriesFailedPage() {
        // Uses the view model directly, without an activity, so that the error states it posts can
        // be counted.
        val viewModel = RankViewModel()
        var errors = 0
        // observeForever needs no lifecycle owner. Each ErrorState that is posted increments
        // errors.
        viewModel.getState().observeForever { if (it is ErrorState) errors++ }
        // The scripted backend fails this first load-more, which must produce exactly one
        // ErrorState.
        viewModel.getTodayRankList("more")
        assertTrue(waitUntil { errors == 1 })
        // The second load-more after the failure must send a new request. That makes two
        // /rank/today calls in total, and the last must again ask for pageNum 2. This means the
        // failed page was not counted as loaded.
        viewModel.getTodayRankList("more")
        assertTrue(waitUntil { backend.requests().count { it.path == "/rank/today" } == 2 })
        assertEquals("2", backend.requests().last { it.path == "/rank/today" }.query["pageNum"])
    }

    /** C2-41: "今日" loads today's task-type counts into the list. */
    @Test
    fun finishDetailTodayListsCounts() {
        // The today type must fill two rows and must never call the month task-type count
        // endpoint.
        val activity = start(FinishDetailActivity::class.java, "finishWorkType" to app.getString(R.string.finish_work_today))
        assertTrue(waitUntil { listSize(activity) == 2 })
        assertTrue(backend.requests().none { it.path == "/rank/queryMonthTaskTypeCount" })
    }

    /** C2-42: stored pushes are listed; tapping a points push marks it read and opens today's points. */
    @Test
    fun messageTapMarksReadAndJumps() {
        // Clearing the table first makes the one inserted message the whole list, so itemCount ==
        // 1 is an exact check.
        AppDatabase.getInstance().msgDao().deleteAll()
        // The info field holds JSON whose jump key selects what a tap on the message does.
        // TODAY_WORK_POINT targets today's points.
        AppDatabase.getInstance().msgDao().insert(Msg(title = "积分", time = "2026-12-17", info = """{"jump":"TODAY_WORK_POINT"}"""))
        val activity = start(MsgActivity::class.java)
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        assertTrue(waitUntil { list.adapter!!.itemCount == 1 })
        // Measuring and laying out at 1080x1920 makes the list bind its rows, so position 0 has a
        // view holder that can be clicked.
        list.measure(1080, 1920); list.layout(0, 0, 1080, 1920)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // nextStartedActivity removes the recorded intent from Robolectric's queue, so it can be
        // read only once.
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(PointActivity::class.java.name, next.component!!.className)
        // pointType must be the today label, the same title PointActivity shows when it is opened
        // without a type.
        assertEquals("今日", next.getStringExtra("pointType"))
        // Polled rather than read once, because the read mark may be written after the click
        // returns.
        assertTrue(waitUntil { AppDatabase.getInstance().msgDao().countUnread() == 0 })
    }

    /** C2-43: operation records load page 1 of 20; the transmission entry opens the video list. */
    @Test
    fun workRecordsLoadAndOpenTransmission() {
        val activity = start(WorkRecordActivity::class.java)
        assertTrue(waitUntil { listSize(activity) == 1 })
        val sent = backend.requests().last { it.path == "/car/getCarWorkRecord" }
        // Paging travels in the query as pageNumber 1 and pageSize 20. The points page sends its
        // paging in the JSON body instead.
        assertEquals("1" to "20", sent.query["pageNumber"] to sent.query["pageSize"])
        // tv_transfer is the entry that must open TransmissionListActivity.
        activity.findViewById<TextView>(R.id.tv_transfer).performClick()
        assertEquals(TransmissionListActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    /** C2-44: turning on 4G upload asks first; confirming stores the flag. */
    @Test
    fun transmissionFourGSwitchAsksThenStores() {
        // Starting from 0 ensures that the 2 checked at the end can only have been written during
        // this test.
        AppPreferences2.wifiUploadVideoFlag = 0
        val activity = start(TransmissionListActivity::class.java)
        // Tapping the switch must raise the confirmation dialog, which is read through
        // C2Testing.tipDialog.
        activity.findViewById<android.view.View>(R.id.switch_view).performClick()
        val dialog = C2Testing.tipDialog()
        assertEquals("确定使用4G网络上传视频吗？", dialog.findViewById<TextView>(R.id.tv_tips_content).text.toString())
        // Confirming with btn_sure must store 2 in wifiUploadVideoFlag.
        dialog.findViewById<android.view.View>(R.id.btn_sure).performClick()
        assertEquals(2, AppPreferences2.wifiUploadVideoFlag)
    }

    /** C2-47: logout clears the car-task token and closes the page. */
    @Test
    fun settingsLogoutClearsToken() {
        // Seeds a non-empty token, so an empty string afterwards shows that logout cleared it.
        AppPreferences2.token = "token-cartask"
        val activity = start(SettingActivity::class.java)
        activity.findViewById<Button>(R.id.btn_logout).performClick()
        assertEquals("", AppPreferences2.token)
        // isFinishing is true once finish() has been called, even though the activity is not
        // destroyed here.
        assertTrue(activity.isFinishing)
    }

    /** C2-38: opened without a type the page shows today's points; the "获得" filter reloads page 1 with operateType 1. */
    @Test
    fun pointsAddedFilterReloads() {
        // No pointType extra is passed, so the screen must fall back to today's points with 今日 as
        // its title.
        val activity = start(PointActivity::class.java)
        assertTrue(waitUntil { listSize(activity) == 1 })
        assertEquals("今日", activity.findViewById<TextView>(R.id.tv_title).text.toString())
        // Tapping the added-points label applies the gained filter. The wait looks for a details
        // request whose body carries operateType 1.
        activity.findViewById<TextView>(R.id.tv_added_point).performClick()
        assertTrue(waitUntil { backend.requests().last { it.path == "/point/queryPageInfo" }.body.contains("\"operateType\":1") })
        val body = backend.requests().last { it.path == "/point/queryPageInfo" }.body
        // The filtered reload must restart at page 1 and keep month false, because the screen
        // shows today's points. The body is the assertion message, so a failure prints it.
        assertTrue(body, body.contains("\"currentPage\":1") && body.contains("\"month\":false"))
    }

    /** C2-40: the month tab loads this month's first page. */
    @Test
    fun rankMonthTab() {
        val activity = start(RankActivity::class.java)
        // Moving the pager to index 1, the month tab, must trigger the thisMonth request for
        // pageNum 1.
        activity.findViewById<androidx.viewpager.widget.ViewPager>(R.id.view_pager).currentItem = 1
        assertTrue(waitUntil { backend.requests().any { it.path == "/rank/thisMonth" && it.query["pageNum"] == "1" } })
    }

    /** C2-42: a grabbed-order push sends the home to the grabbed orders and closes the list. */
    @Test
    fun messageJumpToGrabbedOrders() {
        AppDatabase.getInstance().msgDao().deleteAll()
        // This jump opens no new screen. Its effect is checked only through the bus and through
        // the list finishing.
        AppDatabase.getInstance().msgDao().insert(Msg(title = "抢单", time = "2026-12-17", info = """{"jump":"PIEKED_PARKINGORDER"}"""))
        val seen = mutableListOf<String>()
        // The subscription is made before the screen starts, and it records the key of every
        // StringBusState posted on busKey.
        com.fenviren.dj.dalvivo.bus.LiveDataBus.get().with("busKey", com.fenviren.dj.dalvivo.bus.BusState.StringBusState::class.java)
            .observeForever { seen.add(it.key) }
        val activity = start(MsgActivity::class.java)
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        assertTrue(waitUntil { list.adapter!!.itemCount == 1 })
        list.measure(1080, 1920); list.layout(0, 0, 1080, 1920)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // The tap must post cartask_goReservePage and finish the message list.
        assertTrue(seen.contains("cartask_goReservePage") && activity.isFinishing)
    }

    /** C2-44: recorded clean videos are listed; tapping upload clears a cancel mark and asks the uploader for that file. */
    @Test
    fun transmissionStartsUploadOfVideo() {
        val dao = AppDatabase.getInstance().videoDao
        // Deletes every video that getVideosList(true) returns, so the one inserted below is the
        // only row.
        dao.getVideosList(true).forEach { dao.deleteByLocalPath(it.localPath) }
        dao.insert(VideoEntity("V1", "T1", "C1", "沪A11111", "E200", 1L, "/sdcard/v1.mp4", "", false, false, true, false, 1, ""))
        // A cancel mark is set beforehand so the test can show that the upload tap clears it.
        AppPreferences2.uploadCancel = true
        val seen = mutableListOf<com.fenviren.dj.dalvivo.bus.BusState.StringBusState>()
        com.fenviren.dj.dalvivo.bus.LiveDataBus.get().with("busKey", com.fenviren.dj.dalvivo.bus.BusState.StringBusState::class.java)
            .observeForever { seen.add(it) }
        val activity = start(TransmissionListActivity::class.java)
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        assertTrue(waitUntil { list.adapter!!.itemCount == 1 })
        list.measure(1080, 1920); list.layout(0, 0, 1080, 1920)
        // The click goes to the row's tv_upload view, not to the row itself.
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<android.view.View>(R.id.tv_upload).performClick()
        // The uploader is asked through the bus. The last uploadCleanVideo message must carry the
        // row's local path.
        assertEquals("/sdcard/v1.mp4", seen.last { it.key == "uploadCleanVideo" }.value)
        assertFalse(AppPreferences2.uploadCancel)
    }

    /** C2-44: an upload that ends for a video the list does not show leaves the list as it is. */
    @Test
    fun transmissionUploadOfUnlistedVideoEnds() {
        val dao = AppDatabase.getInstance().videoDao
        dao.getVideosList(true).forEach { dao.deleteByLocalPath(it.localPath) }
        dao.insert(VideoEntity("V1", "T1", "C1", "沪A11111", "E200", 1L, "/sdcard/v1.mp4", "", false, false, true, false, 1, ""))
        val activity = start(TransmissionListActivity::class.java)
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        assertTrue(waitUntil { list.adapter!!.itemCount == 1 })
        // Announces upload progress for V2, a video that is not in the list.
        StringBusState("uploadingSetNewData", VideoEntity("V2", "T2", "C2", "沪A22222", "E200", 1L, "/sdcard/v2.mp4", "", false, false, true, false, 1, "")).sendBusMsg()
        StringBusState("refreshTransmission").sendBusMsg()
        // After the refresh the list must still hold one row, so the unlisted entity was not
        // added.
        assertEquals(1, list.adapter!!.itemCount)
    }
}
