package com.dalvivo.work.api

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.collection.ArrayMap
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.dalvivo.common.base.viewmodel.ErrorInfo
import com.dalvivo.common.base.viewmodel.ViewModelBase
import com.dalvivo.crowdsource.testing.TestSupport
import com.dalvivo.crowdsource.testing.TestSupport.waitUntil
import com.dalvivo.standin.BackendStandIn
import com.dalvivo.work.R
import com.dalvivo.work.base.BaseWorkViewModel
import com.dalvivo.work.provider.WorkServiceImpl
import com.dalvivo.work.ui.finish.viewmodel.FinishWorkViewModel
import com.dalvivo.work.widget.dialog.ServiceDetailDialog
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Part W3: the REST layer (WorkApi, the Deferred WorkCarApiService) and the ARouter provider, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class WorkApiJobsTest {

    private lateinit var backend: BackendStandIn

    @Before
    fun startBackend() {
        backend = TestSupport.backend("w3-api.json")
    }

    @After
    fun stopBackend() { backend.close() }

    /** W3-18: WorkApi's multiDestine posts the grab parameters as a JSON body and returns the grabbed work. */
    @Test
    fun multiDestinePostsParams() {
        val params = ArrayMap<String, Any?>().apply { put("taskNo", "T1"); put("carId", "C1") }
        val answer = runBlocking { WorkApiProvider.createService().multiDestine(params) }
        assertEquals("W1", answer.result!!.workNo)
        val sent = backend.requests().last { it.path == "/work-proxy/work/workOperatorRest/multiDestine" }
        assertEquals("POST", sent.method)
        assertTrue(sent.body.contains("\"taskNo\":\"T1\"") && sent.body.contains("\"carId\":\"C1\""))
    }

    /** W3-15: the shuttle service record fetched from getWorkStatusChangeRecord shows one row per record, the overtime line only where given. */
    @Test
    fun serviceRecordShowsFetchedRows() {
        val records = runBlocking { WorkApiProvider.getWorkStatusChangeRecords("W1") }.result
        val dialog = ServiceDetailDialog(Robolectric.buildActivity(AppCompatActivity::class.java).setup().visible().get())
        dialog.show()
        dialog.setRecords(records)
        val list = dialog.findViewById<RecyclerView>(R.id.recycler_view)
        assertTrue(waitUntil { list.childCount == 2 })
        assertEquals("已到达", list.getChildAt(1).findViewById<TextView>(R.id.tv_status).text.toString())
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById<View>(R.id.tv_over_time).visibility)
        assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById<View>(R.id.tv_over_time).visibility)
    }

    /** W3-19: the Deferred service asks getWorkStatus for a work; the base view model's parking-fee load posts ParkingFeeSuccess. */
    @Test
    fun deferredCallsAndParkingFee() {
        assertEquals(3, runBlocking { WorkCarRepository().fetchWorkStatus("W1").await() }.result)
        val states = mutableListOf<ViewModelBase>()
        val model = FinishWorkViewModel()
        model.state.observeForever { states.add(it) }
        model.getParkingFeeInfo("W1")
        assertTrue(waitUntil { states.any { it is BaseWorkViewModel.ParkingFeeSuccess } })
        assertEquals(12.5, states.filterIsInstance<BaseWorkViewModel.ParkingFeeSuccess>().single().feeInfo!!.amount!!, 0.0)
        assertEquals("W1", backend.requests().last { it.path == "/work-proxy/work/formReport/getParkingFeeReport" }.query["workNo"])
    }

    /** W3-19: a parking-fee answer with an error code reaches the state as the server's message. */
    @Test
    fun parkingFeeErrorReachesState() {
        val states = mutableListOf<ViewModelBase>()
        val model = FinishWorkViewModel()
        model.state.observeForever { states.add(it) }
        model.getParkingFeeInfo("W9")
        assertTrue(waitUntil { states.any { it is ErrorInfo } })
        assertEquals("工单不存在", states.filterIsInstance<ErrorInfo>().single().errorMsg)
    }

    /** W3-23: ARouter finds the work provider under /work/WorkService. */
    @Test
    fun workServiceProviderIsRouted() {
        assertTrue(ARouter.getInstance().build("/work/WorkService").navigation() is WorkServiceImpl)
    }
}
