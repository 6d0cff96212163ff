/*
 * Collects the three photos taken before cleaning a task and passes them to the CleanViewModel it
 * shares with CleanActivity. The left, right and inner car images map to positions 1, 2 and 3. The
 * upload button either submits the chosen photos or, if the task already has them, moves straight
 * to tab 1. All results come back through one UI-state stream: photo maps and upload events tagged
 * "cleanBefore", loaded photo beans, and the upload outcome. resetState must seed both maps before
 * the upload check can pass.
 */
package com.dalvivo.work.ui.clean.view

import android.view.View
import android.widget.Button
import androidx.appcompat.widget.AppCompatImageView
import com.dalvivo.base.StringTracker
import com.dalvivo.base.ext.setOnClickWithTrigger
import com.dalvivo.base.ext.toast
import com.dalvivo.common.base.fragment.BaseMVVMLazyLoadFragment
import com.dalvivo.common.common.viewmodel.CommonViewModel
import com.dalvivo.work.R
import com.dalvivo.work.ui.clean.model.BeforeCleanPhotoBean
import com.dalvivo.work.ui.clean.viewmodel.CleanViewModel

class BeforeCleanFragment : BaseMVVMLazyLoadFragment<CleanViewModel>(), View.OnClickListener {

    //已经拍照过的
    var uploadedPhotos: MutableMap<Int, String?> = mutableMapOf()

    //上传过的照片
    var photoSelections: MutableMap<Int, String?> = mutableMapOf()

    /**
     * Set to true only by handlePhotoBean when the task already has a non-empty left-front photo.
     * After that the upload button only advances progress.
     */
    private var hasBeforePhotos = false //清洁前是否拍过照片
    /**
     * -1 means no position is selected. submitBeforePhotos then skips filling a slot from
     * currentPhoto.
     */
    var selectedPosition = -1
    var currentPhoto: String? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_before_clean
    }

    override fun initData() {
        super.initData()
        resetState()
    }

    private fun resetState() {
        // photoTypeIds is 1 to 5. Skipping 4 and 5 leaves both maps with keys 1, 2 and 3, all set
        // to null.
        CleanActivity.photoTypeIds.forEach {
            if (it != 4 && it != 5) {
                uploadedPhotos[it] = null
                photoSelections[it] = null
            }
        }
        selectedPosition = -1
        currentPhoto = null
    }

    override fun initListener() {
        super.initListener()
        requireView().findViewById<AppCompatImageView>(R.id.iv_car_left).setOnClickListener(this)
        requireView().findViewById<AppCompatImageView>(R.id.iv_car_right).setOnClickListener(this)
        requireView().findViewById<AppCompatImageView>(R.id.iv_car_inner).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.btn_upload).setOnClickWithTrigger {
            if (!hasBeforePhotos) {
                submitBeforePhotos()
            } else {
                requestUpload()
            }
        }
    }

    private fun requestUpload() {
        // CleanActivity observes the Progress state and shows pager page 1, the after-clean tab.
        viewModel?.postProgress(1)
    }

    override fun onClick(v: View) {
        // Any click that is not the left or right image falls to position 3, which is the inner
        // image.
        val position = when (v.id) {
            R.id.iv_car_left -> 1
            R.id.iv_car_right -> 2
            else -> 3
        }
        startTakePhoto(position)
    }

    override fun onDestroy() {
        super.onDestroy()
        uploadedPhotos.clear()
        photoSelections.clear()

    }

    private fun submitBeforePhotos() {
        val taskNo = viewModel?.getTaskNo() ?: return
        // Puts currentPhoto into the selected slot only when that slot is still null, so a filled
        // slot is never overwritten.
        if (photoSelections.count { it.value == null } != 0 && selectedPosition != -1 && photoSelections[selectedPosition] == null) {
            photoSelections[selectedPosition] = currentPhoto
        }
        // With only keys 1 to 3 seeded, this requires all three slots to be non-empty. For
        // example, {1:"a",2:"b",3:null} counts 2, so the toast is shown.
        if (photoSelections.filterValues { !it.isNullOrEmpty() }.size < 3) {
            requireContext().toast("请先完成拍照")
            return
        }
        // mutableMapOf keeps insertion order, so files are listed by key 1, 2, 3.
        val files = photoSelections.values.filterNotNull()
        viewModel?.uploadBeforeCleanPhoto(taskNo, CleanActivity.photoSides[0], files)
    }

    override fun getViewModelClass() = CleanViewModel::class.java

    // Shares CleanActivity's view model, which holds the task number and shows the progress.
    override fun useActivityViewModel() = true

    override fun initEvents() {
        super.initEvents()
        observe(viewModel?.getUiState(), this) {
            when (it) {
                is CleanViewModel.PhotoMapState -> {
                    StringTracker.track("startObserve==${it.photoMap}")
                    // Maps with any other message tag are ignored here.
                    if (it.message == "cleanBefore") {
                        // Map equality compares contents. A changed map is copied in, then its
                        // photos are uploaded.
                        if (it.photoMap != uploadedPhotos) {
                            uploadedPhotos = it.photoMap.toMutableMap()
                            deleteRemovedPhotos()
                        } else {
                            resetNullValueView()
                        }
                    }
                }
                is CleanViewModel.BeforeCleanPhotoLoaded -> {
                    handlePhotoBean(it.photo)
                }
                is CommonViewModel.FilesUploaded -> {
                    if (it.photoSource == "cleanBefore") {
                        handleFileUrlList(it.fileUrlList)
                    }
                }
                is CleanViewModel.BeforeUploadResult -> {
                    if (it.success == true) {
                        viewModel?.postProgress(1)
                    } else {
                        activity?.toast("上传失败")
                    }
                }
            }
        }
    }

    private fun handlePhotoBean(bean: BeforeCleanPhotoBean) {
        // A null or empty left-front photo returns early and leaves hasBeforePhotos false.
        // Otherwise the other two fields must be non-null, or !! throws.
        val photosMap = bean.beforeCleanLeftfront?.takeUnless { it.isEmpty() }?.let {
            hasBeforePhotos = true
            mutableListOf(
                bean.beforeCleanLeftfront!!,
                bean.beforeCleanRightBehind!!,
                bean.beforeCleanInCar!!
            )
        } ?: return
        showCleanBeforePhoto(photosMap)
        requestUpload()
    }

    private fun deleteRemovedPhotos() {
        // These are the keys that already hold a selection. For example, with selections
        // {1:"x",2:null,3:null} and uploaded photos {1:"a",2:"b",3:null}, only "b" is uploaded.
        val removedPhotos = photoSelections.filterValues { it != null }.keys
        val removedPhotosSet = uploadedPhotos.filterKeys {
            it !in removedPhotos
        }.values.filterNotNull()
        // The "cleanBefore" tag routes the FilesUploaded event back to this fragment.
        viewModel?.uploadFiles(removedPhotosSet, "cleanBefore")
    }

    override fun loadData() {}

    /**
     * Loading is lazy, and loadData does nothing.
     */
    override fun isLazyLoad(): Boolean {
        return true
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
