/*
 * Shows one gas station's details for a refuelling task and then collects two photos. initData
 * reads the task number and car id from the intent and passes them to the delegate. It then splits
 * the "gasId" extra into a station id and an operator id and asks the view model to load the
 * detail. handleState turns the resulting states into a loading dialog, a toast or a call that
 * passes the detail to the delegate. When request 103 returns at least two non-null photo entries,
 * the photos at keys 1 and 2 are uploaded in turn and their URLs go to the delegate. Otherwise the
 * screen shows a toast and closes.
 */
package com.dalvivo.work.ui.oil.stationdetail.view

import android.app.Activity
import android.content.Intent
import com.dalvivo.base.bean.SerializableMap
import com.dalvivo.base.ext.toast
import com.dalvivo.base.util.ActivityStack
import com.dalvivo.newbase.activity.BaseMVVMPActivity
import com.dalvivo.newbase.viewmodel.EmptyViewState
import com.dalvivo.newbase.viewmodel.ErrorInfo
import com.dalvivo.newbase.viewmodel.ValueState
import com.dalvivo.newbase.viewmodel.ViewState
import com.dalvivo.work.databinding.ActivityOilStationDetailBinding
import com.dalvivo.work.ui.oil.bean.OilStationDetailBean
import com.dalvivo.work.ui.oil.stationdetail.model.StationDetailModel
import com.dalvivo.work.ui.oil.stationdetail.viewmodel.StationDetailViewModel

class OilStationDetailActivity :
    BaseMVVMPActivity<ActivityOilStationDetailBinding, StationDetailViewDelegate, StationDetailModel, StationDetailViewModel>() {


    companion object {}

    override fun getViewModelClass(): Class<StationDetailViewModel> {
        return StationDetailViewModel::class.java
    }

    fun isFeatureEnabled(): Boolean {
        return false
    }

    override fun getDelegateClass(): Class<StationDetailViewDelegate> {
        return StationDetailViewDelegate::class.java
    }


    override fun inflateBinding(): ActivityOilStationDetailBinding {
        return ActivityOilStationDetailBinding.inflate(layoutInflater)
    }

    override fun initView() {
        // The activity is added here and removed in onDestroy, so its stack entry lasts exactly as
        // long as the activity.
        ActivityStack.getInstance().addActivity(this)
    }

    override fun initData() {
        //获取加油任务单号
        val taskNo = intent?.extras?.getString("taskNo")
        //获取加油任务车辆id
        val carId = intent?.extras?.getString("carId")
        //通知delegate显示相关逻辑
        getViewDelegate()?.setTaskInfo(taskNo, carId)
        //获取油站id
        val gasStation = intent?.extras?.getString("gasId") ?: ","
        // The extra is expected as "station,operator", so "12,7" gives "12" and "7". The ","
        // fallback splits into two empty strings, so index 1 still exists.
        val gasId = gasStation.split(",")

        loadStationDetail(gasId[0], gasId[1])
    }


    override fun initListener() {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 103) {
            if (resultCode == Activity.RESULT_OK) {

                var data = data?.getBundleExtra("photoInfo")?.getSerializable("photoMap")
                var serializableMap = data as SerializableMap
                // Keys are photo indexes, and uploadPhoto reads them starting at key 1.
                var resultMap = serializableMap.map as Map<Int, String>
                var photoCount = 0

                for (entry in resultMap.entries) {
                    if (entry.value != null) {
                        photoCount++
                    }
                }
                // With fewer than two photos, the screen closes without uploading anything.
                if (photoCount < 2) {
                    toast(this, "请拍摄两张照片")
                    finish()
                    return
                }
                // The chain starts at key 1 with an empty list, which collects the uploaded URLs.
                uploadPhoto(resultMap, mutableListOf(), 1)
            }
        }
        // This check runs for any request code, so a cancel from any activity started for a result
        // closes this screen.
        if (resultCode == Activity.RESULT_CANCELED) {
            toast(this, "请拍摄两张照片")
            finish()
        }
    }

    override fun handleState(state: ViewState) {
        when (state) {
            is ValueState -> showLoading(state.value)
            is EmptyViewState -> dismissLoading()
            is ErrorInfo -> toast(this, state.errorMsg)
            is StationDetailModel.DetailSuccess -> showDetail(state.bean)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        ActivityStack.getInstance().removeActivity(this)
    }

    /**
     * 上传照片
     */
    private fun  uploadPhoto(map: Map<Int, String>, files: MutableList<String>, photoIndex: Int) {
        // Each upload's callback keeps only the first returned URL and then moves on to the next
        // key. The URLs reach the delegate once two are collected, so key 1 finishes uploading
        // before key 2 starts.
        getViewDelegate()?.loadPhotos(map[photoIndex]) { _, urlPathList ->
            files.add(urlPathList[0])
            if (files.size >= 2) {
                getViewDelegate()?.setPhotoUrls(files)
            } else {
                uploadPhoto(map, files, photoIndex + 1)
            }
        }
    }

    /**
     * 加载油站详情
     */

    private fun loadStationDetail(id: String, operatorId: String) {
        getViewModel()?.loadStationDetail(id, operatorId)
    }

    /**
     * 显示油站详情
     */
    private fun showDetail(bean: OilStationDetailBean?) {
        // The bean may be null, and the delegate receives it unchanged.
        getViewDelegate()?.showStation(bean)
    }
}
