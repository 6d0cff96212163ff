/*
 * Completes a special work order by collecting a note and up to fifteen photos, then submitting
 * them through SpecialOrderViewModel. Photos come from the camera or the gallery, picked through
 * SelectPhotoDialog. Each one is compressed and put into a two-column grid whose last entry is
 * always an empty placeholder slot. On completion the note length is checked and the non-empty
 * photo paths are uploaded. The view model then emits UploadPhotosState with the uploaded list,
 * which triggers completeSpecialOrder, and CompleteSpecialOrderState closes the screen.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.specialorder

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.view.View
import androidx.core.content.FileProvider
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.adapter.SpecialOrderPhotoAdapter
import com.fenviren.dj.dalvivo_check_control.common.DeviceInfo
import com.fenviren.dj.dalvivo_check_control.common.extra.clickWithTrigger
import com.fenviren.dj.dalvivo_check_control.common.extra.extraProperty
import com.fenviren.dj.dalvivo_check_control.common.extra.getAlbumImagePath
import com.fenviren.dj.dalvivo_check_control.common.extra.toResString
import com.fenviren.dj.dalvivo_check_control.common.extra.safeDismiss
import com.fenviren.dj.dalvivo_check_control.common.extra.showToast
import com.fenviren.dj.dalvivo_check_control.common.extra.textOf
import com.fenviren.dj.dalvivo_check_control.common.extra.toPickUri
import com.fenviren.dj.dalvivo_check_control.common.util.ImageCompressor
import com.fenviren.dj.dalvivo_check_control.common.util.MediaFileUtils
import com.fenviren.dj.dalvivo_check_control.ui.base.activity.BaseMVVMActivity
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ErrorState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.LoadingState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.NoError
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.specialorder.SpecialOrderViewModel.CompleteSpecialOrderState
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.specialorder.SpecialOrderViewModel.UploadPhotosState
import com.fenviren.dj.dalvivo_check_control.widget.dialog.SelectPhotoDialog
import kotlinx.android.synthetic.main.activity_complete_special_order.*
import java.io.File
import kotlin.LazyThreadSafetyMode

/**
 * 完成特需工单
 */
class CompleteSpecialOrderActivity : BaseMVVMActivity<SpecialOrderViewModel>() {

    /**
     * Read from the launching intent, defaulting to empty; the type name doubles as the title and
     * as the source for the prefilled note.
     */
    private val mTaskTypeName by extraProperty("taskTypeName", "")
    private val mTaskNo by extraProperty("taskNo", "")

    /**
     * Holds photo paths as strings; an empty string marks the add-photo placeholder, so a size of
     * 1 means no photos yet.
     */
    private val mSpecialOrderPhotoAdapter by lazy(LazyThreadSafetyMode.NONE) { SpecialOrderPhotoAdapter(null) }
    private val mSelectPhotoDialog by lazy(LazyThreadSafetyMode.NONE) {
        // Dialog callback codes: 101 starts the camera flow, 102 the gallery flow, both ending in
        // onActivityResult.
        SelectPhotoDialog(this) { type ->
            when (type) {
                // 拍照
                101 -> openCamera()
                // 相册
                102 -> openGallery()
            }
        }
    }

    /**
     * Set by openCamera and read back in onActivityResult, so they must survive between launching
     * the camera and its result.
     */
    private var photoUri: Uri? = null
    private var tempFile: File? = null
    /**
     * Adapter position the user tapped, which insertPhoto later either replaces or treats as the
     * add slot.
     */
    private var selectedIndex = 0


    override fun getViewModelClass(): Class<SpecialOrderViewModel> {
        return SpecialOrderViewModel::class.java
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_complete_special_order
    }

    override fun initData() {
        super.initData()

        // Seeds the trailing placeholder that insertPhoto and the complete button both rely on.
        mSpecialOrderPhotoAdapter.addData("")
    }

    override fun initView() {
        super.initView()

        setStatusBarColor(android.R.color.white)
        // The contains check guarantees index 1 exists. For example, "A-B" prefills "B", and
        // "A-B-C" also prefills only "B".
        if (mTaskTypeName.contains("-")) {
            et_note.setText(mTaskTypeName.split("-")[1])
        }
        tv_title.text = mTaskTypeName
        tv_transfer.visibility = View.GONE
        setupRecycler()
    }

    override fun initListener() {
        super.initListener()

        mSpecialOrderPhotoAdapter.setOnItemClickListener { adapter, _, position ->

            if (position >= adapter.data.size) {
                return@setOnItemClickListener
            }

            // Remembered before the dialog opens because the photo arrives asynchronously through
            // onActivityResult.
            selectedIndex = position

            mSelectPhotoDialog.show()

        }

        btn_complete.clickWithTrigger {
            val maxNumber = 600
            val minNumber = 4
            // Inclusive range, so 3 characters shows the toast and 4 passes.
            if (et_note.length() in minNumber..maxNumber) {
                // More than one entry means at least one real photo beside the placeholder;
                // otherwise the order completes with a null list and skips the upload.
                if (mSpecialOrderPhotoAdapter.data.size > 1) {
                    submitNonEmptyPhotos()
                } else {
                    uploadPhotos(null)
                }
            } else showToast(this, "请输入${minNumber}～${maxNumber}字的备注")
        }
    }

