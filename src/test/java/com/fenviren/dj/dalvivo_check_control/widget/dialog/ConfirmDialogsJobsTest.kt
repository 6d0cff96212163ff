/*
 * Checks the agreement, call, navigation and tip dialogs, each shown over a plain host activity
 * from DialogTesting. Each test taps views through DialogTesting.tap and collects what the dialog
 * reports into a list. It then reads the outcome from that list, the latest toast, or Robolectric
 * shadows of the host activity, its package manager and alert dialogs. When a test needs a second
 * outcome it builds a new dialog rather than tapping the same button again, because the tap helper
 * notes that a quick second tap counts as a double tap.
 */
package com.fenviren.dj.dalvivo_check_control.widget.dialog

import android.content.Intent
import android.content.pm.PackageInfo
import android.net.Uri
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.maps.model.LatLng
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.ui.main.map.model.AssignTransferWorkInfo
import com.fenviren.dj.dalvivo_check_control.widget.dialog.DialogTesting.host
import com.fenviren.dj.dalvivo_check_control.widget.dialog.DialogTesting.tap
import com.fenviren.dj.dalvivo_check_control.widget.dialog.DialogTesting.toastText
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper

/** Part C3: agreement, call, navigation and tip dialogs the car-task screens open (C3-11 .. C3-14). */
@RunWith(RobolectricTestRunner::class)
class ConfirmDialogsJobsTest {

    /** C3-11: Agree is refused until the box is ticked; the links report "1"/"2"; the dialog cannot be cancelled. */
    @Test
    fun agreementNeedsTick() {
        // Each entry pairs the agree flag with the link number the dialog reports, so clicks and
        // link taps share one ordered record.
        val got = mutableListOf<Pair<Boolean, String>>()
        val dialog = AgreementDialog(host()) { agree, jump -> got.add(agree to jump) }
        dialog.show()
        assertFalse(shadowOf(dialog).isCancelable)
        dialog.tap(R.id.btn_agree)
        assertEquals("请先勾选再点同意哦～", toastText())
        assertTrue(got.isEmpty() && dialog.isShowing)
        // Tapping a protocol link works on the unticked dialog and adds (true, "2") to the list,
        // even though Agree was just refused.
        dialog.tap(R.id.tv_protocol_second)
        val ticked = AgreementDialog(host()) { agree, jump -> got.add(agree to jump) }
        ticked.show()
        // Ticking is done by tapping the fl_choose container, after which Agree reports (true, "")
        // and dismisses the dialog.
        ticked.tap(R.id.fl_choose)
        ticked.tap(R.id.btn_agree)
        assertEquals(listOf(true to "2", true to ""), got)
        assertFalse(ticked.isShowing)
    }

