/*
 * Drives a cancellation feedback screen with a grid of feedback options, a photo grid, a reason
 * field and a submit button. A captured photo goes through uploadPhoto, which compresses it and
 * passes its path to the upload callback, and comes back through addPhoto with a display url and a
 * biz value. The adapter data, uploadedPhotos and photoUrlMap are kept in step, and a trailing
 * empty-string item acts as the add slot until three photos are held. submit packs the chosen
 * option, the remark and the biz list into a map for the submit callback.
 */
package com.dalvivo.work.ui.worktemplate.cancellation.view

import android.app.Activity
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.collection.ArrayMap
import androidx.recyclerview.widget.GridLayoutManager
import com.dalvivo.base.AndroidVersion
import com.dalvivo.base.ext.getRealPathFromUri
import com.dalvivo.base.ext.setOnClickWithTrigger
import com.dalvivo.base.util.ImageCompressor
import com.dalvivo.work.R
import com.dalvivo.work.adapter.CancellationAdapter
import com.dalvivo.work.adapter.FeedBackOptionsAdapter
import com.dalvivo.work.databinding.ActivityCancellationBinding
import com.dalvivo.work.ui.worktemplate.base.CameraCapture
import com.dalvivo.work.ui.worktemplate.bean.FeedBackOptionsBean
import java.io.File

class CancellationDelegate : CameraCapture<ActivityCancellationBinding>() {
    //提交反馈内容
    private var submitFeedBackCallback: ((map: ArrayMap<String, Any?>) -> Unit)? = null

    //上传文件
    private var uploadFilesCallback: ((uri: String) -> Unit)? = null

    private val feedBackOptionsAdapter by lazy(LazyThreadSafetyMode.NONE) { FeedBackOptionsAdapter(null) }

    private var selectedOption: FeedBackOptionsBean? = null

    private val cancellationAdapter by lazy(LazyThreadSafetyMode.NONE) { CancellationAdapter(null) }

    /**
     * Biz values of the photos currently shown, in the order they were added; this is the list
     * sent as "photos" on submit.
     */
    private val uploadedPhotos = mutableListOf<String?>()

    /**
     * Maps each display url in the photo adapter to its biz value, so a grid position can be
     * turned back into an uploadedPhotos entry.
     */
    private val photoUrlMap = ArrayMap<String, String>()

    /**
     * Set when the camera is launched from a photo's upload-again control; it tells the next
     * addPhoto to overwrite the item at replaceIndex instead of inserting a new one.
     */
    private var replacing = false

    private var replaceIndex = -1

    private fun initRecyclerViews() {
        viewBinding.recyclerViewImg.run {
            layoutManager = GridLayoutManager(this@CancellationDelegate.rootView.context as Activity, 2)
            val adapter = cancellationAdapter
            adapter.bindToRecyclerView(this)
            // Seeds the empty add-photo slot, so the grid starts with one item and no photos.
            adapter.addData("")
            setAdapter(adapter)
        }

        viewBinding.recyclerViewOptions.run {
            layoutManager = GridLayoutManager(this@CancellationDelegate.rootView.context as Activity, 2)
            val adapter = feedBackOptionsAdapter
            adapter.bindToRecyclerView(this)
            setAdapter(adapter)
        }
    }

