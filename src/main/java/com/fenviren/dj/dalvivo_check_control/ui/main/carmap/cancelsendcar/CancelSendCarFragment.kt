/*
 * Runs the cancel flow for a car task: the host takes a LiveData from getLiveData, then passes
 * task values to initArguments, which submits a free cancel at once or opens a reason dialog.
 * submitReason either returns the reason through the LiveData or asks the view model to cancel,
 * and a success state posts a bus message and resets the LiveData to Idle.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.cancelsendcar

import androidx.collection.ArrayMap
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.fenviren.dj.dalvivo.bus.BusState
import com.fenviren.dj.dalvivo.bus.sendBusMsg
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.common.extra.dismissDialog
import com.fenviren.dj.dalvivo_check_control.common.extra.showToast
import com.fenviren.dj.dalvivo_check_control.ui.base.fragment.BaseMVVMFragment
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ErrorState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.LoadingState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.NoError
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ViewState
import com.fenviren.dj.dalvivo_check_control.widget.dialog.CancelSendCarReasonDialog

class CancelSendCarFragment : BaseMVVMFragment<CancelSendCarViewModel>() {
    private var stateObserver: Observer<ViewState>? = null
    private lateinit var mLiveData: MutableLiveData<CancelSendCarEvent>
    private var workNo:String?=null
    private var deliveryNo:String?=null
    private var cancelReserve:String?=null

    /**
     * Kept across configuration changes, so the argument fields and shared LiveData survive
     * activity recreation.
     */
    init {
        retainInstance = true
    }

    override fun initView() {
    }

    override fun getViewModelClass(): Class<CancelSendCarViewModel> = CancelSendCarViewModel::class.java

    override fun observeViewModel() {
        val cancelJobs = viewModel?.state
        cancelJobs?.observe(this, object :Observer<ViewState>{//Observer里会自动判断是否显示/取消显示加载框
            override fun onChanged(it: ViewState?) {
                when (it){
                    is LoadingState -> showLoading(getString(it.resId))
                    is NoError -> hideLoading()
                    is ErrorState -> activity?.apply { showToast(it.errorMsg) }
                    is CancelSendCarViewModel.CancelSendCarState -> {
                        // Sends the cancel notice on the bus, then returns the shared LiveData to
                        // Idle for the host.
                        BusState.StringBusState("cartask_workCancel").sendBusMsg()
                        mLiveData.value = CancelSendCarEvent.Idle
                    }
                }
            }
        })
    }

    /***
     * 初始化操作 将liveData和上一层共享，这样订阅也可以在上一层做
     */
    fun getLiveData():LiveData<CancelSendCarEvent>?{
        // A new LiveData is made on each call, so the host must observe the latest one returned;
        // initArguments and the state observer need this called first, since mLiveData is
        // lateinit.
        mLiveData = MutableLiveData()
        return mLiveData
    }

    fun initArguments(arguments: Map<String, String?>?) {
        arguments?:return
        workNo = arguments["workNo"]
        deliveryNo = arguments["deliveryNo"]
        cancelReserve = arguments["cancelReserve"]
        // parseBoolean gives true only for "true" in any letter case; a missing or null "free"
        // value gives false and opens the dialog.
        val free = java.lang.Boolean.parseBoolean(arguments["free"])
        if (free == true){
            submitReason(free,"")
        }else{
            mCancelWorkReasonDialog.show()
        }
    }

    private fun submitReason(needUpload: Boolean, uploadReason: String) {
        // With a non-empty cancelReserve the reason goes back to the host as a ShowMessage event
        // and no cancel request is made.
        if (cancelReserve?.isNotEmpty() == true){
            mLiveData.value = CancelSendCarEvent.ShowMessage(uploadReason)
            return
        }
        // Example: deliveryNo null calls cancelSendCar with workNo; deliveryNo "D1" calls
        // cancelSendCarBefore with "D1" instead.
        if (deliveryNo.isNullOrEmpty()){
            viewModel?.cancelSendCar(needUpload,uploadReason,workNo?:"")
        }else{
            viewModel?.cancelSendCarBefore(needUpload,uploadReason,deliveryNo?:"")
        }
    }

    /**
     * 取运车取消了 取消理由
     */

    private var mReasonDialog:CancelSendCarReasonDialog? = null

    private val mCancelWorkReasonDialog:CancelSendCarReasonDialog
        get() = mReasonDialog ?: CancelSendCarReasonDialog(requireContext()){
            val reason = it
            if (reason.isNotEmpty()){
                submitReason(false, it)
            }
        }.also { mReasonDialog = it }

    override fun getLayoutId(): Int = R.layout.fragment_upload_video

    override fun loadData() {}

    override fun initData() {
        super.initData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dismiss and drop the dialog so the next show builds a new one against the current
        // context.
        mReasonDialog?.let { dismissDialog(it) }
        mReasonDialog = null
        stateObserver?.apply {
            viewModel?.state?.removeObserver(this)
        }
    }
}
