/*
 * Collects four credential images (two ID card sides and two driver licence images) plus an ID
 * name and number, uploads them through VerifiedViewModel and submits them as one
 * UserIdentityInfoBean. Tapping a CredentialsView stores it in currentCredentialsView and opens
 * PhotoModeDialog, whose choice leads to card recognition, the camera or the album. Each captured
 * image is compressed, shown locally and sent to uploadPhotos through handleImagePath. The
 * UploadPhotosState result is then filed under whichever view is current at that moment, so
 * currentCredentialsView must not change between the tap and the upload result. The next button is
 * enabled only when all four paths and both text fields are non-empty; on start, previously saved
 * info is fetched and filled in.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.verified

import android.content.Intent
import android.net.Uri
import android.text.Editable
import android.view.KeyEvent
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.Observer

import com.dalvivo.commonlib.excard.ExCardResultBean
import com.dalvivo.commonlib.excard.ExCardHelper
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.common.DeviceInfo
import com.fenviren.dj.dalvivo_check_control.common.extra.clickWithTrigger
import com.fenviren.dj.dalvivo_check_control.common.extra.dismissDialog
import com.fenviren.dj.dalvivo_check_control.common.extra.getAlbumImagePath
import com.fenviren.dj.dalvivo_check_control.common.extra.getTextString
import com.fenviren.dj.dalvivo_check_control.common.extra.isValidIdNumber
import com.fenviren.dj.dalvivo_check_control.common.extra.isValidName
import com.fenviren.dj.dalvivo_check_control.common.extra.setResultWithStrings
import com.fenviren.dj.dalvivo_check_control.common.extra.showToast
import com.fenviren.dj.dalvivo_check_control.common.text.TextWatcherCallbacks
import com.fenviren.dj.dalvivo_check_control.common.util.ImageCompressor
import com.fenviren.dj.dalvivo_check_control.common.util.MediaFileUtils
import com.fenviren.dj.dalvivo_check_control.common.util.UriPathUtils
import com.fenviren.dj.dalvivo_check_control.ui.base.activity.BaseMVVMActivity
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ErrorState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.LoadingState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.NoError
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ViewState
import com.fenviren.dj.dalvivo_check_control.ui.main.verified.model.UserIdentityInfoBean
import com.fenviren.dj.dalvivo_check_control.widget.dialog.PhotoModeDialog
import com.fenviren.dj.dalvivo_check_control.widget.verifiedstateview.CredentialsView

import java.io.File

class VerifiedActivity : BaseMVVMActivity<VerifiedViewModel>() {

    /**
     * Set by each view's tap listener before the dialog opens, and read later by the dialog
     * callback, onActivityResult, showScanIDCardInfo and applyPhotoPaths to decide which slot a
     * new image belongs to; tapping another view while an upload is pending sends that result to
     * the newer view.
     */
    var currentCredentialsView: CredentialsView? = null
    /**
     * Read only in the camera branch of onActivityResult on Android Q and later, where it is
     * resolved to a file path that replaces photoFile.
     */
    var photoUri: Uri? = null
    /**
     * Dereferenced with !! in the camera branch, so it must be non-null by the time a camera
     * result arrives; showScanIDCardInfo also overwrites it with its temp file.
     */
    var photoFile: File? = null

    /**
     * These four slots hold the paths returned by uploads or loaded from saved info; all must be
     * non-empty to enable the next button, and submitIdentity sends them as they stand.
     */
    private var frontImagePath: String? = null
    private var backImagePath: String? = null
    private var driverHomeImagePath: String? = null
    private var driverSecondImagePath: String? = null
    /**
     * Last local path handed to upload; applyPhotoPaths shows it in preference to the returned
     * path and it is never cleared.
     */
    private var imagePath: String? = null
    /**
     * Created on first use; NONE skips locking because every access here runs from activity
     * callbacks on the main thread.
     */
    internal val mPhotoModeDialog by lazy(LazyThreadSafetyMode.NONE) {
        PhotoModeDialog(this, ::photoModeDialogCallBack)
    }
    override fun getLayoutId() = R.layout.cartask_activity_verified

    override fun initData() {
        super.initData()
        // Paired with ExCardHelper.release() in onDestroy.
        ExCardHelper.init(this)
        val btnNext = findViewById<AppCompatButton>(R.id.btn_next)
        // Stays disabled until updateNextButtonState finds every path and both fields filled.
        btnNext.isEnabled = false
        loadInitialData()
    }

    override fun initListener() {
        val editName = findViewById<AppCompatEditText>(R.id.et_name)
        val editNo = findViewById<AppCompatEditText>(R.id.et_no)
        // Both fields recompute the button state after every edit, including programmatic setText
        // calls made by recognition and fillIdentityInfo.
        editName.addTextChangedListener(object : TextWatcherCallbacks {
            override fun afterTextChanged(editable: Editable?) {
                super.afterTextChanged(editable)
                updateNextButtonState()
            }
        })
        editNo.addTextChangedListener(object : TextWatcherCallbacks {
            override fun afterTextChanged(editable: Editable?) {
                super.afterTextChanged(editable)
                updateNextButtonState()
            }
        })

        val frontView = findViewById<CredentialsView>(R.id.credentials_view_front)
        val backView = findViewById<CredentialsView>(R.id.credentials_view_back)
        val driverHomeView = findViewById<CredentialsView>(R.id.credentials_view_driver_home)
        val driverSecondView = findViewById<CredentialsView>(R.id.credentials_view_driver_second)

        frontView.setOnListener {
            currentCredentialsView = frontView
            showPhotoModeDialog(it)
        }
        backView.setOnListener {
            currentCredentialsView = backView
            showPhotoModeDialog(it)
        }
        driverHomeView.setOnListener {
            currentCredentialsView = driverHomeView
            showPhotoModeDialog(it)
            // Called after the dialog is shown; the second licence view passes true instead of the
            // default.
            mPhotoModeDialog.updateTakePhotoText()
        }
        driverSecondView.setOnListener {
            currentCredentialsView = driverSecondView
            showPhotoModeDialog(it)
            mPhotoModeDialog.updateTakePhotoText(true)
        }

        findViewById<AppCompatButton>(R.id.btn_next).clickWithTrigger {
            validateAndSubmit()
        }
        findViewById<AppCompatImageView>(R.id.iv_back).clickWithTrigger {
            // The back icon ends the screen the same way as the hardware back key in onKeyDown.
            setResultWithStrings()
        }
    }

    override fun initView() {
        super.initView()
        setStatusBarColor(R.color.c141E25)
        val tvTitle = findViewById<TextView>(R.id.tv_title)
        tvTitle.text = "上传证件"
        setupCredentialViews()
    }

    override fun getViewModelClass() = VerifiedViewModel::class.java

    override fun observeViewModel() {
        super.observeViewModel()
        // Observed with this activity as owner, so updates stop once it is destroyed; the view
        // state decides whether to show loading, toast an error, file an uploaded path, finish
        // after submit or fill saved info.
        viewModel?.state?.observe(this, Observer { viewState: ViewState? ->
            when (viewState) {
                is LoadingState -> showLoading(getString(viewState.resId))
                is NoError -> hideLoading()
                is ErrorState -> showToast(viewState.errorMsg)
                is VerifiedViewModel.UploadPhotosState -> applyPhotoPaths(viewState.photoList)
                is VerifiedViewModel.UploadUserIdentityInfoState -> {
                    showToast("上传成功！")
                    setResultWithStrings()
                }

                is VerifiedViewModel.GetUserIdentityInfoState -> fillIdentityInfo(viewState.userIdentityInfoBean)
                else -> {}
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or failed result returns before the dialog is dismissed, leaving it open for
        // another choice.
        if (resultCode != RESULT_OK) {
            return
        }
        dismissDialog(mPhotoModeDialog)
        when (requestCode) {
            // photo taken with the camera
            16 -> {
                // On Q and later the path is resolved from photoUri; if it cannot be resolved, the
                // earlier photoFile is kept.
                if (DeviceInfo.getIsAndroidQOrLater()) {
                    val fileUri = UriPathUtils.getPath(this, photoUri)
                    if (fileUri != null) {
                        photoFile = File(fileUri)
                    }
                }
                // Throws if no file was ever set for the camera capture.
                val file = photoFile!!
                // The flag passed to updateState is true only when the current view is the second
                // driver licence view; the compressed copy, not the original, is what gets
                // uploaded.
                ImageCompressor.compressImage(this, file, 100) { file1 ->
                    currentCredentialsView?.updateState(
                        1,
                        currentCredentialsView == findViewById<CredentialsView>(R.id.credentials_view_driver_second),
                        localPath = file1.path
                    )
                    handleImagePath(file1.path)
                }
            }

            // image picked from the album
            17 -> {
                // Picking a new front image from the album clears name and number, which are
                // otherwise filled only by front-card recognition or saved info; this happens even
                // if no path is returned below.
                if (currentCredentialsView == findViewById<CredentialsView>(R.id.credentials_view_front)) {
                    findViewById<AppCompatEditText>(R.id.et_name).setText("")
                    findViewById<AppCompatEditText>(R.id.et_no).setText("")
                }
                // Stops without updating the view when the picked item has no usable path.
                val path = getAlbumImagePath(data?.data) ?: return
                ImageCompressor.compressImage(this, File(path), 100) { file ->
                    currentCredentialsView?.updateState(
                        1,
                        currentCredentialsView == findViewById<CredentialsView>(R.id.credentials_view_driver_second),
                        localPath = file.path
                    )
                    handleImagePath(file.path)
                }
            }
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        dismissDialog(mPhotoModeDialog)
        ExCardHelper.release()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // Back hands control to setResultWithStrings and consumes the key; every other key
            // returns false without reaching super.
            setResultWithStrings()
            return true
        }
        return false
    }

    open fun loadInitialData() {
        fetchData()
    }

    // mode 0 means taking a photo, any other value picks from the album
    private fun photoModeDialogCallBack(mode: Int) {
        if (mode != 0) {
            openAlbum()
        } else {
            // Only the driver home view uses licence recognition and the second licence view goes
            // straight to the camera; every other view uses ID recognition, whose flag is true
            // only for the front view.
            if (currentCredentialsView == findViewById<CredentialsView>(R.id.credentials_view_driver_home)) {
                ExCardHelper.recognizeDrCard(this) {
                    showScanIDCardInfo(it)
                    dismissDialog(mPhotoModeDialog)
                }
                return
            }
            if (currentCredentialsView == findViewById<CredentialsView>(R.id.credentials_view_driver_second)) {
                openCamera()
                return
            }
            ExCardHelper.recognizeIdCard(
                this,
                currentCredentialsView == findViewById<CredentialsView>(R.id.credentials_view_front)
            ) {
                showScanIDCardInfo(it)
                dismissDialog(mPhotoModeDialog)
            }
        }
    }

    /**
     * For the front view, the recognised name and number go into the fields with the cursor placed
     * at the end; for every view, the recognised bitmap is then saved as a PNG, compressed and
     * uploaded like a normal capture.
     */
    private fun showScanIDCardInfo(idCardBean: ExCardResultBean) {
        if (currentCredentialsView == findViewById<CredentialsView>(R.id.credentials_view_front)) {
            val sex = idCardBean.sex
            val nation = idCardBean.nation
            val address = idCardBean.address
            findViewById<EditText>(R.id.et_name).setText(idCardBean.name.orEmpty())
            findViewById<EditText>(R.id.et_no).setText(idCardBean.idCardNo.orEmpty())
            findViewById<EditText>(R.id.et_name).setSelection(findViewById<AppCompatEditText>(R.id.et_name).getTextString().length)
            findViewById<EditText>(R.id.et_no).setSelection(findViewById<AppCompatEditText>(R.id.et_no).getTextString().length)
        } else {
            val startDate = idCardBean.validityStart
            val endDate = idCardBean.validityEnd
        }
        // The created file also becomes photoFile, so a later camera result without a resolvable
        // URI would reuse it.
        val finalFile = MediaFileUtils.createImageFile("/dalvivo/crowdsource/Image/Temp/")
        photoFile = finalFile
        if (finalFile != null) {
            MediaFileUtils.saveBitmapAsPng(idCardBean.bitmap, finalFile)
            // An empty file means nothing usable was written, so the view is left unchanged and
            // nothing is uploaded.
            if (finalFile.length() == 0L) {
                return
            }
            ImageCompressor.compressImage(this, finalFile, 100) {
                currentCredentialsView?.updateState(1, localPath = it.path)
                handleImagePath(it.path)
            }
        }
    }

    /**
     * Wraps the single path in a one-element list because uploadPhotos takes a list;
     * applyPhotoPaths reads only its first entry.
     */
    fun handleImagePath(absolutePath: String) {
        imagePath = absolutePath
        viewModel?.uploadPhotos(mutableListOf(absolutePath))
    }

    private fun updateNextButtonState() {
        val btnNext = findViewById<AppCompatButton>(R.id.btn_next)
        // Example: three slots filled, name typed but number empty, so valid is false and the
        // button stays disabled.
        val valid = !frontImagePath.isNullOrEmpty() && !backImagePath.isNullOrEmpty() &&
            !driverHomeImagePath.isNullOrEmpty() && !driverSecondImagePath.isNullOrEmpty() &&
            getIdCardName().isNotEmpty() && getIdCardNo().isNotEmpty()
        btnNext.isEnabled = valid
    }

    private fun getIdCardNo(): String = findViewById<AppCompatEditText>(R.id.et_no).getTextString()

    private fun getIdCardName(): String = findViewById<AppCompatEditText>(R.id.et_name).getTextString()

    private fun fetchData() {
        viewModel?.getUserIdentityInfo()
    }

    /**
     * Empty or null results are ignored. Any current view that is not front, back or driver home,
     * including null, falls into the second licence slot. Example: local "/a.jpg" is uploaded and
     * "x/y.jpg" comes back; the slot stores "x/y.jpg" while the view keeps showing "/a.jpg".
     */
    private fun applyPhotoPaths(result: List<String>?) {
        if (result.isNullOrEmpty()) return
        val absolutePath = result[0]
        when (currentCredentialsView) {
            findViewById<CredentialsView>(R.id.credentials_view_front) -> frontImagePath = absolutePath
            findViewById<CredentialsView>(R.id.credentials_view_back) -> backImagePath = absolutePath
            findViewById<CredentialsView>(R.id.credentials_view_driver_home) -> driverHomeImagePath = absolutePath
            else -> driverSecondImagePath = absolutePath
        }
        updateNextButtonState()
        currentCredentialsView?.updateState(
            2,
            localPath = imagePath ?: absolutePath
        )
    }

    private fun validateAndSubmit() {
        // Name is checked before number, so only the first failing rule is reported.
        when {
            !getIdCardName().isValidName() -> showToast("请正确填写证件姓名")
            !getIdCardNo().isValidIdNumber() -> showToast("请正确填写证件号码")
            else -> submitIdentity()
        }
    }

    /**
     * With no saved info, only the button state is refreshed.
     */
    private fun fillIdentityInfo(userInfo: UserIdentityInfoBean?) {
        if (userInfo == null) {
            updateNextButtonState()
            return
        }
        // Slots take the saved values whatever they are, but a view is refreshed only when its
        // value begins with "http"; a blank value leaves its slot empty and keeps the button
        // disabled.
        frontImagePath = userInfo.idCardPositive
        backImagePath = userInfo.idCardBack
        driverHomeImagePath = userInfo.driverLicenseIndex
        driverSecondImagePath = userInfo.driverLicenseBack
        if (userInfo.idCardPositive?.startsWith("http") == true) {
            findViewById<CredentialsView>(R.id.credentials_view_front).updateState(
                2,
                localPath = userInfo.idCardPositive
            )
        }
        if (userInfo.idCardBack?.startsWith("http") == true) {
            findViewById<CredentialsView>(R.id.credentials_view_back).updateState(
                2,
                localPath = userInfo.idCardBack
            )
        }
        if (userInfo.driverLicenseIndex?.startsWith("http") == true) {
            findViewById<CredentialsView>(R.id.credentials_view_driver_home).updateState(
                2,
                localPath = userInfo.driverLicenseIndex
            )
        }
        if (userInfo.driverLicenseBack?.startsWith("http") == true) {
            findViewById<CredentialsView>(R.id.credentials_view_driver_second).updateState(
                2,
                localPath = userInfo.driverLicenseBack
            )
        }
        // These setText calls fire the text watchers, which recompute the button state with the
        // slots just assigned.
        findViewById<AppCompatEditText>(R.id.et_name).setText(userInfo.idCardName)
        findViewById<AppCompatEditText>(R.id.et_no).setText(userInfo.idCardNumber)
        // Only when all four images are remote URLs and both name and number are non-null are the
        // fields locked and the next button hidden, so a complete record cannot be resubmitted
        // from here.
        if (userInfo.idCardPositive?.startsWith("http") == true) {
            if (userInfo.idCardBack?.startsWith("http") == true) {
                if (userInfo.driverLicenseIndex?.startsWith("http") == true) {
                    if (userInfo.driverLicenseBack?.startsWith("http") == true) {
                        if (userInfo.idCardName != null && userInfo.idCardNumber != null) {
                            findViewById<AppCompatEditText>(R.id.et_name).isEnabled = false
                            findViewById<AppCompatEditText>(R.id.et_no).isEnabled = false
                            findViewById<AppCompatButton>(R.id.btn_next).visibility = android.view.View.GONE
                        }
                    }
                }
            }
        }
    }

    private fun submitIdentity() {
        // Arguments are passed by position in this order (driver home, driver second, front, back,
        // name, number), so reordering them changes which image lands in which field.
        val identityBean = UserIdentityInfoBean(
            driverHomeImagePath,
            driverSecondImagePath,
            frontImagePath,
            backImagePath,
            getIdCardName(),
            getIdCardNo()
        )
        viewModel?.uploadUserIdentityInfo(identityBean)
    }

    private fun setupCredentialViews() {
        // Every view starts in state 0 with its own description resource; later stages move a view
        // to 1 after local capture and 2 after upload or load.
        findViewById<CredentialsView>(R.id.credentials_view_front).updateState(
            0,
            descRes = R.string.cartask_id_card_front
        )
        findViewById<CredentialsView>(R.id.credentials_view_back).updateState(
            0,
            descRes = R.string.cartask_id_card_back
        )
        findViewById<CredentialsView>(R.id.credentials_view_driver_home).updateState(
            0,
            descRes = R.string.cartask_license_home
        )
        findViewById<CredentialsView>(R.id.credentials_view_driver_second).updateState(
            0,
            descRes = R.string.cartask_license_second
        )
    }

    companion object
}
