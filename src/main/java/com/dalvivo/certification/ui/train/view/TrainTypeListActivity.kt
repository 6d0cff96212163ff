/*
 * Lists the trainings of one type. initData reads the type from the intent and sets the title
 * through the delegate. The delegate's load callback asks for a page, and requestTypeList picks
 * between the must-pass list and the per-type list. Both result states are bound the same way
 * through bindComplete, while the other states open or close loading or show a toast.
 */
package com.dalvivo.certification.ui.train.view

import com.alibaba.android.arouter.facade.annotation.Route
import com.dalvivo.base.ext.toast
import com.dalvivo.certification.databinding.ActivityTrainTypeListBinding
import com.dalvivo.certification.ui.train.delegate.TrainTypeListDelegate
import com.dalvivo.certification.ui.train.model.TrainCenterModel
import com.dalvivo.certification.ui.train.viewmodel.TrainCenterViewModel
import com.dalvivo.newbase.activity.BaseMVVMPActivity
import com.dalvivo.newbase.viewmodel.EmptyViewState
import com.dalvivo.newbase.viewmodel.ErrorInfo
import com.dalvivo.newbase.viewmodel.ValueState
import com.dalvivo.newbase.viewmodel.ViewState

/**
 * Training list for the type passed in the "trainType" extra.
 */
@Route(path = "/certification/TrainTypeListActivity")
class TrainTypeListActivity : BaseMVVMPActivity<ActivityTrainTypeListBinding, TrainTypeListDelegate, TrainCenterModel, TrainCenterViewModel>() {

    /**
     * Null until initData runs; while it is null, requestTypeList sends no request.
     */
    private var trainType: Int? = null

    override fun initView() {

    }

    override fun initData() {
        // getInt already returns 0 for a missing key, so the fallback 0 matters only when the
        // intent has no extras; after this line trainType is never null.
        trainType = intent?.extras?.getInt("trainType") ?: 0
        trainType?.run {
            viewDelegate?.setTitleByType(this)
        }
    }

    override fun initListener() {
        viewDelegate?.setLoadDataCallBack {
            // The callback supplies only the page; trainType is read when the callback fires, so
            // it uses the value initData stored.
            requestTypeList(trainType, it)
        }
    }

    fun isToolbarVisible(): Boolean {
        return false
    }

    override fun getDelegateClass(): Class<TrainTypeListDelegate> {
        return TrainTypeListDelegate::class.java
    }

    override fun getViewModelClass(): Class<TrainCenterViewModel>? {
        return TrainCenterViewModel::class.java
    }

    override fun inflateBinding(): ActivityTrainTypeListBinding {
        return ActivityTrainTypeListBinding.inflate(layoutInflater)
    }

    override fun onStateChanged(state: ViewState) {
        when (state) {
            is ValueState -> {
                showLoading(null)
            }
            is EmptyViewState -> {
                dismissLoading()
            }
            is ErrorInfo -> {
                toast(state.errorMsg)
            }
            is TrainCenterModel.TrainTypeListState -> {
                // The per-type result and the must-pass result go to the same bindComplete, so the
                // delegate cannot tell which request produced them.
                viewDelegate?.bindComplete(state.trainComplete)
            }
            is TrainCenterModel.TrainMustListState -> {
                viewDelegate?.bindComplete(state.trainComplete)
            }
        }
    }

    // Type 3 loads the must-pass list, every other type the list of that type
    private fun requestTypeList(type: Int?, page: Int) {
        type?.let {
            if (it == 3){
                viewModel?.loadTrainMustList(page)
            }else{
                viewModel?.submitTrainType(page,it)
            }
        }
    }

    companion object

}
