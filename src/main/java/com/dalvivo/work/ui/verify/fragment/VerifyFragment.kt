/*
 * Hosts one review tab: it forwards the delegate's paging, approve and reject actions to
 * VerifyViewModel, and feeds the resulting view states back into the delegate. The "pos" argument
 * becomes the delegate's type id. Page requests choose between the pending and the reviewed list.
 * A successful audit makes the delegate reload its data so the list reflects the change.
 */
package com.dalvivo.work.ui.verify.fragment

import android.os.Bundle
import android.view.View

import com.dalvivo.newbase.fragment.BaseMVVMPFragment
import com.dalvivo.newbase.viewmodel.ErrorInfo
import com.dalvivo.newbase.viewmodel.ViewState
import com.dalvivo.work.R
import com.dalvivo.work.databinding.FragmentVerifyBinding
import com.dalvivo.work.ui.verify.delegate.VerifyDelegate
import com.dalvivo.work.ui.verify.model.VerifyModel
import com.dalvivo.work.ui.verify.viewmodel.VerifyViewModel

class VerifyFragment:BaseMVVMPFragment<FragmentVerifyBinding,VerifyDelegate,VerifyModel,VerifyViewModel>(R.layout.fragment_verify) {


    override fun getDelegateClass(): Class<VerifyDelegate> =  VerifyDelegate::class.java

    override fun getViewModelClass(): Class<VerifyViewModel>? = VerifyViewModel::class.java

    override fun initData() {
        viewDelegate?.apply {
            this.setPageCallback { type, page ->
               when(type){
                   // Type is the tab: 0 loads the unreviewed (pending) list, any other the
                   // reviewed one.
                   0-> this@VerifyFragment.viewModel?.loadVerifyList(page)
                   else -> this@VerifyFragment.viewModel?.loadAuditList(page)
               }
            }
        }
        // A missing arguments bundle or a missing "pos" key yields 0, the same value the page
        // callback treats as the pending list.
        viewDelegate?.setTypeId(arguments?.getInt("pos")?:0)

        // Approval submits status 1 and rejection (below) submits status 2, passing the car id and
        // work number through unchanged.
        viewDelegate?.setAgreeCallback { carId, workNo ->
            viewModel?.submitVerify(carId,workNo,1)
        }
        viewDelegate?.setDisagreeCallback { carId, workNo->
            viewModel?.submitVerify(carId,workNo,2)
        }
    }

    override fun bindView(view: View): FragmentVerifyBinding = FragmentVerifyBinding.bind(view)


    override fun initListener() {
    }

    /**
     * ValueState and EmptyViewState, which the model emits around a submit, match no branch and
     * are ignored here.
     */
    override fun handleState(state: ViewState) {
        when(state){
            is ErrorInfo ->   showToast(state)
            is VerifyModel.VerifyListState ->{
                viewDelegate?.bindModel(state.data)
            }
            is VerifyModel.VerifyAuthState ->{
                viewDelegate?.loadData()
            }
        }
    }

    override fun restoreState(savedInstanceState: Bundle?) {

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun bindToActivity(): Boolean = false

    override fun isObserveForever(): Boolean = false
}
