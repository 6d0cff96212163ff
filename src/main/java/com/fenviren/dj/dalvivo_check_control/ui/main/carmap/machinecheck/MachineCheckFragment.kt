/*
 * Drives a step-by-step inspection form over a list of check items shown in a RecyclerView. The
 * form edits one selected item at a time: a pass/problem radio choice, a photo and a note. The
 * photo flow runs camera → temp file → compression → view model upload, and the upload result
 * comes back through the observed state. Submitting reports the form to the view model. A
 * successful report writes the form back into the selected item, clears it and moves to the first
 * unchecked item, or finishes the activity when the button shows the final label.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.machinecheck

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.adapter.MachineFixAdapter
import com.fenviren.dj.dalvivo_check_control.common.extra.clickWithTrigger
import com.fenviren.dj.dalvivo_check_control.common.extra.highlightKeyword
import com.fenviren.dj.dalvivo_check_control.common.extra.showToast
import com.fenviren.dj.dalvivo_check_control.common.extra.textOf
import com.fenviren.dj.dalvivo_check_control.common.extra.textString
import com.fenviren.dj.dalvivo_check_control.common.glide.ImageLoader
import com.fenviren.dj.dalvivo_check_control.common.util.ImageCompressor
import com.fenviren.dj.dalvivo_check_control.common.util.MediaFileUtils
import com.fenviren.dj.dalvivo_check_control.ui.base.fragment.BaseMVVMFragment
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ViewState
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.machinecheck.model.MachineFixBean
import kotlinx.android.synthetic.main.fragment_machine_check.*
import java.io.File

/**
 * The text of btn_next doubles as a mode flag: onNextClick compares it with "下一步" to decide
 * between advancing and finishing.
 */
class MachineCheckFragment : BaseMVVMFragment<MachineCheckViewModel>() {

    companion object {
    }

    /**
     * The camera writes to this file, and onActivityResult later compresses it.
     */
    private var tempFile: File? = null

    /**
     * Passed to the camera as EXTRA_OUTPUT; its non-null value is the guard in onActivityResult.
     */
    private var captureUri: Uri? = null

    private var selectedIndex = 0

    /**
     * Set by populateList and showItem before any report is sent.
     */
    private lateinit var checkItemCode: String

    /**
     * "0" means no problem, "1" means a problem exists, and null means not yet chosen.
     */
    private var checkState: String? = null

    /**
     * The uploaded photo URL; together with checkState it enables btn_next.
     */
    private var photoUrl: String? = null

    private val mMachineFixAdapter by lazy(LazyThreadSafetyMode.NONE) {
        MachineFixAdapter(requireContext(), null)
    }

    override fun getLayoutId(): Int = R.layout.fragment_machine_check

    override fun initData() {
        super.initData()
    }

    override fun loadData() {}

    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun isBackEnabled(): Boolean = true

    override fun initListener() {
        super.initListener()
        // Clicks on an out-of-range row or on a row whose view is already selected are ignored.
        mMachineFixAdapter.setOnItemClickListener { adapter, view, position ->
            if (position >= adapter.data.size || view.isSelected) return@setOnItemClickListener
            selectedIndex = position
            val data = adapter.data as MutableList<MachineFixBean>
            data.forEach { it.selected = false }
            val target = data.firstOrNull { it.checkState == null }
            val count = data.count { it.checkState == null }
            // The final label shows when no item is unchecked, or when the clicked row is the only
            // unchecked one. For states ["0", null, "1"], clicking position 1 gives count 1, so
            // the final label shows; for ["0", null, null], count is 2, so the label is "下一步".
            if (target == null || ((data.indexOf(target) == position) && count <= 1)) {
                btn_next.text = "完成车机检修"
            } else {
                btn_next.text = "下一步"
            }
            val model = data[position]
            model.selected = true
            showItem(model)
            adapter.notifyDataSetChanged()
        }

        // Also fires when showItem sets or clears the radios, so checkState follows each newly
        // shown item.
        rg_choice.setOnCheckedChangeListener { group, checkedId ->
            checkState = when (checkedId) {
                R.id.rb_no_problem -> {
                    "0"
                }
                R.id.rb_exist_problem -> {
                    "1"
                }
                else -> {
                    null
                }
            }
            updateNextButton()
        }

        /* 拍照 */
        fl_photo.clickWithTrigger {
            takePhoto()
        }

        btn_next.clickWithTrigger {
            // A note is required only when "problem exists" is chosen.
            if (rb_exist_problem.isChecked && et_note.textOf().isEmpty()) {
                activity?.showToast("仍有问题请填写备注")
                return@clickWithTrigger
            }
            submitReport()
        }
    }

