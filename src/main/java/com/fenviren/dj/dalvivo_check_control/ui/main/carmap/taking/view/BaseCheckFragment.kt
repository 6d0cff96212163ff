/*
 * Base class for the step screens of BaseCheckActivity. Each step binds optional previous, next
 * and remark buttons from its layout and moves the host's pages through goToPage. loadData builds
 * the step's view through initStepView, and subclasses react to forward moves with onStepChanged
 * and onLastStep.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.view

import androidx.appcompat.widget.AppCompatTextView
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.common.extra.clickWithTrigger
import com.fenviren.dj.dalvivo_check_control.ui.base.fragment.BaseMVVMFragment
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.viewmodel.TakingCarViewModel

abstract class BaseCheckFragment : BaseMVVMFragment<TakingCarViewModel>() {
    /**
     * The cast throws if the fragment is hosted by any other activity type.
     */
    internal val mActivity by lazy(LazyThreadSafetyMode.NONE) {
        activity as BaseCheckActivity
    }
    private var preButton: AppCompatTextView? = null
    private var nextButton: AppCompatTextView? = null
    private var remarkView: AppCompatTextView? = null

    override fun initView() {
        super.initView()
        // If a layout lacks one of these ids, that view stays null and gets no click handler.
        preButton = view?.findViewById(R.id.tv_pre_btn)
        nextButton = view?.findViewById(R.id.tv_next_btn)
        remarkView = view?.findViewById(R.id.tv_remark)
    }

    override fun initListener() {
        super.initListener()
        preButton?.clickWithTrigger {
            goToPreviousStep()
        }
        nextButton?.clickWithTrigger {
            goToNextStep()
        }
        remarkView?.clickWithTrigger {
            goToLastStep()
        }
    }

    abstract fun initStepView()

    override fun loadData() {
        initStepView()
    }

    private fun goToNextStep() {
        val curPage = mActivity.getCurrentPage()
        // Page 3 is the step before lastIndex, and there onLastStep runs instead of a move.
        // onStepChanged runs only after a forward move, for example from 1 to 2.
        if (curPage != 3) {
            mActivity.goToPage(curPage + 1)
            onStepChanged()
        } else {
            onLastStep()
        }
    }

    private fun goToPreviousStep() {
        // On the first page this closes the whole activity, not just the step.
        if (mActivity.getCurrentPage() == 0) {
            mActivity.finish()
        } else {
            mActivity.goToPage(mActivity.getCurrentPage() - 1)
        }
    }

    private fun goToLastStep() {
        // Does not change currentIndex, so back from here returns relative to the step that was
        // active before the jump.
        mActivity.goToPage(mActivity.lastIndex)
    }

    override fun getViewModelClass(): Class<TakingCarViewModel>? {
        return TakingCarViewModel::class.java
    }

    open fun onStepChanged() {}

    open fun onLastStep() {}

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
    }

}
