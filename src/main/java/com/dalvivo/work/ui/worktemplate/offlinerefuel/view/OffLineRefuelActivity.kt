/*
 * Screen for reporting an offline refuel. It reads the task, work and car identifiers from the
 * launching intent, lets the user add a photo by camera or gallery, and submits the delegate's
 * form through the view model once fillParams adds the identifiers. Photos from either path are
 * uploaded by the delegate, and the first local and remote paths are shown. A ReportSucceeded
 * state shows a toast and finishes with a result.
 */
package com.dalvivo.work.ui.worktemplate.offlinerefuel.view

import android.app.Activity
import android.content.Intent
import androidx.collection.ArrayMap
import com.dalvivo.base.bean.SerializableMap
import com.dalvivo.base.ext.dismissSafely
import com.dalvivo.base.ext.toast
import com.dalvivo.newbase.activity.BasePhotoActivity
import com.dalvivo.newbase.viewmodel.ViewState
import com.dalvivo.work.databinding.ActivityOfflineRefuelBinding
import com.dalvivo.work.ui.worktemplate.offlinerefuel.model.OffLineRefuelModel
import com.dalvivo.work.ui.worktemplate.offlinerefuel.viewmodel.OffLineRefuelViewModel
import com.dalvivo.work.widget.dialog.WorkPhotoModeDialog

class OffLineRefuelActivity :
    BasePhotoActivity<ActivityOfflineRefuelBinding, OffLineRefuelViewDelegate, OffLineRefuelModel, OffLineRefuelViewModel>() {

    private var taskNo: String? = null
    private var workNo: String? = null
    private var carId: String? = null

    /**
     * Built on first use with no locking, so it is meant for the main thread only; choice 0 takes
     * a photo and any other value opens the gallery.
     */
    private val mPhotoDialog by lazy(LazyThreadSafetyMode.NONE) {
        WorkPhotoModeDialog(this) {
            if (it == 0) {
                viewDelegate?.takePhoto()
            } else {
                pickImageFromGallery()
            }
        }
    }


    override fun initData() {
        // Each value is null when the extras or the key are absent, and that null is later put
        // into the report map as it is.
        taskNo = intent?.extras?.getString("taskNo")
        workNo = intent?.extras?.getString("workNo")
        carId = intent?.extras?.getString("carId")
    }

    override fun initListener() {
        viewDelegate?.setClickCallback {
            mPhotoDialog.show()
        }
        viewDelegate?.setReportCallback {
            fillParams(it)
        }
    }

    override fun initView() {

    }

    override fun getDelegateClass(): Class<OffLineRefuelViewDelegate> {
        return OffLineRefuelViewDelegate::class.java
    }

    fun allowsPhotoPicker(): Boolean = false

    /**
     * Closes the mode dialog before uploading; only the first entry of each returned list is
     * shown, and a null local path becomes an empty string.
     */
    override fun onPhotoPathReady(path: String) {
        mPhotoDialog.dismissSafely()
        viewDelegate?.uploadPhotos(path) { localPathList, urlPathList ->
            viewDelegate?.showPhoto(localPathList[0] ?: "", urlPathList[0])
        }
    }



    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // For this request code the bundle "photoInfo" holds a SerializableMap under
                // "photoMap"; when it is not empty, only the value under key 1 is uploaded.
                85 -> {
                    mPhotoDialog.dismissSafely()
                    val info = data?.getBundleExtra("photoInfo")
                    val map = info?.getSerializable("photoMap") as SerializableMap
                    if (map.map.isNotEmpty()) {
                        viewDelegate?.uploadPhotos(map.map[1]) { localPathList, urlPathList ->
                            viewDelegate?.showPhoto(localPathList[0] ?: "", urlPathList[0])
                        }
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Because the dialog is lazy, this also creates it if it was never shown.
        mPhotoDialog.dismissSafely()
    }

    override fun getViewModelClass(): Class<OffLineRefuelViewModel> {
        return OffLineRefuelViewModel::class.java
    }

    override fun inflateBinding(): ActivityOfflineRefuelBinding {
        return ActivityOfflineRefuelBinding.inflate(layoutInflater)
    }

    /**
     * Only ReportSucceeded is handled here, and every other state is ignored by this method.
     */
    override fun onStateChanged(state: ViewState) {
        when (state) {
            is OffLineRefuelModel.ReportSucceeded -> {
                toast("上报成功！")
                viewDelegate?.finishWithResult()
            }
            else -> {

            }
        }
    }

    /**
     * Writes the three intent values into the delegate's map, overwriting those keys, then submits
     * it; a null carId is stored as a null value under "carId".
     */
    private fun fillParams(param: ArrayMap<String, String?>) {
        param["taskNo"] = taskNo
        param["workNo"] = workNo
        param["carId"] = carId
        viewModel?.submitParams(param)
    }
}
