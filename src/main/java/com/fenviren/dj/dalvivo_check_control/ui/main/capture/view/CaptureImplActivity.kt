/*
 * Runs a scanner screen that turns a scanned charging-pile code into a launch of ChargingActivity.
 * The scan text goes to CaptureViewModel.parseQrCode with companyCode, and the resulting
 * ParseQrCodeState stores connectorId and triggers getChargingCompany. The resulting
 * ChargingCompanyState combines the launch extras, scanResult, connectorId and company data into a
 * ChargingExtraBean, which is passed as JSON. Every step answers through one observed LiveData,
 * cancelJobs, so scanResult and connectorId hold data between the asynchronous steps. The view
 * model must be created in j() before it is observed.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.capture.view

import android.content.Intent
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.dalvivo.zxing.android.CaptureActivity
import com.gyf.immersionbar.ImmersionBar
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.common.extra.dismissDialog
import com.fenviren.dj.dalvivo_check_control.common.extra.extraProperty
import com.fenviren.dj.dalvivo_check_control.common.extra.showToast
import com.fenviren.dj.dalvivo_check_control.common.util.ActivityStack
import com.fenviren.dj.dalvivo_check_control.common.util.JsonUtils
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ErrorState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.LoadingState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.NoError
import com.fenviren.dj.dalvivo_check_control.ui.main.capture.viewmodel.CaptureViewModel
import com.fenviren.dj.dalvivo_check_control.ui.main.capture.viewmodel.CaptureViewModel.ChargingBrandState
import com.fenviren.dj.dalvivo_check_control.ui.main.capture.viewmodel.CaptureViewModel.ChargingCompanyState
import com.fenviren.dj.dalvivo_check_control.ui.main.capture.viewmodel.CaptureViewModel.ParseQrCodeState
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.charging.model.ChargingExtraBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.charging.view.ChargingActivity
import com.fenviren.dj.dalvivo_check_control.widget.dialog.LoadingDialog
import me.jessyan.autosize.internal.CustomAdapt

class CaptureImplActivity : CaptureActivity(), CustomAdapt {

    /**
     * Created lazily, so the dialog is built on first access rather than with the activity.
     */
    private val loadingDialog: LoadingDialog by lazy { LoadingDialog(this) }
    private val carId by extraProperty("carId", "")
    private val plateNum by extraProperty("plateNumber", "")
    /**
     * Kept as a string, with "false" as the default, and passed unchanged into ChargingExtraBean.
     */
    private val openChargingRemind by extraProperty("openChargingRemind", "false")
    private val workNo by extraProperty("workNo", "")
    private val companyCode by extraProperty("companyCode", "")
    //支持的品牌名
    private val supportBrandName by extraProperty("supportBrandName", "")
    private var viewModel: CaptureViewModel? = null
    private var immersionBar: ImmersionBar? = null
    /**
     * Set on every scan callback and read later, when the company lookup finishes.
     */
    private var scanResult :String?= null
    /**
     * Filled from the parsed QR code, and it gates the company step at the check below.
     */
    private var connectorId: String? =null

    override fun i() {
        super.i()
        applyStatusBar(R.color.cB3ffffff, e_3)

        c(supportBrandName)
    }

    override fun j() {
        super.j()
        a_4 = true
        ActivityStack.getInstance().push(this)

        // Must run before observeViewModel: with a null viewModel, the safe call there would
        // register no observer and every result would be lost.
        initViewModel()
        observeViewModel()
    }

    private fun applyStatusBar(color: Int, v: View?) {
        immersionBar = ImmersionBar.with(this)
            .statusBarColor(color)
            .statusBarDarkFont(true, 0.2f)

        // A null view skips statusBarView, but colour and font settings still apply when init runs
        // last.
        if (v!=null && immersionBar!=null)
            immersionBar!!.statusBarView(v)
        if (immersionBar!=null)
            immersionBar!!.init()
    }

    fun dismissLoadingDialog() {
        dismissDialog(loadingDialog)
    }
    fun observeViewModel() {
        // One stream carries every state, and the observer follows this activity's lifecycle.
        viewModel?.cancelJobs?.observe(this, Observer {
            it?.let {
                when (it) {
                    is LoadingState -> {
                        showTips(getString(it.resId))
                    }
                    is NoError -> {
                        dismissLoadingDialog()
                    }
                    is  ChargingCompanyState -> {

                        // A company result that arrives without a connector id is ignored, so the
                        // scanner stays open.
                        if(!connectorId.isNullOrEmpty()) {
                            // Missing values become empty strings, for example a null scanResult
                            // or companyName is sent as "".
                            val chargingExtraBean =
                                ChargingExtraBean(
                                    carId, plateNum, openChargingRemind, scanResult ?: "",
                                    connectorId ?: "",
                                    it.companyBean?.cooperationOperatorId ?: "",
                                    it.companyBean?.companyName ?: "", workNo)
                            val intent =
                                Intent(this@CaptureImplActivity, ChargingActivity::class.java)
                            intent.putExtra("chargingInfo", JsonUtils.toJson(chargingExtraBean))
                            startActivity(intent)
                            // The scanner closes after launching, unlike the manual-input path.
                            finish()

                        }

                    }

                    is ParseQrCodeState -> {

                        // Stored before the query because the later ChargingCompanyState handler
                        // reads it.
                        connectorId = it.qrCodeBean?.connectorId
                        queryByCode(it.qrCodeBean?.cooperationOperatorId)
                    }
                    is ChargingBrandState -> {
                        // Brand names joined with "、" for the scanner hint
                        var brandDes = StringBuilder()
                        var brandList = it.chargingBrandList
                        var i = 0
                        // For names A, B, C, the counter reaches 1, 2, 3. A separator follows only
                        // while i < 3, giving "A、B、C". A null list leaves the text empty.
                        brandList?.map { e ->
                            brandDes.append(e.companyName)
                            i++
                            if ( i < brandList.size) {
                                brandDes.append("、")
                            }
                        }
                        c(brandDes.toString())
                    }
                    is ErrorState -> {
                        // queryByCode makes the same k() call when the operator id is missing.
                        k()
                        showToast(it.errorMsg)
                    }
                    else -> {
                    }
                }
            }
        })
    }


    private fun initViewModel() {
        viewModel = ViewModelProviders.of(this).get(CaptureViewModel::class.java)
        // Registered as a lifecycle observer here and removed in onDestroy.
        lifecycle.addObserver(viewModel!!)
    }


    override fun a(success: Boolean, result: String?) {
        super.a(success, result)
        scanResult = result
        // Manual entry opens the charging page without parsing a QR code
        if(result=="manual_input") {
            val chargingExtraBean =
                ChargingExtraBean(
                    carId, plateNum, openChargingRemind, "", "", "",
                    "", workNo)
            val intent = Intent(this@CaptureImplActivity, ChargingActivity::class.java)
            intent.putExtra("chargingInfo", JsonUtils.toJson(chargingExtraBean))
            // This activity is not finished here, so the scanner stays on the stack under the
            // charging page.
            startActivity(intent)
        }else{
            // A null result is sent as an empty string, still paired with companyCode.
            queryByCompany(result?:"")

        }
    }
    private fun queryByCode(cooperationOperatorId: String?) {
        // An empty or null operator id skips the network lookup.
        if (!cooperationOperatorId.isNullOrEmpty())
            viewModel?.getChargingCompany(cooperationOperatorId)
        else{
            k()
        }
    }
    private fun queryByCompany(result: String) {
        viewModel?.parseQrCode(companyCode, result)
    }

    fun showTips(tips: String) {
        // The tip is set before show, so the dialog opens with the current loading message.
        loadingDialog.setTips(tips)
        loadingDialog.show()
    }

    override fun onDestroy() {
        super.onDestroy()
        dismissLoadingDialog()
        viewModel?.let {
            lifecycle.removeObserver(it)
        }
        // Pairs with the push in j(), keeping ActivityStack free of destroyed instances.
        ActivityStack.getInstance().remove(this)
    }


    override fun getSizeInDp(): Float {
        // Under AutoSize's CustomAdapt, 0 falls back to the globally configured design size, and
        // it is scaled by width because isBaseOnWidth returns true.
        return 0f
    }

    override fun isBaseOnWidth(): Boolean {
        return true

    }


}
