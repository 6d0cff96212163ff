package com.dalvivo.work.ui.shuttleTemplate.view

import android.os.Bundle
import com.dalvivo.newbase.viewmodel.ViewState
import com.dalvivo.work.R
import com.dalvivo.work.ui.shuttleTemplate.base.view.BaseShuttleFragment
import com.dalvivo.work.ui.shuttleTemplate.model.ShuttleCarModel
import com.dalvivo.work.ui.shuttleTemplate.viewmodel.ShuttleCarViewModel

/**
 * 待接车
 */
class ShuttleWaitCarFragment :
    BaseShuttleFragment<ShuttleWaitCarDelegate, ShuttleCarModel, ShuttleCarViewModel>(R.layout.fragment_shuttle_template) {
    private fun viewModelOf(fragment: ShuttleWaitCarFragment) = fragment.viewModel

    override fun initListener() {
        super.initListener()
        viewDelegate?.setCancelWorkCallback {
            // The work number comes from the host's template params. When it is absent, an empty
            // string is sent, so cancelWork still runs.
            viewModelOf(this)?.cancelWork(getWorkTemplateParams()?.workNo.orEmpty())
        }
    }

    override fun restoreState(bundleState: Bundle?) {
        super.restoreState(bundleState)
    }

    override fun getDelegateClass(): Class<ShuttleWaitCarDelegate> = ShuttleWaitCarDelegate::class.java

    override fun getViewModelClass(): Class<ShuttleCarViewModel>? = ShuttleCarViewModel::class.java

    override fun onStateChanged(it: ViewState) {
        super.onStateChanged(it)
        when (it) {
            is ShuttleCarModel.CancelWorkState -> {
                // A null finishWorkBean passes null on to onWorkCancelled instead of skipping the call.
                viewDelegate?.onWorkCancelled(it.finishWorkBean?.toWorkStatus)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
