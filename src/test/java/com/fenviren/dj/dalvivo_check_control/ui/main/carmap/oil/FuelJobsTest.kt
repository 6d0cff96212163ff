/*
 * Robolectric tests drive the charging and refuel screens against a backend loaded from
 * c1-fuel.json, then check both the views and the requests that backend recorded. Each test starts
 * an activity and polls with waitUntil until asynchronous loading has filled a list or shown a
 * view. It then clicks rows or buttons and inspects the intent or result the click produced.
 * Robolectric only records a started activity, so a follow-up screen is started by hand with the
 * extras the first one sent. The backend is created before and closed after every test, so its
 * request log covers only that test.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.oil

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.dalvivo.crowdsource.testing.TestSupport
import com.dalvivo.crowdsource.testing.TestSupport.waitUntil
import com.dalvivo.standin.BackendStandIn
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.C1Support.start
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.charging.model.ChargingBrandBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.charging.view.ChargingActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.charging.view.ChargingStationActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.charging.view.SelectBrandActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.oil.view.OilPayedQrCodeActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.oil.view.OilRecordsActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.oil.view.OilStationsActivity
import com.fenviren.dj.dalvivo_check_control.widget.dialog.LoopViewDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Part C1: scan-to-charge stations and brands, refuel stations, refuel records and the paid QR (C1-31 ... C1-33). */
@RunWith(RobolectricTestRunner::class)
class FuelJobsTest {

    /**
     * Recreated for each test by startBackend and closed by stopBackend; its requests() log is
     * read to check what the screens sent.
     */
    private lateinit var backend: BackendStandIn

    @Before
    fun startBackend() { backend = TestSupport.backend("c1-fuel.json") }

    @After
    fun stopBackend() { backend.close() }

    /**
     * Returns -1 when no adapter is attached yet, so a wait for a count of 1 cannot pass on a list
     * that was never set up, while an attached empty adapter gives 0.
     */
    private fun RecyclerView.count() = adapter?.itemCount ?: -1

    /** C1-31: the station list shows the operator's nearby chargers; picking a brand returns it as brandInfo; the charging screen's rows open their choosers. */
    @Test
    fun chargingStationsAndBrand() {
        val stations = start(ChargingStationActivity::class.java, "carId" to "C1", "plateNumber" to "沪A12345", "operatorId" to "O1", "workNo" to "W1")
        assertTrue(waitUntil { stations.findViewById<RecyclerView>(R.id.recycler_view).count() == 1 })
        // last throws if no request to this path was made, which fails the test; otherwise the
        // newest call's operatorId query parameter must equal the extra passed in.
        assertEquals("O1", backend.requests().last { it.path == "/sweepCharge/getNearChargingStation" }.query["operatorId"])
        val brands = start(SelectBrandActivity::class.java)
        val list = brands.findViewById<RecyclerView>(R.id.recycler_view_brand)
        // Both conditions are needed: the adapter can report the item before the row is bound, and
        // clicking needs the bound view holder.
        assertTrue(waitUntil { list.count() == 1 && list.findViewHolderForAdapterPosition(0) != null })
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // Checked without waiting, so the row click must finish the screen synchronously.
        assertTrue(brands.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(brands).resultCode)
        // The result intent carries the chosen brand as a Serializable; B1 is the operatorId of
        // the backend's single brand, not the O1 given to the station list.
        assertEquals("B1", (shadowOf(brands).resultIntent.getSerializableExtra("brandInfo") as ChargingBrandBean).operatorId)
        // C3-18: on the charging screen the brand row opens the brand list, the time and level rows their pickers.
        val charging = start(ChargingActivity::class.java, "chargingInfo" to """{"carId":"C1","plateNum":"沪A12345","openChargingRemind":"false",
            "decodeResult":"","brandCode":"","operatorId":"","companyName":"","workNo":"W1"}""")
        // Polls until the view is marked shown and getGlobalVisibleRect reports some part of it
        // inside the window, so a row laid out off screen or clipped away does not count.
        val shown = { id: Int -> charging.findViewById<View>(id).let { v -> waitUntil { v.isShown && v.getGlobalVisibleRect(Rect()) } } }
        assertTrue(shown(R.id.ll_charge_brand_tips))
        charging.findViewById<View>(R.id.ll_charge_brand_tips).performClick()
        // The brand row starts the chooser for a result, which is how a brandInfo extra like the
        // one checked above returns to this screen.
        assertEquals(SelectBrandActivity::class.java.name, shadowOf(charging).nextStartedActivityForResult.intent.component!!.className)
        // Each pair is a switch and the row it reveals: turning the switch on must make the row
        // visible, and clicking that row must open a LoopViewDialog picker.
        for ((switch, row) in listOf(R.id.switch_view_clock to R.id.ll_charge_clock_time_tips, R.id.switch_view_electricity to R.id.ll_charge_electricity_value_tips)) {
            charging.findViewById<View>(switch).performClick()
            assertTrue(shown(row))
            charging.findViewById<View>(row).performClick()
            assertTrue(ShadowDialog.getLatestDialog().let { it is LoopViewDialog && it.isShowing })
            // Dismissing leaves no picker open before the second pass clicks its switch.
            ShadowDialog.getLatestDialog().dismiss()
        }
    }

