/*
 * Gathers a car order's drive details: the mileage text, a fuel level picked from eight segment
 * views, a yes/no fault-light choice and a dashboard photo URL. The done button checks these and
 * passes a map holding a DriveInfo under "driveInfo" to the callback given to setCallback. For the
 * photo, either camera button launches the camera; uploadPhoto then finds the file, compresses it
 * and uploads it, and a successful upload shows the image and sets dashboardUrl. fillDriveInfo
 * fills the same fields from an existing DriveInfo, converting its fuel fraction to eighths. The
 * selectedOil and dashboardUrl fields are shared by the done check, the upload path and the
 * prefill path.
 */
package com.dalvivo.work.ui.carorder.view

import android.app.Activity
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.collection.ArrayMap
import com.dalvivo.base.AndroidVersion
import com.dalvivo.base.ext.getRealPathFromUri
import com.dalvivo.base.ext.setOnClickWithTrigger
import com.dalvivo.base.image.ImageLoader
import com.dalvivo.base.util.ImageCompressor
import com.dalvivo.newcommon.request.upload.CommonFragmentHolder
import com.dalvivo.newcommon.request.upload.Result
import com.dalvivo.work.R
import com.dalvivo.work.databinding.ActivityCarOrderInfoBinding
import com.dalvivo.work.ui.carorder.bean.DriveInfo
import com.dalvivo.work.ui.worktemplate.base.CameraCapture
import java.io.File

class CarOrderInfoDelegate : CameraCapture<ActivityCarOrderInfoBinding>() {

    /**
     * Set only through setCallback; while it is null, a valid done click builds the map and
     * nothing receives it.
     */
    private var callback: ((ArrayMap<String, Any>) -> Unit)? = null
    /**
     * Assigned in initView before initListener and updateOilSelection read it, so neither may run
     * earlier.
     */
    private lateinit var mViewOilArray: List<View>
    /**
     * Number of highlighted segments counted from the left, from 1 to 8 by tapping; after initView
     * it is never null because updateOilSelection puts in a default.
     */
    private var selectedOil: Int? = null
    /**
     * The done check requires this; it is set by a successful upload or by fillDriveInfo.
     */
    private var dashboardUrl: String? = null

    override fun initView() {
        super.initView()
        bindTitleBinding(viewBinding.titleBar)
        setTitle(context.getString(R.string.car_order_driver_station))

        setBackClickListener(rootView.context as AppCompatActivity) {
            false
        }
        mViewOilArray = mutableListOf(
            viewBinding.viewOilOne,
            viewBinding.viewOilTwo,
            viewBinding.viewOilThree,
            viewBinding.viewOilFour,
            viewBinding.viewOilFive,
            viewBinding.viewOilSix,
            viewBinding.viewOilSeven,
            viewBinding.viewOilEight
        )
        // Null picks the default of 8 / 2 = 4 segments, so the fuel check in buildDriveInfoMap
        // passes even if the user never taps a segment.
        updateOilSelection(null)
        initListener()
    }

    override fun initListener() {
        super.initListener()
        viewBinding.btnDone.setOnClickWithTrigger {
            try {
                // A null map means a check failed and a tip is already shown, so the click ends
                // without invoking the callback.
                val driveInfoMap = buildDriveInfoMap() ?: return@setOnClickWithTrigger
                callback?.invoke(driveInfoMap)
            } catch (e: Exception) {
            }
        }

        for ((index, view) in mViewOilArray.withIndex()) {
            view.setOnClickWithTrigger {
                // Uses index + 1, so tapping the first view highlights 1 segment and tapping the
                // last highlights all 8.
                updateOilSelection(selectedOil = index + 1)
            }
        }

        viewBinding.ivPhoto.setOnClickWithTrigger {
            launchCamera()
        }
        viewBinding.flUploadAgain.setOnClickWithTrigger {
            launchCamera()
        }
    }

    /**
     * 完成车辆信息
     */
    private fun buildDriveInfoMap(): ArrayMap<String, Any>? {
        val distance = viewBinding.etDistance.text?.toString()
        // toIntOrNull rejects text such as "12a" and numbers outside the Int range, so the later
        // toInt cannot throw.
        if (distance.isNullOrEmpty() || distance.toIntOrNull() == null || selectedOil == null || dashboardUrl == null) {
            showTips("请填写所有信息")
            return null
        }
        // The fault flag is true only when rbFaultYes is checked, and "selectedOil ?: 0" only
        // meets the non-null type, since the check above already proved selectedOil is set.
        val driveInfo = DriveInfo(
            null,
            null,
            null,
            viewBinding.rbFaultYes.isChecked,
            distance.toInt(),
            8,
            selectedOil ?: 0,
            null,
            dashboardUrl
        )
        val params = ArrayMap<String, Any>()
        params["driveInfo"] = driveInfo
        return params
    }

