package com.dalvivo.center.activity

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.recyclerview.widget.RecyclerView
import com.dalvivo.base.util.AppPreferences
import com.dalvivo.center.R
import com.dalvivo.center.testing.DJobsBase
import com.dalvivo.center.ui.activity.ActivityH5Activity
import com.dalvivo.center.ui.activity.TrafficViolationH5Activity
import com.dalvivo.center.ui.inviting.InvitingActivity
import com.dalvivo.center.ui.inviting.InvitingRecordsActivity
import com.dalvivo.crowdsource.testing.TestSupport.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Part D: the H5 pages and the invitation screens (D-11, D-12, D-13, D-14). */
@RunWith(RobolectricTestRunner::class)
class H5JobsTest : DJobsBase("d-h5.json") {

    private fun webView(v: View): WebView? = when (v) {
        is WebView -> v
        is ViewGroup -> (0 until v.childCount).asSequence().mapNotNull { webView(v.getChildAt(it)) }.firstOrNull()
        else -> null
    }

    /** What the page's script does: a call through DSBridge's "_dsbridge" interface. */
    private fun pageCalls(a: Activity, method: String) {
        val bridge = shadowOf(webView(a.window.decorView)!!).getJavascriptInterface("_dsbridge")
        bridge.javaClass.getMethod("call", String::class.java, String::class.java).apply { isAccessible = true }
            .invoke(bridge, method, "{\"data\":null}")
    }

    /** D-11: the activity page loads the inviting URL with city and token; a grab-order call by a verified user closes it. */
    @Test
    fun activityPageLoadsUrlAndGrabOrderCloses() {
        AppPreferences.setToken("t1")
        val a = start(ActivityH5Activity::class.java, "h5Source" to "inviting")
        val url = shadowOf(webView(a.window.decorView)!!).lastLoadedUrl
        assertTrue(url, url.startsWith("https://activity.example/#/inviteActivityCount?cityCode=") && url.endsWith("&token=t1"))
        assertTrue(waitUntil { ShadowDialog.getLatestDialog()?.isShowing == false }) // the user info is in
        pageCalls(a, "grabOrder")
        assertTrue(waitUntil { a.isFinishing })
    }

    /** D-12: the fines page loads the pay list; the page's tokenInvalid fetches a new Dalvivo token, saves it and closes. */
    @Test
    fun trafficPageRefreshesToken() {
        val a = start(TrafficViolationH5Activity::class.java, "h5Source" to "trafficViolationPayment")
        val url = shadowOf(webView(a.window.decorView)!!).lastLoadedUrl
        assertTrue(url, url.startsWith("https://static.carshare.example/#/traffic-illegal/pay-list?token="))
        pageCalls(a, "tokenInvalid")
        assertTrue(waitUntil { a.isFinishing })
        assertEquals("dv-new", AppPreferences.dalvivoToken)
    }

    /** D-13: inviting shows the stats and the activity's rules; sharing without WeChat says so. */
    @Test
    fun invitingShowsStatsAndRules() {
        val a = start(InvitingActivity::class.java, "activityId" to "AC1")
        assertTrue(waitUntil { text(a, R.id.tv_invited_num) == "3" && text(a, R.id.tv_inviting_tips) == "每邀请一人奖励10元" })
        assertEquals("AC1", sent("/user-proxy/user/invitation/app/getInvitationActivity")!!.query["activityId"])
        assertEquals("开通城市：上海", text(a, R.id.tv_rule_city))
        a.findViewById<View>(R.id.tv_share_friends).performClick()
        assertTrue(toasted(a.getString(R.string.wx_uninstall)))
    }

    /** D-14: the invitation records show the total reward and the invitees, page 1 of 20. */
    @Test
    fun invitingRecordsListed() {
        val a = start(InvitingRecordsActivity::class.java)
        val list = a.findViewById<RecyclerView>(R.id.recycler_view)
        assertTrue(waitUntil { text(a, R.id.tv_reward_money) == "30.0" && list.adapter!!.itemCount == 2 })
        val q = sent("/user-proxy/user/invitation/app/getInvitationDetail")!!.query
        assertEquals("1" to "20", q["pageNum"] to q["pageSize"])
    }
}
