/*
 * Shows the inspection tasks for one car, loaded by the car id extra, and then drives a two-step
 * flow. Finishing the check opens SendCheckCarMsgActivity with request code 3. An OK result from
 * it reloads the car info and opens CameraActivity with request code 18. The photo map the camera
 * returns is checked and uploaded through the view model, whose success state shows a toast and
 * closes the screen. checkDms decides whether a fourth photo is required, mCheckPhotoMap carries
 * the photos between camera and upload, and the view model holds the current task number.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.check.view

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.adapter.CheckCarMsgAdapter
import com.fenviren.dj.dalvivo_check_control.bean.SerializableMap
import com.fenviren.dj.dalvivo_check_control.common.extra.clickWithTrigger
import com.fenviren.dj.dalvivo_check_control.common.extra.extraProperty
import com.fenviren.dj.dalvivo_check_control.common.extra.showToast
import com.fenviren.dj.dalvivo_check_control.common.extra.startWebViewActivity
import com.fenviren.dj.dalvivo_check_control.ui.base.activity.BaseMVVMActivity
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ErrorState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.LoadingState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.NoError
import com.fenviren.dj.dalvivo_check_control.ui.main.camera.view.CameraActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.check.model.CheckCarBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.check.viewmodel.CheckCarViewModel
import kotlinx.android.synthetic.main.activity_check_car.*

/**
 * 巡检车辆
 */
class CheckCarActivity : BaseMVVMActivity<CheckCarViewModel>() {

    private val mCarId: String by extraProperty("carId", "")
    private val mPlateNum: String by extraProperty("plateNumber", "")
    private val checkCarInfos = arrayListOf<CheckCarBean.CheckCarInfo>()
    private val mCheckCarMsgAdapter by lazy {
        CheckCarMsgAdapter(this, null)
    }
    // Stays null until a loaded bean reports hasDms true, then becomes "true"; nothing in this
    // class sets it back.
    private var checkDms: String? = null
    // Keys are the photo slots from photoIndexes; a null value marks a slot with no photo yet.
    private var mCheckPhotoMap = hashMapOf<Int, Any?>()

    companion object {
        // Four slots in all: four photos are needed with DMS, three (slots 1 to 3) without.
        private val photoIndexes = intArrayOf(1, 2, 3, 4)
    }

    override fun initData() {
        super.initData()
        tv_title.text = "巡检车辆 $mPlateNum"
        tv_transfer.visibility = View.GONE
        loadData()
    }

    override fun getLayoutId(): Int = R.layout.activity_check_car

    override fun initListener() {
        super.initListener()
        tv_transfer.clickWithTrigger {
            startWebViewActivity("dmsCheck")
        }
        btn_finish_check.clickWithTrigger {
            // Null when there is no view model or no task number has been stored yet, and then the
            // click does nothing.
            getModelTaskNo()?.let {
                val taskNo = it
                val checkDms = checkDms
                val intent = Intent(this, SendCheckCarMsgActivity::class.java)
                intent.putExtra("taskNo", taskNo)
                intent.putExtra("checkDms", checkDms)
                startActivityForResult(intent, 3)
            }
        }
    }

    override fun initView() {
        super.initView()
        setStatusBarColor(android.R.color.white)
        setupRecyclerView()
    }

    private fun setupRecyclerView() {
        recycler_view_check_car.layoutManager = LinearLayoutManager(this)
        recycler_view_check_car.adapter = mCheckCarMsgAdapter
    }

    override fun getViewModelClass(): Class<CheckCarViewModel> = CheckCarViewModel::class.java

    override fun observeViewModel() {
        super.observeViewModel()
        // ErrorState only shows its message, so the screen stays open after a failed load or
        // upload.
        getViewModel()?.viewStateLiveData?.observe(this) {
            when (it) {
                is LoadingState -> showLoading(getString(it.resId))
                is NoError -> {
                    hideLoading()
                }
                is CheckCarViewModel.CheckCarInfoState -> {
                    bindCheckCarBean(it.checkCarBean)
                }
                is CheckCarViewModel.UploadCheckPhotoState -> {
                    showToast("巡检成功")
                    finish()
                }
                is ErrorState -> showToast(it.errorMsg)
            }
        }
    }

