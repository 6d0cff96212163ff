/*
 * Collects five cleaning photos for a reserved task and uploads them. Each photo slot is a number
 * from 1 to 5 in cleanPhotoTypes. initData fills mCleanMap with those keys set to null. A tap on
 * one of the five image views starts CameraActivity with a copy of the map and the slot number,
 * and onActivityResult takes in the map that comes back and redraws the images. The finish button
 * checks that every slot is filled, then hands the task number and the map's values to the
 * ViewModel, whose FinishReserveCleanPhotoState decides between closing the screen and showing a
 * failure toast.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.view

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.bean.SerializableMap
import com.fenviren.dj.dalvivo_check_control.common.extra.clickWithTrigger
import com.fenviren.dj.dalvivo_check_control.common.extra.extraProperty
import com.fenviren.dj.dalvivo_check_control.common.extra.showToast
import com.fenviren.dj.dalvivo_check_control.common.glide.image.loadDefaultPhoto
import com.fenviren.dj.dalvivo_check_control.common.glide.image.loadPhoto
import com.fenviren.dj.dalvivo_check_control.ui.base.activity.BaseMVVMActivity
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ErrorState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.LoadingState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.NoError
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ViewState
import com.fenviren.dj.dalvivo_check_control.ui.main.camera.view.CameraActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.viewmodel.TakingCarViewModel
import kotlinx.android.synthetic.main.activity_reserve_work_clean.*

/**
 * 预约作业清洁整备拍照Activity
 */
class ReserveWorkCleanActivity : BaseMVVMActivity<TakingCarViewModel>(), View.OnClickListener{

    //任务编号
    private val mTaskNo: String by extraProperty("taskNo", "")

    //照片信息缓存Map
    private var mCleanMap = HashMap<Int, Any?>()

    override fun getLayoutId(): Int {
        return R.layout.activity_reserve_work_clean
    }

    override fun initData() {
        super.initData()
        tv_title.text = "清洁整备拍照"
        tv_transfer.visibility = View.GONE
        // Sets slots 1 to 5 to null, so the map sent to the camera and walked by showPlaceholders
        // already holds every key.
        initCleanMap()
    }

    override fun initListener() {
        super.initListener()
        btn_finish_clean.clickWithTrigger {
            // A slot counts as done when its value is non-null: a null value prints as "null",
            // which never ends in .jpg, so the first test adds nothing for empty slots. With five
            // null-initialised slots, four photos give 4 < 5 and the toast, while five give 5 and
            // the upload runs.
            if (mCleanMap.filter { it.value.toString().endsWith(".jpg") || it.value != null }.size < cleanPhotoTypes.size){
                showToast(this, "请先完成拍照!")
                return@clickWithTrigger
            }
            uploadPhotos()//调用接口上传图片

        }

        // All five views share onClick, which maps each view id to its slot number.
        iv_left_after.setOnClickListener(this)
        iv_right_after.setOnClickListener(this)
        iv_dash_board.setOnClickListener(this)
        iv_water_cup.setOnClickListener(this)
        iv_car_rear_seat.setOnClickListener(this)


    }

    override fun initView() {
        super.initView()
        setStatusBarColor(android.R.color.white)

    }

    override fun getViewModelClass(): Class<TakingCarViewModel>  = TakingCarViewModel::class.java

    override fun observeViewModel() {
        super.observeViewModel()
        // viewModel is nullable here; when it is null no state is observed, and the upload call in
        // uploadPhotos does nothing.
        viewModel?.stateLiveData?.observe(this, Observer<ViewState> {
            it?.let { state->
                when(state){
                    is LoadingState -> {
                        //展示加载弹窗
                        showLoading(getString(state.resId))
                    }
                    is NoError ->{
                        //隐藏加载弹窗
                        hideLoading()
                    }
                    is TakingCarViewModel.FinishReserveCleanPhotoState -> {
                        //结束作业照片上传接口返回
                        when (state.result) {
                            // Only a true result closes the screen; any other result keeps the
                            // photos in place so finish can be pressed again.
                            true -> {
                                showToast(this, "上传成功!")
                                finish()
                            }
                            else -> {
                                showToast(this, "上传失败!")
                            }
                        }
                    }
                    is ErrorState -> {
                        //接口请求异常信息显示
                        showToast(this, state.errorMsg)
                    }
                }
            }
        })
    }


    // The slot numbers 1 to 5 match the when branches in onClick, showPhotos and showPlaceholders,
    // and the array's size is the count the finish button requires.
    companion object {
        /**
         * 涉及到拍照的类型数组
         */
        val cleanPhotoTypes = intArrayOf(1, 2, 3, 4, 5)
    }

