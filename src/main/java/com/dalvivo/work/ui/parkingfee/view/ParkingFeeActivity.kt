/*
 * Shows and reports the parking fee for one work order. initData reads workNo and taskType from
 * the intent extras and loads the fee info. The view delegate then triggers reloads and report
 * submission through the callbacks set in initListener. Model results come back as ViewState
 * values in onStateChanged, which binds the info, shows loading, toasts errors or closes after a
 * report. A view click opens a photo dialog, and the chosen photo is uploaded before its first
 * local and remote paths go to the delegate.
 */
package com.dalvivo.work.ui.parkingfee.view

import android.view.View
import androidx.collection.ArrayMap
import androidx.lifecycle.Observer
import com.dalvivo.base.ext.dismissSafely
import com.dalvivo.base.ext.toast
import com.dalvivo.newbase.activity.BasePhotoActivity
import com.dalvivo.newbase.viewmodel.EmptyViewState
import com.dalvivo.newbase.viewmodel.ErrorInfo
import com.dalvivo.newbase.viewmodel.ValueState
import com.dalvivo.newbase.viewmodel.ViewState
import com.dalvivo.newcommon.request.upload.CommonFragmentHolder
import com.dalvivo.newcommon.request.upload.Result
import com.dalvivo.work.databinding.ActivityParkingFeeBinding
import com.dalvivo.work.ui.parkingfee.bean.AllFeeStatus
import com.dalvivo.work.ui.parkingfee.model.ParkingFeeModel
import com.dalvivo.work.ui.parkingfee.viewmodel.ParkingFeeViewModel
import com.dalvivo.work.widget.dialog.WorkPhotoModeDialog

class ParkingFeeActivity : BasePhotoActivity<ActivityParkingFeeBinding, ParkingFeeViewDelegate, ParkingFeeModel, ParkingFeeViewModel>(), Function1<View, Unit> {

    /**
     * Set only in initData and reused by the reload callback; if the extra is missing it stays
     * null and loadFee does nothing.
     */
    var workNo: String? = null
        private set

    /**
     * Built on first access, so the call in onDestroy creates the dialog even if it was never
     * shown.
     */
    private val photoDialog: WorkPhotoModeDialog by lazy(LazyThreadSafetyMode.NONE) {
        WorkPhotoModeDialog(this) {
            // 0 takes a photo, any other choice picks from the album
            if (it == 0) {
                takePhoto()
            } else {
                pickImageFromGallery()
            }
        }
    }

    override fun initData() {
        val taskType = intent?.extras?.getString("taskType")
        workNo = intent?.extras?.getString("workNo")

        // The first load always uses the parking-fee status; later loads pass whatever status the
        // delegate supplies.
        loadFee(workNo, AllFeeStatus.PARKING_FEE.statusId)
        getViewDelegate()?.setWorkInfo(workNo, taskType)
    }

    override fun initListener() {
        getViewDelegate()?.setOnViewClick(this)
        getViewDelegate()?.setReportCallback {
            getViewModel()?.reportParkingFee(it)
        }
        getViewDelegate()?.setLoadDataCallback {
            loadFee(workNo, it)
        }
    }

    /**
     * Implementing Function1 lets the activity itself be handed to setOnViewClick as the click
     * handler.
     */
    override fun invoke(view: View) {
        showPhotoDialog(view)
    }

    override fun inflateBinding(): ActivityParkingFeeBinding {
        return ActivityParkingFeeBinding.inflate(layoutInflater)
    }

    override fun getDelegateClass(): Class<ParkingFeeViewDelegate> {
        return ParkingFeeViewDelegate::class.java
    }

    override fun onDestroy() {
        super.onDestroy()
        photoDialog.dismissSafely()
    }

    override fun initView() {
    }

    override fun getViewModelClass(): Class<ParkingFeeViewModel> {
        return ParkingFeeViewModel::class.java
    }

    fun isRegisterEventBus(): Boolean {
        return false
    }

    private fun uploadPhotos(path: String) {
        val map: ArrayMap<String, Any> = ArrayMap()
        map["files"] = mutableListOf(path)
        val data = CommonFragmentHolder(this).request(1, map)
        // The result is observed with this activity as owner; any non-success result is ignored.
        data?.observe(this, Observer {
            when (it) {
                is Result.Success -> {
                    val paths = it.extraPaths
                    // The delegate is called only when both lists are non-empty, and only their
                    // first entries reach it; a null first local path becomes an empty string.
                    if ((it.localPathList.isNotEmpty()) && paths != null && paths.isNotEmpty()) {
                        getViewDelegate()?.onPhotoSelected(it.localPathList[0] ?: "", paths[0])
                    }
                }
                else -> {
                }
            }
        })
    }

    override fun onStateChanged(state: ViewState) {
        when (state) {
            is ValueState -> showLoading(state.value)
            is EmptyViewState -> dismissLoading()
            is ErrorInfo -> toast(state.errorMsg)
            is ParkingFeeModel.ParkingFeeInfoState -> {
                getViewDelegate()?.bindInfo(state.bean)
            }
            is ParkingFeeModel.ReportState -> {
                // A successful report shows a toast and closes the screen.
                toast("上报成功！")
                finish()
            }
        }
    }

    override fun onPhotoPathReady(photoPath: String) {
        // The dialog is closed before the upload starts.
        photoDialog.dismissSafely()
        uploadPhotos(photoPath)
    }

    private fun showPhotoDialog(it: View) {
        photoDialog.show()
    }

    private fun loadFee(workNo: String?,  ids:Int) {
        // With a null workNo no request is sent and nothing is shown.
        workNo?.let {
            getViewModel()?.loadParkingFeeInfo(it, ids)
        }

    }

}
