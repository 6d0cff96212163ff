/*
 * Lists training skills. The delegate's load callback passes an Int that goes to loadSkillList on
 * the view model. Each state produced afterwards arrives in onStateChanged. There only
 * TrainSkillListState hands data to the delegate, while value, empty and error states toggle
 * loading or show a toast.
 */
package com.dalvivo.certification.ui.train.fragment

import android.os.Bundle
import android.view.View
import com.dalvivo.certification.R
import com.dalvivo.certification.databinding.FragmentTrainCenterBinding
import com.dalvivo.certification.ui.train.delegate.TrainSkillDelegate
import com.dalvivo.certification.ui.train.model.TrainCenterModel
import com.dalvivo.certification.ui.train.viewmodel.TrainCenterViewModel
import com.dalvivo.newbase.fragment.BaseMVVMPFragment
import com.dalvivo.newbase.viewmodel.EmptyViewState
import com.dalvivo.newbase.viewmodel.ErrorInfo
import com.dalvivo.newbase.viewmodel.ValueState
import com.dalvivo.newbase.viewmodel.ViewState

class TrainSkillFragment : BaseMVVMPFragment<FragmentTrainCenterBinding, TrainSkillDelegate, TrainCenterModel, TrainCenterViewModel>(R.layout.fragment_train_center) {
  override fun getViewModelClass(): Class<TrainCenterViewModel>? {
    return TrainCenterViewModel::class.java
  }

  override fun isObserveForever(): Boolean {
    return false
  }

  override fun bindView(view: View): FragmentTrainCenterBinding {
    return FragmentTrainCenterBinding.bind(view)
  }

  override fun getDelegateClass(): Class<TrainSkillDelegate> {
    return TrainSkillDelegate::class.java
  }

  override fun initListener() {
    viewDelegate?.setLoadDataCallBack {
      selectItem(it)
    }
  }

  private fun selectItem(item: Int) {
    // The Int from the delegate is passed on as it is, since this fragment does no range check,
    // and nothing is loaded when viewModel is null.
    viewModel?.loadSkillList(item)
  }


  override fun initData() {
  }

  override fun onStateChanged(state: ViewState) {
    // States that match none of these branches fall through with no effect. The error branch
    // passes the whole ErrorInfo object to showToast.
    when (state) {
      is ValueState -> showLoading(null)
      is EmptyViewState -> dismissLoading()
      is ErrorInfo -> showToast(state)
      is TrainCenterModel.TrainSkillListState -> {
        viewDelegate?.bindSkill(state.trainSkill)
      }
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