    fun loadData() {
        loadCarInfo()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled result is ignored in both flows, so no reload and no camera follow a
        // cancelled submission.
        if (resultCode != RESULT_OK) return
        when (requestCode) {
            // 巡检信息提交页返回
            3 -> {
                loadCarInfo()
                // After the info is submitted, the camera opens at slot 1.
                openCamera(1)
            }
            // 拍照页返回
            18 -> {
                val bundle = data?.getBundleExtra("photoInfo")
                bundle?.let {
                    (it.getSerializable("photoMap") as SerializableMap?)?.map?.also { map ->
                        mCheckPhotoMap = map
                        submitCheck()
                    }
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * 打开巡检拍照
     */
    private fun openCamera(clickIndex: Int) {
        // Clears the slots before handing the map to the camera, so it starts with empty slots.
        resetPhotoMap()
        val map = SerializableMap()
        map.map = mCheckPhotoMap
        val bundle = Bundle()
        bundle.putSerializable("photoMap", map)
        bundle.putInt("photoIndex", clickIndex)
        bundle.putString("photoSource", "dmsCheck")
        val intent = Intent(this, CameraActivity::class.java)
        intent.putExtra("photoInfo", bundle)
        startActivityForResult(intent, 18)
    }

    private fun bindCheckCarBean(bean: CheckCarBean) {
        // Clearing first keeps a reload from appending duplicate rows.
        checkCarInfos.clear()
        bean.checkTaskInfoList?.let {
            checkCarInfos.addAll(it)
        }
        mCheckCarMsgAdapter.replaceData(checkCarInfos)
        // hasDms is compared with true, so a null value counts as no DMS.
        if (bean.hasDms == true) {
            checkDms = "true"
            tv_transfer.visibility = View.VISIBLE
            tv_transfer.text = "巡检指南"
        }
        // Stores the bean's task number in the view model; the finish button and submitCheck both
        // depend on it.
        loadCheckTask(bean.taskNo)
    }

    /**
     * 重置Map
     */
    private fun resetPhotoMap() {
        for (i in photoIndexes) {
            // Without DMS, slot 4 is not added, so only slots 1 to 3 are set to null.
            if (checkDms.isNullOrEmpty() && i == 4) continue
            mCheckPhotoMap[i] = null
        }
    }

    private fun getModelTaskNo() = getViewModel()?.currentTaskNo

    private fun loadCarInfo() = getViewModel()?.getCheckCarInfoList(mCarId)

    private fun loadCheckTask(taskNo: String) {
        getViewModel()?.updateCurrentTaskNo(taskNo)
    }

    private fun submitCheck() {
        // Any of these three checks ends the submission quietly; collectCheckPhotos shows its own
        // toast when it returns null.
        val taskNo = getModelTaskNo() ?: return
        if (taskNo.isEmpty()) return
        val checkPhotos = collectCheckPhotos() ?: return
        getViewModel()?.uploadCheckPhoto(taskNo, checkPhotos)
    }

    /**
     * 收集巡检图片
     */
    private fun collectCheckPhotos(): List<String>? {
        // A null value turns into "null", which does not end in ".jpg" and is not non-null, so
        // only non-null values are counted. Example: without DMS, with slots 1 and 2 filled, the
        // count is 2, which is below 3, so the three-photo toast is shown.
        val photoPaths = mCheckPhotoMap.values.filter {
            it.toString().endsWith(".jpg") || it != null
        }
        val photoFilledTimes = photoPaths.size
        // 是否需要第四张照片
        val uploadDmsPhoto = !checkDms.isNullOrEmpty()
        // 需要四张照片但未拍完
        val needAddDmsButNot =
            uploadDmsPhoto && photoFilledTimes < photoIndexes.size
        // 只需三张照片但未拍完
        val noNeedAddDmsButNot =
            !uploadDmsPhoto && photoFilledTimes < photoIndexes.size - 1
        // 巡检照片还未准备好
        val notReady = photoFilledTimes < photoIndexes.size && needAddDmsButNot
        if (noNeedAddDmsButNot) {
            showToast("请拍完三张照片")
            return null
        } else if (notReady) {
            showToast("请拍完四张照片")
            return null
        }
        // Sends every value in the map, converted with toString, in the map's iteration order.
        return mCheckPhotoMap.values.map { it.toString() }.toMutableList()
    }
}
