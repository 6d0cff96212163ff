package com.dalvivo.center.setting

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalvivo.base.util.AppPreferences
import com.dalvivo.center.R
import com.dalvivo.center.testing.DJobsBase
import com.dalvivo.center.ui.citypicker.view.CityPickerActivity
import com.dalvivo.center.ui.company.view.CompanyActivity
import com.dalvivo.center.ui.company.view.SearchCompanyActivity
import com.dalvivo.center.ui.logout.view.UserLogoutActivity
import com.dalvivo.center.ui.member.view.MemberCenterActivity
import com.dalvivo.center.ui.phone.view.PhoneActivity
import com.dalvivo.center.ui.setting.SettingActivity
import com.dalvivo.common.widget.dialog.UpdateTipsDialog
import com.dalvivo.newcommon.webview.view.WebViewActivity
import com.dalvivo.crowdsource.newlogin.NewLoginActivity
import com.dalvivo.crowdsource.testing.TestSupport
import com.dalvivo.crowdsource.testing.TestSupport.waitUntil
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** Part D, the user's settings: work city, company, member centre, phone, settings, account deletion (D-15 ... D-20). */
@RunWith(RobolectricTestRunner::class)
class SettingJobsTest : DJobsBase("d-setting.json") {

    private fun findText(v: View, t: String): View? = when {
        v is TextView && v.text.toString() == t -> v
        v is ViewGroup -> (0 until v.childCount).asSequence().mapNotNull { findText(v.getChildAt(it), t) }.firstOrNull()
        else -> null
    }

    private fun tapCity(root: View, name: String) =
        (findText(root, name)!!.parent as View).let { if (it.isClickable) it.performClick() else findText(root, name)!!.performClick() }

    private fun typeIn(a: Activity, id: Int, s: String) = a.findViewById<EditText>(id).setText(s)

    /** D-15: the city list is indexed; a tap asks canChangeCity for that city and, allowed, returns its name. */
    @Test
    fun cityPickerReturnsAllowedCity() {
        val a = start(CityPickerActivity::class.java)
        val root = a.findViewById<View>(R.id.index_layout)
        assertTrue(waitUntil { findText(root, "杭州") != null })
        tapCity(root, "杭州")
        assertTrue(waitUntil { a.isFinishing })
        assertTrue(sent("/user-proxy/user/userInfoRest/canChangeCity")!!.body.contains("\"switchToCityCode\":\"330100\""))
        assertEquals("杭州", shadowOf(a).resultIntent.getStringExtra("cityName"))
    }

    /** D-15: a city change the server refuses (unfinished orders) keeps the page open and says why. */
    @Test
    fun cityChangeRefused() {
        backend.close()
        backend = TestSupport.backend("d-setting-refuse.json")
        val a = start(CityPickerActivity::class.java)
        val root = a.findViewById<View>(R.id.index_layout)
        assertTrue(waitUntil { findText(root, "上海") != null })
        tapCity(root, "上海")
        assertTrue(toasted("您还有未完成的工单，请先完成后再切换！"))
        assertTrue(!a.isFinishing)
    }

    /** D-16: search waits for two characters and a pause, lists companies; a row opens the company, whose join adds the employee. */
    @Test
    fun searchAndJoinCompany() {
        val s = start(SearchCompanyActivity::class.java)
        typeIn(s, R.id.et_search, "达维")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val list = s.findViewById<RecyclerView>(R.id.recycler_view)
        assertTrue(waitUntil { list.childCount == 1 })
        assertTrue(sent("/user-proxy/user/companies/api/list")!!.body.contains("\"companyName\":\"达维\""))
        list.getChildAt(0).performClick()
        val next = nextStarted(s)!!
        assertEquals(CompanyActivity::class.java.name, next.component!!.className)
        val c = start(CompanyActivity::class.java, "companyId" to next.getStringExtra("companyId"), "companyName" to next.getStringExtra("companyName"))
        assertEquals("达维物流", text(c, R.id.tv_company_name))
        c.findViewById<View>(R.id.btn_done).performClick()
        assertTrue(waitUntil { c.isFinishing })
        assertTrue(sent("/user-proxy/user/companies/api/employees/add")!!.body.contains("\"companyId\":\"CO1\""))
    }

    /** D-16: opened without a company, the page loads the employee status; under review (1) disables the button. */
    @Test
    fun companyUnderReview() {
        val c = start(CompanyActivity::class.java)
        assertTrue(waitUntil { text(c, R.id.tv_company_name) == "达维物流" })
        assertEquals(c.getString(R.string.center_apply_checking), text(c, R.id.btn_done))
        assertTrue(!c.findViewById<View>(R.id.btn_done).isEnabled)
    }

    /** D-17: the member centre shows the name passed in, credit progress, rank tabs, growth history; a right of the rank opens its page. */
    @Test
    @Config(qualifiers = "h640dp") // a phone's height: the page does not scroll, Robolectric's default 470dp hides the grid
    fun memberCentreShowsCreditRanksAndGrowth() {
        val a = start(MemberCenterActivity::class.java, "userInfo" to "张三")
        assertTrue(waitUntil { text(a, R.id.tv_current_level) == "30" })
        assertEquals("张三", text(a, R.id.tv_user_name))
        assertEquals("/100", text(a, R.id.tv_total_level))
        assertTrue(waitUntil { a.findViewById<RadioGroup>(R.id.radio_group).childCount == 2 })
        assertTrue(waitUntil { a.findViewById<RecyclerView>(R.id.recycler_view_experience).adapter!!.itemCount > 0 })
        val rights = a.findViewById<RecyclerView>(R.id.recycler_view_benefits)
        assertTrue(waitUntil { rights.childCount == 1 }) // the user's rank (R1) rights
        rights.getChildAt(0).performClick()
        val web = nextStarted(a)!!
        assertEquals(WebViewActivity::class.java.name, web.component!!.className)
        assertEquals("h5MemberBenefits" to "https://h5.example/right1", web.getStringExtra("h5Source") to web.getStringExtra("h5Url"))
    }

