/*
 * Drives a form for reporting an undelivered shuttle job: a single-choice list of options, a
 * three-slot photo grid and a description field, packed into a NotSendInfoDetail and handed to the
 * caller's submit callback. A photo starts with a tap on a slot, which records the slot and calls
 * launchCamera. uploadPhoto then compresses the captured file, and uploadFile sends it. When the
 * upload succeeds, the local path and the returned URL are written into the slot recorded when the
 * upload began. photoPaths and reasonTexts are parallel three-element lists indexed by slot.
 * showNotSendInfo turns the same views into a read-only display of an earlier report, while
 * showReasons fills the options list for a new one.
 */
package com.dalvivo.work.ui.shuttleTemplate.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.collection.ArrayMap
import androidx.collection.arrayMapOf
import androidx.core.view.isVisible
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.dalvivo.base.AndroidVersion
import com.dalvivo.base.ext.getPathFromUri
import com.dalvivo.base.ext.setOnClickWithTrigger
import com.dalvivo.base.router.RouterHelper
import com.dalvivo.base.util.ImageCompressor
import com.dalvivo.newcommon.request.upload.CommonFragmentHolder
import com.dalvivo.newcommon.request.upload.Result
import com.dalvivo.work.R
import com.dalvivo.work.adapter.ShuttleUnSendOptionsAdapter
import com.dalvivo.work.adapter.ShuttleUnSendPhotoAdapter
import com.dalvivo.work.databinding.ActivityShuttleUnSendBinding
import com.dalvivo.work.ui.shuttleTemplate.bean.ShuttleBean.NotSendInfoDetail
import com.dalvivo.work.ui.worktemplate.base.CameraCapture
import java.io.File

/**
 * 接驳时未送达信息提交表单的UI实现
 *
 * Desc:接驳时未送达信息提交表单的UI实现
 */