    override fun observeViewModel() {
        // The states drive the two-step submit: UploadPhotosState carries the uploaded list into
        // completion, and CompleteSpecialOrderState ends the activity.
        viewModel?.stateLiveData?.observe(this, Observer { state ->
            when (state) {
                is LoadingState -> showLoading(state.resId.toResString())
                is NoError -> hideLoading()
                is ErrorState -> showToast(this, state.errorMsg)
                is UploadPhotosState -> uploadPhotos(state.photoList)
                is CompleteSpecialOrderState -> finish()
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results are ignored, leaving the dialog open for another choice.
        if (resultCode == Activity.RESULT_OK) {
            mSelectPhotoDialog.safeDismiss()
            when (requestCode) {
                // 拍照
                16 -> {
                    // On Android Q and later photoUri is a MediaStore entry whose path must be
                    // resolved; before Q the camera wrote straight into tempFile.
                    if (DeviceInfo.getIsAndroidQOrLater()) {
                        val imagePath = getAlbumImagePath(photoUri)
                        imagePath?.let {
                            ImageCompressor.compressImage(this, File(it), 100,
                                    onSuccessCallback = { file ->
                                        insertPhoto(file.path)
                                    })
                        }
                    } else {
                        if (photoUri != null) {
                            ImageCompressor.compressImage(this, tempFile!!, 100,
                                    onSuccessCallback = { file ->
                                        insertPhoto(file.path)
                                    })
                        }
                    }
                }
                // 相册
                17 -> {
                    // The gallery returns the chosen image's URI in the result intent; if no path
                    // resolves, nothing is added.
                    val imagePath = getAlbumImagePath(data?.data)
                    imagePath?.let {
                        ImageCompressor.compressImage(this, File(it), 100,
                                onSuccessCallback = { file ->
                                    insertPhoto(file.path)
                                })
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismisses the dialog so it is not left showing after the activity is destroyed.
        mSelectPhotoDialog.safeDismiss()
    }

    /**
     * 创建访问相册的设置URI
     */
    private fun openGallery() {
        val intent = Intent(Intent.ACTION_PICK)
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toPickUri(), "image/*")
        startActivityForResult(intent, 17)
    }

    /**
     * 创建访问相机的设置URI
     */
    private fun openCamera() {
        // Q and later get a MediaStore image URI; older versions get a temp file URI, which also
        // sets tempFile for the result handler.
        photoUri = if (DeviceInfo.getIsAndroidQOrLater()) {
            MediaFileUtils.insertImageUri(this)
        } else {
            createTempImageUri()
        }

        val intentCamera = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // 添加权限 7.0以下不需要
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            intentCamera.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        }
        intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
        startActivityForResult(intentCamera, 16)
    }


    /**
     * 创建图片临时URI
     */
    private fun createTempImageUri(): Uri {
        val uri: Uri
        tempFile = MediaFileUtils.createImageFile("/dalvivo/crowdsource/image/temp/")

        // Up to M a plain file URI is passed; above M the file is exposed through FileProvider
        // under the package name plus ".fileProvider" authority.
        uri = if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            Uri.fromFile(tempFile)
        } else {
            FileProvider.getUriForFile(this, "${packageName}.fileProvider", tempFile!!)
        }
        return uri
    }


    private fun setupRecycler() {
        recycler_view_photo.apply {
            layoutManager = GridLayoutManager(this@CompleteSpecialOrderActivity, 2)
            adapter = this@CompleteSpecialOrderActivity.mSpecialOrderPhotoAdapter
        }
    }


    private fun insertPhoto(data: String) {
        // Picking the placeholder inserts the new path at the front, keeping the placeholder last;
        // picking a photo replaces it in place. For example, ["a",""] with index 1 selected gives
        // ["new","a",""], while index 0 selected gives ["new",""].
        if (selectedIndex + 1 == mSpecialOrderPhotoAdapter.data.size) {
            //直接增加
            mSpecialOrderPhotoAdapter.addData(0, data)
        } else {
            //替换图片
            mSpecialOrderPhotoAdapter.data[selectedIndex] = data
            mSpecialOrderPhotoAdapter.notifyItemChanged(selectedIndex)
        }

        // With 15 photos plus the placeholder the list reaches 16 entries; removing index 15 drops
        // the placeholder, so no further add slot appears.
        if (mSpecialOrderPhotoAdapter.data.size > 15) {
            mSpecialOrderPhotoAdapter.remove(15)
        }

        // New photos are inserted at index 0, so the grid scrolls there to show them.
        recycler_view_photo.scrollToPosition(0)
    }

    private fun submitNonEmptyPhotos() {
        val photoAdapterList = mSpecialOrderPhotoAdapter.data
        // Drops the empty placeholder so only real photo paths are uploaded.
        val list = photoAdapterList.filter { it.isNotEmpty() }
        viewModel?.uploadPhotos(list.toMutableList())
    }

    private fun uploadPhotos(photoList: List<String>?) {
        // A null list is passed when the order has no photos.
        viewModel?.completeSpecialOrder(mTaskNo, et_note.textOf(), photoList)
    }
}
