/*
 * Robolectric tests that build each dialog or popup of the work layer, tap its views and check
 * what it shows, which callback fires with which arguments, and whether it closes. Most tests take
 * a fresh bare activity from host(), pass lambdas that record their arguments into local lists or
 * vars, call show(), and only then feed data through setters such as showAuthResult, setLocations,
 * loadPhotos or setPhone. Settings the dialogs read are written beforehand into the app's default
 * shared preferences through prefs(). The company-filter test instead runs a whole
 * WorkMainActivity against a logged-in fake backend and checks the list request it sends.
 */
package com.dalvivo.work.widget

import android.app.Dialog
import android.content.Context
import android.content.pm.PackageInfo
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.maps.model.LatLng
import com.dalvivo.base.bean.WorkStatusEnum
import com.dalvivo.base.widget.banner.BannerView
import com.dalvivo.common.bluetooth.model.CarCommandBean
import com.dalvivo.crowdsource.testing.TestSupport.waitUntil
import com.dalvivo.work.R
import com.dalvivo.work.ui.W2Testing
import com.dalvivo.work.ui.main.model.UserAuthResultBean
import com.dalvivo.work.ui.main.model.WorkBean
import com.dalvivo.work.ui.main.view.UnGrabbedFragment
import com.dalvivo.work.ui.main.view.WorkMainActivity
import com.dalvivo.work.ui.worktemplate.bean.FreeReturnBean
import com.dalvivo.work.ui.chargingstation.model.ChargingBrandBean
import com.dalvivo.work.widget.dialog.CallTipsDialog
import com.dalvivo.work.widget.dialog.ChooseChargingBrandDialog
import com.dalvivo.work.widget.dialog.ChooseCleanLocDialog
import com.dalvivo.work.widget.dialog.ChooseNavDestinationDialog
import com.dalvivo.work.widget.dialog.CompanyWorkFilterDialog
import com.dalvivo.work.widget.dialog.FinishWorkTipsDialog
import com.dalvivo.work.widget.dialog.ListenNoTaskDialog
import com.dalvivo.work.widget.dialog.OilPayTipsDialog
import com.dalvivo.work.widget.dialog.OilStationPhotoTipsDialog
import com.dalvivo.work.widget.dialog.PreviewPhotoDialog
import com.dalvivo.work.widget.dialog.WorkDialogFactory
import com.dalvivo.work.widget.dialog.WorkScanDialog
import com.dalvivo.work.widget.dialog.WorkScanRetryDialog
import com.dalvivo.work.widget.dialog.certification.CertificationDialog
import com.dalvivo.work.widget.dialog.certification.DepositTipsView
import com.dalvivo.work.widget.dialog.certification.DriverLicenseTipsView
import com.dalvivo.work.widget.dialog.certification.NewCertificationDialog
import com.dalvivo.work.widget.dialog.certification.VerifiedTipsView
import com.dalvivo.work.widget.dialog.navi.NavigationDialog
import com.dalvivo.work.widget.pop.WorkStatusPopWindow
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** Part W3: the work layer's dialogs and popups as the work screens (W1/W2) build and show them. */
@RunWith(RobolectricTestRunner::class)
class WorkDialogJobsTest {

    /**
     * Builds, starts, resumes and makes visible a plain AppCompatActivity. visible() attaches its
     * window, so views inside dialogs can report isShown and get real layout bounds. Each call
     * gives a new activity, so dialogs share a host only where a test keeps one in a local.
     */
    private fun host() = Robolectric.buildActivity(AppCompatActivity::class.java).setup().visible().get()

    /**
     * Reads the text of a TextView in the dialog by id; a missing id makes the .text access throw
     * rather than return an empty string.
     */
    private fun Dialog.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Opens the preferences file named packageName + "_preferences", the file Android's default
     * shared preferences use, so values written here are the ones the dialogs read.
     */
    private fun prefs(activity: Context) =
        activity.getSharedPreferences(activity.packageName + "_preferences", Context.MODE_PRIVATE)

    /**
     * One dispatched order as JSON, shared by the two offer tests. Its amount "1250" is expected
     * on screen as "12.5", limitTrafficCar true makes the limit tag visible, and childTaskType
     * "11" comes back as the last grab argument.
     */
    private val order = """{"taskNo":"T1","taskType":"1","childTaskType":"11","taskStatus":1,"plateNum":"沪A12345",
        "carId":"C1","parkingId":"P1","parkingName":"人民广场","toParkingName":"徐家汇","distance":1200.0,"power":80,
        "amount":"1250","fromParkingForm":"1","toParkingForm":"1","carTypeName":"Model 3","energyType":"",
        "limitTrafficCar":true,"showPrice":true,"extraIcon":""}"""