class ShuttleUnSendDelegate :
    CameraCapture<ActivityShuttleUnSendBinding>() {

    /**
     * The check image in the chosen option row. Its tag holds that row's adapter position, which
     * submit uses to look up the option.
     */
    private var selectedImage: AppCompatImageView? = null
    private var submitCallback: ((ArrayMap<String, Any>) -> Unit)? = null
    private var dialogCloseCallback: (() -> Unit)? = null
    /**
     * The photo slot (0 to 2) that upload results are written into. It stays -1 until a slot is
     * tapped.
     */
    private var selectedPosition: Int = -1

    /**
     * One entry per column of the three-column photo grid, where null means the slot is empty. It
     * is passed to the photo adapter at creation.
     */
    private val photoPaths = mutableListOf<String?>(null, null, null)

    /**
     * The uploaded URL for each slot, using the same indices as photoPaths. submit sends the
     * non-empty entries.
     */
    private val reasonTexts = mutableListOf<String?>(null, null, null)

    /**
     * The adapter is built on first use, without synchronization, and binds itself to the view
     * binding's list. It must therefore not be touched before the binding exists.
     */
    private val mOptionsAdapter by lazy(LazyThreadSafetyMode.NONE) {
        ShuttleUnSendOptionsAdapter(null).apply {
            bindToRecyclerView(getViewBinding().recyclerView)
        }
    }

    private val mPhotoAdapter by lazy(LazyThreadSafetyMode.NONE) {
        ShuttleUnSendPhotoAdapter(photoPaths).apply {
            bindToRecyclerView(getViewBinding().recyclerViewPhoto)
        }
    }

    /**
     * Sends a one-key map. If no option is selected, casting the null tag to Int throws, and the
     * catch shows the generic tip instead of calling back.
     */
    private fun submit() {
        try {
            val arrayMap = arrayMapOf<String, Any>()
            val desc = getViewBinding().etDesc.text?.toString() ?: ""
            val choose = listOf(mOptionsAdapter.data[selectedImage?.tag as Int])
            // For example, [url1, null, ""] yields [url1].
            val select = reasonTexts.filterNotNull().filter { it.isNotEmpty() }
            arrayMap["notSendInfo"] = NotSendInfoDetail(desc, choose, select.toMutableList())
            submitCallback?.invoke(arrayMap)
        } catch (e: Exception) {
            showTips("未知错误")
        }
    }

    /**
     * For example, a chosen option plus paths [null, "/a.jpg", null] enables the button. With no
     * option, or all paths null or empty, the button is disabled.
     */
    private fun updateSubmitButton() {
        getViewBinding().btnSubmit.isEnabled =
            selectedImage != null && photoPaths.any { !it.isNullOrEmpty() }
    }

    private fun initRecyclerViews() {
        getViewBinding().run {
            recyclerView.apply {
                adapter = mOptionsAdapter
                layoutManager = LinearLayoutManager(context)
            }

            recyclerViewPhoto.apply {
                adapter = mPhotoAdapter
                layoutManager = GridLayoutManager(context, 3)
            }
        }
    }

    override fun initListener() {
        super.initListener()

        getViewBinding().btnSubmit.setOnClickWithTrigger { submit() }
        // Taps are ignored unless editMode is on; showNotSendInfo turns it off.
        mPhotoAdapter.setOnItemChildClickListener { _, view, position ->
            if (mPhotoAdapter.editMode) {
                when (view.id) {
                    R.id.tv_add_photo, R.id.fl_upload_again -> {
                        // The upload finishes asynchronously, and its result is written into
                        // the slot this held when the upload started.
                        selectedPosition = position
                        launchCamera()
                    }
                    R.id.iv_clear -> {
                        clearItemAt(position)
                    }
                    else -> {}
                }
            }
        }

        // Keeps one option selected by moving the selected state from the previous check image to
        // the tapped one.
        mOptionsAdapter.setOnItemClickListener { _, view, position ->
            if (mOptionsAdapter.showChoose) {

                val image: AppCompatImageView = view.findViewById(R.id.iv_choose)
                // Tapping the option that is already chosen does nothing, so a choice cannot be
                // cleared.
                if (image == selectedImage) return@setOnItemClickListener
                image.isSelected = true
                image.tag = position
                selectedImage?.isSelected = false
                selectedImage = image

                updateSubmitButton()
            }
        }
    }

    override fun initView() {
        super.initView()
        val binding = getViewBinding().titleBar
        bindTitleBinding(binding)
        setTitle(getString(R.string.shuttle_un_send_title))
        setBackClickListener(rootView.context as AppCompatActivity, ShuttleUnSendBackClickFilter)

        initRecyclerViews()
        initListener()
    }

    /**
     * Leaves only the static parts of the form visible.
     */
    fun hideInputViews() {
        getViewBinding().etDesc.visibility = View.GONE
        setSubmitVisible(false)
        getViewBinding().recyclerView.visibility = View.GONE
        getViewBinding().recyclerViewPhoto.visibility = View.GONE
    }

    /**
     * On Android Q and later, tempFile is replaced by the path resolved from the capture URI when
     * one resolves; otherwise the existing tempFile is kept.
     */
    fun uploadPhoto() {
        with(rootView.context) {
            if (AndroidVersion.isAndroidQOrLater()) {
                getPathFromUri(this, getCaptureUri())
                    ?.let { tempFile = File(it) }
            }
            // With no file from either source, the upload stops here and a tip is shown.
            if (tempFile == null) {
                showTips("图片路径不存在，请重试！")
                return
            }
            ImageCompressor.compress(
                this as Activity,
                tempFile!!,
                100,
                onSuccess = {
                    uploadFile(it.absolutePath)
                })
        }
    }

    /**
     * Clears both lists together to keep them aligned by slot, then rechecks whether submit is
     * allowed.
     */
    private fun clearItemAt(position: Int) {
        reasonTexts[position] = null
        photoPaths[position] = null
        mPhotoAdapter.notifyItemChanged(position)
        updateSubmitButton()
    }

    fun setSubmitCallback(btnSubmitCallBack: (ArrayMap<String, Any>) -> Unit) {
        submitCallback = btnSubmitCallBack
    }

    /**
     * The slot is captured now because the user may tap another slot before the result arrives.
     */
    private fun uploadFile(path: String) {
        val slot = selectedPosition
        val paths = mutableListOf(path)
        val bodyMap = arrayMapOf<String, Any>().apply {
            put("files", paths)
        }
        // A null result means nothing is observed and the slot stays unchanged.
        val result = CommonFragmentHolder(rootView.context as Activity)
            .request(1, bodyMap)
        // Observes with the hosting ShuttleUnSendActivity as lifecycle owner, so the context must
        // be that activity.
        result?.observe(rootView.context as ShuttleUnSendActivity) { result ->
            when (result) {
                is Result.Success -> {
                    val urls = result.extraPaths

                    // A success without a local path or URL leaves the slot untouched.
                    if (result.localPathList.isEmpty() || urls.isNullOrEmpty()) {
                        return@observe
                    }

                    // recordPhotoAndReason writes at selectedPosition, so the captured slot is
                    // swapped in and the current value restored afterwards. For example, an upload
                    // started from slot 0, followed by a tap on slot 2, writes to slot 0 and
                    // leaves selectedPosition at 2.
                    val current = selectedPosition
                    selectedPosition = slot
                    recordPhotoAndReason(result.localPathList[0], result.extraPaths?.get(0))
                    selectedPosition = current
                }
                else -> {}
            }
        }
    }

    /**
     * Index 25 marks the dialog opened by showServiceTipDialog. The stored callback runs only when
     * that dialog is confirmed.
     */
    override fun commonTipDialogCallback(yes: Boolean, index: Int) {
        super.commonTipDialogCallback(yes, index)
        if (yes && index == 25) {
            dialogCloseCallback?.invoke()
        }
    }

    /**
     * The callback is stored before the dialog is shown, so commonTipDialogCallback can reach it.
     * Touching outside the dialog cannot dismiss it.
     */
    fun showServiceTipDialog(callback: () -> Unit) {
        dialogCloseCallback = callback
        mCommonTipDialog.apply {
            show()
            setCanceledOnTouchOutside(false)
            setIndex(25)
            showTips("客服将会与你联系处理后续流程，请等待")
            showSingleButton("我知道了")
        }
    }

    /**
     * With CLEAR_TOP and SINGLE_TOP, an existing template activity in the task is reused and the
     * activities above it are closed.
     */
    fun navigateToTemplate(templateId: Int, workNo: String?, taskNo: String?) {
        val bundle = Bundle()
        bundle.putString("workNo", workNo)
        bundle.putString("taskNo", taskNo)
        bundle.putInt("workTemplateId", templateId)
        RouterHelper.navigateWithFlags(
            "/work/ShuttleTemplateActivity",
            bundle,
            Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP,
            rootView.context as Activity
        )
    }

    /**
     * Null data leaves the form as it is. Otherwise the form switches to display mode: editing is
     * off, submit is hidden, and the saved URLs and options are shown.
     */
    fun showNotSendInfo(data: NotSendInfoDetail?) {
        data?.let {
            setSubmitVisible(false)
            getViewBinding().etDesc.run {
                isEnabled = false
                setText(it.explainDesc ?: "无")
            }
            getViewBinding().apply {
                tvUnSendPhotoTips.visibility = View.GONE
                tvUnSendPhoto.text = "拍照佐证"
                mPhotoAdapter.editMode = false
                mPhotoAdapter.replaceData(it.urls)
                mOptionsAdapter.showChoose = false
                mOptionsAdapter.replaceData(it.reasons)
            }
        }
    }

    /**
     * Null leaves the list unchanged; otherwise the options are shown and submit is made visible.
     */
    fun showReasons(data: List<String>?) {
        data?.let {
            setSubmitVisible(true)
            mOptionsAdapter.replaceData(it)
        }
    }

    private fun setSubmitVisible(visible: Boolean) {
        getViewBinding().btnSubmit.isVisible = visible
    }

    /**
     * A null URL leaves the slot unchanged. Otherwise the local path goes into photoPaths and the
     * URL into reasonTexts at selectedPosition.
     */
    private fun recordPhotoAndReason(path: String, url: String?) {
        if (url != null) {
            photoPaths[selectedPosition] = path
            reasonTexts[selectedPosition] = url
            mPhotoAdapter.notifyItemChanged(selectedPosition)
            updateSubmitButton()
        }
    }
}
