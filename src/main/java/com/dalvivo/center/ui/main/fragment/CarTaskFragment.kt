/*
 * Shows a car-task panel that loads the user's info and passes the view model's states on to its
 * host through its own LiveData. Loading and no-error states only drive the progress display here.
 * User-info, work up/down and free-work-record states are rebuilt as this fragment's nested types
 * and posted for the host, and errors are toasted before being forwarded. Info is fetched when
 * data loads and again after a successful return from request code 3.
 */
package com.dalvivo.center.ui.main.fragment

import android.app.Activity
import android.content.Intent
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.dalvivo.base.ext.toast
import com.dalvivo.center.R
import com.fenviren.dj.dalvivo_check_control.ui.base.fragment.BaseMVVMFragment
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ErrorState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.LoadingState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.NoError
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ViewState
import com.fenviren.dj.dalvivo_check_control.ui.main.model.UserInfoBean
import com.fenviren.dj.dalvivo_check_control.ui.main.workrecord.model.FreeWorkRecordBean

class CarTaskFragment : BaseMVVMFragment<CarTaskViewModel>() {

    /**
     * Only the observer below writes this, and LiveData observers run on the main thread, so
     * setting value directly is safe. Because the instance is retained, the last state survives
     * view recreation.
     */
    private val mCarTaskState = MutableLiveData<ViewState>()

    /** Shares this panel's states with its host, which observes them there. */
    fun getStateLiveData(): LiveData<ViewState> = mCarTaskState

    init {
        // Keeps this fragment instance, and so mCarTaskState and its last value, across
        // configuration changes instead of recreating it.
        retainInstance = true
    }

    override fun getLayoutId(): Int = R.layout.fragment_cartask

    override fun initListener() {

    }

    override fun loadData() {
        refreshUserInfo()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when {
            // Only an OK result for request code 3 triggers a reload; every other code or result
            // is ignored.
            resultCode == Activity.RESULT_OK && requestCode == 3 -> {
                refreshUserInfo()
            }

        }
    }

    override fun getViewModelClass(): Class<CarTaskViewModel>? {
        return CarTaskViewModel::class.java
    }

    override fun observeViewModel() {
        super.observeViewModel()
        // Bound to the fragment's own lifecycle; if viewModel is null, nothing is observed and the
        // host never receives a state.
        viewModel?.carTaskState?.observe(this, Observer { state ->
            when (state) {
                is LoadingState -> showLoading(resolveText(state.resId))
                is ErrorState -> {
                    activity?.toast(state.errorMsg)
                    // Whatever request failed, the host sees it as an unsuccessful
                    // FreeWorkRecordState with an empty method and no bean.
                    mCarTaskState.value = FreeWorkRecordState(false, "", null)
                }
                is NoError -> hideLoading()
                is CarTaskViewModel.UserInfoState -> {
                    // The bean may be null when the server returned no result, and it is forwarded
                    // unchanged.
                    mCarTaskState.value = UserInfoState(state.userInfoBean)
                }

                is CarTaskViewModel.WorkUpOrDownState -> {
                    mCarTaskState.value = WorkUpOrDownState(state.selected)
                }
                is CarTaskViewModel.FreeWorkRecordState -> {
                    // Success is always true on this path; a false value comes only from the error
                    // branch above.
                    mCarTaskState.value = FreeWorkRecordState(true, state.method, state.freeWorkRecordBean)
                }
            }
        })
    }

    fun refreshUserInfo() {
        viewModel?.getCarTaskUserInfo()
    }

    // Falls back to a default loading text when no string resource is given.
    private fun resolveText(resId: Int): String = if (resId != 0) {
        getString(resId)
    } else {
        "加载中"
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    companion object {}


    /**
     * These are the types the host receives; each view model state is copied field by field into
     * its counterpart here.
     */
    data class UserInfoState(val userInfoBean: UserInfoBean?) : ViewState()
    data class WorkUpOrDownState(val selected: Boolean) : ViewState()
    data class FreeWorkRecordState(val success: Boolean, val method: String, val freeWorkRecordBean: FreeWorkRecordBean?) :
        ViewState()
}
