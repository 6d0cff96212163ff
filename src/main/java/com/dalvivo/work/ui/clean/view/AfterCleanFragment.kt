/*
 * A fragment that collects the after-clean photos and submits them with the task number of the
 * activity-scoped CleanViewModel. `initData` seeds `photos` and `originalPhotos` with a null slot
 * for each id in `CleanActivity.photoTypeIds`. Tapping one of the five image views maps it to an
 * index from 1 to 5 and starts a capture. View-model states are handled only when tagged
 * "cleanAfter": a changed photo map triggers a file upload, uploaded URLs come back through
 * `FilesUploaded`, and a successful after-clean upload closes the activity. The finish button
 * submits only when at least five non-empty paths exist.
 */
package com.dalvivo.work.ui.clean.view

import android.app.Activity
import android.view.View
import android.widget.Button
import androidx.appcompat.widget.AppCompatImageView
import com.dalvivo.base.StringTracker
import com.dalvivo.base.ext.setOnClickWithTrigger
import com.dalvivo.base.ext.toast
import com.dalvivo.common.base.fragment.BaseMVVMLazyLoadFragment
import com.dalvivo.common.common.viewmodel.CommonViewModel
import com.dalvivo.work.R
import com.dalvivo.work.ui.clean.viewmodel.CleanViewModel

/**
 * 保洁后拍照的fragment
 */
class AfterCleanFragment : BaseMVVMLazyLoadFragment<CleanViewModel>(), View.OnClickListener {

    // 保存最初从 ViewModel 中获得的原始照片数据
    var originalPhotos: MutableMap<Int, String?> = mutableMapOf()
    // 保存当前的照片状态
    var photos: MutableMap<Int, String?> = mutableMapOf()
    var selectedIndex: Int = -1  // 当前选择要拍照的编号，初始为 -1 表示没有选择
    var currentPhotoPath: String? = null  // 当前拍摄的照片路径

    // Shares CleanActivity's view model, which holds the task number and shows the progress.
    override fun useActivityViewModel() = true

    override fun getViewModelClass(): Class<CleanViewModel> {
        return CleanViewModel::class.java
    }

    override fun tryLoadData(): Boolean {
        return true
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_after_clean
    }

    override fun initView() {
        super.initView()

    }

    override fun initEvents() {
        super.initEvents()
        // The same UI state stream carries three kinds of state, and the first two are ignored
        // unless tagged "cleanAfter".
        observe(viewModel?.getUiState(), this) {
            it?.let {
                when (it) {
                    is CleanViewModel.PhotoMapState -> {
                        StringTracker.track("startObserve==" + it.photoMap)
                        if (it.message == "cleanAfter") {
                            // 照片数据有变化时，更新 originalPhotos 并上传尚未补拍位置的原始照片
                            if (it.photoMap != originalPhotos) {
                                // `toMutableMap` builds a new map, so later edits to
                                // `originalPhotos` do not alter the emitted state.
                                originalPhotos = it.photoMap.toMutableMap()
                                collectRemovedPhotos()
                            } else {
                                // 否则，只更新可见的 ImageView
                                resetNullValueView() // 处理空值并更新界面
                            }
                        }
                    }


                    is CommonViewModel.FilesUploaded -> {
                        if (it.photoSource == "cleanAfter") {
                            handleFileUrlList(it.fileUrlList)
                        }
                    }

                    is CleanViewModel.AfterUploadResult -> {
                        // A null `success` counts as a failure and shows the toast.
                        if (it.success == true) {
                            activity?.run { setResult(Activity.RESULT_OK); finish() }
                        } else {
                            activity?.toast("上传失败")
                        }
                    }
                }
            }
        }
    }

    override fun initData() {
        super.initData()

        resetPhotoState()  // 重置 originalPhotos 和 photos
    }

    override fun loadData() {

    }

