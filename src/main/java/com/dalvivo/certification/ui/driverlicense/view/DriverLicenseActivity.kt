/*
 * Collects the two pages of a driver license and its record number, uploads each page image, and
 * then submits the uploaded results. Tapping a CredentialsView makes it mCurrentView and opens the
 * photo mode dialog. Every later step acts on whichever view mCurrentView holds: camera or gallery
 * results, the scan callback and upload results. Picked images are compressed, shown locally, then
 * handed to the view model for upload, and the FilesUploaded event stores the returned URL for
 * that page. Submit is enabled only while both URLs and a trimmed record number exist, and the
 * final result closes this screen.
 */
package com.dalvivo.certification.ui.driverlicense.view

import android.content.Intent
import android.text.Editable
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalvivo.base.AndroidVersion
import com.dalvivo.base.ext.dismissSafely
import com.dalvivo.base.ext.getRealPathFromUri
import com.dalvivo.base.ext.getTrimmedText
import com.dalvivo.base.ext.setOnClickWithTrigger
import com.dalvivo.base.ext.toast
import com.dalvivo.base.ext.toastRes
import com.dalvivo.base.text.DefaultTextWatcher
import com.dalvivo.base.util.ActivityStack
import com.dalvivo.base.util.ImageCompressor
import com.dalvivo.base.util.ImageUtils
import com.dalvivo.certification.R
import com.dalvivo.certification.ui.driverlicense.viewmodel.DriverLicenseViewModel
import com.dalvivo.certification.ui.verified.model.IDCardResultBean
import com.dalvivo.certification.widget.dialog.PhotoModeDialog
import com.dalvivo.certification.widget.state.CredentialsView
import com.dalvivo.common.base.activity.BasePhotoActivity
import com.dalvivo.common.base.viewmodel.CodeState
import com.dalvivo.common.base.viewmodel.EmptyState
import com.dalvivo.common.base.viewmodel.ErrorInfo
import com.dalvivo.common.common.viewmodel.CommonViewModel
import com.dalvivo.commonlib.excard.ExCardHelper
import com.dalvivo.commonlib.excard.ExCardResultBean
import java.io.File

@Route(path = "/certification/DriverLicenseActivity")
class DriverLicenseActivity : BasePhotoActivity<DriverLicenseViewModel>() {

    /**
     * Created on first access with no synchronization; each choice made in it is routed to
     * photoModeDialogCallBack.
     */
    internal val mPhotoModeDialog by lazy(LazyThreadSafetyMode.NONE) { PhotoModeDialog(this, ::photoModeDialogCallBack) }
    /**
     * Set by a page's click listener before the dialog opens; onActivityResult checks
     * isInitialized, but showPhotoPath and the observers assume it is already set.
     */
    lateinit var mCurrentView: CredentialsView
    /**
     * Despite the name, homePath and secondPath hold the first URL from a FilesUploaded event, not
     * local file paths; both are needed to submit.
     */
    private var homePath: String? = null
    private var secondPath: String? = null
    /**
     * Recognition data from the home-page scan, sent with the submission; it is cleared when the
     * home page is picked from the gallery instead.
     */
    private var scanResult: ExCardResultBean? = null

    override fun getViewModelClass() = DriverLicenseViewModel::class.java

    override fun getLayoutId() = R.layout.activity_driver_license

    override fun initData() {
        super.initData()
    }

    override fun initView() {
        super.initView()
        initStatusBar(com.dalvivo.base.R.color.c141E25)
        setTitleText(getString(R.string.driver_license))
        initCredentialViews()
        checkPermission()
    }

