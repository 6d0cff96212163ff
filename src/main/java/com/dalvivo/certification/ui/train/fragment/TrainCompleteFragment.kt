/*
 * Shows completed training items. When its delegate reports a selected item number, it asks
 * TrainCenterViewModel to load that item's completed list. Each view state that comes back becomes
 * a loading indicator, a toast or data bound by the delegate. The callback has to be registered in
 * initListener before any selection can start a load.
 */
package com.dalvivo.certification.ui.train.fragment

import android.os.Bundle
import android.view.View
import com.dalvivo.certification.R
import com.dalvivo.certification.databinding.FragmentTrainCenterBinding
import com.dalvivo.certification.ui.train.delegate.TrainCompleteDelegate
import com.dalvivo.certification.ui.train.model.TrainCenterModel
import com.dalvivo.certification.ui.train.viewmodel.TrainCenterViewModel
import com.dalvivo.newbase.fragment.BaseMVVMPFragment
import com.dalvivo.newbase.viewmodel.EmptyViewState
import com.dalvivo.newbase.viewmodel.ErrorInfo
import com.dalvivo.newbase.viewmodel.ValueState
import com.dalvivo.newbase.viewmodel.ViewState

class TrainCompleteFragment : BaseMVVMPFragment<FragmentTrainCenterBinding, TrainCompleteDelegate, TrainCenterModel, TrainCenterViewModel>(R.layout.fragment_train_center) {
  override fun getViewModelClass(): Class<TrainCenterViewModel>? {
    return TrainCenterViewModel::class.java
  }

  override fun isObserveForever(): Boolean {
    return false
  }

  override fun getDelegateClass(): Class<TrainCompleteDelegate> {
    return TrainCompleteDelegate::class.java
  }

  override fun bindView(view: View): FragmentTrainCenterBinding {
    return FragmentTrainCenterBinding.bind(view)
  }

  override fun initListener() {
    // Because of the safe call, no callback is registered while viewDelegate is null, and later
    // selections then never reach loadCompleteList.
    viewDelegate?.setLoadDataCallBack {
      selectItem(it)
    }
  }

  private fun selectItem(item: Int) {
    viewModel?.loadCompleteList(item)
  }

  override fun initData() {
  }

  override fun onStateChanged(state: ViewState) {
    // Any other ViewState type is ignored. ValueState shows loading with no message and
    // EmptyViewState dismisses it, so every request should end in one of these two.
    when (state) {
      is ValueState -> showLoading(null)
      is EmptyViewState -> dismissLoading()
      is ErrorInfo -> showToast(state)
      is TrainCenterModel.TrainCompleteListState -> viewDelegate?.bindData(state.trainComplete)
    }
  }

  override fun restoreState(state: Bundle?) {
  }

  override fun bindToActivity(): Boolean {
    return false
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }
}
