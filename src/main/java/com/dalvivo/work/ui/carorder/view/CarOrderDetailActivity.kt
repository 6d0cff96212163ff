/*
 * Shows a car order's details and sends the pick or return confirmation, then closes itself. The
 * base activity supplies order and car info through showOrderInfo and showCarInfo, and this screen
 * hands both to the delegate. Delegate callbacks send requests through the view model. handleState
 * then reacts to the loading, error and confirmation states that come back.
 */
package com.dalvivo.work.ui.carorder.view

import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalvivo.base.ext.toast
import com.dalvivo.base.router.RouterHelper
import com.dalvivo.newbase.viewmodel.EmptyViewState
import com.dalvivo.newbase.viewmodel.ErrorInfo
import com.dalvivo.newbase.viewmodel.ValueState
import com.dalvivo.newbase.viewmodel.ViewState
import com.dalvivo.work.databinding.ActivityCarOrderDetailBinding
import com.dalvivo.work.ui.carorder.bean.CarInfo
import com.dalvivo.work.ui.carorder.bean.CarOrderInfo
import com.dalvivo.work.ui.carorder.model.CarOrderModel
import com.dalvivo.work.ui.carorder.viewmodel.CarOrderViewModel
import com.dalvivo.work.ui.shuttleTemplate.bean.ShuttleBean
import com.dalvivo.work.ui.shuttleTemplate.bean.ShuttleTemplateId

@Route(path = "/work/CarOrderDetailActivity")
class CarOrderDetailActivity : BaseCarOrderActivity<ActivityCarOrderDetailBinding, CarOrderDetailDelegate>() {
    fun isImmersiveEnabled(): Boolean {
        return false
    }

    override fun getDelegateClass(): Class<CarOrderDetailDelegate> {
        return CarOrderDetailDelegate::class.java
    }

    override fun getViewModelClass(): Class<CarOrderViewModel> {
        return CarOrderViewModel::class.java
    }

    override fun inflateBinding(): ActivityCarOrderDetailBinding {
        return ActivityCarOrderDetailBinding.inflate(layoutInflater)
    }

    override fun initView() {
    }

    override fun initListener() {
        viewDelegate?.run {
            setNextDownCallback {
                // Sends the pick or return confirmation with the map the delegate passes, chosen
                // by this screen's order type.
                viewModel?.postPickConfirm(it, carOrderType)
            }
        }

        viewDelegate?.run {
            // When the delegate fires its car info callback, the order is loaded again through
            // requestOrder.
            setCarInfoCallback {
                requestOrder()
            }
        }
    }


    override fun handleState(viewState: ViewState) {
        // The base class handles the state first, and the branches below add this screen's own
        // handling on top.
        super.handleState(viewState)
        // The value inside ValueState is shown as the loading indicator, and EmptyViewState clears
        // it.
        when (viewState) {
            is ValueState -> showLoading(viewState.value)
            is EmptyViewState -> dismissLoading()
            is ErrorInfo -> {
                toast(viewState.errorMsg)
            }
            is CarOrderModel.PickConfirmState -> {
                // Type 1 moves on to the pick-car shuttle template and type 2 moves on to the
                // work-completed screen. Any other type only closes this screen.
                when (carOrderType) {
                    1 -> {
                        openShuttleTemplate(ShuttleTemplateId.TEMPLATE_PICK_CAR)
                    }
                    2 -> {

                        navigateToWorkCompleted()


                    }
                }
                // This runs after the confirmation for every order type, so the screen finishes
                // after whichever navigation was started.
                finish()
            }

        }
    }

    private fun navigateToWorkCompleted() {
        val bundle = Bundle()
        // The current workNo and taskNo may be null. They are passed as they are, together with
        // the work-complete money type.
        bundle.putString("workNo", workNo)
        bundle.putString("taskNo", taskNo)
        bundle.putInt("carMoneyType", ShuttleBean.WorkCompleteEnum.WORK_COMPLETE.type)
        RouterHelper.instance.navigateWithContext("/work/ShuttleWorkCompletedActivity", bundle, this)
    }

    override fun showOrderInfo(orderInfo: CarOrderInfo?) {
        super.showOrderInfo(orderInfo)
        viewDelegate?.run {
            setOrderInfo(orderInfo)
        }
    }

    override fun showCarInfo(carInfo: CarInfo?) {
        // Unlike showOrderInfo, this does not call super. The delegate alone binds the car info
        // and receives the order type with it.
        viewDelegate?.run {
            bindCarInfo(carInfo, carOrderType)
        }
    }
}
