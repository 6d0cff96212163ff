/*
 * Drives a step-by-step repair checklist for one machine check task, fetched by the task number of
 * the host MachineCheckActivity. The view model delivers the fix list: items with repairProcess
 * "1" become the steps shown in the adapter, and items with "2" are held in repairList to be
 * published later. For the selected step the user picks a result, takes a photo that is compressed
 * and uploaded, and may add a note. checkState, photoUrl and iv_photo.tag hold this form until
 * collectFormData writes it into the selected bean. A true report result moves on to the next
 * blank step, or on the last step publishes repairList and switches the activity to the check
 * fragment.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.machinecheck

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.provider.MediaStore
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.adapter.MachineFixAdapter
import com.fenviren.dj.dalvivo_check_control.common.extra.buildTipSpannable
import com.fenviren.dj.dalvivo_check_control.common.extra.clickWithTrigger
import com.fenviren.dj.dalvivo_check_control.common.extra.showToast
import com.fenviren.dj.dalvivo_check_control.common.extra.textString
import com.fenviren.dj.dalvivo_check_control.common.extra.trimmedText
import com.fenviren.dj.dalvivo_check_control.common.glide.image.loadPhoto
import com.fenviren.dj.dalvivo_check_control.common.util.ImageCompressor
import com.fenviren.dj.dalvivo_check_control.common.util.MediaFileUtils
import com.fenviren.dj.dalvivo_check_control.ui.base.fragment.BaseMVVMFragment
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.machinecheck.model.MachineFixBean
import kotlinx.android.synthetic.main.fragment_machine_fix.*
import java.io.File
import kotlin.LazyThreadSafetyMode

class MachineFixFragment : BaseMVVMFragment<MachineCheckViewModel>() {

    /**
     * Position in the adapter data of the step being edited; set on list load, on row click and
     * when advancing.
     */
    private var currentIndex = 0
    /**
     * Set only by bindItem, so submitting before any item is bound throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var checkCode: String
    /**
     * "0" means no problem, "1" means a problem exists, and null means nothing is chosen; it is
     * cleared after each step is collected.
     */
    private var checkState: String? = null
    /**
     * Remote URL from the latest upload or from the bound bean; it must be non-empty, together
     * with checkState, for btn_next to be enabled.
     */
    private var photoUrl: String? = null
    private lateinit var captureUri: Uri
    /**
     * Backing file of captureUri; the compressor reads it after the camera returns.
     */
    private var tempFile: File? = null
    /**
     * Built on first use, which needs an attached fragment for requireContext; NONE skips locking
     * for the UI-thread callers.
     */
    private val adapterLazy = lazy(LazyThreadSafetyMode.NONE) {
        MachineFixAdapter(requireContext(), null)
    }
    private fun getFixAdapter() = adapterLazy.value
    /**
     * Items with repairProcess "2"; they are never shown, only sent by uploadFixData.
     */
    private var repairList: MutableList<MachineFixBean>? = null
    /**
     * A Handler made with no arguments binds to the looper of the thread that first touches it.
     */
    private val handlerLazy = lazy(LazyThreadSafetyMode.NONE) { Handler() }
    private fun getDelayHandler() = handlerLazy.value

    override fun getLayoutId(): Int = R.layout.fragment_machine_fix

    override fun getViewModelClass(): Class<MachineCheckViewModel> = MachineCheckViewModel::class.java

    override fun initData() {
        super.initData()
    }

    override fun loadData() {
        loadFixList()
    }

    fun needLazyLoad(): Boolean = true

    override fun initListener() {
        super.initListener()
        // Clicking another row binds it directly; bindItem overwrites the unsaved form values of
        // the current step.
        getFixAdapter().setOnItemClickListener { adapter, view, position ->
            if (position >= adapter.data.size) return@setOnItemClickListener
            if (!view.isSelected) {
                currentIndex = position
                (adapter.data as MutableList<MachineFixBean>).forEach { it.selected = false }
                // The finish label is shown when no step is blank, or when the clicked row is the
                // first blank and it is the only one; with states ["0", null, null], clicking the
                // second row keeps the next-step label.
                val firstBlank = adapter.data.firstOrNull { (it as MachineFixBean).checkState == null }
                if (firstBlank != null) {
                    if (adapter.data.indexOf(firstBlank) == position &&
                        adapter.data.count { (it as MachineFixBean).checkState == null } <= 1
                    ) {
                        btn_next.text = "完成拆卸检修"
                    } else {
                        btn_next.text = "下一步"
                    }
                } else {
                    btn_next.text = "完成拆卸检修"
                }
                val bean = adapter.data[position] as MachineFixBean
                bean.selected = true
                bindItem(bean)
                adapter.notifyDataSetChanged()
            }
        }
        // clearCheck reports -1 here, which maps to null and disables btn_next.
        rg_choice.setOnCheckedChangeListener { _, checkedId ->
            checkState = when (checkedId) {
                R.id.rb_no_problem -> "0"
                R.id.rb_exist_problem -> "1"
                else -> null
            }
            refreshButtonState()
        }
        fl_photo.clickWithTrigger { launchCamera() }
        btn_next.clickWithTrigger {
            // A note is required only when a problem is reported; advancing waits for a true
            // ReportMachineFixDataState.
            if (rb_exist_problem.isChecked && et_note.trimmedText().isEmpty()) {
                activity?.showToast("仍有问题请填写备注")
                return@clickWithTrigger
            }
            submitCheckResult()
        }
    }

    override fun initView() {
        super.initView()
        initRecyclerView()
    }

    private fun initRecyclerView() {
        recycler_view.layoutManager = LinearLayoutManager(requireContext())
        recycler_view.adapter = getFixAdapter()
    }

    private fun launchCamera() {
        captureUri = createTempImageUri()
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // Above API 23 a FileProvider content Uri is used, so the camera app needs these grants to
        // write the photo.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri)
        startActivityForResult(intent, 16)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A cancelled capture keeps the previous photo and URL.
        if (resultCode != Activity.RESULT_OK) return
        if (requestCode == 16 && this::captureUri.isInitialized) {
            // The captured file is compressed at quality 100 and its path uploaded; the reply
            // comes back as UploadPhotosState.
            ImageCompressor.compressImage(
                requireContext(),
                tempFile!!,
                100
            ) { uploadPhoto(it.path) }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops a pending delayed publish so it does not run after the view is gone.
        getDelayHandler().removeCallbacksAndMessages(null)
    }

    override fun observeViewModel() {
        super.observeViewModel()
        viewModel?.stateLiveData?.observe(this, Observer {
            when {
                it == null -> Unit
                // States that arrive while the fragment is hidden are ignored.
                isHidden -> Unit
                it is MachineCheckViewModel.MachineFixState -> applyFixList(it.fixList)
                it is MachineCheckViewModel.UploadPhotosState -> {
                    val photos = it.photoList
                    if (!photos.isNullOrEmpty()) {
                        photoUrl = photos[0]
                    }
                    // The tag carries the local path so collectFormData can keep it as
                    // localPhotoUrl.
                    iv_photo.tag = it.localPath
                    iv_photo.loadPhoto(it.localPath, this, 10f)
                    refreshButtonState()
                }
                it is MachineCheckViewModel.ReportMachineFixDataState -> {
                    if (it.result == true) {
                        onNextClick()
                    }
                }
            }
        })
    }

    /**
     * Loads a bean into the form fields and widgets so the screen shows the stored state of that
     * step.
     */
    private fun bindItem(bean: MachineFixBean) {
        checkCode = bean.checkItemCode
        photoUrl = bean.photoUrl
        checkState = bean.checkState
        iv_photo.tag = null
        iv_photo.loadPhoto(bean.localPhotoUrl ?: bean.photoUrl, this, 10f)
        val tip = buildTipSpannable(
            "提示：${bean.checkItemDesc}",
            bean.photoLocation, ContextCompat.getColor(requireContext(), android.R.color.black)
        )
        tv_check_desc.text = tip
        // Setting a radio fires the group listener, which updates checkState; the final line then
        // sets the enabled state from the bean itself.
        when (bean.checkState) {
            "0" -> rb_no_problem.isChecked = true
            "1" -> rb_exist_problem.isChecked = true
            else -> rg_choice.clearCheck()
        }
        et_note.setText(bean.remark ?: "")
        btn_next.isEnabled = !bean.photoUrl.isNullOrEmpty() && !bean.checkState.isNullOrEmpty()
    }

    private fun applyFixList(list: List<MachineFixBean>?) {
        // For steps [A=null, B="0", C=null] two are blank, so the label is next-step and A at
        // index 0 is bound.
        val nowList = list?.filter { (it.repairProcess == "1") }
        repairList = list?.filter { (it.repairProcess == "2") }?.toMutableList()
        if (!nowList.isNullOrEmpty()) {
            if (nowList.count { it.checkState == null } <= 1) {
                btn_next.text = "完成拆卸检修"
            } else {
                btn_next.text = "下一步"
            }
            val firstBlank = nowList.firstOrNull { it.checkState == null }
            currentIndex = if (firstBlank != null) {
                nowList.indexOf(firstBlank)
            } else {
                0
            }
            val model = nowList[currentIndex]
            checkCode = model.checkItemCode
            model.selected = true
            bindItem(model)
        }
        // A null list shows an empty checklist.
        getFixAdapter().replaceData(nowList ?: arrayListOf())
    }

    private fun onNextClick() {
        // Collecting first marks the current step, so the blank count below excludes it; a count
        // of 1 means the step about to be bound is the last one.
        collectFormData()
        if (btn_next.textString() == "下一步") {
            //下一条
            val data = getFixAdapter().data
            if (data.count { it.checkState == null } == 1) {
                btn_next.text = "完成拆卸检修"
            }
            val firstBlank = data.first { it.checkState == null }
            currentIndex = data.indexOf(firstBlank)
            data.forEach { it.selected = false }
            val model = data[currentIndex]
            model.selected = true
            bindItem(model)
            getFixAdapter().notifyDataSetChanged()
        } else {
            // Publishes repairList, switches to the check fragment, then publishes again after one
            // second; onDestroyView cancels that second call if it is still pending.
            uploadFixData()
            (requireActivity() as MachineCheckActivity).showCheckFragment()
            getDelayHandler().postDelayed({ uploadFixData() }, 1000)
        }
    }

    private fun collectFormData() {
        // Writes the form into every selected item, normally one, then clears the form so the next
        // bind starts empty.
        getFixAdapter().data.asSequence().filter { it.selected }.forEach {
            // The tag is set only by a fresh upload, so without one the existing localPhotoUrl is
            // kept.
            if (iv_photo.tag != null) it.localPhotoUrl = iv_photo.tag as String
            it.photoUrl = photoUrl
            it.checkState = checkState
            it.remark = et_note.trimmedText()
        }
        iv_photo.tag = null
        checkState = null
        photoUrl = null
        et_note.setText("")
    }

    private fun uploadPhoto(path: String) {
        viewModel?.uploadPhotos(path)
    }

    private fun refreshButtonState() {
        btn_next.isEnabled = !photoUrl.isNullOrEmpty() && !checkState.isNullOrEmpty()
    }

    private fun createTempImageUri(): Uri {
        tempFile = MediaFileUtils.createImageFile("/dalvivo/crowdsource/Image/Temp/")
        return if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            // FileProvider throws IllegalArgumentException unless a provider with this authority
            // covers the file's path.
            FileProvider.getUriForFile(
                requireContext(),
                requireContext().packageName + ".fileProvider",
                tempFile!!
            )
        } else Uri.fromFile(tempFile)
    }

    /**
     * Requires the host activity to be MachineCheckActivity; any other host causes a
     * ClassCastException.
     */
    private fun getMachineCheckId() = (requireActivity() as MachineCheckActivity).getTaskNo()

    private fun loadFixList() {
        viewModel?.getMachineFixList(getMachineCheckId())
    }

    /**
     * The non-null assertions rely on btn_next being enabled only when photoUrl and checkState are
     * both non-empty.
     */
    private fun submitCheckResult() =
        viewModel?.reportMachineFixData(
            getMachineCheckId(),
            checkCode, checkState!!, photoUrl!!,
            et_note.trimmedText()
        )

    /**
     * Sends the held repairProcess "2" items, which are null until a fix list has arrived.
     */
    private fun uploadFixData() = viewModel?.publishFixList(repairList)

    companion object
}