    /** C3-12: calling a named user dials the number; the operator call only hands the number to the screen. */
    @Test
    fun callTipsDialOrHandOver() {
        val host = host()
        val got = mutableListOf<String>()
        val user = CallTipsDialog(host) { _, phone -> got.add(phone) }
        user.show()
        // The pair is name to phone, and the tip text is built from the name.
        user.showCallUserWithName("张三" to "13800000000")
        assertEquals("呼叫用户张三", user.findViewById<TextView>(R.id.tv_call_tips).text.toString())
        user.tap(R.id.btn_call_user)
        // nextStartedActivity removes the intent it returns, so the null check below sees only
        // activities started after this one.
        val dial = shadowOf(host).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL to "tel:13800000000", dial.action to dial.dataString)
        val operator = CallTipsDialog(host) { _, phone -> got.add(phone) }
        operator.show()
        operator.showOperatorCall("李四" to "13900000000")
        operator.tap(R.id.btn_call_user)
        // The operator path starts no activity but still passes the number to the callback, which
        // is why got ends with both numbers in tap order.
        assertNull(shadowOf(host).nextStartedActivity)
        assertEquals(listOf("13800000000", "13900000000"), got)
    }

    /** C3-13: without AMap installed the picker alerts; with it, AMap gets a driving route to the destination. */
    @Test
    fun navigationOpensAmapOrAlerts() {
        val host = host()
        // No map package is installed on this shadow package manager yet, so this dialog takes the
        // alert branch.
        val missing = NavigationDialog(host)
        missing.show()
        missing.setDestination(LatLng(31.2, 121.4), 1, "人民广场")
        val gd = missing.findViewById<TextView>(R.id.tv_nav_gd)
        assertTrue(gd.isShown && gd.text.toString() == "高德地图" && missing.findViewById<TextView>(R.id.tv_nav_bd).text.toString() == "百度地图")
        missing.tap(R.id.tv_nav_gd)
        assertEquals("您的手机未安装高德地图！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())
        // Registering the package name with the shadow package manager is enough for the second
        // dialog to find AMap installed.
        shadowOf(host.packageManager).installPackage(PackageInfo().apply { packageName = "com.autonavi.minimap" })
        val dialog = NavigationDialog(host)
        dialog.show()
        dialog.setDestination(LatLng(31.2, 121.4), 1, "人民广场")
        dialog.tap(R.id.tv_nav_gd)
        val route = shadowOf(host).nextStartedActivity
        assertEquals("com.autonavi.minimap", route.`package`)
        val uri = route.dataString!!
        // The URI is passed as the assertion message so that a failure shows the whole string, and
        // Uri.encode gives the percent-encoded form the name is expected to take.
        assertTrue(uri, uri.startsWith("androidamap://route?") && uri.contains("dlat=31.2&dlon=121.4&dname=" + Uri.encode("人民广场")) && uri.endsWith("&t=2"))
    }

    /** C3-13: a parking name with an ampersand reaches AMap whole, not cut at the "&". */
    @Test
    fun navigationKeepsWholeParkingName() {
        val host = host()
        shadowOf(host.packageManager).installPackage(PackageInfo().apply { packageName = "com.autonavi.minimap" })
        val dialog = NavigationDialog(host)
        dialog.show()
        dialog.setDestination(LatLng(31.2, 121.4), 1, "A&B停车场")
        dialog.tap(R.id.tv_nav_gd)
        // getQueryParameter decodes the value, so a name placed unencoded would come back as "A",
        // because the "&" would start a new parameter.
        assertEquals("A&B停车场", shadowOf(host).nextStartedActivity.data!!.getQueryParameter("dname"))
    }

    /** C3-14: the tip dialog reports cancel/confirm with its type; type 9 hands back the tapped parking; type 35
     *  answers from its single button and stays open. */
    @Test
    fun tipDialogBranches() {
        val host = host()
        val got = mutableListOf<Pair<Boolean, Int>>()
        val plain = TipPopupDialog(host) { cancel, type -> got.add(cancel to type) }
        plain.show()
        // setType comes before showContent, and the type set here is what the callback reports
        // with cancel, giving (true, 5).
        plain.setType(5)
        plain.showContent("确定结束任务？")
        plain.tap(R.id.btn_cancel)
        val parkings = TipPopupDialog(host) { cancel, type -> got.add(cancel to type) }
        parkings.show()
        parkings.setType(9)
        parkings.showContent("请选择网点")
        var picked: String? = null
        parkings.showParkingList(listOf(AssignTransferWorkInfo("P1", "人民广场", false),
            AssignTransferWorkInfo("P2", "静安寺", false))) { picked = it }
        val list = parkings.findViewById<RecyclerView>(R.id.recycler_view_parking)
        // Idling lets the RecyclerView lay out its two rows before getChildAt(1) reads the second
        // one.
        ShadowLooper.idleMainLooper()
        list.getChildAt(1).findViewById<TextView>(R.id.tv_parking_name).performClick()
        // For type 9, confirm hands the tapped row's id to the showParkingList lambda, and got
        // gains no entry for this dialog.
        parkings.tap(R.id.btn_sure)
        assertEquals("P2", picked)
        val single = TipPopupDialog(host) { cancel, type -> got.add(cancel to type) }
        single.show()
        single.setType(35)
        single.showSingleButton("知道了")
        single.tap(R.id.btn_sure_single)
        // The single button reports (false, 35) to the callback and leaves this dialog open.
        assertTrue(single.isShowing)
        assertEquals(listOf(true to 5, false to 35), got)
    }
}