    /**
     * 上传照片
     */
    fun uploadPhoto() {//file 记录了照片的路径，再上传
        // On Android Q and later, the path resolved from the capture URI replaces tempFile; if it
        // cannot be resolved, the earlier tempFile is kept.
        if (AndroidVersion.isAndroidQOrLater()) {
            getRealPathFromUri(getRootView().context, getCaptureUri())
                ?.let { tempFile = File(it) }
        }
        val file = tempFile
        if (file == null) {
            showTips("图片路径不存在，请重试！")
            return
        }
        // The compressed file's path, not the original's, goes to uploadFiles.
        ImageCompressor.compress(
            rootView.context as Activity, file, 100
        ) {
            uploadFiles(it.absolutePath)
        }
    }

    /**
     * 点击完成回调
     */
    fun setCallback(nextDown: ((ArrayMap<String, Any>) -> Unit)) {
        this.callback = nextDown
    }

    /**
     * 上传照片，更新dashboard
     */
    private fun uploadFiles(filePath: String) {
        val params = ArrayMap<String, Any>()
        params["files"] = mutableListOf(filePath)
        // Sends a request of type 1 with a one-element "files" list; the observer is bound to the
        // host cast to CarOrderInfoActivity, so any other host fails the cast.
        CommonFragmentHolder(rootView.context as Activity).request(
            1, params
        )?.observe((getRootView().context as CarOrderInfoActivity)) {
            when (it) {
                is Result.Success -> {
                    it.extraPaths?.let { extraPaths ->
                        if (it.localPathList.isNotEmpty() && extraPaths.isNotEmpty()) {
                            // The local copy is shown at once, while the first returned extra path
                            // becomes dashboardUrl; non-success results change nothing.
                            showDashboard(it.localPathList[0], extraPaths[0])
                        }
                    }
                }
                else -> {}
            }
        }
    }

    /**
     * 填充照片和油量以及是否损坏
     */
    fun fillDriveInfo(info: DriveInfo?) {
        info?.let {
            viewBinding.etDistance.setText("${it.mileage}")
            dashboardUrl = it.dashboardUrl
            showDashboard(localPath = null, url = it.dashboardUrl)
            // Denominator comes first; for example, 3 of 4 becomes 3 * 8 / 4 = 6 segments, and
            // missing values fall back to the default of 4.
            updateOilSelection(computeOilRatio(it.oilDenominator, it.oilNumerator))
            if (it.faultLight) {
                viewBinding.rbFaultYes.isChecked = true
            } else {
                viewBinding.rbFaultNo.isChecked = true
            }
        }
    }

    /**
     * 照相返回dashboard 显示并保留url
     */
    private fun showDashboard(localPath: String?, url: String?) {
        // A null url leaves the picture and dashboardUrl unchanged.
        if (url != null) {
            viewBinding.ivPhoto.visibility = View.GONE
            viewBinding.groupTools.visibility = View.VISIBLE
            ImageLoader.loadRoundedImage(
                localPath ?: url,
                viewBinding.ivPhotoShow,
                radius = 30f
            )
            dashboardUrl = url
        }
    }

    /**
     * 换算油量
     */
    private fun computeOilRatio(denominator: Int?, numerator: Int?): Int? {
        var result: Int? = null
        if (denominator != null && numerator != null) {
            // Integer division truncates: 1 of 3 gives 8 / 3 = 2, and a zero denominator other
            // than 8 throws ArithmeticException.
            result = if (denominator != 8) {
                (numerator * 8) / denominator
            } else {
                numerator
            }
        }
        return result
    }

    /**
     * 点击更新油量
     */
    private fun updateOilSelection(selectedOil: Int?) {
        // A value above 8 highlights every segment, and 0 or less highlights none.
        this.selectedOil = selectedOil ?: (mViewOilArray.size / 2)
        for ((index, view) in mViewOilArray.withIndex()) {
            view.isSelected = index < (this.selectedOil ?: (mViewOilArray.size / 2))
        }
    }
}