    override fun initListener() {
        super.initListener()

        requireView().findViewById<AppCompatImageView>(R.id.iv_car_left).setOnClickListener(this)
        requireView().findViewById<AppCompatImageView>(R.id.iv_car_right).setOnClickListener(this)
        requireView().findViewById<AppCompatImageView>(R.id.iv_car_dash_board)
            .setOnClickListener(this)
        requireView().findViewById<AppCompatImageView>(R.id.iv_car_water_cup).setOnClickListener(this)
        requireView().findViewById<AppCompatImageView>(R.id.iv_car_rear_seat).setOnClickListener(this)

        // 完成按钮点击事件
        requireView().findViewById<Button>(R.id.btn_finish).setOnClickWithTrigger {
            uploadPhotos()
        }

    }

    override fun onClick(v: View) {

        // Every view that is not matched below, including `iv_car_rear_seat`, gets index 5. For
        // example, `iv_car_water_cup` gives 4.
        var index : Int = 0

        when (v.id) {
            R.id.iv_car_left -> {
                index = 1
            }
            R.id.iv_car_right -> {
                index = 2
            }
            R.id.iv_car_dash_board -> {
                index = 3
            }
            R.id.iv_car_water_cup -> {
                index = 4
            }
            else -> {
                index = 5
            }
        }

        startTakePhoto(index)

    }

    override fun onDestroy() {
        super.onDestroy()
        originalPhotos.clear()
        photos.clear()
    }


    override fun onDestroyView() {
        super.onDestroyView()

    }

    // 重置 originalPhotos 和 photos
    private fun resetPhotoState() {
        // One null entry per id keeps the key order of `photoTypeIds`, and the null values count
        // as missing photos in `uploadPhotos`.
        CleanActivity.photoTypeIds.forEach { index ->
            originalPhotos[index] = null
            photos[index] = null
        }
        selectedIndex = -1  // 初始化为 -1，表示没有选择拍照编号
        currentPhotoPath = null
    }

    // 在用户点击“完成”时上传所有已选择的照片
    private fun uploadPhotos() {
        // Without a task number, nothing is sent and no message is shown.
        this.viewModel?.getTaskNo()?.let { taskNo ->
            var tempNullIndexCount = 0
            for ((_, path) in photos) if (path == null) tempNullIndexCount++

            if (tempNullIndexCount != 0) {
                //  如果 photos 中有位置是 null，则将对应的 photoIndex 设置为刚拍摄的照片路径
                if (selectedIndex != -1 && photos[selectedIndex] == null) {
                    // For example, if `selectedIndex` is 3, `photos[3]` is null and
                    // `currentPhotoPath` is set, slot 3 takes that path. If `currentPhotoPath` is
                    // null, the slot stays null.
                    photos[selectedIndex] = currentPhotoPath
                }
            }

            // 找出所有非空的值
            val nonEmptyValues = photos.filterValues { !it.isNullOrEmpty() }

            // 如果非空的值少于5个，提示用户完成拍摄
            if (nonEmptyValues.size < 5) {
                // Five non-empty paths are required regardless of how many indexes photoTypeIds
                // holds.
                requireContext().toast("请先完成拍照")
                return
            }

            // 如果非空的值大于或等于5个，则进行上传
            var uploadPhotos = photos.values.filterNotNull().toMutableList()

            // Sends the paths in photoTypeIds insertion order, since mutableMapOf keeps insertion
            // order.
            viewModel?.uploadAfterCleanPhoto(taskNo, CleanActivity.photoSides[1], uploadPhotos)
        }

    }

    // 上传 photos 中尚无照片的位置对应的原始照片
    private fun collectRemovedPhotos(){
        // For example, with `photos` {1:"a", 2:null} and `originalPhotos` {1:"x", 2:"y", 3:null},
        // key 1 is dropped, {2:"y", 3:null} remains, and only ["y"] is uploaded.
        val nonNullPhotos = photos.filterValues { it != null }
        val nonNullKeys = nonNullPhotos.keys

        // Keys that have a path in photos are dropped; the rest are uploaded with their original
        // value, skipping nulls.
        val removedPhotos = originalPhotos.filterKeys { it !in nonNullKeys }


        // The "cleanAfter" tag routes the resulting `FilesUploaded` state back to
        // `handleFileUrlList` in this fragment's observer.
        this.viewModel?.uploadFiles(removedPhotos.values.filterNotNull(), "cleanAfter")

    }



}