    /**
     * 拍照结果返回
     *
     * @param requestCode 请求码
     * @param resultCode 结果码
     * @param data 返回的数据
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or failed camera run returns here, so mCleanMap keeps the previous photos.
        if (resultCode != RESULT_OK) return

        when (requestCode) {
            // 18 is the request code openCamera passes to startActivityForResult; other codes are
            // ignored.
            18 -> {
                val photoInfo = data?.getBundleExtra("photoInfo")
                photoInfo?.let {
                    val imgs = it.getSerializable("photoMap")
                    imgs?.let { img ->
                        val map = (img as SerializableMap).map
                        map?.let { itMap ->
                            if (mCleanMap != itMap){
                                mCleanMap = itMap
                            }else{
                                showPlaceholders()
                                return
                            }
                            showPhotos()

                        }
                    }
                }
            }
        }
    }

    /**
     * 展示图片
     *
     */
    private fun showPhotos() {
        // Only non-null slots are loaded; null slots keep whatever their view showed before. Each
        // value is taken as a path string for loadPhoto.
        mCleanMap.keys.forEach {
            mCleanMap[it]?.let { value ->
                val urlPathFile = value as String
                when (it) {
                    1 -> {
                        iv_left_after.loadPhoto(urlPathFile, this)
                    }
                    2 -> {
                        iv_right_after.loadPhoto(urlPathFile, this)
                    }
                    3 -> {
                        iv_dash_board.loadPhoto(urlPathFile, this)
                    }
                    4 -> {
                        iv_water_cup.loadPhoto(urlPathFile, this)
                    }
                    else -> {
                        iv_car_rear_seat.loadPhoto(urlPathFile, this)
                    }
                }
            }
        }
    }

    /**
     * 展示占位图
     *
     */
    private fun showPlaceholders() {
        mCleanMap.keys.forEach {
            // The run block fires only for null slots, the reverse of the filter in showPhotos.
            mCleanMap[it] ?: kotlin.run {
                when (it) {
                    1 -> {
                        iv_left_after.loadDefaultPhoto(this)
                    }
                    2 -> {
                        iv_right_after.loadDefaultPhoto(this)
                    }
                    3 -> {
                        iv_dash_board.loadDefaultPhoto(this)
                    }
                    4 -> {
                        iv_water_cup.loadDefaultPhoto(this)
                    }
                    else -> {
                        iv_car_rear_seat.loadDefaultPhoto(this)
                    }
                }
            }
        }
    }

    /**
     * 上传清洁照片
     *
     */
    private fun uploadPhotos() {
        // Values go out in the map's iteration order, not sorted by slot number, and carry no slot
        // key. A null would become the string "null", which the finish check keeps out.
        val photos = mCleanMap.values.map { it.toString() }.toMutableList()

        // The outcome arrives later as FinishReserveCleanPhotoState in observeViewModel.
        viewModel?.finishReserveCleanPhoto(mTaskNo, photos)
    }

    /**
     * 初始化清洁整备(清洁照片)字典
     *
     */
    private fun initCleanMap() {
        cleanPhotoTypes.forEach {
            mCleanMap[it] = null
        }
    }

    /**
     * 拍照点击事件(根据ID获取对应的编码)
     *
     * @param v 被点击的视图
     */
    override fun onClick(v: View) {
        // Only the five image views register this listener, so the else branch is the rear-seat
        // view, slot 5.
        when (v.id) {
            R.id.iv_left_after -> openCamera(1)
            R.id.iv_right_after -> openCamera(2)
            R.id.iv_dash_board -> openCamera(3)
            R.id.iv_water_cup -> openCamera(4)
            else -> openCamera(5)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mCleanMap.clear()
    }

    /**
     * 打开相机
     *
     * @param photoIndex 照片编号
     */
    private fun openCamera(photoIndex: Int) {
        val paraMap = SerializableMap()
        // paraMap gets a copy that still holds the earlier photo, so a camera run that brings no
        // new one back (cancelled or closed) leaves mCleanMap and the images as they are.
        paraMap.map = HashMap(mCleanMap)
        val bundle = Bundle()
        // onActivityResult reads the map back from this same "photoMap" key inside the "photoInfo"
        // bundle.
        bundle.putSerializable("photoMap", paraMap)
        bundle.putInt(
            "photoIndex",
            photoIndex
        )
        bundle.putString(
            "photoSource",
            "cleanReserve"
        )
        val intent = Intent(this, CameraActivity::class.java)
        intent.putExtra("photoInfo", bundle)
        startActivityForResult(
            intent,
            18
        )

    }
}
