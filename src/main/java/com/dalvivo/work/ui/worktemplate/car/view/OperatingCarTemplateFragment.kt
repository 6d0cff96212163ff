/*
 * Operating-car work-template screen that connects view-delegate events to view-model requests and
 * sends the view model's result states back to the delegate for display. When the template has
 * loaded, it requests car detail and then parking-fee info, with the ids taken from workParams.
 * Parking checks, free-return checks and finishing are forwarded through delegate listeners, and
 * their results return through onStateChanged. Activity results and a refresh event on the bus
 * either reload work data or move the page on.
 */
package com.dalvivo.work.ui.worktemplate.car.view

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import com.dalvivo.newbase.viewmodel.ErrorInfo
import com.dalvivo.newbase.viewmodel.ViewState
import com.dalvivo.work.R
import com.dalvivo.work.databinding.FragmentCarTemplateBinding
import com.dalvivo.work.ui.worktemplate.base.BaseCarTemplateFragment
import com.dalvivo.work.ui.worktemplate.base.model.BaseTemplateModel
import com.dalvivo.work.ui.worktemplate.car.model.CarTemplateModel
import com.dalvivo.work.ui.worktemplate.car.viewmodel.CarTemplateViewModel
import com.fenviren.dj.dalvivo.bus.BusState
import com.fenviren.dj.dalvivo.bus.LiveDataBus

/**
 * 运维项目
 */
class OperatingCarTemplateFragment :
    BaseCarTemplateFragment<OperatingCarTemplateViewDelegate, CarTemplateModel, CarTemplateViewModel>(
        R.layout.fragment_car_template
    ) {

    override fun getViewModelClass(): Class<CarTemplateViewModel> {
        return CarTemplateViewModel::class.java
    }

    override fun getDelegateClass(): Class<OperatingCarTemplateViewDelegate> {
        return OperatingCarTemplateViewDelegate::class.java
    }

    /**
     * Once photos are uploaded, the screen moves straight to navigation toward the return point.
     */
    override fun onPhotosUploaded() {
        showReturnNavigation()
    }

    /**
     * Both requests read workParams, so each falls back to empty ids when the params are absent.
     */
    override fun onTemplateLoaded() {
        requestCarInfo()

        requestWorkInfo()
    }

    /**
     * 初始化监听器
     */
    override fun initListener() {
        super.initListener()
        // Each listener only forwards its arguments; the view model answers later as a state that
        // onStateChanged routes back to the delegate.
        viewDelegate?.setOnReturnParkingCheckListener { parkingId, nearlyCheck ->
            checkReturnParking(parkingId, nearlyCheck)
        }
        viewDelegate?.setOnFinishWorkListener {
            finishWork(it)
        }
        viewDelegate?.setOnFreeReturnCheckListener {
            checkFreeReturn(it)
        }
    }


    override fun bindView(view: View): FragmentCarTemplateBinding =
        FragmentCarTemplateBinding.bind(view)

    override fun restoreState(savedInstanceState: Bundle?) {
        super.restoreState(savedInstanceState)
    }


    override fun initData() {
        super.initData()
        //监听地图刷新
        observeCarMapRefresh()
    }

    /**
     * Only the states listed here are drawn by this screen; any other state falls through to the
     * base class.
     */
    override fun onStateChanged(state: ViewState) {
        when (state) {
            //直接展示错误
            is ErrorInfo -> viewDelegate?.showError(state.errorMsg, state.errorCode)
            is CarTemplateModel.OperatingCarDetailState -> viewDelegate?.showCarDetail(state.bean)
            is BaseTemplateModel.ParkingFeeResult -> viewDelegate?.showParkingFee(state.parkingFeeInfo)
            is CarTemplateModel.ReturnCarDestinationState ->
                viewDelegate?.showReturnCarDestination(state.bean, state.nearlyCheck)
            is BaseTemplateModel.FreeReturnResult -> viewDelegate?.showFreeReturn(state.freeReturnBean)
            else -> super.onStateChanged(state)
        }

    }

    override fun showToast(state: ErrorInfo) {
        viewDelegate?.showError(state.errorMsg, state.errorCode)
    }

    /**
     * Only requestCode is examined, so resultCode and data are ignored, and any code not listed
     * does nothing.
     */
    override fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        //按请求码处理页面返回
        when (requestCode) {
            103 -> {
                viewDelegate?.closePage()
            }
            // Codes 105 and 108 share the same handling: the work data is reloaded.
            105, 108 -> {
                loadWorkData()
            }
            106 -> showReturnNavigation()
            109 -> showPickUpNavigation()
            // The over-stop report was sent: finishing goes on.
            110 -> viewDelegate?.continueFinish()

        }
    }

    override fun bindToActivity(): Boolean {
        return false
    }

    /**
     * This is null whenever the delegate is not present.
     */
    override fun getTemplateId(): Int? {
        return viewDelegate?.getWorkTemplateState()
    }

    /**
     * An empty string stands in when workParams is null or has no task number.
     */
    private fun getTaskNo() = workParams?.taskNo ?: ""


    private fun getWorkNo() = workParams?.workNo ?: ""

    /**
     * 获取车辆详情
     */
    private fun requestCarInfo() {
        val carId = workParams?.carId ?: ""
        viewModel?.getOperatingCarDetail(carId, getTaskNo())
    }

    /**
     * 获取工单详情
     */
    private fun requestWorkInfo() {
        // This asks only for parking-fee info, and the answer arrives as ParkingFeeResult.
        viewModel?.getParkingFeeInfo(getWorkNo())
    }

    /**
     * 导航到还车点
     */
    private fun showReturnNavigation() {
        viewDelegate?.showReturnNavigation()
    }

    /**
     * 导航到取车点
     */
    private fun showPickUpNavigation() {
        // Passes true to showNavigationTo, which is the pick-up counterpart of
        // showReturnNavigation.
        viewDelegate?.showNavigationTo(true)
    }


    /**
     * 监听地图车辆状态刷新
     */
    private fun observeCarMapRefresh() {
        // Nothing is subscribed when the fragment has no activity. The observer follows the
        // fragment's lifecycle.
        activity?.let { activity ->
            LiveDataBus.get()
                .with("busKey", BusState.StringBusState::class.java)
                .observe(this@OperatingCarTemplateFragment, Observer<BusState.StringBusState> {
                    // Every event posted under "busKey" reaches this observer, but only the
                    // "refreshCarMapActivity" key reloads data.
                    if (it?.key == "refreshCarMapActivity") {
                        loadWorkData()
                    }
                })
        }
    }


    /**
     * 免费还车校验
     */
    private fun checkFreeReturn(parkingId: String?) {
        // The answer comes back as FreeReturnResult and is passed to showFreeReturn.
        viewModel?.checkFreeReturn(getWorkNo(), parkingId)
    }

    /**
     * 完成工单
     */
    private fun finishWork(toParkingId: String?) {
        val carId = workParams?.carId
        // carId may be null here; the fourth argument is always null and the last is always false
        // from this screen.
        viewModel?.finishWork(
            getWorkNo(), getTaskNo(), carId, null, toParkingId, false
        )
    }

    /**
     * 还车停车场校验
     */
    private fun checkReturnParking(parkingId: String?, nearlyCheck: Boolean) {
        // nearlyCheck is carried into ReturnCarDestinationState, so showReturnCarDestination
        // receives the same flag back.
        viewModel?.checkReturnCarDestination(getTaskNo(), parkingId, nearlyCheck)
    }

}
