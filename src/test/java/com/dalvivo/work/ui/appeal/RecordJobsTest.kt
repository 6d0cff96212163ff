package com.dalvivo.work.ui.appeal

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dalvivo.base.db.AppDatabase
import com.dalvivo.base.db.Msg
import com.dalvivo.base.util.AppPreferences
import com.dalvivo.common.base.viewmodel.ErrorInfo
import com.dalvivo.crowdsource.testing.TestSupport.waitUntil
import com.dalvivo.newcommon.util.getScreenHeight
import com.dalvivo.newcommon.util.getScreenWidth
import com.dalvivo.standin.BackendStandIn
import com.dalvivo.work.R
import com.dalvivo.work.ui.W2Testing
import com.dalvivo.work.ui.charge.view.ChargeDetailsActivity
import com.dalvivo.work.ui.charge.view.OrderDetailActivity
import com.dalvivo.work.ui.guide.view.GuideActivity
import com.dalvivo.work.ui.msg.view.MsgActivity
import com.dalvivo.work.ui.parkingfee.view.ParkingFeeActivity
import com.dalvivo.work.ui.verify.view.VerifyListActivity
import com.fenviren.dj.dalvivo.bus.BusState
import com.fenviren.dj.dalvivo.bus.LiveDataBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Part W2: fee details and payment, fee reports, appeals, exception reviews, messages and the new-user guide. */
@RunWith(RobolectricTestRunner::class)
class RecordJobsTest {

    private lateinit var backend: BackendStandIn

    @Before
    fun startBackend() { backend = W2Testing.loggedIn("w2-records.json") }

    @After
    fun stopBackend() { backend.close() }

    private val app get() = RuntimeEnvironment.getApplication()

    private fun request(path: String) = backend.requests().lastOrNull { it.path == path }

    private fun rows(list: RecyclerView) = (list.adapter as BaseQuickAdapter<*, *>).data.size

    /** W2-30: the charge details show the amount to pay; "done" recalculates the order, and status 50 asks for the last task and closes. */
    @Test
    fun chargeDetailsRecalculateAndClose() {
        val intent = Intent(app, ChargeDetailsActivity::class.java).putExtra("carId", "C1").putExtra("workNo", "W1")
        val activity = Robolectric.buildActivity(ChargeDetailsActivity::class.java, intent).setup().get()
        val pay = activity.findViewById<TextView>(R.id.tv_pay_money)
        assertTrue(waitUntil { pay.text.toString() == "12.5" })
        assertEquals("false", request("/work-proxy/work/carWork/getOrderDetail")!!.query["isFinish"])
        val keys = mutableListOf<String>()
        LiveDataBus.get().with("busKey", BusState.StringBusState::class.java).observeEvent(activity) { keys.add(it.key) }
        activity.findViewById<TextView>(R.id.btn_done).performClick()
        assertTrue(waitUntil { activity.isFinishing })
        assertTrue(request("/work-proxy/work/workOperatorRest/calculateOrder")!!.body.contains("W1"))
        assertTrue(keys.contains("getLastTask"))
    }

    /** W2-31: the order detail of a finished work asks getOrderDetail with isFinish=true and shows the total, the balance paid and the paid amount, each under its label; the company note stays hidden for a personal order. */
    @Test
    fun orderDetailOfFinishedWork() {
        val intent = Intent(app, OrderDetailActivity::class.java).putExtra("carId", "C1").putExtra("workNo", "W1").putExtra("workFinished", true)
        val activity = Robolectric.buildActivity(OrderDetailActivity::class.java, intent).setup().get()
        val total = activity.findViewById<TextView>(R.id.tv_total_income)
        assertTrue(waitUntil { total.text.toString() == "30.0" })
        val labels = listOf(R.id.tv_total_income, R.id.tv_balance_payed_money, R.id.tv_payed_money).map { id ->
            val value = activity.findViewById<View>(id)
            val parent = value.parent as android.view.ViewGroup
            (parent.getChildAt(parent.indexOfChild(value) - 1) as TextView).takeIf { it.isShown && value.isShown }?.text.toString()
        }
        assertEquals(listOf("订单总额", "余额支付", "实付金额"), labels)
        assertTrue(!activity.findViewById<View>(R.id.tv_company_buckle_desc).isShown) // a personal order (characterType 3)
        assertEquals("true", request("/work-proxy/work/carWork/getOrderDetail")!!.query["isFinish"])
    }