    /** C3-18: for the operator with a gun choice, a typed code ending in x shows the gun row. */
    @Test
    fun typedCodeEndingInXShowsGunRow() {
        // Unlike the first test, operatorId and companyName are filled in; whether the gun row can
        // appear depends on that operator.
        val charging = start(ChargingActivity::class.java, "chargingInfo" to """{"carId":"C1","plateNum":"沪A12345","openChargingRemind":"false",
            "decodeResult":"","brandCode":"","operatorId":"320513112","companyName":"星星充电","workNo":"W1"}""")
        charging.findViewById<EditText>(R.id.et_charge_code).setText("1234x")
        // Checked right after setText without waiting, so the text watcher must update the row
        // synchronously; a code not ending in x is not exercised here.
        assertTrue(charging.findViewById<View>(R.id.ll_charge_gun).isShown)
    }

    /** C1-32: the refuel screen lists the operator's gas stations and links to the refuel records. */
    @Test
    fun oilStationsListed() {
        val activity = start(OilStationsActivity::class.java, "carId" to "C1", "plateNumber" to "沪A12345", "operatorId" to "O1")
        assertTrue(waitUntil { activity.findViewById<RecyclerView>(R.id.recycler_view).count() == 1 })
        // The stations request sends operatorId in a JSON body, so the raw body is searched for
        // the exact key and value text instead of a query parameter.
        assertTrue(backend.requests().last { it.path == "/refuel/queryGasStationPageInfo" }.body.contains("\"operatorId\":\"O1\""))
        activity.findViewById<View>(R.id.tv_transfer).performClick()
        val next = shadowOf(activity).nextStartedActivity
        // Comparing pairs checks the target screen and the forwarded carId in one assertion; the
        // carId is the one this screen was started with.
        assertEquals(OilRecordsActivity::class.java.name to "C1", next.component!!.className to next.getStringExtra("carId"))
    }

    /** C1-33: the records list the car's refuels; the paid QR opens and draws its code. */
    @Test
    fun oilRecordsAndPaidQr() {
        val activity = start(OilRecordsActivity::class.java, "carId" to "C1", "plateNumber" to "沪A12345")
        assertTrue(waitUntil { activity.findViewById<RecyclerView>(R.id.recycler_view).count() == 1 })
        activity.findViewById<View>(R.id.tv_qrcode).performClick()
        val next = shadowOf(activity).nextStartedActivity
        // QR-1 is the qrCodeInfo of the backend's single record, passed on by the row's QR button.
        assertEquals("QR-1", next.getStringExtra("qrCodeInfo"))
        // The recorded start is not launched, so the QR screen is started directly with the same
        // extra.
        val qr = start(OilPayedQrCodeActivity::class.java, "qrCodeInfo" to "QR-1")
        // A non-null drawable shows the screen built an image from the string; its pixels are not
        // checked.
        assertNotNull(qr.findViewById<ImageView>(R.id.iv_qrcode).drawable)
    }
}
