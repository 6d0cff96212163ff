/*
 * Base activity for the car-order screens. initData reads workNo, carOrderType and taskNo from the
 * launching intent and then requests data from CarOrderViewModel. The results come back through
 * handleState: the pick detail goes to the abstract showCarInfo, and order info goes to the
 * overridable showOrderInfo. Subclasses call navigateRoute and openShuttleTemplate to pass the
 * same identifiers on to the next screen. selectDefaultOrderType only has an effect if it runs
 * before requestOrder.
 */
package com.dalvivo.work.ui.carorder.view

import android.content.Intent
import android.os.Bundle
import androidx.viewbinding.ViewBinding
import com.dalvivo.base.router.RouterHelper
import com.dalvivo.newbase.activity.BaseMVVMPActivity
import com.dalvivo.newbase.view.BaseViewDelegate
import com.dalvivo.newbase.viewmodel.ViewState
import com.dalvivo.work.ui.carorder.bean.CarInfo
import com.dalvivo.work.ui.carorder.bean.CarOrderInfo
import com.dalvivo.work.ui.carorder.model.CarOrderModel
import com.dalvivo.work.ui.carorder.viewmodel.CarOrderViewModel

/**
 * 不同类型租车订单处理，需要重写
 */
abstract class BaseCarOrderActivity<VB : ViewBinding, VD : BaseViewDelegate<VB>>
    : BaseMVVMPActivity<VB, VD, CarOrderModel, CarOrderViewModel>() {

    companion object

    /**
     * Holds the latest pick detail. Only handleState writes it.
     */
    private var carInfo : CarInfo? = null

    /**
     * Stays null until selectDefaultOrderType runs, so getPickDetail receives null by default.
     */
    private var defaultType : String? = null

    var workNo : String? = null

    /**
     * Defaults to 1. A value of 3 switches requestOrder to loading order info.
     */
    var carOrderType : Int = 1
        private set

    var taskNo : String? = null
        private set

    override fun initData() {
        // Becomes null if the intent has no extras, and "" if the extras lack the key.
        workNo = intent?.extras
            ?.getString("workNo", "")
        // The elvis fallback keeps the value at 1 when the intent has no extras bundle at all.
        carOrderType = intent?.extras
            ?.getInt("carOrderType", 1) ?: 1
        taskNo = intent?.extras
            ?.getString("taskNo", "")
        // Runs after the three reads, so the request uses the values just taken from the intent.
        requestOrder()
    }

    fun requestOrder() {
        // Type 3 loads an existing order by workNo; every other type loads the pick or return detail
        // along with defaultType.
        if (carOrderType == 3) {
            // A null workNo is sent as "".
            viewModel?.getCarOrderInfo(workNo ?: "")
        } else {
            viewModel?.getPickDetail(workNo ?: "", carOrderType, defaultType)
        }
    }

    fun selectDefaultOrderType() {
        defaultType = "30"
    }

    /**
     * Forwards the current workNo, taskNo and carOrderType, including any workNo replaced after
     * start-up.
     */
    fun navigateRoute(route: String) {
        val bundle = Bundle().apply {
            putString("workNo", workNo)
            putString("taskNo", taskNo)
            putInt("carOrderType", carOrderType)
        }
        RouterHelper.navigateWithContext(route, bundle, this)
    }

    /**
     * Only two states are handled here. Subclasses call super and then handle their own states.
     */
    override fun handleState(state: ViewState) {
        if (state is CarOrderModel.PickCarInfoState) {
            this.carInfo = state.carInfo
            showCarInfo(carInfo)
        } else if (state is CarOrderModel.CarOrderInfoState) {
            showOrderInfo(state.carOrderInfo)
        }
    }

    /**
     * @param templateId
     * 车交接完成，开启 交接车照片填写页面
     */
    fun openShuttleTemplate(templateId: Int) {
        val bundle = Bundle().apply {
            putString("workNo", workNo)
            putString("taskNo", taskNo)
            putInt("workTemplateId", templateId)
        }
        // With CLEAR_TOP and SINGLE_TOP, an existing ShuttleTemplateActivity in the task gets this
        // intent, and the screens above it are closed.
        RouterHelper.navigateWithFlags("/work/ShuttleTemplateActivity", bundle,
            Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP, this)
    }

    /**
     * May receive null when the state carries no car info.
     */
    abstract fun showCarInfo(carInfo : CarInfo?)

    open fun showOrderInfo(carOrderInfo: CarOrderInfo?) { }

}
