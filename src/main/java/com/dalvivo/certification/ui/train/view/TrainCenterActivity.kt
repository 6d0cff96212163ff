/*
 * Shows the training center screen. It reads a city name and a company-binding flag from the
 * intent and passes them, along with the loaded training info, to TrainCenterDelegate for display.
 * The info is fetched again from TrainCenterViewModel on every onResume. onStateChanged routes
 * each ViewState to a loading indicator, a toast or the delegate. Picking a training type in the
 * delegate opens TrainTypeListActivity with that type.
 */
package com.dalvivo.certification.ui.train.view

import android.content.Intent
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalvivo.base.ext.toast
import com.dalvivo.certification.databinding.ActivityTrainCenterBinding
import com.dalvivo.certification.ui.train.delegate.TrainCenterDelegate
import com.dalvivo.certification.ui.train.model.TrainCenterModel
import com.dalvivo.certification.ui.train.viewmodel.TrainCenterViewModel
import com.dalvivo.newbase.activity.BaseMVVMPActivity
import com.dalvivo.newbase.viewmodel.EmptyViewState
import com.dalvivo.newbase.viewmodel.ErrorInfo
import com.dalvivo.newbase.viewmodel.ValueState
import com.dalvivo.newbase.viewmodel.ViewState

/**
 *    train    培训中心
 */

@Route(path = "/certification/TrainCenterActivity")
class TrainCenterActivity :
    BaseMVVMPActivity<ActivityTrainCenterBinding, TrainCenterDelegate, TrainCenterModel, TrainCenterViewModel>() {

    private var cityName: String? = null
    private var companyBind = true

    override fun initData() {
        cityName = intent?.extras?.getString("cityName", null)
        // Defaults to true when the intent or the extra is missing.
        companyBind = intent?.extras?.getBoolean("companyBind", true) ?: true
    }

    override fun initView() {
    }

    override fun initListener() {
        // The callback's argument is the chosen training type, passed on as the "trainType" extra.
        getViewDelegate()?.setCallBack {
            val intent = Intent(this@TrainCenterActivity, TrainTypeListActivity::class.java)
            intent.putExtra("trainType", it)
            startActivity(intent)
        }
    }

    fun showTitleBar(): Boolean = false

    override fun getDelegateClass(): Class<TrainCenterDelegate> = TrainCenterDelegate::class.java

    override fun getViewModelClass(): Class<TrainCenterViewModel>? = TrainCenterViewModel::class.java

    override fun inflateBinding(): ActivityTrainCenterBinding = ActivityTrainCenterBinding.inflate(layoutInflater)

    /**
     * ValueState shows loading and EmptyViewState hides it; any other state is ignored.
     */
    override fun onStateChanged(viewState: ViewState) {
        when (viewState) {
            is ValueState -> showLoading(null)
            is EmptyViewState -> dismissLoading()
            is ErrorInfo -> toast(viewState.errorMsg)
            is TrainCenterModel.TrainInfoState -> getViewDelegate()?.bindInfo(viewState.trainInfo, cityName, companyBind)
            else -> {}
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the screen, so the info shown is refreshed after leaving the
        // type list.
        refreshTrainInfo()
    }

    private fun refreshTrainInfo() {
        getViewModel()?.getLiveDataInternal()
    }
}
