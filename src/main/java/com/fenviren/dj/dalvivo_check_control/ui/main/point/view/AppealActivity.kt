/*
 * Screen for writing an appeal: a reason typed into a text box plus a two-column grid of photos
 * taken with the camera or picked from the gallery. The adapter list starts with one empty-string
 * entry that acts as the add slot, and new photos are inserted in front of it while photoPaths
 * holds the same photos in the same order. Tapping a slot records its position and whether it is a
 * re-upload, then opens the mode dialog. The camera or gallery result comes back through
 * onActivityResult, is compressed by ImageCompressor and reaches addPhotoPath, which reads those
 * recorded fields.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.point.view

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.text.Editable
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.adapter.AppealPhotoAdapter
import com.fenviren.dj.dalvivo_check_control.common.extra.clickWithTrigger
import com.fenviren.dj.dalvivo_check_control.common.extra.dismissDialog
import com.fenviren.dj.dalvivo_check_control.common.extra.getAlbumImagePath
import com.fenviren.dj.dalvivo_check_control.common.extra.toReadableUri
import com.fenviren.dj.dalvivo_check_control.common.text.TextWatcherCallbacks
import com.fenviren.dj.dalvivo_check_control.common.util.ImageCompressor
import com.fenviren.dj.dalvivo_check_control.common.util.MediaFileUtils
import com.fenviren.dj.dalvivo_check_control.ui.base.activity.BaseMVVMActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.point.viewmodel.PointViewModel
import com.fenviren.dj.dalvivo_check_control.widget.dialog.PhotoModeDialog

import java.io.File
import java.util.ArrayList

import kotlin.LazyThreadSafetyMode

/**
 * @description 提交申诉
 */
class AppealActivity : BaseMVVMActivity<PointViewModel>() {

    /**
     * Request codes let onActivityResult tell a camera capture from a gallery pick.
     */
    companion object {
        private const val REQUEST_CODE_CAMERA = 16
        private const val REQUEST_CODE_GALLERY = 17
    }

    /**
     * Compressed photo paths, kept index-aligned with the photo entries of appealPhotoAdapter so
     * one position addresses both lists.
     */
    private val photoPaths = ArrayList<String>()

    /**
     * Adapter position of the last tapped slot; addPhotoPath inserts or overwrites at this index
     * once the result arrives.
     */
    private var pendingPosition: Int = 0

    /**
     * True only when the tap came from fl_upload_again, which makes addPhotoPath overwrite the
     * slot instead of inserting.
     */
    private var replacingPhoto: Boolean = false

    private var needsPlaceholder: Boolean = false

    /**
     * Output Uri handed to the camera app; openCamera sets it and onActivityResult checks it
     * before compressing.
     */
    private var tempImageUri: Uri? = null

    /**
     * The same file as tempImageUri, kept as a File because ImageCompressor takes a File rather
     * than a Uri.
     */
    private var tempFile: File? = null

    private fun createTempImageUri(): Uri {
        val createImageFile = MediaFileUtils.createImageFile("/dalvivo/crowdsource/image/temp/")
        tempFile = createImageFile
        // Up to API 23 a plain file Uri is handed to the camera; newer releases need a
        // FileProvider content Uri under the "$packageName.fileProvider" authority.
        return if (Build.VERSION.SDK_INT <= 23) {
            Uri.fromFile(createImageFile)
        } else {
            // 7.0及以上通过FileProvider获取Uri
            FileProvider.getUriForFile(this, "$packageName.fileProvider", createImageFile)
        }
    }

    /**
     * Mode 0 from the dialog opens the camera and any other value opens the gallery; NONE skips
     * locking because every access here is from the UI thread.
     */
    private val photoModeDialog by lazy(LazyThreadSafetyMode.NONE) {
        PhotoModeDialog(this) { mode ->
            if (mode == 0) {
                openCamera()
            } else {
                openGallery()
            }
        }
    }

    /**
     * 适配器
     */
    private val appealPhotoAdapter by lazy(LazyThreadSafetyMode.NONE) {
        AppealPhotoAdapter(this, null)
    }

    override fun getLayoutId() = R.layout.cartask_activity_appeal

    override fun getViewModelClass() = PointViewModel::class.java

    /**
     * 初始化RecyclerView
     */
    private fun setupRecyclerView() {
        findViewById<RecyclerView>(R.id.recycler_view_img).run {
            layoutManager = GridLayoutManager(this@AppealActivity, 2)
            adapter = appealPhotoAdapter
        }
    }

