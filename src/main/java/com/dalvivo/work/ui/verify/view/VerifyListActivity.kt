/*
 * Backs the verify list screen by giving BaseMVVMPActivity the view binding, delegate, model and
 * view model it works with. It does this through its type arguments and the class overrides below.
 * The state callback and the three init hooks are left empty here.
 */
package com.dalvivo.work.ui.verify.view

import com.dalvivo.newbase.activity.BaseMVVMPActivity
import com.dalvivo.newbase.viewmodel.ViewState
import com.dalvivo.work.databinding.ActivityVerifyListBinding
import com.dalvivo.work.ui.verify.delegate.VerifyListDelegate
import com.dalvivo.work.ui.verify.model.VerifyModel
import com.dalvivo.work.ui.verify.viewmodel.VerifyViewModel

/**
 * VerifyListActivity
 * @desc 核查列表
 */
class VerifyListActivity :
    BaseMVVMPActivity<ActivityVerifyListBinding, VerifyListDelegate, VerifyModel, VerifyViewModel>() {
    fun isStatusBarEnabled(): Boolean {
        return false
    }

    override fun onStateChanged(state: ViewState) {

    }

    override fun getDelegateClass(): Class<VerifyListDelegate> {
        return VerifyListDelegate::class.java
    }

    /**
     * Declared nullable, yet this override always returns the VerifyViewModel class.
     */
    override fun getViewModelClass(): Class<VerifyViewModel>? {
        return VerifyViewModel::class.java
    }

    override fun inflateBinding(): ActivityVerifyListBinding {
        // Uses the single-argument inflate with the activity's layoutInflater, so the root view is
        // created without a parent.
        return ActivityVerifyListBinding.inflate(layoutInflater)
    }

    override fun initView() {
    }

    override fun initData() {
    }

    override fun initListener() {
    }
}
