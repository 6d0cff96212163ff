package com.dalvivo.work.ui.chain

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Part W1, the grab-error routing chain (W1-24): a dialog answer code leads to its page. */
@RunWith(RobolectricTestRunner::class)
class GrabErrorChainJobsTest {

    /** The chain as GrabWorkViewDelegate builds it, handling [code]; returns the code that reached the callback. */
    private fun route(code: Int): Int? {
        var called: Int? = null
        val chain = HandlerChain().addHandler(DriverLicenseHandler()).addHandler(DriverLicenseResultHandler())
            .addHandler(VerifiedHandler()).addHandler(WorkRecordHandler()).addHandler(DepositHandler())
            .addHandler(FinishCallbackHandler()).addHandler(TrafficViolationHandler()).addHandler(H5PaymentHandler())
            .addHandler(WorkRecordListHandler())
        chain.handle(code, chain) { called = it }
        return called
    }

    private fun nextRoute() = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    /** W1-24: licence (1), deposit (9), violation (21) and payment (23) codes open their pages; 8 goes back to the caller; others do nothing. */
    @Test
    fun errorCodesRouteToPages() {
        val pages = mapOf(1 to "DriverLicenseActivity", 3 to "VerifiedMainActivity", 9 to "DepositActivity", 32 to "WorkRecordActivity")
        for ((code, page) in pages) {
            assertNull(route(code))
            assertTrue("$code", nextRoute().component!!.className.endsWith(".$page"))
        }
        route(21)
        assertEquals("trafficViolation", nextRoute().getStringExtra("h5Source"))
        route(23)
        val payment = nextRoute()
        assertTrue(payment.component!!.className.endsWith(".WebViewActivity"))
        assertEquals("h5Payment", payment.getStringExtra("h5Source"))
        assertEquals(8, route(8))
        assertNull(route(-1))
        assertNull(nextRoute())
    }

}
