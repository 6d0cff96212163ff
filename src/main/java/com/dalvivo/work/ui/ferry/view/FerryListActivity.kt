/*
 * Hosts the ferry list screen but leaves all behaviour to FerryListDelegate. It ignores view-model
 * states, because onStateChanged is empty. Its only work in initData is to ask the delegate to
 * build its UI.
 */
package com.dalvivo.work.ui.ferry.view

import com.dalvivo.newbase.activity.BaseMVVMPActivity
import com.dalvivo.newbase.viewmodel.ViewState
import com.dalvivo.work.databinding.ActivityFerryListBinding
import com.dalvivo.work.ui.ferry.delegate.FerryListDelegate
import com.dalvivo.work.ui.ferry.model.FerryModel
import com.dalvivo.work.ui.ferry.viewmodel.FerryViewModel

class FerryListActivity : BaseMVVMPActivity<ActivityFerryListBinding, FerryListDelegate, FerryModel, FerryViewModel>() {

    override fun getDelegateClass(): Class<FerryListDelegate> = FerryListDelegate::class.java

    override fun getViewModelClass(): Class<FerryViewModel>? = FerryViewModel::class.java

    override fun isObserveForever(): Boolean = false

    override fun onStateChanged(state: ViewState) {
    }

    override fun inflateBinding(): ActivityFerryListBinding {
        // The binding is inflated with no parent, so the base activity is what uses its root.
        return ActivityFerryListBinding.inflate(layoutInflater)
    }

    override fun initListener() {

    }

    override fun initView() {
    }

    override fun initData() {
        viewDelegate?.initUi()
    }

}
