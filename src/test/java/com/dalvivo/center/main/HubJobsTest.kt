package com.dalvivo.center.main

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.appcompat.app.AppCompatActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dalvivo.base.db.AppDatabase
import com.dalvivo.base.db.Msg
import com.dalvivo.center.R
import com.dalvivo.center.ui.main.fragment.CarTaskFragment
import com.dalvivo.work.ui.msg.view.MsgActivity
import com.dalvivo.center.ui.msg.viewmodel.MsgViewModel
import com.dalvivo.common.base.viewmodel.ErrorInfo
import org.robolectric.Robolectric
import com.dalvivo.center.testing.DJobsBase
import com.dalvivo.center.ui.account.view.AccountActivity
import com.dalvivo.center.ui.main.view.CenterMainActivity
import com.dalvivo.center.ui.mall.MallListActivity
import com.dalvivo.center.ui.record.view.DeductionWorkActivity
import com.dalvivo.center.ui.record.view.WorkRecordActivity
import com.dalvivo.certification.ui.verified.view.VerifiedResultActivity
import com.dalvivo.crowdsource.testing.TestSupport
import com.dalvivo.crowdsource.testing.TestSupport.waitUntil
import com.dalvivo.newcommon.webview.view.WebViewActivity
import com.dalvivo.standin.BackendStandIn
import com.dalvivo.work.ui.appeal.AppealListActivity
import com.dalvivo.work.ui.charge.view.ChargeDetailsActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Part D: the user-centre hub and what it lists: work records, deduction records, mall, car-task panel, messages (D-1, D-9, D-10, D-21, D-22, D-23). */
@RunWith(RobolectricTestRunner::class)
class HubJobsTest : DJobsBase("d-hub.json") {

    private fun paths() = backend.requests().map { it.path }

    /** D-1: the hub loads user info, clock status, help dot and activity count, shows the name; "my account" opens Account, a verified status the result. */
    @Test
    fun hubShowsUserAndOpensAccount() {
        val a = start(CenterMainActivity::class.java)
        val name = a.findViewById<TextView>(R.id.tv_user_name)
        assertTrue(waitUntil { name.text.toString() == "张三" })
        assertTrue(waitUntil { paths().containsAll(listOf("/user-proxy/user/attendance/clockStatus",
            "/user-proxy/user/userArticleRest/ifShowNew", "/user-proxy/user/cdsActivity/querySimpleActivityInfo")) })
        assertEquals(a.getString(R.string.center_verified_ok), a.findViewById<TextView>(R.id.tv_verified_status).text.toString())
        a.findViewById<View>(R.id.item_account).performClick()
        assertEquals(AccountActivity::class.java.name, nextStarted(a)!!.component!!.className)
        a.findViewById<View>(R.id.tv_verified_status).performClick()
        assertEquals(VerifiedResultActivity::class.java.name, nextStarted(a)!!.component!!.className)
    }

    private fun recordList(a: Activity): RecyclerView {
        val list = a.findViewById<RecyclerView>(R.id.recycler_view)
        assertTrue(waitUntil { list.adapter!!.itemCount == 2 && list.childCount == 2 })
        return list
    }

    /** D-9: work records page 1 lists the rows; a charging row (30) opens charge details; the right button opens appeals. */
    @Test
    fun workRecordsListAndRoute() {
        val a = start(WorkRecordActivity::class.java)
        val list = recordList(a)
        assertTrue(backend.requests().last { it.path == "/work-proxy/work/carWorkRecord/queryAllCarWorkPage" }.body.contains("\"pageNumber\":1"))
        list.getChildAt(0).performClick()
        val charge = nextStarted(a)!!
        assertEquals(ChargeDetailsActivity::class.java.name, charge.component!!.className)
        assertEquals("W1", charge.getStringExtra("workNo"))
        a.findViewById<View>(R.id.btn_right_done).performClick()
        assertEquals(AppealListActivity::class.java.name, nextStarted(a)!!.component!!.className)
    }

    /** D-10: deduction records load from the same endpoint and list the rows. */
    @Test
    fun deductionRecordsList() {
        val a = start(DeductionWorkActivity::class.java)
        recordList(a)
        assertTrue(paths().contains("/work-proxy/work/carWorkRecord/queryAllCarWorkPage"))
    }

    /** D-21: the mall's one item opens the web page with h5Source h5SourceMall. */
    @Test
    fun mallOpensWebPage() {
        val a = start(MallListActivity::class.java)
        a.findViewById<View>(R.id.tv_production).performClick()
        val next = nextStarted(a)!!
        assertEquals(WebViewActivity::class.java.name, next.component!!.className)
        assertEquals("h5SourceMall", next.getStringExtra("h5Source"))
    }

    /** D-22: the car-task panel asks for the personal-centre info when shown; a server error is shown to the user and reaches the host as a failed state. */
    @Test
    fun carTaskPanelLoadsInfo() {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val panel = CarTaskFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, panel).commitNow()
        val states = mutableListOf<Any?>()
        panel.getStateLiveData().observe(host) { states.add(it) }
        assertTrue(waitUntil { sent("/user/getPersonalCenterInfo") != null })
        assertTrue(toasted("服务异常"))
        assertEquals(listOf(CarTaskFragment.FreeWorkRecordState(false, "", null)), states)
    }

    /** D-23: the message list pages the local messages 20 at a time, newest first. */
    @Test
    fun messagesPagedByTwenty() {
        val dao = AppDatabase.getDatabase().msgDao()
        Thread { dao.deleteAll(); for (i in 10..30) dao.insert(Msg("t$i", "c$i", "2026-12-$i")) }.apply { start(); join() }
        val a = start(MsgActivity::class.java)
        val list = a.findViewById<RecyclerView>(R.id.recycler_view)
        val rows = { (list.adapter as BaseQuickAdapter<*, *>).data }
        assertTrue(waitUntil { rows().size == 20 })
        assertEquals("t30", (rows()[0] as Msg).getTitle())
    }

    /** D-23: a message table that cannot be read ends the load with an error state, not an uncaught crash. */
    @Test
    fun unreadableMessagesGiveErrorState() {
        val db = AppDatabase.getDatabase().openHelper.writableDatabase
        db.execSQL("ALTER TABLE msgs RENAME TO msgs_away")
        try {
            val vm = MsgViewModel().apply { loadMsgList("refresh") }
            assertTrue(waitUntil(10000) { vm.getState().value is ErrorInfo })
        } finally {
            db.execSQL("ALTER TABLE msgs_away RENAME TO msgs")
        }
    }
}