    /** W2-31: a company order shows the company note and hides the personal payment rows; a deduction shows under its label. */
    @Test
    fun companyOrderDetailHidesPersonalPayment() {
        val intent = Intent(app, OrderDetailActivity::class.java).putExtra("carId", "C1").putExtra("workNo", "W9").putExtra("workFinished", true)
        val activity = Robolectric.buildActivity(OrderDetailActivity::class.java, intent).setup().get()
        val deduction = activity.findViewById<TextView>(R.id.tv_deduction_amount)
        assertTrue(waitUntil { deduction.isShown && activity.findViewById<View>(R.id.tv_company_buckle_desc).isShown })
        assertEquals("-5.0", deduction.text.toString())
        assertTrue(activity.findViewById<View>(R.id.tv_deduction_tips).isShown)
        assertTrue(listOf(R.id.tv_balance_payed_money, R.id.tv_payed_money, R.id.tv_payed_desc).none { activity.findViewById<View>(it).isShown })
    }

    /** W2-32: the fee report loads the parking-fee form (formCode 100) of the work and shows its parking; the form
     *  scrolls to its voucher tiles. */
    @Test
    fun parkingFeeReportLoads() {
        val intent = Intent(app, ParkingFeeActivity::class.java).putExtra("workNo", "W1").putExtra("taskType", "02-01")
        val activity = Robolectric.buildActivity(ParkingFeeActivity::class.java, intent).setup().get()
        val parking = activity.findViewById<TextView>(R.id.tv_parking_name)
        assertTrue(waitUntil { parking.text.toString() == "网点1" })
        val tile = activity.findViewById<View>(R.id.view_pay_certificate)
        (tile.parent.parent as ScrollView).scrollTo(0, tile.top)
        assertTrue(waitUntil { activity.findViewById<View>(R.id.et_amount).isShown && tile.isShown && tile.getGlobalVisibleRect(Rect()) })
        assertEquals(mapOf("workNo" to "W1", "formCode" to "100"), request("/work-proxy/work/formReport/getCommonFeeReport")!!.query)
    }

    /** W2-33/34: the appeal list shows the appeals; "detail" opens the appeal's timeline, which lists its steps. */
    @Test
    fun appealListOpensDetail() {
        val list = Robolectric.buildActivity(AppealListActivity::class.java).setup().get()
        val recycler = list.getRecyclerView()
        assertTrue(waitUntil { rows(recycler) == 1 && recycler.childCount > 0 })
        recycler.getChildAt(0).findViewById<TextView>(R.id.tv_detail).performClick()
        val next = shadowOf(app).nextStartedActivity
        assertEquals("WS1", next.getStringExtra("appealId"))
        val detail = Robolectric.buildActivity(AppealDetailActivity::class.java, next).setup().get()
        val steps = detail.findViewById<RecyclerView>(R.id.recycler_view_detail)
        assertTrue(waitUntil { rows(steps) == 2 })
        assertEquals("WS1", request("/work-proxy/work/carWork/queryWorksheetByWorkSheetId")!!.query["workSheetId"])
    }

    /** W2-33: a further page of appeals that fails is asked for again when the user pulls up to retry. */
    @Test
    fun appealListRetriesFailedPage() {
        val viewModel = AppealViewModel()
        val errors = mutableListOf<Any>()
        viewModel.state.observeForever { if (it is ErrorInfo) errors.add(it) }
        viewModel.loadAppealList("more")
        assertTrue(waitUntil { errors.size == 1 })
        viewModel.loadAppealList("more")
        assertTrue(waitUntil { errors.size == 2 })
        assertEquals("2", request("/work-proxy/work/carWork/queryAppealTaskResponse")!!.query["pageNum"])
    }