    override fun initListener() {
        super.initListener()
        // Re-evaluates the submit button on every edit because the record number is one of its
        // three conditions.
        findViewById<AppCompatEditText>(R.id.et_no).addTextChangedListener(object : DefaultTextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                super.afterTextChanged(editable)
                updateSubmitState()
            }
        })
        findViewById<CredentialsView>(R.id.credentials_view_home).setOnListener { state ->
            mCurrentView = findViewById(R.id.credentials_view_home)
            // The dialog text is updated per page: with no argument for the home page and with
            // true for the second page.
            mPhotoModeDialog.updateTakePhotoText()
            showPhotoModeDialog(state)
        }
        findViewById<CredentialsView>(R.id.credentials_view_second).setOnListener { state ->
            mCurrentView = findViewById(R.id.credentials_view_second)
            mPhotoModeDialog.updateTakePhotoText(true)
            showPhotoModeDialog(state)
        }
        findViewById<AppCompatButton>(R.id.btn_submit).setOnClickWithTrigger {
            // The checks run in order, so only the first missing item is toasted: home page URL,
            // then second page URL, then the trimmed record number.
            when {
                homePath.isNullOrEmpty() -> {
                    toast("请上传驾驶证首页")
                    return@setOnClickWithTrigger
                }

                secondPath.isNullOrEmpty() -> toast("请上传驾驶证副页")
                getCardNo().isEmpty() -> toast("请正确填写档案编号")
                else -> submit()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Ignores cancelled results and any result that arrives before a page was tapped, since
        // every branch writes to mCurrentView.
        if (RESULT_OK == resultCode && ::mCurrentView.isInitialized) {
            mPhotoModeDialog.dismissSafely()
            when (requestCode) {
                // camera
                16 -> {
                    // A new camera photo clears the record number and driving age fields whichever
                    // page is current.
                    findViewById<AppCompatEditText>(R.id.et_no).setText("")
                    findViewById<AppCompatEditText>(R.id.et_driving_age).setText("")
                    // On Android Q or later the photo is read through the resolved path of
                    // photoUri, and the result is dropped if no path resolves; earlier versions
                    // use tempFile, only when photoUri is set.
                    if (AndroidVersion.isAndroidQOrLater()) {
                        handlePhotoFile(File(getRealPathFromUri(this, photoUri) ?: return))
                    } else if (photoUri != null) {
                        handlePhotoFile(tempFile!!)
                    }
                }

                // gallery
                17 -> {
                    // A second-page gallery pick clears the typed fields as the camera does, while
                    // a home-page pick drops the earlier scanResult because this image did not
                    // come from the scanner.
                    if (mCurrentView == findViewById<CredentialsView>(R.id.credentials_view_second)) {
                        findViewById<AppCompatEditText>(R.id.et_no).setText("")
                        findViewById<AppCompatEditText>(R.id.et_driving_age).setText("")
                    } else {
                        scanResult = null
                    }
                    // Returns with no view change when the gallery URI has no resolvable path.
                    handlePhotoFile(File(getRealPathFromUri(this, data?.data) ?: return))
                }
            }
        }
    }

    private fun photoModeDialogCallBack(mode: Int) {
        // Mode 0 takes a photo: the home page goes through ExCardHelper, which also fills
        // scanResult, and the second page uses the plain camera. Any other mode opens the gallery.
        if (mode == 0) {
            // Permission is checked again right before each scan, not only in initView.
            if (mCurrentView == findViewById<CredentialsView>(R.id.credentials_view_home)) {
                checkPermission()
                ExCardHelper.recognizeDrCard(this) {
                    showScanIDCardInfo(it)
                    // The dialog is closed here for the scan flow; the camera and gallery flows
                    // close it in onActivityResult instead.
                    mPhotoModeDialog.dismissSafely()
                }
            } else openCamera()
        } else openGallery()
    }

    private fun handlePhotoFile(file: File) {
        // The view is updated and the upload started only inside onSuccess, after compression.
        ImageCompressor.compress(this, file, 100, onSuccess = {
            showPhotoPath(it.path)
            onPhotoSelected(it.path)
        })
    }

    fun showPhotoPath(path: String) {
        // Moves the view to state 1 with the local image; the second argument is true only for the
        // second page.
        mCurrentView.applyState(
            1,
            mCurrentView == findViewById<CredentialsView>(R.id.credentials_view_second),
            imagePath = path
        )
    }

    private fun showScanIDCardInfo(it: ExCardResultBean) {
        scanResult = it
        // The scanner hands back a bitmap, so it is written as a PNG into a new temp file and
        // compressed from there; a zero-length file ends the flow with no view change.
        tempFile = ImageUtils.createPhotoFile("/dalvivo/crowdsource/media/temp/")
        tempFile?.also { file ->
            ImageUtils.saveBitmapAsPng(it.bitmap, file)
            if (file.length() != 0L) {
                ImageCompressor.compress(this, file, 100, onSuccess = { target ->
                    mCurrentView.applyState(1, imagePath = target.path)
                    onPhotoSelected(target.path)
                })
            }
        }
    }

    override fun onPhotoSelected(path: String) {
        // Starts the upload of a single path; the outcome arrives through the result LiveData
        // observed in startObserve.
        viewModel?.buildPhotoParts(mutableListOf(path))
    }

    private fun updateSubmitState() {
        // Uses the same three conditions as the submit click handler, so the button state and the
        // click checks agree.
        findViewById<AppCompatButton>(R.id.btn_submit).isEnabled =
            !homePath.isNullOrEmpty() && !secondPath.isNullOrEmpty() && getCardNo().isNotEmpty()
    }

    private fun getCardNo() = findViewById<AppCompatEditText>(R.id.et_no).getTrimmedText()

    private fun initCredentialViews() {
        findViewById<CredentialsView>(R.id.credentials_view_home).applyState(0, resId = R.string.driver_license_home)
        findViewById<CredentialsView>(R.id.credentials_view_second).applyState(
            0,
            firstReview = true,
            resId = R.string.driver_license_second
        )
    }

    private fun submit() {
        if (homePath != null) {
            // secondPath!! relies on the click handler, whose else branch is the only caller and
            // has already rejected an empty secondPath.
            viewModel?.uploadDriverCardInfo(homePath!!, secondPath!!, getCardNo(), scanResult)
        }
    }

    override fun startObserve() {
        super.startObserve()
        observe(viewModel?.getResultLiveData(), this) {
            when (it) {
                is CodeState -> showLoading(it.value)

                is EmptyState -> dismissLoading()

                is ErrorInfo -> {
                    toast(it.message)
                    // The current view moves to state 3 with the image path kept in its tag, but
                    // only while submit is disabled.
                    if (!findViewById<AppCompatButton>(R.id.btn_submit).isEnabled) {
                        mCurrentView.applyState(3, imagePath = mCurrentView.tag as String)
                    }
                }

                is CommonViewModel.FilesUploaded -> {
                    // Only the first URL is used because onPhotoSelected always sends a single
                    // path; mCurrentView decides which page receives it.
                    val path = it.fileUrlList[0]
                    if (mCurrentView == findViewById<CredentialsView>(R.id.credentials_view_home)) {
                        homePath = path
                    } else {
                        secondPath = path
                    }
                    updateSubmitState()
                    mCurrentView.applyState(2, imagePath = mCurrentView.tag as String)
                }

                is DriverLicenseViewModel.IdCardResultState -> {
                    when (it.result?.code) {
                        IDCardResultBean.SUCCESS -> {
                            toastRes(R.string.submit_success)
                        }

                        else -> {
                            // A null result or any code other than SUCCESS shows the result's
                            // description, or the fixed fallback text when that is null.
                            toast(it.result?.desc ?: "审核失败")
                        }
                    }
                    // Closes the first open DriverLicenseResultActivity in the stack and then this
                    // activity, for success and failure alike.
                    ActivityStack.inStance.finishFirstOfClass(DriverLicenseResultActivity::class.java)
                    finish()
                }

                else -> {}
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismisses the dialog and releases the scanner held by ExCardHelper when the screen goes
        // away.
        mPhotoModeDialog.dismissSafely()
        ExCardHelper.release()
    }
}
