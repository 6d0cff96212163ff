/*
 * Collects the three disinfection photos for one task, shows when the car was last disinfected,
 * and uploads the photos through TakingCarViewModel. cleanMap is the shared state: it maps slot
 * numbers 1, 2 and 3 to a photo value, or null while that slot is still empty. On start, initData
 * seeds every slot with null and asks the view model for the disinfection info. Tapping an image
 * opens CameraActivity with a copy of the map under request code 18, and onActivityResult adopts
 * the map it returns and redraws. The finish button uploads only once every slot is filled, and
 * the state observer closes the screen after a successful upload.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.view

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.bean.SerializableMap
import com.fenviren.dj.dalvivo_check_control.common.extra.clickWithTrigger
import com.fenviren.dj.dalvivo_check_control.common.extra.extraProperty
import com.fenviren.dj.dalvivo_check_control.common.extra.highlightKeyword
import com.fenviren.dj.dalvivo_check_control.common.extra.showToast
import com.fenviren.dj.dalvivo_check_control.common.glide.image.loadDefaultPhoto
import com.fenviren.dj.dalvivo_check_control.common.glide.image.loadPhoto
import com.fenviren.dj.dalvivo_check_control.common.util.DateUtils
import com.fenviren.dj.dalvivo_check_control.ui.base.activity.BaseMVVMActivity
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ErrorState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.LoadingState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.NoError
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ViewState
import com.fenviren.dj.dalvivo_check_control.ui.main.camera.view.CameraActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.viewmodel.TakingCarViewModel
import kotlinx.android.synthetic.main.activity_disinfection_photo.*

class DisinfectionPhotoActivity : BaseMVVMActivity<TakingCarViewModel>(), View.OnClickListener {
    companion object {
        fun getPhotoTypes() = PHOTO_TYPES
        /**
         * The slot keys; their count, 3, is how many filled slots the finish button requires.
         */
        private val PHOTO_TYPES = intArrayOf(1, 2, 3)
    }

    // Read from the "taskNo" intent extra, or empty when it is absent; both view-model requests
    // use it.
    private val taskNo by extraProperty("taskNo", "")
    // Replaced wholesale when the camera returns a different map, so no other reference to the old
    // map stays current.
    private var cleanMap: HashMap<Int, Any?> = hashMapOf()

    override fun getLayoutId(): Int = R.layout.activity_disinfection_photo

    override fun initData() {
        super.initData()
        findViewById<TextView>(R.id.tv_title).text = "消毒后拍照"
        findViewById<TextView>(R.id.tv_transfer).visibility = View.GONE
        // Seeding must happen before any photo is taken, so the map always carries all three keys
        // for the count check and the redraw loops.
        initCleanMap()
        fetchData()
    }

    override fun initListener() {
        super.initListener()

        btn_finish.clickWithTrigger {
            // Counts the slots that hold a value. For example, two photos taken gives a count of
            // 2, which is less than 3, so the toast is shown and nothing is uploaded.
            if (cleanMap.filter {
                    // For a null slot, toString() gives "null", so both tests fail and only
                    // non-null slots are counted.
                    it.value.toString().endsWith(".jpg") or (it.value != null)
                }.count() < getPhotoTypes().size) {
                showToast("请先完成拍照!")
                return@clickWithTrigger
            }

            uploadPhotos()
        }

        iv_left.setOnClickListener(this)
        iv_right.setOnClickListener(this)
        iv_car_inner.setOnClickListener(this)

    }

    override fun initView() {
        super.initView()
        setStatusBarColor(android.R.color.white)
    }

    override fun getViewModelClass(): Class<TakingCarViewModel> {
        return TakingCarViewModel::class.java
    }

    override fun observeViewModel() {
        super.observeViewModel()

        // Each ViewState from the view model is handled here: loading dialogs, the info text,
        // upload success and error toasts.
        val stateObserver: (ViewState?) -> Unit = {
            when (it) {
                is LoadingState -> showLoading(getString(it.resId))
                is NoError -> hideLoading()
                is TakingCarViewModel.DisinfectionPhotoInfoState -> {
                    // When there is no bean or no time, the text falls back to "暂无", which is then
                    // highlighted like a real date.
                    val date = it.disinfectionPhotoBean?.lastSterilizeTime?.run {
                        DateUtils.instance.formatChineseDateTime(this)
                    } ?: "暂无"

                    val disinfectionInfo = "最后一次消毒时间：${date}"
                    tv_last_disinfection_time.text =
                        disinfectionInfo.highlightKeyword(
                            date,
                            ContextCompat.getColor(
                                this@DisinfectionPhotoActivity,
                                R.color.c272828
                            )
                        )

                }
                is TakingCarViewModel.UploadDisinfectionPhotoState -> {
                    showToast("上传成功!")
                    // The screen closes only after the view model reports a successful upload.
                    finish()
                }
                is ErrorState -> showToast(it.errorMsg)
            }
        }

        // If viewModel is null, nothing is observed and no state reaches this screen.
        viewModel?.stateLiveData?.observe(
            this@DisinfectionPhotoActivity,
            stateObserver
        )

    }

    fun fetchData() {
        requestDisinfectionInfo()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed camera results are ignored, so the slot keeps its earlier value.
        if (resultCode != RESULT_OK) return
        // 18 matches the request code used in openCamera; other codes are ignored.
        when (requestCode) {
            18 -> {
                data?.getBundleExtra("photoInfo")?.run {
                    val serializableMap = getSerializable("photoMap") as SerializableMap?
                    serializableMap?.map?.run {
                        // HashMap equality compares contents, so an unchanged map only redraws the
                        // empty slots with the default image, while a changed map is adopted and
                        // its filled slots are loaded.
                        if (cleanMap != this) {
                            cleanMap = this
                            showPhotos()
                        } else {
                            showPlaceholders()
                        }
                    }
                }
            }
        }
    }


    override fun onClick(v: View) {
        // Only the three image views are registered, so the else branch covers iv_car_inner.
        val photoIndex = when (v.id) {
            R.id.iv_left -> 1
            R.id.iv_right -> 2
            else -> 3
        }
        openCamera(photoIndex)
    }


    override fun onDestroy() {
        super.onDestroy()
        // Clearing happens after super.onDestroy(), once the activity is being torn down.
        cleanMap.clear()
    }

    private fun openCamera(photoIndex: Int) {
        val tmpMap = SerializableMap()
        // The camera gets a copy that still holds the earlier photo, so a run that brings no new
        // one back (cancelled or closed) leaves cleanMap and the shown photo as they are.
        tmpMap.map = HashMap(cleanMap)

        val bundle = Bundle()
        bundle.putSerializable("photoMap", tmpMap)
        // photoIndex tells the camera which slot the new photo belongs to.
        bundle.putInt("photoIndex", photoIndex)
        bundle.putString("photoSource", "disinfectionPhoto")
        val intent = Intent(this, CameraActivity::class.java)
        intent.putExtra("photoInfo", bundle)
        startActivityForResult(intent, 18)
    }

    private fun uploadPhotos() {
        // The list carries no slot numbers, so its order is the map's value iteration order, and
        // each value is sent as its string form.
        val photos = cleanMap.values.toMutableList().map {
            it.toString()
        }.toMutableList()
        viewModel?.uploadDisinfectionPhoto(taskNo, photos)
    }


    private fun requestDisinfectionInfo() {
        viewModel?.getDisinfectionPhotoInfo(taskNo)
    }

    // Map<Int,Any> 位置,图片链接
    private fun initCleanMap() {
        // Each slot starts as null, which the finish check treats as not yet taken.
        PHOTO_TYPES.forEach {
            cleanMap[it] = null
        }
    }


    private fun showPhotos() {
        for (key in cleanMap.keys) {
            if (cleanMap[key] != null) {
                // Stored values must be Strings, or this cast throws.
                val photoUrl = cleanMap.getValue(key) as String
                if (key == 1) {
                    iv_left.loadPhoto(photoUrl, this)
                } else if (key == 2) {
                    iv_right.loadPhoto(photoUrl, this)
                } else {
                    iv_car_inner.loadPhoto(photoUrl, this)
                }
            }
        }
    }

    private fun showPlaceholders() {
        for (key in cleanMap.keys) {
            // Only empty slots get the default image, so photos already shown stay in place.
            if (cleanMap[key] == null) {
                if (key == 1) {
                    iv_left.loadDefaultPhoto(this)
                } else if (key == 2) {
                    iv_right.loadDefaultPhoto(this)
                } else {
                    iv_car_inner.loadDefaultPhoto(this)
                }
            }
        }
    }


}