    /** W2-35: an appeal needs a reason (submit is off without one; at most 300 characters); submitting posts
     *  {proofList, reason, workNo} and returns OK. */
    @Test
    fun appealSubmitsReason() {
        val intent = Intent(app, AppealActivity::class.java).putExtra("workNo", "W1")
        val activity = Robolectric.buildActivity(AppealActivity::class.java, intent).setup().get()
        val submit = activity.findViewById<TextView>(R.id.btn_submit)
        val reason = activity.findViewById<EditText>(R.id.et_reason)
        assertTrue(reason.isShown && submit.isShown && !submit.isEnabled)
        reason.setText("计".repeat(301))
        assertEquals(300, reason.length())
        reason.setText("计费有误")
        assertTrue(submit.isEnabled)
        submit.performClick()
        assertTrue(waitUntil { activity.isFinishing })
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val body = request("/work-proxy/work/workOperatorRest/appeal")!!.body
        assertTrue(body, body.contains("\"reason\":\"计费有误\"") && body.contains("\"workNo\":\"W1\"") && body.contains("\"proofList\":[]"))
    }

    /** W2-36: the review screen lists the pending report (pendingList) on its unreviewed tab, with the call / disagree / agree buttons shown; "同意" audits it. */
    @Test
    fun verifyListShowsReports() {
        val activity = Robolectric.buildActivity(VerifyListActivity::class.java).setup().get()
        var list: RecyclerView? = null
        assertTrue(waitUntil {
            list = activity.supportFragmentManager.fragments.firstOrNull { it.arguments?.getInt("pos") == 0 }?.view?.let { W2Testing.findIn(it, RecyclerView::class.java) }
            list?.let { rows(it) == 1 && it.childCount > 0 } == true
        })
        val row = list!!.getChildAt(0)
        assertEquals(listOf("联系申请人", "不同意", "同意"),
            listOf(R.id.tv_call, R.id.tv_not_agree, R.id.tv_agree).map { row.findViewById<TextView>(it).run { if (isShown) text.toString() else "" } })
        assertTrue(listOf(R.id.tv_title, R.id.tab_layout, R.id.view_pager2).all { activity.findViewById<android.view.View>(it).isShown })
        row.findViewById<TextView>(R.id.tv_agree).performClick()
        assertTrue(waitUntil { request("/work-proxy/work/exceptionReportRecordRest/audit") != null })
        val body = request("/work-proxy/work/exceptionReportRecordRest/audit")!!.body
        assertTrue(body, body.contains("\"carId\":\"C1\"") && body.contains("\"workNo\":\"W1\"") && body.contains("\"updateAuditState\":1"))
    }

    /** W2-37: a stored crowdsource message with jump 1 is listed; tapping it opens its charge details (source msg) and closes. */
    @Test
    fun messageOpensChargeDetails() {
        // as the push handling stores it (off the main thread)
        Thread { AppDatabase.getDatabase().msgDao().insert(Msg("费用", "请支付", "2026-12-17 08:00",
            """{"workNo":"W1","carId":"C1","jump":1}""", "crowdsource")) }.apply { start(); join() }
        val activity = Robolectric.buildActivity(MsgActivity::class.java).setup().get()
        val list = activity.getRecyclerView()
        assertTrue(waitUntil { rows(list) >= 1 && list.childCount > 0 })
        list.getChildAt(0).performClick()
        val next = shadowOf(app).nextStartedActivity
        assertEquals(ChargeDetailsActivity::class.java.name, next.component!!.className)
        assertEquals(listOf("W1", "msg"), listOf(next.getStringExtra("workNo"), next.getStringExtra("chargeDetailsSource")))
        assertTrue(activity.isFinishing)
    }

    /** W2-38: the guide shows the stored step; a tap on step 1's target moves to step 2, and the last step's target returns OK. */
    @Test
    fun guideStepsForwardAndFinishes() {
        AppPreferences.setUserPhoneSetting(1)
        val activity = Robolectric.buildActivity(GuideActivity::class.java).setup().get()
        val image = W2Testing.find(activity, ImageView::class.java)
        val w = activity.getScreenWidth().toFloat()
        val h = activity.getScreenHeight().toFloat()
        fun tap(x: Float, y: Float) = image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0))
        tap(w / 2, h - 100)
        assertEquals(2, AppPreferences.userPhoneSetting)
        AppPreferences.setUserPhoneSetting(6)
        tap(w / 2, h / 2 + 100)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertTrue(activity.isFinishing)
    }
}