    /** D-17: a growth entry of a small deduction shows its minus sign without a plus. */
    @Test
    @Config(qualifiers = "h640dp")
    fun memberCentreShowsSmallDeduction() {
        val a = start(MemberCenterActivity::class.java, "userInfo" to "张三")
        assertTrue(waitUntil { findText(a.findViewById(R.id.recycler_view_experience), "-0.5") != null })
    }

    /** D-17: the level bar marks the levels reached: credit 30 of 100 marks the first two of its seven level icons. */
    @Test
    @Config(qualifiers = "h640dp")
    fun memberCentreMarksReachedLevels() {
        val a = start(MemberCenterActivity::class.java, "userInfo" to "张三")
        assertTrue(waitUntil { text(a, R.id.tv_current_level) == "30" })
        val icons = mutableListOf<Bitmap>()
        a.findViewById<View>(R.id.progress_bar_level).draw(object : Canvas() {
            override fun drawBitmap(bitmap: Bitmap, left: Float, top: Float, paint: Paint?) { icons.add(bitmap) }
        })
        assertEquals(listOf(true, true, false, false, false, false, false), icons.map { it === icons[0] })
    }

    /** D-18: code to the bound phone, check it, then the new phone gets a code, confirmed, saved, page closed. */
    @Test
    fun changePhoneInThreeSteps() {
        AppPreferences.userPhone = "13800000000"
        val a = start(PhoneActivity::class.java)
        a.findViewById<View>(R.id.tv_send_sms).performClick()
        assertEquals("13800000000", waitSent("/user-proxy/user/userInfoRest/sendSmsCode").query["phoneNum"])
        typeIn(a, R.id.et_code, "123456")
        val check = waitSent("/user-proxy/user/userInfoRest/checkOldPhoneNum")
        assertEquals("13800000000" to "123456", check.query["phoneNum"] to check.query["verifyCode"])
        assertTrue(waitUntil { a.findViewById<View>(R.id.group_phone).visibility == View.VISIBLE })
        typeIn(a, R.id.et_phone, "13800000000")
        a.findViewById<View>(R.id.btn_next).performClick()
        assertTrue(toasted("修改后的手机号不能与之前手机号相同"))
        typeIn(a, R.id.et_phone, "13900000000")
        a.findViewById<View>(R.id.btn_next).tapAgain()
        assertTrue(waitSent("/user-proxy/user/userInfoRest/modifyPhoneNum").body.contains("\"newPhoneNum\":\"13900000000\""))
        assertTrue(waitUntil { a.findViewById<View>(R.id.group_code).visibility == View.VISIBLE })
        typeIn(a, R.id.et_code, "654321")
        assertTrue(waitUntil { a.isFinishing })
        assertTrue(sent("/user-proxy/user/userInfoRest/confirmModifyPhoneNum")!!.body.contains("\"verifyCode\":\"654321\""))
        assertEquals("13900000000", AppPreferences.userPhone)
    }

    /** D-19: a newer version (code above 179) offers the update; logout clears the token and opens login; "注销" opens deletion. */
    @Test
    fun settingsLogoutAndDeletionLink() {
        AppPreferences.setToken("t1")
        val a = start(SettingActivity::class.java)
        assertEquals("1.7.9", text(a, R.id.tv_version))
        a.findViewById<View>(R.id.ll_version).performClick()
        assertTrue(waitUntil { (ShadowDialog.getLatestDialog() as? UpdateTipsDialog)?.isShowing == true })
        assertTrue(sent("/user-proxy/user/appVersion/last") != null)
        ShadowDialog.getLatestDialog().dismiss()
        a.findViewById<View>(R.id.v_user_logout).performClick()
        assertEquals(UserLogoutActivity::class.java.name, nextClass(a))
        a.findViewById<View>(R.id.btn_logout).performClick()
        assertEquals("", AppPreferences.token)
        assertEquals(NewLoginActivity::class.java.name, nextClass(a))
    }

    /** D-20: deletion sends a code to the bound phone, then confirms with the code, clears the token and goes to login. */
    @Test
    fun accountDeletionConfirmsWithCode() {
        AppPreferences.userPhone = "13800000000"
        AppPreferences.setToken("t1")
        val a = start(UserLogoutActivity::class.java)
        a.findViewById<View>(R.id.tv_send_sms).performClick()
        assertTrue(waitSent("/user-proxy/user/userInfoRest/userExit").body.contains("\"phoneNum\":\"13800000000\""))
        typeIn(a, R.id.et_phone, "123456")
        a.findViewById<View>(R.id.btn_select).performClick()
        assertTrue(waitUntil { a.isFinishing })
        assertTrue(sent("/user-proxy/user/userInfoRest/confirmUserExit")!!.body.contains("\"verifyCode\":\"123456\""))
        assertEquals("", AppPreferences.token)
        assertEquals(NewLoginActivity::class.java.name, nextClass(a))
    }
}
