/*
 * Hosts the car inspection flow and owns the parameters bean that its fragments and their
 * delegates share. initData reads the bean from the intent, and from then on getInspectParams
 * hands out that same instance. Delegates reach it by casting their context to this activity, so
 * one of them can write dmsSwitch into it and another can read it later. switchFragment asks the
 * view delegate for the fragment at an index and remembers the result in currentFragment.
 */
package com.dalvivo.work.ui.worktemplate.inspection.view

import androidx.fragment.app.Fragment
import com.dalvivo.newbase.activity.BaseMVVMPActivity
import com.dalvivo.newbase.viewmodel.ViewState
import com.dalvivo.work.databinding.ActivityInspectCarBinding
import com.dalvivo.work.ui.worktemplate.inspection.bean.InspectCarParamsBean
import com.dalvivo.work.ui.worktemplate.inspection.model.InspectCarModel
import com.dalvivo.work.ui.worktemplate.inspection.viewmodel.InspectCarViewModel

class InspectCarActivity :
    BaseMVVMPActivity<ActivityInspectCarBinding, InspectCarViewDelegate, InspectCarModel, InspectCarViewModel>() {

    /**
     * Null until initData runs, and also null when the extra is missing. Callers receive this
     * reference itself, so any change they make to it is seen by every later reader.
     */
    private var params: InspectCarParamsBean? = null

    /**
     * Holds whatever the last switchFragment call returned. This is null if the delegate is absent
     * or builds no fragment. It is writable only from this class.
     */
    var currentFragment: Fragment? = null
        private set

    override fun isObserveForever(): Boolean {
        return false
    }

    override fun initView() {
    }

    override fun initData() {
        // Reads the params from the "inspectCarParams" extra, which is null if absent. The
        // delegate gets them before the field is set, so getInspectParams() still returns null inside
        // bindParams.
        val parcelable: InspectCarParamsBean? = intent?.extras?.getParcelable("inspectCarParams")
        viewDelegate?.run {
            bindParams(parcelable)
        }
        params = parcelable
    }

    override fun initListener() {
    }

    override fun onStateChanged(state: ViewState) {
    }

    override fun getDelegateClass(): Class<InspectCarViewDelegate> {
        return InspectCarViewDelegate::class.java
    }

    override fun inflateBinding(): ActivityInspectCarBinding {
        return ActivityInspectCarBinding.inflate(layoutInflater)
    }

    override fun getViewModelClass(): Class<InspectCarViewModel> {
        return InspectCarViewModel::class.java
    }

     fun getInspectParams() = params

     /**
      * The view delegate's createFragment decides what the index means. The result is stored
      * before it is returned, so currentFragment always matches the latest call.
      */
     fun switchFragment(index: Int): Fragment? {
        val fragment = viewDelegate?.createFragment(index)
        currentFragment = fragment
        return fragment
    }
}
