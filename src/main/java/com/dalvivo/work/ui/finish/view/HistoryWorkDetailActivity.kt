/*
 * Shows the detail of a finished work order. initData reads the order keys from the launching
 * intent and calls refreshData, which asks FinishWorkViewModel for the work detail and the parking
 * fee info. Each answer comes back as a state on viewModel.state, which startObserve turns into
 * loading, toast or view updates. The fee-appeal tip either starts a new appeal or opens the
 * existing one. An appeal that returns RESULT_OK reloads both requests.
 */
package com.dalvivo.work.ui.finish.view

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.amap.api.maps.AMap
import com.dalvivo.base.bean.WorkTypeEnum
import com.dalvivo.base.ext.setOnClickWithTrigger
import com.dalvivo.base.ext.toast
import com.dalvivo.base.router.RouterHelper
import com.dalvivo.common.amap.route.RouteResultListener
import com.dalvivo.common.base.activity.BaseMVVMActivity
import com.dalvivo.common.base.viewmodel.CodeState
import com.dalvivo.common.base.viewmodel.EmptyState
import com.dalvivo.common.base.viewmodel.ErrorInfo
import com.dalvivo.newcommon.util.putValue
import com.dalvivo.work.R
import com.dalvivo.work.base.BaseWorkViewModel
import com.dalvivo.work.ui.appeal.AppealActivity
import com.dalvivo.work.ui.appeal.AppealDetailActivity
import com.dalvivo.work.ui.finish.model.FinishWorkDetailBean
import com.dalvivo.work.ui.finish.viewmodel.FinishWorkViewModel
import com.dalvivo.work.ui.parkingfee.view.ParkingFeeActivity
import kotlinx.android.synthetic.main.activity_history_work_detail.*

/**
 * @Description : 历史工单详情
 */
@Route(path = "/work/HistoryWorkDetailActivity")
class HistoryWorkDetailActivity : BaseMVVMActivity<FinishWorkViewModel>(), View.OnClickListener {
    private lateinit var carId: String
    private lateinit var workNo: String
    lateinit var workType: String
    lateinit var childTaskType : String
    lateinit var amap: AMap

    /**
     * 高德路线监听器
     */

    internal var mOnRouteResultListener: RouteResultListener? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_history_work_detail
    }

    override fun getViewModelClass(): Class<FinishWorkViewModel> {
        return FinishWorkViewModel::class.java
    }

    override fun initData() {
        super.initData()
        if (intent.getExtras() != null) {
            val extras: Bundle = intent.getExtras()!!
            // A missing key becomes an empty string, so the requests below still run with blank
            // ids.
            carId = extras.getString("carId") ?: ""
            workNo = extras.getString("workNo") ?: ""
            extras.getString("taskNo")
            // When no work type is passed, the screen is treated as a dispatch order.
            workType = extras.getString("workType") ?: WorkTypeEnum.DISPATCH.typeId
        }

        showDispatchView()
        //第一次执行
        refreshData()

    }

    private fun loadWorkDetail() {
        // If viewModel is null, the safe call skips the request and no state will arrive.
        viewModel?.getHistoryFinishWorkDetail(carId, workNo)
    }


    private fun loadParkingFeeInfo() {
        viewModel?.getParkingFeeInfo(workNo)
    }

    // These two are read by the fee-appeal tip click; a null status differs from APPEALED_STATUS
    // and therefore starts a new appeal.
    var appealStatus: Int? = null
    var appealId: String? = null
    override fun initListener() {
        super.initListener()
        tv_beyond_fee.setOnClickListener(this)
        tv_beyond_fee_tips.setOnClickListener(this)
        tv_fee_appeal_tips.setOnClickWithTrigger {
            // Status 1 opens the existing appeal's details, anything else starts a new appeal.
            if (appealStatus != FinishWorkDetailBean.APPEALED_STATUS) {
                val intent = Intent(this@HistoryWorkDetailActivity, AppealActivity::class.java)
                intent.putExtra("workNo", workNo)
                // Started for a result so that onActivityResult can match REQUEST_CODE_APPEAL and
                // reload the detail after the appeal is submitted.
                startActivityForResult(intent, REQUEST_CODE_APPEAL)
            } else {
                val intent = Intent(this@HistoryWorkDetailActivity, AppealDetailActivity::class.java)
                // appealId may still be null here, and it is passed on as is.
                intent.putExtra("appealId", appealId)
                startActivity(intent)
            }
        }

        tv_parking_fee_tips.setOnClickWithTrigger {
            val intent = Intent(this@HistoryWorkDetailActivity, ParkingFeeActivity::class.java)
            val bundle = Bundle()
            bundle.putValue("workNo", workNo)
            bundle.putValue("taskType", childTaskType)
            intent.putExtras(bundle)
            startActivity(intent)
        }

    }

    override fun startObserve() {
        super.startObserve()
        // The observer is bound to this activity's lifecycle, so states are delivered only while
        // the screen is active.
        observeState(viewModel?.state, this) {
            when (it) {
                is CodeState -> {
                    // CodeState carries the loading value; a later EmptyState is what hides the
                    // loading view again.
                    showLoading(it.value)
                }
                is EmptyState -> {
                    dismissLoading()
                }
                is ErrorInfo -> {
                    toast(it.message)
                }
                is FinishWorkViewModel.FinishWorkDetailState -> {
                    //更新是否已支付字段
                    setFinishWorkInfo(it.detail)
                }
                is BaseWorkViewModel.ParkingFeeSuccess -> {
                    handleParkingFeeStatus(it.feeInfo)
                }
            }
        }
    }

    // Opens the order detail through the router path, passing the same carId and workNo used for
    // this screen's requests.
    private fun openOrderDetail() {
        val bundle = Bundle()
        bundle.putString("carId", carId)
        bundle.putString("workNo", workNo)
        RouterHelper.instance.navigateWithContext(
            targetActivityRoutePath = "/work/OrderDetailActivity",
            bundle = bundle
        )
    }
    override fun initView() {
        super.initView()
        initStatusBar(android.R.color.white)
        setTitleText(getString(R.string.work_finish))
        updateRightBtnText(R.string.work_charge_details)
    }

    // Two separate requests are sent, and each answer is handled on its own branch in
    // startObserve; one can fail while the other succeeds.
    fun refreshData() {
        loadWorkDetail()
        loadParkingFeeInfo()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or failed child screen changes nothing, so the current data stays on screen.
        if (resultCode != RESULT_OK) {
            return
        }
        when (requestCode) {
            REQUEST_CODE_APPEAL -> {
                refreshData()
            }
        }
    }

    // Both fee labels registered in initListener share this handler, so v is not checked.
    override fun onClick(v: View?) {
        openOrderDetail()
    }

    override fun onDestroy() {
        super.onDestroy()
        mOnRouteResultListener?.clearRoutes()
        // amap is not assigned anywhere in this class, so the isInitialized check is what avoids
        // an exception from an unset lateinit.
        if (this::amap.isInitialized)
            amap.clear()
    }

    // Accepts a status value and does nothing with it.
    @Suppress("UNUSED_PARAMETER")
    fun updateStatus(status: Int?) {
    }

    companion object {
        /**
         * Only this request code is handled in onActivityResult; any other code is ignored.
         */
        private const val REQUEST_CODE_APPEAL = 16
    }
}