    override fun onViewInit() {
        super.onViewInit()
        viewBinding.btnSubmit.setOnClickWithTrigger { submit() }

        feedBackOptionsAdapter.setOnItemClickListener { adapter, view, position ->
            selectedOption?.let {
                // Finds the previous choice's current position so its view can be unselected;
                // ?.run skips this when the adapter returns no view for that position.
                val lastSelectedItem = adapter.data.indexOf(it)
                adapter.getViewByPosition(lastSelectedItem, R.id.tv_options)?.run {
                    isSelected = false
                }
            }
            selectedOption = adapter.data[position] as FeedBackOptionsBean
            if (selectedOption?.label == "其他") {
                viewBinding.etReason.visibility = View.VISIBLE
            } else {
                viewBinding.etReason.visibility = View.GONE
            }
            view.isSelected = true
            // Submit stays enabled from the first option pick onward, while submit itself checks
            // photos and the remark.
            viewBinding.btnSubmit.isEnabled = true
        }

        cancellationAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.tv_add_photo, R.id.fl_upload_again -> {
                    if (view.id == R.id.fl_upload_again) {
                        replacing = true
                        replaceIndex = position
                    } else {
                        replacing = false
                    }
                    launchCamera()
                }
                R.id.iv_clear -> {
                    removePhoto(position)
                }
            }
        }
    }

    override fun initDefaultStatusBar() {
        super.initDefaultStatusBar()
        bindTitleBinding(viewBinding.titleBar)
        // The back handler always returns false.
        setBackClickListener(rootView.context as AppCompatActivity) { false }
        initRecyclerViews()
        onViewInit()
    }

    fun uploadPhoto() {
        if (AndroidVersion.isAndroidQOrLater()) {
            // On Android Q and later, tempFile is reset from the capture Uri whenever a real path
            // is found; otherwise the existing tempFile is kept.
            getRealPathFromUri(rootView.context as CancellationActivity, getCaptureUri())?.also {
                tempFile = File(it)
            }
        }
        if (tempFile == null) {
            showTips("图片路径不存在，请重试！")
            return
        }
        (rootView.context as Activity).also {
            // Compresses with the value 100 and passes only the compressed file's absolute path to
            // the upload callback.
            ImageCompressor.compress(it, tempFile!!, 100) {
                uploadFilesCallback?.invoke(it.absolutePath)
            }
        }
    }

    private fun removePhoto(i: Int) {
        val url = cancellationAdapter.data[i]
        val biz = photoUrlMap[url]
        // Uses the url at position i to look up its biz value, and removes the first matching
        // entry from uploadedPhotos.
        uploadedPhotos.remove(biz)

        // 删除当前项目
        if (i < cancellationAdapter.data.size) {
            cancellationAdapter.remove(i)
        }
        // Restores the add slot once photos no longer fill the grid; for example, removing one of
        // three photos leaves two items and two biz values, so "" is appended.
        if (cancellationAdapter.data.size <= uploadedPhotos.size) {
            cancellationAdapter.addData("")
        }
    }


    private fun submit() {
        if (uploadedPhotos.isEmpty()) {
            showTips(getString(R.string.cancel_photo_toast))
            return
        }
        val remark = viewBinding.etReason.text.toString()
        if (selectedOption?.label == "其他") {
            // 如果选中的是其他, 则EditText的text必须不为空
            if (remark.isEmpty()) {
                showTips(getString(R.string.cancel_edit_toast))
                return
            }
        }
        val data = ArrayMap<String, Any?>()
        data["feedBackType"] = selectedOption?.value
        data["remark"] = remark
        // The live list is placed in the map, not a copy.
        data["photos"] = uploadedPhotos
        submitFeedBackCallback?.invoke(data)
    }


    fun setSubmitFeedBack(submitFeedBack: (ArrayMap<String, Any?>) -> Unit) {
        this.submitFeedBackCallback = submitFeedBack
    }

    fun setCancelReason(title: String) {
        viewBinding.tvCancelReason.text = title
    }

    fun setFeedBackOptions(list: List<FeedBackOptionsBean>?) {
        feedBackOptionsAdapter.setNewData(list)
    }

    fun addPhoto(url: String?, biz: String?) {
        if (url != null) {
            if (replacing) {
                // Relies on replaceIndex still pointing to the tapped item; the old biz is dropped
                // from both the list and the map before the new url takes its place.
                val oldUrl = cancellationAdapter.data[replaceIndex]
                val oldBiz = photoUrlMap[oldUrl]
                uploadedPhotos.remove(oldBiz)
                photoUrlMap.remove(oldUrl)
                cancellationAdapter.data[replaceIndex] = url
                cancellationAdapter.notifyItemChanged(replaceIndex)

            } else {
                // New photos go in front, which keeps the add slot last.
                cancellationAdapter.addData(0, url)
            }

            uploadedPhotos.add(biz)
            photoUrlMap[url] = biz
            // The add slot sits at index uploadedPhotos.size; for example, after a third photo the
            // data is [u3, u2, u1, ""] and remove(3) drops "", so no more photos can be added.
            if (!replacing && uploadedPhotos.size >= 3) {
                cancellationAdapter.remove(uploadedPhotos.size)
            }
        }
    }

    fun setUploadFilesCallBack(uploadFilesCallBack: (uri: String) -> Unit) {
        this.uploadFilesCallback = uploadFilesCallBack
    }

    fun setSubmitButtonText(tips: String) {
        viewBinding.btnSubmit.text = tips
    }
}