    /** W3-2: a dispatched order shows plate, captioned pick-up and return parkings and money (amount/100) with the limit-line tag; "抢单" reports it. */
    @Test
    fun orderOfferShowsAndGrabs() {
        val bean = Gson().fromJson(order, WorkBean.WorkInfoList::class.java)
        var grabbed: List<Any?>? = null
        // The grab lambda stores its four arguments in order, so the later assertion checks both
        // the values and their order.
        val dialog = WorkDialogFactory.create(false, host(), { t, c, l, ch -> grabbed = listOf(t, c, l, ch) }, {}, bean, true)
        dialog.show()
        assertEquals("沪A12345", dialog.text(R.id.tv_plate_number))
        assertEquals("人民广场", dialog.text(R.id.tv_take_car_parking))
        // Worked number: an amount of 1250 divided by 100 gives 12.5, shown without a trailing
        // zero.
        assertEquals("12.5", dialog.text(R.id.tv_money))
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.tv_limit_line).visibility)
        // W2-5: 取车 / 还车 head the two parkings; this layout (no oil station) has no station rows
        val (take, back) = listOf(R.id.tv_take_car_caption, R.id.tv_return_car_caption).map { dialog.findViewById<TextView>(it) }
        // Layout happens after show(), so the test waits. It then requires each caption's bottom
        // edge to be at or above the top of its distance row, which means the caption heads that
        // row.
        assertTrue(waitUntil { take.isShown && back.isShown && take.bottom <= dialog.findViewById<View>(R.id.tv_take_car_distance).top
            && back.bottom <= dialog.findViewById<View>(R.id.tv_return_car_distance).top })
        assertEquals("取车" to "还车", take.text.toString() to back.text.toString())
        // A null result shows that this layout has no oil-station distance view at all, not merely
        // one that is hidden.
        assertEquals(null, dialog.findViewById<View>(R.id.tv_oil_station_distance))
        assertFalse(shadowOf(dialog).isCancelableOnTouchOutside)
        dialog.findViewById<Button>(R.id.btn_done).performClick()
        // The expected list is taskNo "T1", carId "C1", true and childTaskType "11", in the order
        // the callback received them.
        assertEquals(listOf("T1", "C1", true, "11"), grabbed)
        // Grabbing also dismisses the offer.
        assertFalse(dialog.isShowing)
    }

    /** W3-2: with the stored dispatch countdown (1 s) run out, the offer cancels itself and calls onCancel. */
    @Test
    fun orderOfferTimesOut() {
        val activity = host()
        // The countdown is stored with commit() before the dialog is created, so the 1-second
        // value is already in place when the dialog reads it.
        prefs(activity).edit().putInt("taskDispatchCountDownTime", 1).commit()
        var cancelled = false
        val bean = Gson().fromJson(order, WorkBean.WorkInfoList::class.java)
        val dialog = WorkDialogFactory.create(false, activity, { _, _, _, _ -> }, { cancelled = true }, bean, false)
        dialog.show()
        // Nothing is cancelled right after show(), which proves the cancel comes from the timer
        // and not from showing.
        assertFalse(cancelled)
        // Moves the main looper's clock forward one second and runs the delayed callbacks that are
        // now due. Without this the countdown would not fire. waitUntil(5000) then leaves time for
        // any work those callbacks post.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertTrue(waitUntil(5000) { cancelled })
        assertFalse(dialog.isShowing)
    }

    /** W3-2: the "no task while listening" prompt reports scan or cancel and cannot be touched away. */
    @Test
    fun listenNoTaskReportsScanOrCancel() {
        val picks = mutableListOf<String>()
        val dialog = ListenNoTaskDialog(host(), { picks.add("scan") }, { picks.add("cancel") })
        dialog.show()
        assertFalse(shadowOf(dialog).isCancelableOnTouchOutside)
        dialog.findViewById<Button>(R.id.btn_scan).performClick()
        // The scan button closes the dialog, so the same instance is shown again before its cancel
        // button is tapped.
        assertFalse(dialog.isShowing)
        dialog.show()
        dialog.findViewById<Button>(R.id.btn_cancel).performClick()
        // Each button fired its own callback exactly once, scan first and then cancel.
        assertEquals(listOf("scan", "cancel"), picks)
    }

    /**
     * Parses an auth result from JSON; each test sets only the status fields that its case needs.
     */
    private fun auth(json: String) = Gson().fromJson(json, UserAuthResultBean::class.java)

    /**
     * Shows the dialog first and then passes in the auth result, the same order the platform-step
     * test uses by hand. The step callback appends each (login, type, status) triple to picks, so
     * one list can collect the results from several dialogs.
     */
    private fun certification(activity: AppCompatActivity, bean: UserAuthResultBean, picks: MutableList<List<Any>>) =
        NewCertificationDialog(activity) { login, type, status -> picks.add(listOf(login, type, status)) }.apply {
            show()
            showAuthResult(bean)
        }

    /** W3-3: a user without real-name check sees the real-name step; its button reports (false, 1, status); back does not close it. */
    @Test
    fun certificationStartsWithRealName() {
        val picks = mutableListOf<List<Any>>()
        val dialog = certification(host(), auth("""{"realAuthenStatus":2,"driverAuthenStatus":1}"""), picks)
        // The step now on screen is the first child of ll_step_info; the !! fails the test if the
        // container is missing.
        val step = dialog.findViewById<LinearLayout>(R.id.ll_step_info)!!.getChildAt(0)
        assertTrue(step is VerifiedTipsView)
        assertEquals(dialog.context.getString(R.string.work_submitted_verified), step.findViewById<TextView>(R.id.btn_done).text.toString())
        step.findViewById<View>(R.id.btn_done).performClick()
        // Trace: realAuthenStatus 2 comes back as the status, with type 1 for the real-name step
        // and login false.
        assertEquals(listOf(listOf<Any>(false, 1, 2)), picks)
        // The back key does not dismiss the certification dialog.
        dialog.onBackPressed()
        assertTrue(dialog.isShowing)
    }

    /** W3-3: the step rules: real name done -> driver licence (type 2); both done, line training, deposit unpaid -> deposit (type 4). */
    @Test
    fun certificationPicksNextStep() {
        val activity = host()
        val picks = mutableListOf<List<Any>>()
        // Real-name status 3 with driver status 4 selects the licence step. Its button reports
        // (false, 2, 4), where the 4 is the driver status.
        val driver = certification(activity, auth("""{"realAuthenStatus":3,"driverAuthenStatus":4}"""), picks)
        val driverStep = driver.findViewById<LinearLayout>(R.id.ll_step_info)!!.getChildAt(0)
        assertTrue(driverStep is DriverLicenseTipsView)
        driverStep.findViewById<View>(R.id.btn_done).performClick()
        // This reuses the same host and picks list, so the deposit step's report is appended after
        // the licence step's report.
        val deposit = certification(activity, auth("""{"realAuthenStatus":3,"driverAuthenStatus":3,"dianmiAuthenStatus":8,
            "lineTrain":true,"depositStatus":false}"""), picks)
        val depositStep = deposit.findViewById<LinearLayout>(R.id.ll_step_info)!!.getChildAt(0)
        assertTrue(depositStep is DepositTipsView)
        depositStep.findViewById<View>(R.id.btn_done).performClick()
        // Reading only the type of each pick gives 2 for the licence step, then 4 for the deposit
        // step.
        assertEquals(listOf(2, 4), picks.map { it[1] })
        assertEquals(listOf<Any>(false, 2, 4), picks[0])
    }

    /** W3-3: at the platform sign-in step the dialog shows the assessment time and hands on cancel, photos, navigation and sign-in (type 3). */
    @Test
    fun certificationPlatformSubActions() {
        val picks = mutableListOf<List<Any>>()
        val actions = mutableListOf<Any>()
        // The listeners are set before show(). Each one records the value it hands on: the cancel
        // tip text, the list of photo URLs, and the address read from the bean passed to
        // navigation.
        val dialog = NewCertificationDialog(host()) { login, type, status -> picks.add(listOf(login, type, status)) }
        dialog.setCancelReserveListener { actions.add(it) }
        dialog.setPreviewPhotoListener { actions.add(it!!) }
        dialog.setNavigationListener { actions.add(it.inviteAdress!!) }
        dialog.show()
        // Both checks done and dianmiAuthenStatus 2 put the dialog at the platform sign-in step;
        // inviteTime is shown after the "考核时间：" prefix.
        dialog.showAuthResult(auth("""{"realAuthenStatus":3,"driverAuthenStatus":3,"dianmiAuthenStatus":2,"inviteTime":"12-20 10:00",
            "inviteAdress":"浦东考场","cancelTips":"确定取消预约？","addressImgUrls":["https://api.example/site.jpg"]}"""))
        val step = dialog.findViewById<LinearLayout>(R.id.ll_step_info)!!.getChildAt(0)
        assertEquals("考核时间：12-20 10:00", step.findViewById<TextView>(R.id.tv_step_info_2).text.toString())
        listOf(R.id.tv_navigation to "导航到考核点", R.id.tv_update_time to "修改预约时间").forEach { (id, label) ->
            assertTrue(step.findViewById<TextView>(id).isShown)
            assertEquals(label, step.findViewById<TextView>(id).text.toString())
        }
        // Taps cancel, photo, navigation and done in that order. The first three feed actions in
        // the same order, and only done reaches the main callback.
        listOf(R.id.tv_platform_cancel, R.id.tv_platform_address_photo, R.id.tv_navigation, R.id.btn_done)
            .forEach { step.findViewById<View>(it).performClick() }
        assertEquals(listOf("确定取消预约？", listOf("https://api.example/site.jpg"), "浦东考场"), actions)
        // Trace: the status 2 in (false, 3, 2) is dianmiAuthenStatus.
        assertEquals(listOf(listOf<Any>(false, 3, 2)), picks)
    }

    /** W3-3: the paged certification sheet shows the pages it is given, from the first. */
    @Test
    fun certificationPagesShowGivenPages() {
        val activity = host()
        val pages = listOf(TextView(activity), TextView(activity))
        // The pages are assigned before show(), so the pager's adapter is built with both of them.
        val dialog = CertificationDialog(activity).apply { this.pages = pages; show() }
        val pager = dialog.findViewById<androidx.viewpager.widget.ViewPager>(R.id.view_pager)!!
        assertEquals(2, pager.adapter!!.count)
        // The pager fills its pages during layout, so the test waits for the first page to be
        // shown.
        assertTrue(waitUntil { pages[0].isShown })
    }

    /** W3-4: the status popup reports the picked status with its id; the current one only closes; listen row only with the city switch. */
    @Test
    fun workStatusPopupReportsPick() {
        val activity = host()
        // The anchor is set as the activity's content so that it is attached to a window before
        // the popup is shown against it.
        val anchor = TextView(activity).also { activity.setContentView(it) }
        val picks = mutableListOf<Pair<String, Int>>()
        // The callback collects (status text, status id) pairs.
        val pop = WorkStatusPopWindow(activity) { text, id -> picks.add(text to id) }
        // The current status is PERSON. With the city switch not yet stored, the listen row is
        // GONE.
        pop.showPop(anchor, WorkStatusEnum.PERSON.statusDesc)
        val view = pop.contentView
        assertEquals(View.GONE, view.findViewById<View>(R.id.tv_start_work_listener).visibility)
        // Tapping this row closes the popup without reporting anything, as the empty picks list
        // proves.
        view.findViewById<TextView>(R.id.tv_start_work).performClick()
        assertTrue(picks.isEmpty())
        assertFalse(pop.isShowing)
        // After the switch is stored, the same popup is shown again, and its unchanged contentView
        // now labels the listen row.
        prefs(activity).edit().putBoolean("cityDistributeTaskSwitch", true).commit()
        pop.showPop(anchor, WorkStatusEnum.PERSON.statusDesc)
        assertEquals(activity.getString(R.string.work_start_work_listener_open),
            view.findViewById<TextView>(R.id.tv_start_work_listener).text.toString())
        // Picking rest reports REST's description together with its id.
        view.findViewById<TextView>(R.id.tv_rest).performClick()
        assertEquals(listOf(WorkStatusEnum.REST.statusDesc to WorkStatusEnum.REST.statusId), picks)
    }

    /** W3-5: with companyFlag 1 the home filter opens the company filter; picking a task type and a grid, "确定" asks the list for only those. */
    @Test
    fun companyFilterTogglesAndReports() = W2Testing.loggedIn("w3-company.json").use { backend ->
        val activity = Robolectric.buildActivity(WorkMainActivity::class.java).setup().get()
        // The test waits until the activity's hasSpecialOrder becomes true before it looks for the
        // filter icon.
        assertTrue(waitUntil { activity.hasSpecialOrder == true })
        val filter = activity.findViewById<View>(R.id.iv_filter)
        // getGlobalVisibleRect returns true only when some part of the icon lies on screen.
        assertTrue(filter.isShown && filter.getGlobalVisibleRect(android.graphics.Rect()))
        filter.performClick()
        assertTrue(waitUntil { ShadowDialog.getShownDialogs().any { it is CompanyWorkFilterDialog } })
        val dialog = ShadowDialog.getShownDialogs().first { it is CompanyWorkFilterDialog }
        val types = dialog.findViewById<RecyclerView>(R.id.recycler_view_type)
        val grids = dialog.findViewById<RecyclerView>(R.id.recycler_view_grid)
        // childCount counts the rows laid out so far; the backend data for this test gives two
        // types and two grids.
        assertTrue(waitUntil { types.childCount == 2 && grids.childCount == 2 })
        val picks = listOf(types.getChildAt(0).findViewById<TextView>(R.id.tv_name), grids.getChildAt(0).findViewById<TextView>(R.id.tv_grid_name))
        // A hidden label maps to "" so that a shown-but-wrong label and a hidden one both fail the
        // comparison.
        assertEquals(listOf("清洁任务", "浦东网点"), picks.map { if (it.isShown) it.text.toString() else "" })
        // the list asked for as the filter arrived answers first; a reply landing amid the taps would end their refresh
        val list = activity.supportFragmentManager.fragments.filterIsInstance<UnGrabbedFragment>().first().getRefreshLayout()
        assertTrue(waitUntil { !list.isRefreshing })
        types.getChildAt(0).performClick()
        grids.getChildAt(0).findViewById<View>(R.id.tv_grid_name).performClick()
        dialog.findViewById<Button>(R.id.btn_sure).performClick()
        // The lambda searches the requests again on each call. The "taskCodes":[3 prefix picks out
        // the request sent after the filter is confirmed.
        val sent = { backend.requests().lastOrNull { it.path == "/task-proxy/task/taskInfoRest/queryCarTaskByTaskRequest" && it.body.contains("\"taskCodes\":[3") }?.body }
        assertTrue(waitUntil { sent() != null })
        // The body is passed as the failure message, so a mismatch prints it; it must carry
        // exactly task code 3 and grid G1.
        assertTrue(sent(), sent()!!.contains("\"taskCodes\":[3]") && sent()!!.contains("\"childGridIds\":[\"G1\"]"))
        assertFalse(dialog.isShowing)
    }

    /** W3-7: the photo viewer pages through the given photos (with as many bottom points) and a tap on a photo closes it. */
    @Test
    fun previewPhotosPageAndClose() {
        val dialog = PreviewPhotoDialog(host())
        dialog.show()
        // The photos are loaded after show(); both banners are filled from this list.
        dialog.loadPhotos(listOf("https://api.example/p1.jpg", "https://api.example/p2.jpg"))
        val preview = dialog.findViewById<BannerView>(R.id.banner_view_preview)
        val bottom = dialog.findViewById<BannerView>(R.id.banner_view_bottom)
        assertTrue(waitUntil { preview.viewPager.childCount > 0 })
        assertEquals(preview.viewPager.adapter!!.count, bottom.viewPager.adapter!!.count)
        // The test requires at least two pages, not exactly two.
        assertTrue(preview.viewPager.adapter!!.count >= 2)
        // A tap on the first photo page closes the viewer.
        preview.viewPager.getChildAt(0).performClick()
        assertFalse(dialog.isShowing)
    }

    /** W3-9: the scan prompt reports scan or cancel; the retry prompt reports retry and its cancel only closes. */
    @Test
    fun scanPromptsReport() {
        val activity = host()
        val picks = mutableListOf<String>()
        val scan = WorkScanDialog(activity, { picks.add("scan") }, { picks.add("cancel") })
        scan.show()
        scan.findViewById<Button>(R.id.btn_cancel).performClick()
        val retry = WorkScanRetryDialog(activity) { picks.add("retry") }
        retry.show()
        // The retry dialog's cancel button closes it without a callback, so the only entries are
        // the scan dialog's "cancel" and, later, "retry".
        retry.findViewById<Button>(R.id.btn_cancel).performClick()
        assertFalse(retry.isShowing)
        retry.show()
        retry.findViewById<Button>(R.id.btn_scan).performClick()
        assertEquals(listOf("cancel", "retry"), picks)
        assertFalse(scan.isShowing || retry.isShowing)
    }

    /** W3-10: "done" stays disabled while the car is checked; a good car ticks all four items and enables it. */
    @Test
    fun returnCheckEnablesDoneWhenCarIsReady() {
        var done = false
        val dialog = FinishWorkTipsDialog(host()) { done = true }
        dialog.show()
        // Called with no arguments, updateState leaves done disabled.
        dialog.updateState()
        val button = dialog.findViewById<Button>(R.id.btn_done)
        assertFalse(button.isEnabled)
        // A passing result with no error text; every boolean in the command bean is true.
        dialog.updateState(true, CarCommandBean(true, null, true, true, true, null), null)
        val checks = listOf(R.id.cb_in_parking, R.id.cb_light_off, R.id.cb_flame_out, R.id.cb_door_closed)
        assertEquals(listOf(true, true, true, true), checks.map { dialog.findViewById<CheckBox>(it).isChecked })
        // Each box must be shown and carry its label; together with the previous check, all four
        // items are ticked.
        assertEquals(listOf("车辆在网点内", "车灯已关闭", "车辆已熄火", "车门已关闭"),
            checks.map { dialog.findViewById<CheckBox>(it).also { cb -> assertTrue(cb.isShown) }.text.toString() })
        assertTrue(button.isEnabled)
        button.performClick()
        assertTrue(done)
    }

    /** W3-10: a failed check marks the failing items, shows the error and still lets the user go on; free return shows the times left. */
    @Test
    fun returnCheckFailureShowsError() {
        val dialog = FinishWorkTipsDialog(host()) { }
        dialog.show()
        // The 3 in the bean is shown as "今日剩余免费次数：3次".
        dialog.showFreeReturn(FreeReturnBean(true, 3, 0, 0, false))
        // The command bean differs from the passing case only in its third argument, and only the
        // light-off box is asserted unticked while in-parking stays ticked.
        dialog.updateState(false, CarCommandBean(true, null, false, true, true, null), "车灯未关")
        assertFalse(dialog.findViewById<CheckBox>(R.id.cb_light_off).isChecked)
        assertTrue(dialog.findViewById<CheckBox>(R.id.cb_in_parking).isChecked)
        assertEquals("车灯未关", dialog.text(R.id.tv_error_desc))
        assertEquals("今日剩余免费次数：3次", dialog.text(R.id.tv_free_return_times))
        // With free return shown, done takes the free-return label and stays enabled even though
        // the check failed.
        assertEquals(dialog.context.getString(R.string.work_free_return), dialog.text(R.id.btn_done))
        assertTrue(dialog.findViewById<Button>(R.id.btn_done).isEnabled)
    }

    /** W3-11: the clean-location chooser cannot be dismissed until a location is picked; a pick reports (index, text). */
    @Test
    fun cleanLocationMustBePicked() {
        var picked: Pair<Int, String>? = null
        val dialog = ChooseCleanLocDialog(host()) { i, loc -> picked = i to loc }
        dialog.show()
        // The locations are (key, label) pairs. An index of -1 leaves nothing selected, so the
        // dialog cannot yet be dismissed.
        dialog.setLocations(listOf("0" to "前排", "1" to "后排"))
        dialog.setSelectedIndex(-1)
        assertFalse(shadowOf(dialog).isCancelable)
        val list = dialog.findViewById<RecyclerView>(R.id.recycler_view_locations)
        assertTrue(waitUntil { list.childCount == 2 })
        // Tapping the second row reports index 1 with its label "后排" and closes the chooser.
        list.getChildAt(1).performClick()
        assertEquals(1 to "后排", picked)
        assertFalse(dialog.isShowing)
    }

    /** W3-11: the navigation-destination chooser reports the oil station; the call prompt shows and reports the phone. */
    @Test
    fun destinationAndCallChoosersReport() {
        val activity = host()
        var oil: Boolean? = null
        val nav = ChooseNavDestinationDialog(activity) { oil = it }
        nav.show()
        // The close icon must have a drawable set.
        assertNotNull(nav.findViewById<ImageView>(R.id.iv_close).drawable)
        assertEquals(listOf("导航到加油站", "导航到目的地"), listOf(R.id.tv_nav_oil_station, R.id.tv_nav_destination)
            .map { nav.findViewById<TextView>(it).also { tv -> assertTrue(tv.isShown) }.text.toString() })
        // The oil-station row reports true.
        nav.findViewById<TextView>(R.id.tv_nav_oil_station).performClick()
        assertEquals(true, oil)
        var called: String? = null
        val call = CallTipsDialog(activity) { called = it }
        call.show()
        // The number is set after show(); the tip text puts "呼叫用户" in front of it, and the call
        // button reports the bare number.
        call.setPhone("13800000000")
        assertEquals("呼叫用户13800000000", call.text(R.id.tv_call_tips))
        call.findViewById<Button>(R.id.btn_call_user).performClick()
        assertEquals("13800000000", called)
        assertFalse(nav.isShowing || call.isShowing)
    }

    /** W3-14: the pay tip names the station and reports pay (true); the photo tip reports take-photo (true); back closes neither. */
    @Test
    fun oilStationPromptsReport() {
        val activity = host()
        val answers = mutableListOf<Boolean>()
        val pay = OilPayTipsDialog(activity) { answers.add(it) }
        pay.show()
        // The station name is set after show() and shown unchanged.
        pay.setStationName("中石化徐汇站")
        assertEquals("中石化徐汇站", pay.text(R.id.tv_oil_station_name))
        pay.onBackPressed()
        assertTrue(pay.isShowing)
        pay.findViewById<View>(R.id.btn_pay).performClick()
        val photo = OilStationPhotoTipsDialog(activity) { answers.add(it) }
        photo.show()
        assertTrue(photo.findViewById<View>(R.id.tv_title).isShown && photo.findViewById<View>(R.id.btn_take_photo).isShown)
        photo.findViewById<View>(R.id.btn_take_photo).performClick()
        // Both the pay button and the take-photo button report true.
        assertEquals(listOf(true, true), answers)
        assertFalse(pay.isShowing || photo.isShowing)
    }

    /** W3-6: with Baidu Map installed, a walk from the car to the destination opens a baidumap direction in walking mode. */
    @Test
    fun navigationHandsOffToBaiduWalking() {
        val activity = host()
        // Registers a package with Baidu Map's package name, so the package manager reports it as
        // installed.
        shadowOf(activity.packageManager).installPackage(PackageInfo().apply { packageName = "com.baidu.BaiduMap" })
        val dialog = NavigationDialog(activity)
        // The first LatLng becomes the URI's origin and the fourth argument its destination, as
        // the two URI checks below trace.
        dialog.setDestination(LatLng(31.23, 121.47), 2, "人民广场停车场", LatLng(31.24, 121.48))
        dialog.show()
        val bd = dialog.findViewById<TextView>(R.id.tv_nav_bd)
        assertTrue(bd.isShown && bd.text.toString() == "百度地图")
        bd.performClick()
        // nextStartedActivity takes the intent the tap started; dataString is the deep-link URI it
        // carries.
        val uri = shadowOf(activity).nextStartedActivity.dataString!!
        assertTrue(uri, uri.startsWith("baidumap://map/direction?origin=latlng:31.23,121.47"))
        assertTrue(uri, uri.contains("destination=latlng:31.24,121.48") && uri.contains("mode=walking"))
        assertFalse(dialog.isShowing)
    }

    /** W3-11: the charging-brand chooser lists the brands and reports the tapped one. */
    @Test
    fun chargingBrandChooserReports() {
        var picked: ChargingBrandBean? = null
        val dialog = ChooseChargingBrandDialog(host()) { picked = it }
        dialog.show()
        // The brands are set after show(). The third constructor argument is the one read back
        // later as operatorId.
        dialog.setBrands(listOf(ChargingBrandBean("特来电", "O1", "P1", "", false), ChargingBrandBean("星星充电", "O2", "P2", "", false)))
        val list = dialog.findViewById<RecyclerView>(R.id.recycler_view_brand)
        assertTrue(waitUntil { list.childCount == 2 })
        assertEquals("星星充电", list.getChildAt(1).findViewById<TextView>(R.id.tv_brand_name).text.toString())
        // Tapping the second row reports that row's bean, whose operatorId is "P2", and closes the
        // chooser.
        list.getChildAt(1).performClick()
        assertEquals("P2", picked!!.operatorId)
        assertFalse(dialog.isShowing)
    }
}