    override fun initView() {
        super.initView()
        setStatusBarColor(android.R.color.white)
        findViewById<TextView>(R.id.tv_title).text = "提交申诉"
        findViewById<TextView>(R.id.tv_transfer).visibility = View.GONE//隐藏 转让按钮
        setupRecyclerView()
    }

    override fun initData() {
        super.initData()
        initPhotoPlaceholder()
    }

    override fun initListener() {
        super.initListener()
        //输入申诉理由
        findViewById<AppCompatEditText>(R.id.et_reason).addTextChangedListener(object : TextWatcherCallbacks {
            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                // A reason of 12 characters shows "12/300".
                val wordCount = "${s?.length}/300"
                findViewById<AppCompatTextView>(R.id.tv_word_count).text = wordCount
                // Submit is enabled only while the reason is not empty.
                findViewById<AppCompatButton>(R.id.btn_submit).isEnabled = s?.length != 0
            }
        })
        //适配器item点击
        appealPhotoAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (position >= adapter.data.size) {
                return@setOnItemChildClickListener
            }
            when (view.id) {
                R.id.tv_add_photo, R.id.fl_upload_again -> {
                    // Both fields are read only when the result comes back, so setting
                    // replacingPhoto after show() still takes effect.
                    pendingPosition = position
                    photoModeDialog.show()
                    replacingPhoto = false

                    if (view.id == R.id.fl_upload_again) {
                        replacingPhoto = true
                    }
                }
                else -> {
                    // Remove image
                    photoPaths.removeAt(position)
                    adapter.remove(position)

                    if (needsPlaceholder) {
                        needsPlaceholder = false
                        adapter.addData(adapter.data.size, "")
                    }
                }
            }
        }
        findViewById<AppCompatButton>(R.id.btn_submit).clickWithTrigger {

        }
    }

    /**
     * 打开图片选择列表
     */
    private fun openGallery() {
        val intent = Intent(Intent.ACTION_PICK)
        intent.setDataAndType(toReadableUri(MediaStore.Images.Media.EXTERNAL_CONTENT_URI), "image/*")
        startActivityForResult(intent, REQUEST_CODE_GALLERY)
    }

    /**
     * 打开相机保存照片
     */
    private fun openCamera() {
        tempImageUri = createTempImageUri()
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)

        if (Build.VERSION.SDK_INT > 23) {
            //授予FileProvider Uri的读写权限
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            // The camera app writes into the FileProvider Uri, so it needs write as well as read
            // permission on it.
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, tempImageUri)
        startActivityForResult(intent, REQUEST_CODE_CAMERA)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled capture or pick returns early, leaving the dialog open and the pending slot
        // unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return
        }

        dismissDialog(photoModeDialog)

        when (requestCode) {
            REQUEST_CODE_CAMERA -> {
                if (tempImageUri == null) {
                    return
                }
                ImageCompressor.compressImage(this, tempFile!!, 100) {
                    addPhotoPath(it.path)
                }
            }

            REQUEST_CODE_GALLERY -> {

                // If the picked image has no resolvable path, the method returns and nothing is
                // added.
                ImageCompressor.compressImage(this, File(getAlbumImagePath(data?.data) ?: return), 100) {
                    addPhotoPath(it.path)
                }
            }
        }
    }

    private fun initPhotoPlaceholder() {
        // An empty string marks the add slot, distinguishing it from the real photo paths.
        val placeholder = ""

        appealPhotoAdapter.replaceData(mutableListOf(placeholder))
    }

    private fun addPhotoPath(path: String) {
        // A re-upload replaces the photo in its slot; a new photo goes in before the add slot.
        if (replacingPhoto) {
            // Overwrites the photo at the tapped slot in both lists, leaving their sizes
            // unchanged.
            photoPaths[pendingPosition] = path
            appealPhotoAdapter.setData(pendingPosition, path)
        } else {
            photoPaths.add(path)
            // Inserting at the add slot's position pushes the placeholder one place right: ["", ]
            // tapped at 0 becomes ["p1", ""], and a tap at 1 then gives ["p1", "p2", ""].
            appealPhotoAdapter.addData(pendingPosition, path)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Reading the lazy property here creates the dialog even if it was never shown, so
        // dismissDialog always receives an instance.
        dismissDialog(photoModeDialog)
    }
}
