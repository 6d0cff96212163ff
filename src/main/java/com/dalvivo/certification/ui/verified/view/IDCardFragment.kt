/*
 * Runs the ID-card step of verification through the VerifiedViewModel it shares with its host. It
 * pre-fills paths and inputs from the member info the model returns. The front and back sides come
 * from OCR scanning or the album, and the face comes from the camera; each image is compressed,
 * shown locally and uploaded. The uploaded URL is stored for whichever view `currentView` holds
 * when the upload result arrives. Click listeners therefore set `currentView` before any capture,
 * and every later callback reads it. The next button validates the name and then the ID number
 * before submitting all collected data.
 */
package com.dalvivo.certification.ui.verified.view

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.text.Editable
import com.dalvivo.base.ext.dismissSafely
import com.dalvivo.base.ext.getRealPathFromUri
import com.dalvivo.base.ext.getTrimmedText
import com.dalvivo.base.ext.isLegalIDCard
import com.dalvivo.base.ext.isValidName
import com.dalvivo.base.ext.setOnClickWithTrigger
import com.dalvivo.base.ext.toast
import com.dalvivo.base.text.DefaultTextWatcher
import com.dalvivo.base.util.ImageCompressor
import com.dalvivo.base.util.ImageUtils
import com.dalvivo.certification.R
import com.dalvivo.certification.ui.verified.model.DalviVoMemberInfoBean
import com.dalvivo.certification.ui.verified.viewmodel.VerifiedViewModel
import com.dalvivo.certification.widget.dialog.PhotoModeDialog
import com.dalvivo.certification.widget.state.CredentialsView
import com.dalvivo.common.base.fragment.BaseMVVMLazyLoadFragment
import com.dalvivo.common.base.viewmodel.ErrorInfo
import com.dalvivo.common.common.viewmodel.CommonViewModel
import com.dalvivo.commonlib.excard.ExCardHelper
import com.dalvivo.commonlib.excard.ExCardResultBean
import kotlinx.android.synthetic.main.fragment_id_card.*
import java.io.File

class IDCardFragment : BaseMVVMLazyLoadFragment<VerifiedViewModel>() {

    override fun getLayoutId(): Int = R.layout.fragment_id_card

    override fun getViewModelClass(): Class<VerifiedViewModel> = VerifiedViewModel::class.java

    // Shares the host's VerifiedViewModel, so the step change reaches VerifiedMainActivity.
    override fun useActivityViewModel(): Boolean = true

    override fun tryLoadData(): Boolean {
        return true
    }

    /**
     * Records which credential view the current capture is for. The activity result, OCR callback
     * and upload observer all read it, so the click listeners must set it before opening the
     * dialog or camera.
     */
    var currentView: CredentialsView? = null
    /**
     * Request 16 only proceeds when this is non-null, and it then compresses `photoFile`.
     */
    var photoUri: Uri? = null
    /**
     * Also reassigned to the PNG saved from an OCR scan, and deleted in onDestroyView.
     */
    var photoFile: File? = null

    /**
     * These hold uploaded URLs or member-info values. All three must be non-empty for the next
     * button to be enabled.
     */
    private var frontImagePath: String? = null
    private var backImagePath: String? = null
    private var facePath: String? = null

    /**
     * 来自 OCR 正面识别
     */
    private var sex: String? = null
    private var nation: String? = null
    private var address: String? = null

    /**
     * 来自 OCR 反面识别
     */
    private var validityStart: Int? = null
    private var validityEnd: Int? = null

    /**
     * 照相模式
     */
    internal val mPhotoModeDialog: PhotoModeDialog by lazy(LazyThreadSafetyMode.NONE) {
        // The dialog reports the chosen mode to photoModeDialogCallBack.
        PhotoModeDialog(requireContext(), this::photoModeDialogCallBack)
    }

    override fun initData() {
        super.initData()
        btn_next.isEnabled = true
        loadData()
    }

