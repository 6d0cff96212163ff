/*
 * Forwards phone-number and file-upload requests to CommonViewModel and reports each outcome as a
 * Result on a LiveData that the caller gets from createViewModel. A host first calls
 * createViewModel, then drives work through handleEvent with an integer code and an argument map.
 * The view model's states come back through onStateChanged, which maps each known state to a
 * Result value. Because mLiveData is lateinit, createViewModel must run before any state is
 * delivered.
 */
package com.dalvivo.newcommon.common.ui.view

import android.os.Bundle
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dalvivo.base.util.AppPreferences
import com.dalvivo.newbase.R
import com.dalvivo.newbase.databinding.FragmentCommonBinding
import com.dalvivo.newbase.fragment.BaseMVVMPFragment
import com.dalvivo.newbase.viewmodel.ErrorInfo
import com.dalvivo.newbase.viewmodel.ViewState
import com.dalvivo.newcommon.common.ui.model.CommonModel
import com.dalvivo.newcommon.common.ui.viewmodel.CommonViewModel
import com.dalvivo.newcommon.request.upload.Result

class CommonFragment :
    BaseMVVMPFragment<FragmentCommonBinding, CommonViewDelegate, CommonModel, CommonViewModel>(
        R.layout.fragment_common
    ) {

    /**
     * Set only by observeLiveDataForever; reading or writing it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mLiveData: MutableLiveData<Result>

    override fun isObserveForever(): Boolean {
        return false
    }

    override fun initData() {
    }

    override fun initListener() {
    }

    init {
        // Keeps this fragment instance, and with it mLiveData, across configuration changes.
        retainInstance = true
    }

    private fun requestSmsCode(phoneNum: String) {
        viewModel?.submitPhoneNum(phoneNum)
    }

    private fun observeLiveData() {
        viewModel?.getLiveDataInternal()
    }

    private fun observeLiveDataForever(){
        mLiveData = MutableLiveData()
    }

    override fun getDelegateClass(): Class<CommonViewDelegate> {
        return CommonViewDelegate::class.java
    }

    override fun getViewModelClass(): Class<CommonViewModel> {
        return CommonViewModel::class.java
    }

    /**
     * Each call builds a fresh LiveData, so only the most recently returned one receives later
     * results.
     */
    fun createViewModel(): LiveData<Result>? {
        observeLiveDataForever()
        return mLiveData
    }

    override fun bindToActivity(): Boolean = false

    override fun bindView(view: View): FragmentCommonBinding {
        return FragmentCommonBinding.bind(view)
    }

    override fun interceptState(state: ViewState): Boolean {
        // The base class only toasts an error; it goes on to the requester as Result.Error too.
        if (state is ErrorInfo) onStateChanged(state)
        return false
    }

    override fun onStateChanged(viewState: ViewState) {
        when (viewState) {
            is CommonModel.PhoneCodeSent -> {
                mLiveData.value = Result.Empty
            }
            is CommonModel.UploadFilesSuccess -> {
                mLiveData.value = Result.Success(
                    viewState.localPathList,
                    viewState.uploadedPaths
                )
            }
            is CommonModel.UserWorkModeLoaded -> {
                // The bean may be null, in which case a null work mode is saved and Status carries
                // two nulls.
                val bean = viewState.bean
                val userModel = bean?.userModel
                AppPreferences.setSubWorkMode(userModel)
                mLiveData.value = Result.Status(userModel,bean?.showAutoWorkSwitch)
            }
            is ErrorInfo -> {
                // Errors carry the view model's message and an empty second field.
                mLiveData.value = Result.Error(viewState.errorMsg, "")
            }
        }
    }

    /**
     * Code 1 uploads the "files" list and code 2 requests an SMS code for "phoneNum". Code 3 calls
     * observeLiveData, and any other code or a missing key does nothing. The values are cast
     * without a check, so a value of another type throws ClassCastException.
     */
    fun handleEvent(state: Int, argumentsMap: Map<String, Any>) {
        when (state) {
            1 -> {
                if (argumentsMap.containsKey("files")) {
                    val files = argumentsMap.get("files") as MutableList<String>
                    uploadFiles(files)
                }
            }
            2 -> {
                if (argumentsMap.containsKey("phoneNum")) {
                    val phoneNum = argumentsMap.get("phoneNum") as String
                    requestSmsCode(phoneNum)
                }
            }
            3 -> {
                observeLiveData()
            }
            else -> {
            }
        }
    }

    private fun uploadFiles(list: MutableList<String>) {
        viewModel?.uploadFiles(list)
    }

    override fun restoreState(savedInstanceState: Bundle?) {

    }
}
