/*
 * Shows one ferry review list and passes the user's actions on it to the view model. The delegate
 * draws the list and asks for pages through the load callback. Agree and disagree callbacks send
 * the chosen item to the view model. Results return through onStateChanged, which hands them back
 * to the delegate.
 */
package com.dalvivo.work.ui.ferry.fragment

import android.os.Bundle
import android.view.View

import com.dalvivo.newbase.fragment.BaseMVVMPFragment
import com.dalvivo.newbase.viewmodel.ViewState
import com.dalvivo.work.R
import com.dalvivo.work.databinding.FragmentFreeyUnReviewBinding
import com.dalvivo.work.ui.ferry.delegate.FerryUnReViewDelegate
import com.dalvivo.work.ui.ferry.model.FerryModel
import com.dalvivo.work.ui.ferry.viewmodel.FerryViewModel

class FerryUnReviewFragment: BaseMVVMPFragment<FragmentFreeyUnReviewBinding, FerryUnReViewDelegate, FerryModel, FerryViewModel>(R.layout.fragment_freey_un_review) {

    override fun getDelegateClass(): Class<FerryUnReViewDelegate> = FerryUnReViewDelegate::class.java
    override fun getViewModelClass(): Class<FerryViewModel>? = FerryViewModel::class.java

    override fun bindView(view: View): FragmentFreeyUnReviewBinding = FragmentFreeyUnReviewBinding.bind(view)

    override fun isObserveForever(): Boolean = false

    fun isLazyLoad(): Boolean = false

    override fun onStateChanged(state: ViewState) {
        // An empty state makes the delegate refresh, while a list state gives it the loaded list
        // to bind.
        when(state){
            is FerryModel.EmptyState -> viewDelegate?.refreshData()
            is FerryModel.FerryListState -> viewDelegate?.bindList(state.ferryListBean)
        }
    }

    override fun restoreState(savedInstanceState: Bundle?) {}

    override fun initListener() {}

    override fun initData() {
        // index 0 loads the pending list, any other index the passed list
        viewDelegate?.setOnLoadCallback { index, page ->
            if (index == 0){
                // Both lists use a fixed page size of 20, so only the page number passed by the
                // delegate changes between requests.
                viewModel?.pendingList(page, 20)
            } else viewModel?.queryPassedPage(page, 20)
        }

        // The tab position comes from the "pos" argument and falls back to 0 when there are no
        // arguments, so the delegate then acts as the first type.
        viewDelegate?.setType(arguments?.getInt("pos") ?: 0)
        // Each callback passes the delegate's argument straight to the view model, and results
        // return as states.
        viewDelegate?.setOnAgreeCallback {
            viewModel?.ferryAgree(it)
        }

        viewDelegate?.setOnDisagreeCallback {
            viewModel?.ferryNotAgree(it)
        }
    }
}