    override fun initListener() {
        super.initListener()
        // Watchers re-check the button on every edit, including the setText calls made by the OCR
        // and member-info fills.
        et_name.addTextChangedListener(object : DefaultTextWatcher {
            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                updateNextButton()
            }
        })
        et_no.addTextChangedListener(object : DefaultTextWatcher {
            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                updateNextButton()
            }
        })
        credentials_view_front.setOnListener {
            currentView = credentials_view_front
            showPhotoModeDialog(it)
        }
        credentials_view_back.setOnListener {
            currentView = credentials_view_back
            showPhotoModeDialog(it)
        }
        credentials_view_face.setOnListener {
            currentView = credentials_view_face
            openCamera()
        }
        // The name is checked first, and the number only once the name passes. Each failure shows
        // its own toast and skips the submit.
        btn_next.setOnClickWithTrigger {
            val name = name
            if (name.isValidName()) {
                val no = no
                if (no.isLegalIDCard()) {
                    submitVerified()
                } else {
                    activity?.toast("请正确填写证件号码")
                }

            } else {
                activity?.toast("请正确填写证件姓名")
            }

        }
    }

    /**
     * Read from the field on each access, so the click handler sees the current trimmed text.
     */
    private val name: String
        get() = et_name.getTrimmedText()

    private val no: String
        get() = et_no.getTrimmedText()

    private fun submitVerified() {
        // Submits only when a front path exists; otherwise the click does nothing.
        frontImagePath?.let { imgBaseF ->
            viewModel?.uploadIDCardInfo(imgBaseF, backImagePath!!, facePath!!, name, no, sex, nation, address, validityStart, validityEnd)
        }
    }

    override fun initView() {
        super.initView()
        credentials_view_front.applyState(0, resId = R.string.verified_id_card_front)
        credentials_view_back.applyState(0, resId = R.string.verified_id_card_back)
        credentials_view_face.applyState(0, firstReview = true, resId = R.string.verified_user_face)
    }

    private fun updateNextButton() {
        // For example, with all three paths set and the name "A" but an empty number, the button
        // stays disabled.
        btn_next.isEnabled = !frontImagePath.isNullOrEmpty() && !backImagePath.isNullOrEmpty() && !facePath.isNullOrEmpty() && name.isNotEmpty() && no.isNotEmpty()
    }

    override fun initEvents() {
        super.initEvents()
        observeState(viewModel?.getState(), this@IDCardFragment) { state ->
            if (state == null || !userVisibleHint) return@observeState
            when (state) {
                is VerifiedViewModel.MemberInfoState -> {
                    fillMemberInfo(state.memberInfo)
                }
                // 证件照片上传
                is CommonViewModel.FilesUploaded -> {
                    // Only the first URL is used, because uploadImage always sends a one-path
                    // list.
                    val imagePath = state.fileUrlList[0]
                    // Any view other than front or back, including a null `currentView`, stores
                    // its URL as the face path.
                    when (currentView) {
                        credentials_view_front -> {
                            this@IDCardFragment.frontImagePath = imagePath
                        }
                        credentials_view_back -> {
                            this@IDCardFragment.backImagePath = imagePath
                        }
                        else -> {
                            this@IDCardFragment.facePath = imagePath
                        }
                    }
                    updateNextButton()
                    // Switches the view to state 2 using its tag as the image path.
                    currentView?.applyState(2, imagePath = currentView?.tag as String)
                }
                is VerifiedViewModel.EmptyState -> {
                    // An empty member-info result moves the shared model to step 1.
                    viewModel?.changeStep(1)
                }
                is ErrorInfo -> {
                    activity?.toast(state.message)
                    // The current view is set to state 3 only while the next button is disabled.
                    if (btn_next.isEnabled.not()) {
                        currentView?.applyState(3, imagePath = currentView?.tag as String)
                    }
                }
            }
        }
    }

    override fun loadData() {
        // Pre-fills the form from the member info. Upload results come in through the observed
        // state.
        viewModel?.getDalviVoMemberInfo()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or failed result returns here, before the dialog is dismissed.
        if (resultCode != Activity.RESULT_OK) return
        mPhotoModeDialog.dismissSafely()
        when (requestCode) {
            // 拍照返回
            16 -> {
                // The compressed copy is shown in state 1 with its local path, then uploaded.
                photoUri?.let {
                    val sourceFile = photoFile!!
                    ImageCompressor.compress(requireContext(), sourceFile, 100) { file ->
                        currentView?.applyState(1, imagePath = file.path)
                        uploadImage(file.path)
                    }
                }
            }
            // 相册选择返回
            17 -> {
                // 清空前一次识别结果
                if (currentView == credentials_view_front) {
                    // A new front image invalidates the earlier front OCR fields and both inputs.
                    // Any other view clears only the validity dates.
                    sex = null
                    nation = null
                    address = null
                    et_name.setText("")
                    et_no.setText("")
                } else {
                    validityStart = null
                    validityEnd = null
                }
                val imageUri = data?.data
                // If the URI resolves to no path, nothing is loaded, but the clearing above has
                // already run.
                val path = getRealPathFromUri(requireContext(), imageUri)
                path?.let {
                    val sourceFile = File(it)
                    ImageCompressor.compress(requireContext(), sourceFile, 100) { file ->
                        currentView?.applyState(1, imagePath = file.path)
                        uploadImage(file.path)
                    }
                }
            }
        }
    }

    private fun photoModeDialogCallBack(photoMode: Int) {
        when (photoMode) {
            0 -> {
                // The flag tells the scanner whether the front side is being scanned. The dialog
                // closes after the result is applied.
                ExCardHelper.recognizeIdCard(requireContext(), currentView == credentials_view_front) {
                    showScanIDCardInfo(it)
                    mPhotoModeDialog.dismissSafely()
                }
            }
            else -> {
                openAlbum()
            }
        }
    }

    /**
     * 填入OCR扫描结果
     */
    private fun showScanIDCardInfo(exCardResultBean: ExCardResultBean) {
        // A front scan fills sex, nation, address and both inputs, placing each cursor at the end
        // of its text. A back scan fills only the validity dates.
        if (currentView == credentials_view_front) {
            sex = exCardResultBean.sex
            nation = exCardResultBean.nation
            address = exCardResultBean.address
            et_name.setText(exCardResultBean.name ?: "")
            et_no.setText(exCardResultBean.idCardNo ?: "")
            et_name.setSelection(name.length)
            et_no.setSelection(no.length)
        } else {
            validityStart = exCardResultBean.validityStart
            validityEnd = exCardResultBean.validityEnd
        }
        // The scanned bitmap is saved as a PNG under this temp folder and kept in `photoFile` so
        // onDestroyView deletes it. Compression and upload are skipped if the save left the file
        // empty.
        val targetFile = ImageUtils.createPhotoFile("/dalvivo/crowdsource/media/temp/")
        photoFile = targetFile
        if (targetFile != null) {
            ImageUtils.saveBitmapAsPng(exCardResultBean.bitmap, targetFile)
            if (targetFile.length() != 0L) {
                ImageCompressor.compress(requireContext(), targetFile, 100) { file ->
                    currentView?.applyState(1, imagePath = file.path)
                    uploadImage(file.path)
                }
            }
        }
    }

    fun uploadImage(path: String) {
        // The model builds upload parts from the single path, and the result arrives as
        // FilesUploaded.
        viewModel?.buildPhotoParts(mutableListOf(path))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Closes any open dialog and removes the last temp photo along with the view.
        mPhotoModeDialog.dismissSafely()
        ImageUtils.deleteFile(photoFile)
    }

    private fun fillMemberInfo(memberInfo: DalviVoMemberInfoBean?) {
        // With no member info, only the button state is refreshed.
        if (memberInfo == null) {
            updateNextButton()
            return
        }
        frontImagePath = memberInfo.cardImgF
        backImagePath = memberInfo.cardImgB
        facePath = memberInfo.imgOpposite

        // IDCardImage
        if (!frontImagePath.isNullOrEmpty())
            // Each view shows its server image in state 2 only when its field is non-empty; the
            // others keep their initial state.
            credentials_view_front.applyState(2, imagePath = memberInfo.cardImgF)
        if (!backImagePath.isNullOrEmpty())
            credentials_view_back.applyState(2, imagePath = memberInfo.cardImgB)
        if (!facePath.isNullOrEmpty())
            credentials_view_face.applyState(2, imagePath = memberInfo.imgOpposite)
        // info
        et_name.setText(memberInfo.idname)
        et_name.setSelection(name.length)
        et_no.setText(memberInfo.cardID)
        // Runs after the inputs are filled, so the button reflects both the restored paths and the
        // restored text.
        updateNextButton()
    }

    companion object
}