    private fun takePhoto() {
        captureUri = createTempUri()
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // Above API 23, the URI comes from FileProvider, so the camera app needs read/write grants
        // on it.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri)
        // onActivityResult matches on this same request code, 17.
        startActivityForResult(intent, 17)
    }

    private fun createTempUri(): Uri {
        tempFile = MediaFileUtils.createImageFile("/dalvivo/crowdsource/Image/Temp/")
        // Uses a raw file URI up to API 23 and a FileProvider content URI after that; the
        // authority must match the package name plus ".fileProvider".
        return if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            Uri.fromFile(tempFile)
        } else {
            FileProvider.getUriForFile(requireContext(), requireContext().packageName + ".fileProvider", tempFile!!)
        }
    }

    override fun initView() {
        super.initView()
        setupRecyclerView()
    }

    private fun setupRecyclerView() {
        recycler_view.layoutManager = LinearLayoutManager(requireContext())
        recycler_view.adapter = mMachineFixAdapter
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        if (requestCode == 17 && captureUri != null) {
            // The compressed file's path, not the raw capture, is what gets uploaded.
            ImageCompressor.compressImage(requireContext(), tempFile!!, 100) { pathFile ->
                uploadPhoto(pathFile.path)
            }
        }
    }

    private fun uploadPhoto(path: String) {
        viewModel?.uploadPhotos(path)
    }

    override fun getViewModelClass(): Class<MachineCheckViewModel> {
        return MachineCheckViewModel::class.java
    }

    override fun observeViewModel() {
        super.observeViewModel()
        // The states arrive on one LiveData and are told apart by their type.
        viewModel?.stateLiveData?.observe(this, Observer<ViewState> { state ->
            // 如果 Fragment 不是显示状态，不更新 UI
            if (state == null || isHidden) {
                return@Observer
            }
            when (state) {
                is MachineCheckViewModel.MachineCheckState -> {
                    populateList(state.checkList)
                }
                is MachineCheckViewModel.UploadPhotosState -> {
                    if (state.photoList?.isNotEmpty() == true) {
                        // Only the first returned URL is kept.
                        photoUrl = state.photoList[0]
                    }
                    // The local path is stored on the view so updateMachineFixData can later copy
                    // it into the item as localPhotoUrl.
                    iv_photo.tag = state.localPath
                    ImageLoader.loadPhoto(iv_photo, state.localPath, this, 10f)
                    updateNextButton()
                }
                is MachineCheckViewModel.ReportMachineFixDataState -> {
                    // The form advances only on a true result; false or null leaves the form as it
                    // is.
                    state.result?.let { result ->
                        if (result) {
                            onNextClick()
                        }
                    }
                }
            }
        })
    }

    private fun populateList(checkList: List<MachineFixBean>?) {
        if (checkList?.isNotEmpty() == true) {
            val count = checkList.count { it.checkState == null }
            // Shows the final label when at most one item is unchecked. For [null, null, "0"], the
            // count is 2, so the label is "下一步".
            if (count <= 1) {
                btn_next.text = "完成车机检修"
            } else {
                btn_next.text = "下一步"
            }
            // Selects the first unchecked item, or index 0 when every item is already checked.
            selectedIndex = checkList.indexOfFirst { it.checkState == null }.takeIf { it >= 0 } ?: 0
            val model = checkList[selectedIndex]
            checkItemCode = model.checkItemCode
            model.selected = true
            showItem(model)
        }
        // A null list clears the adapter.
        mMachineFixAdapter.replaceData(checkList ?: ArrayList())
    }

    /**
     * Loads one item into the form fields and resets the photo tag, so only a new capture sets
     * localPhotoUrl.
     */
    private fun showItem(bean: MachineFixBean) {
        checkItemCode = bean.checkItemCode
        photoUrl = bean.photoUrl
        checkState = bean.checkState
        iv_photo.tag = null
        // Prefers the local photo path over the remote URL.
        ImageLoader.loadPhoto(iv_photo, bean.localPhotoUrl ?: bean.photoUrl, this, 10f)
        val spannableStringBuilder = ("提示：" + bean.checkItemDesc).highlightKeyword(bean.photoLocation,
            ContextCompat.getColor(requireContext(), android.R.color.black))
        with(tv_check_desc) {
            text = spannableStringBuilder
        }
        when (bean.checkState) {
            "0" -> {
                rb_no_problem.isChecked = true
            }
            "1" -> {
                rb_exist_problem.isChecked = true
            }
            else -> {
                rg_choice.clearCheck()
            }
        }
        et_note.setText(bean.remark ?: "")
        updateNextButton()
    }

    private fun updateNextButton() {
        // Disabled until both a photo URL and a choice exist; empty strings count as missing.
        btn_next.isEnabled = photoUrl.isNullOrEmpty().not() && checkState.isNullOrEmpty().not()
    }

    private fun submitReport() {
        // btn_next is enabled only when checkState and photoUrl are non-empty, which these
        // assertions rely on.
        viewModel?.reportMachineFixData(getTaskNo(), checkItemCode, checkState!!, photoUrl!!, et_note.textOf())
    }

    private fun onNextClick() {
        // Saves the form into the selected item before the next item is chosen.
        updateMachineFixData()
        if (btn_next.textString() == "下一步") {
            val data = mMachineFixAdapter.data
            val count = data.count { it.checkState == null }
            // One unchecked item left means the item about to be shown is the last one.
            if (count == 1) {
                btn_next.text = "完成车机检修"
            }
            // The just-saved item now has a checkState, so this picks the next unchecked one.
            val model = data.first { it.checkState == null }
            selectedIndex = data.indexOf(model)
            data.forEach { it.selected = false }
            val item = data[selectedIndex]
            item.selected = true
            showItem(item)
            mMachineFixAdapter.notifyDataSetChanged()
        } else {
            activity?.finish()
        }
    }

    private fun getTaskNo() = (requireActivity() as MachineCheckActivity).getTaskNo()

    /**
     * Copies the form into every selected item, then clears the form. Only one item is marked
     * selected at a time, through the click and navigation paths.
     */
    private fun updateMachineFixData() {
        // 车机检修数据进行本地保存
        currentItemList().forEach { model ->
            // 图片保存
            if (iv_photo.tag != null) {
                model.localPhotoUrl = iv_photo.tag as String
            }
            model.photoUrl = photoUrl
            model.checkState = checkState
            model.remark = et_note.textOf()
        }
        clearCurrentData()
    }

    /**
     * Lazy sequence over the adapter's items that keeps only selected ones.
     */
    private fun currentItemList() = mMachineFixAdapter.data.asSequence().filter {
        it.selected
    }

    /**
     * Resetting checkState and photoUrl here also leaves btn_next's enabled state stale until
     * showItem calls updateNextButton.
     */
    private fun clearCurrentData() {
        iv_photo.tag = null
        checkState = null
        photoUrl = null
        et_note.setText("")
    }
}
