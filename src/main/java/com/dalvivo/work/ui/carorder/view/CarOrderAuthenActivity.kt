/*
 * Identity check screen for the person picking up the car. The base initData loads the pick
 * detail, and the delegate displays it. Tapping send calls getCode. A CodeState reply stores the
 * returned workNo and starts the resend countdown. Tapping done submits the typed code through
 * pickIdCheck. A PickIdCheckState reply opens CarOrderPhotoActivity with the current identifiers.
 * The back button opens a shuttle template chosen by carOrderType.
 */
package com.dalvivo.work.ui.carorder.view

import androidx.collection.ArrayMap
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalvivo.base.ext.toast
import com.dalvivo.newbase.viewmodel.EmptyViewState
import com.dalvivo.newbase.viewmodel.ErrorInfo
import com.dalvivo.newbase.viewmodel.ValueState
import com.dalvivo.newbase.viewmodel.ViewState
import com.dalvivo.work.databinding.ActivityCarOrderAuthBinding
import com.dalvivo.work.ui.carorder.bean.CarInfo
import com.dalvivo.work.ui.carorder.model.CarOrderModel
import com.dalvivo.work.ui.carorder.viewmodel.CarOrderViewModel
import com.dalvivo.work.ui.shuttleTemplate.bean.ShuttleTemplateId

/**
 * 取车人身份验证页
 */
@Route(path = "/work/CarOrderAuthenActivity")
class CarOrderAuthenActivity :
    BaseCarOrderActivity<ActivityCarOrderAuthBinding, CarOrderAuthenDelegate>() {

    /**
     * Adds nothing; the base class reads the intent and issues the first request.
     */
    override fun initData() {
        super.initData()
    }

    override fun initView() {

    }

    private fun submitSmsCode(smsCode: String) {
        // 提交短信验证码
        val param = ArrayMap<String, Any>().apply {
            // carLogger is always sent as false from this screen.
            put("carLogger", false)
            put("sms", smsCode)
            put("workNo", workNo ?: "")
        }
        // The order type read at start goes with the code, so the check matches the type of order.
        viewModel?.pickIdCheck(param, carOrderType)
    }

    override fun initListener() {
        viewDelegate?.setSendCodeCallback {
            // The send button only asks for the SMS code. The entered text goes out through
            // submitSmsCode instead.
            viewModel?.getCode(workNo ?: "", carOrderType)
        }

        viewDelegate?.setPickIdCheckCallback { smsCode ->
            submitSmsCode(smsCode)
        }

        // Runs when back is pressed. Type 1 opens the pick-car template, and every other type, 3
        // included, opens the send-car template.
        viewDelegate?.setFinishCallback {
            if (carOrderType == 1) {
                openShuttleTemplate(ShuttleTemplateId.TEMPLATE_PICK_CAR_ORDER)
            } else {
                openShuttleTemplate(ShuttleTemplateId.TEMPLATE_SEND_CAR_ORDER)

            }
        }
    }


    override fun getDelegateClass(): Class<CarOrderAuthenDelegate> =
        CarOrderAuthenDelegate::class.java

    override fun getViewModelClass(): Class<CarOrderViewModel>? =
        CarOrderViewModel::class.java

    override fun inflateBinding(): ActivityCarOrderAuthBinding {
        return ActivityCarOrderAuthBinding.inflate(layoutInflater)
    }

    fun useTitleBar(): Boolean {
        return false
    }

    override fun handleState(state: ViewState) {
        // Super runs first, so PickCarInfoState still reaches showCarInfo. States not matched
        // below are ignored.
        super.handleState(state)
        when (state) {
            is ValueState -> showLoading(state.value)
            is EmptyViewState -> dismissLoading()
            is ErrorInfo -> this.toast(state.errorMsg)
            is CarOrderModel.CodeState -> {
                // The server reply replaces workNo. If sendSmsInfo or its workNo is null, workNo
                // becomes null, and later requests send "".
                workNo = state.sendSmsInfo?.workNo
                // The countdown starts only after the server confirms the send, not when the
                // button is tapped.
                viewDelegate?.startTimerCount()
            }
            // 验证码校验通过，进入车辆照片页面
            is CarOrderModel.PickIdCheckState -> {
                // 身份验证通过
                navigateRoute("/work/CarOrderPhotoActivity")
            }
        }
    }

    /**
     * Only forwards to the delegate. showOrderInfo keeps the empty default.
     */
    override fun showCarInfo(carInfo: CarInfo?) {
        viewDelegate?.showCarInfo(carInfo)
    }
}
