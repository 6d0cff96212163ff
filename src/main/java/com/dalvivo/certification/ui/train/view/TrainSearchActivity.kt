/*
 * Search screen for trainings. The delegate reports a keyword and a page, and the activity passes
 * them to TrainCenterViewModel.searchData. onStateChanged turns the resulting states into loading,
 * a toast, or a page of results handed back to the delegate.
 */
package com.dalvivo.certification.ui.train.view

import com.alibaba.android.arouter.facade.annotation.Route
import com.dalvivo.base.ext.toast
import com.dalvivo.certification.ui.train.delegate.TrainSearchDelegate
import com.dalvivo.certification.ui.train.model.TrainCenterModel
import com.dalvivo.certification.ui.train.viewmodel.TrainCenterViewModel
import com.dalvivo.newbase.activity.BaseMVVMPActivity
import com.dalvivo.newbase.viewmodel.EmptyViewState
import com.dalvivo.newbase.viewmodel.ErrorInfo
import com.dalvivo.newbase.viewmodel.ValueState
import com.dalvivo.newbase.viewmodel.ViewState
import com.dalvivo.newcommon.databinding.BaseActivitySearchBinding

@Route(path = "/certification/TrainSearchActivity")
class TrainSearchActivity :
    BaseMVVMPActivity<BaseActivitySearchBinding, TrainSearchDelegate, TrainCenterModel, TrainCenterViewModel>() {

    override fun initView() {

    }

    override fun initData() {
    }

    override fun initListener() {
        // The delegate drives paging, so each call carries the page to fetch together with the
        // keywords.
        viewDelegate?.setCallBack { keywords, page ->
           searchTrains(keywords, page)
        }
    }

    fun isToolbarVisible(): Boolean {
        return false
    }

    override fun getDelegateClass(): Class<TrainSearchDelegate> {
        return TrainSearchDelegate::class.java
    }

    override fun getViewModelClass(): Class<TrainCenterViewModel>? {
        return TrainCenterViewModel::class.java
    }

    override fun inflateBinding(): BaseActivitySearchBinding {
        return BaseActivitySearchBinding.inflate(layoutInflater)
    }

    override fun onStateChanged(state: ViewState) {
        when (state) {
            is ValueState -> {
                // ValueState only opens the loading dialog; none of its content is passed on.
                showLoading(null)
            }
            is EmptyViewState -> {
                dismissLoading()
            }
            is ErrorInfo -> {
                toast(state.errorMsg)
            }
            is TrainCenterModel.TrainSearchDataState -> {
                // A null trainComplete gives the delegate a null list and lastPage false, so the
                // result is not treated as the last page.
                viewDelegate?.setData(
                    state.trainComplete?.list,
                    state.trainComplete?.lastPage ?: false
                )

            }
        }
    }

    private fun searchTrains(key: String, page: Int) {
        viewModel?.searchData(key, page)
    }
}
