package com.dalvivo.work.ui.finish

import android.content.Intent
import android.widget.TextView
import com.dalvivo.crowdsource.testing.TestSupport.waitUntil
import com.dalvivo.work.R
import com.dalvivo.work.ui.W1TestBase
import com.dalvivo.work.ui.appeal.AppealActivity
import com.dalvivo.work.ui.finish.view.FinishWorkActivity
import com.dalvivo.work.ui.finish.view.HistoryWorkDetailActivity
import com.fenviren.dj.dalvivo.bus.BusState
import com.fenviren.dj.dalvivo.bus.LiveDataBus
import com.fenviren.dj.dalvivo.bus.sendBusMsg
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Part W1, the older finish screens: finish the job (W1-21) and the past-job detail (W1-22). */
@RunWith(RobolectricTestRunner::class)
class FinishJobsTest : W1TestBase("w1-finish.json") {

    /**
     * Both screens get the same four extras, so C4, F-1, T400 and P4 can be checked in requests
     * and results.
     */
    private fun intent(cls: Class<*>) = Intent(RuntimeEnvironment.getApplication(), cls)
        .putExtra("carId", "C4").putExtra("workNo", "F-1").putExtra("taskNo", "T400").putExtra("toParkingId", "P4")

    /** W1-21: the detail is shown; "done" reads the car's work status (20), asks the car for RETURN_CAR, and an all-clear result finishes the job. */
    @Test
    fun finishWorkAfterReturnCarCheck() {
        val commands = mutableListOf<Any?>()
        val activity = Robolectric.buildActivity(FinishWorkActivity::class.java, intent(FinishWorkActivity::class.java)).setup().get()
        // Registered before done is tapped, and it keeps only the values posted under the
        // carCommand key.
        LiveDataBus.get().with("busKey", BusState.StringBusState::class.java).observeForever {
            if (it?.key == "carCommand") commands.add(it.value)
        }
        val plate = activity.findViewById<TextView>(R.id.tv_plate_number)
        assertTrue(waitUntil { plate.text.toString() == "沪D22222" })
        assertEquals("P4", sent("/carWork/getFinishTaskDetail").query["toParkingId"])
        activity.findViewById<TextView>(R.id.btn_done).performClick()
        assertTrue(waitUntil { commands.isNotEmpty() })
        // The command pairs the intent's car id with returnCar.
        assertEquals(Pair("C4", "returnCar"), commands.last())
        // Posts the car's reply, with true and an empty message; finishWork is only expected after
        // this.
        BusState.StringBusState("carCommandResult", Pair(true, "")).sendBusMsg()
        assertTrue(waitUntil { wasSent("/workOperatorRest/finishWork") })
        val body = sent("/workOperatorRest/finishWork").body
        // Substring checks on the body: the work number and parking from the intent, plus blue set
        // to false.
        assertTrue(body, body.contains("\"workNo\":\"F-1\"") && body.contains("\"toParkingId\":\"P4\"") && body.contains("\"blue\":false"))
    }

    /** W1-22: a past job shows its detail and parking fee; "提交申诉" opens the appeal form (request 16). */
    @Test
    fun historyDetailOffersAppeal() {
        val activity = Robolectric.buildActivity(HistoryWorkDetailActivity::class.java, intent(HistoryWorkDetailActivity::class.java)).setup().get()
        val plate = activity.findViewById<TextView>(R.id.tv_plate_number)
        assertTrue(waitUntil { plate.text.toString() == "沪D22222" })
        // Mileage is read right after the plate wait, without a wait of its own.
        assertEquals("12.35km", activity.findViewById<TextView>(R.id.tv_mileage).text.toString())
        val fee = activity.findViewById<TextView>(R.id.tv_parking_fee)
        // The fee gets its own wait rather than relying on the plate wait.
        assertTrue(waitUntil { fee.text.toString() == "12.0 元" })
        activity.findViewById<TextView>(R.id.tv_fee_appeal_tips).performClick()
        // nextStartedActivityForResult gives both the intent and the request code.
        val appeal = shadowOf(activity).nextStartedActivityForResult
        assertEquals(AppealActivity::class.java.name, appeal.intent.component!!.className)
        assertEquals(16, appeal.requestCode)
        assertEquals("F-1", appeal.intent.getStringExtra("workNo"))
    }
}
