package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking

import android.view.View
import android.view.ViewGroup
import com.dalvivo.crowdsource.testing.TestSupport
import com.dalvivo.crowdsource.testing.TestSupport.waitUntil
import com.dalvivo.standin.BackendStandIn
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.C1Support
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.C1Support.text
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.C1Support.toast
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.view.TakingCarActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Part C1: the car map, take car, operate (C1-1, C1-4, C1-5). */
@RunWith(RobolectricTestRunner::class)
class TakingCarJobsTest {

    private lateinit var backend: BackendStandIn

    @Before
    fun startBackend() { backend = TestSupport.backend("c1-taking.json"); C1Support.allowPermissions() }

    @After
    fun stopBackend() { backend.close() }

    private fun start(carId: String) = C1Support.start(TakingCarActivity::class.java, "carId" to carId)

    /** C1-1: the map shows the work cards; while taking the car only find-car is sent, other commands ask to take it first. */
    @Test
    fun carMapCardsAndCommands() {
        val activity = start("C1")
        val cards = activity.findViewById<ViewGroup>(R.id.stub_root_right_pop)
        assertTrue(waitUntil { cards.childCount == 2 && text(activity, R.id.tv_title).contains("取车中") })
        activity.findViewById<View>(R.id.btn_unlock).performClick()
        assertEquals("请先取车!", toast())
        activity.findViewById<View>(R.id.iv_find_car).performClick()
        assertTrue(waitUntil { backend.requests().any { it.path == "/carAction/terminalCtrl" } })
        val sent = backend.requests().filter { it.path == "/carAction/terminalCtrl" }
        assertEquals(listOf("findCar"), sent.map { it.query["command"] })
        assertEquals("C1", sent[0].query["carId"])
    }

    /** C1-4: a car being taken shows its plate and "取车中"; "取车" starts work for it. */
    @Test
    fun takeCarStartsWork() {
        val activity = start("C1")
        assertTrue(waitUntil { text(activity, R.id.tv_title) == "沪A12345· 取车中" })
        assertEquals("C1", backend.requests().last { it.path == "/car/getCarDestineResponse" }.query["carId"])
        activity.findViewById<View>(R.id.btn_take_car).performClick()
        assertTrue(waitUntil { backend.requests().any { it.path == "/work/startWork" } })
        assertEquals("C1", backend.requests().last { it.path == "/work/startWork" }.query["carId"])
        assertTrue(waitUntil { toast() == "运维成功" })
    }

    /** C1-5: a car in operation loads its work info; ending work before a return parking is chosen is refused. */
    @Test
    fun operatingCarNeedsReturnParking() {
        val activity = start("C2")
        assertTrue(waitUntil { backend.requests().any { it.path == "/car/getCarWorkInfoResponse" && it.query["carId"] == "C2" } })
        assertTrue(waitUntil { text(activity, R.id.btn_take_car) == activity.getString(R.string.end_work) })
        activity.findViewById<View>(R.id.btn_take_car).performClick()
        assertEquals("请选择还车点", toast())
        assertEquals(null, shadowOf(activity).nextStartedActivity)
    }

    /** C1-4: when the server says the work has ended (200008) while taking the car, its message shows and the screen closes. */
    @Test
    fun endedWorkClosesTakingScreen() {
        val activity = start("C3")
        assertTrue(waitUntil { text(activity, R.id.tv_title).contains("取车中") })
        activity.findViewById<View>(R.id.btn_take_car).performClick()
        assertTrue(waitUntil { activity.isFinishing })
        assertEquals("工单已结束", toast())
    }
}
