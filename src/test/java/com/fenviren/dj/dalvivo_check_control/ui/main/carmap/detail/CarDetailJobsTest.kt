package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.detail

import android.view.View
import com.dalvivo.crowdsource.testing.TestSupport
import com.dalvivo.crowdsource.testing.TestSupport.waitUntil
import com.dalvivo.standin.BackendStandIn
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.C1Support.start
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.C1Support.text
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.detail.view.CarDetailActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.detail.view.CarLimitLineActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.view.TakingCarActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Part C1: car detail, grab, traffic limit (C1-2, C1-3). */
@RunWith(RobolectricTestRunner::class)
class CarDetailJobsTest {

    private lateinit var backend: BackendStandIn

    @Before
    fun startBackend() { backend = TestSupport.backend("c1-detail.json") }

    @After
    fun stopBackend() { backend.close() }

    /** C1-2: a free car (grab mode "3") shows its plate as not grabbed, its rows first, 更多车辆信息 (its arrow up or down) folds its other info; grabbing it opens the take-car screen.
     *  C3-28: the plate title, 特殊工单 and the work chips show above the car's detail rows. */
    @Test
    @Config(qualifiers = "w360dp-h780dp")
    fun grabCarOpensTakingCar() {
        val activity = start(CarDetailActivity::class.java, "carId" to "C1", "plateNumber" to "沪A12345", "taskType" to "3")
        assertTrue(waitUntil { text(activity, R.id.tv_title) == "沪A12345 " + activity.getString(R.string.un_grab) })
        assertTrue(waitUntil { listOf(R.id.tv_title, R.id.tv_transfer, R.id.stub_root_left_pop).all {
            activity.findViewById<View>(it).run { isShown && height > 0 && bottom <= activity.findViewById<View>(R.id.ll_car_info).top } } })
        assertEquals("false", backend.requests().last { it.path == "/car/getCarDestineResponse" }.query["destined"])
        assertTrue(waitUntil { backend.requests().any { it.path == "/car/getCarMoreInfo" && it.query["carId"] == "C1" } })
        assertTrue(waitUntil { text(activity, R.id.tv_car_total_mileage) == "总里程：2.68km" })   // 2675 m rounds half up
        // the car's rows come first, in view without scrolling; 更多车辆信息 hides and shows the other-info rows
        val page = activity.findViewById<View>(R.id.ll_car_info).parent.parent as View
        assertTrue(waitUntil { listOf(R.id.tv_car_type, R.id.tv_parking_name).all { activity.findViewById<View>(it).run {
            isShown && height > 0 && bottom <= page.height && bottom <= activity.findViewById<View>(R.id.stub_root_left_pop).top } } })
        val cleanCount = activity.findViewById<View>(R.id.tv_car_month_clean_count)
        assertTrue(waitUntil { cleanCount.isShown })
        val expand = activity.findViewById<android.widget.TextView>(R.id.tv_expand)
        val shownArrow = expand.compoundDrawablesRelative[2]?.current   // the toggle's arrow shows which state it is in
        expand.performClick()
        assertTrue(waitUntil { !cleanCount.isShown })
        assertTrue(shownArrow != null && expand.compoundDrawablesRelative[2].current !== shownArrow)
        Thread.sleep(650)   // a person's next tap comes after the app's 600 ms tap guard
        activity.findViewById<View>(R.id.tv_expand).performClick()
        assertTrue(waitUntil { cleanCount.isShown })
        activity.findViewById<View>(R.id.btn_grab_order).performClick()
        assertTrue(waitUntil { activity.isFinishing })
        assertEquals("C1", backend.requests().last { it.path == "/work/grabcar" }.query["carId"])
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(TakingCarActivity::class.java.name, next.component!!.className)
        assertEquals("C1", next.getStringExtra("carId"))
    }

    /** C1-3: the limit screen asks for the car's rule and shows today's restriction, city and area. */
    @Test
    fun limitRuleShown() {
        val activity = start(CarLimitLineActivity::class.java, "carId" to "C1")
        assertTrue(waitUntil { text(activity, R.id.tv_limit_line_city) == "上海" })
        assertEquals("C1", backend.requests().last { it.path == "/api/carTrafficRest/queryRule" }.query["carId"])
        assertEquals(activity.getString(R.string.limit_today), text(activity, R.id.tv_limit_line))
        assertEquals("内环内", text(activity, R.id.tv_limit_line_area_desc))
    }
}
