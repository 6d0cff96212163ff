/*
 * Routed real-name verification screen that binds the view model's tabs into a non-swiping pager,
 * checks permissions and drives the face liveness flow from view-model state. FaceTokenReceived
 * stores the token and runs LivenessDetector.preDetect. A 1000 result submits the returned token
 * together with the stored one through authenticateFace. The resulting FaceInfoUploaded either
 * finishes the screen or shows a dialog that can lead to the driver licence page. The autoStart
 * field, mirrored into the view model, decides whether a failure is shown to the user or answered
 * by switching autoStart to true. Back from any tab but 0, and finishPage from tab 1, return to
 * tab 0 before leaving.
 */
package com.dalvivo.certification.ui.verified.view

import com.alibaba.android.arouter.facade.annotation.Route
import com.dalvivo.base.ext.dismissSafely
import com.dalvivo.base.ext.toast
import com.dalvivo.base.router.RouterHelper
import com.dalvivo.certification.R
import com.dalvivo.certification.ui.verified.viewmodel.VerifiedViewModel
import com.dalvivo.common.base.activity.BaseMVVMActivity
import com.dalvivo.common.base.viewmodel.CodeState
import com.dalvivo.common.base.viewmodel.CompleteState
import com.dalvivo.common.base.viewmodel.EmptyState
import com.dalvivo.common.common.model.FaceResultBean
import com.dalvivo.common.common.viewmodel.CommonViewModel
import com.dalvivo.common.liveness.LivenessDetector
import com.dalvivo.common.widget.NoScrollViewPager
import com.dalvivo.common.widget.dialog.TipPopupDialog
import com.dalvivo.commonlib.excard.ExCardHelper
import com.google.android.material.tabs.TabLayout

import kotlin.LazyThreadSafetyMode

@Route(path = "/certification/VerifiedMainActivity")
class VerifiedMainActivity : BaseMVVMActivity<VerifiedViewModel>() {
    /**
     * Token from the latest FaceTokenReceived. submitBizToken does nothing while it is null.
     */
    private var bizToken: String? = null
    /**
     * Three states: null before any LoadingState, false after one, and true after the first
     * failure that follows it.
     */
    private var autoStart: Boolean? = null

    private val mTipPopupDialog by lazy(LazyThreadSafetyMode.NONE) {
        // When the first callback argument is true, the dialog routes to the driver licence screen
        // before closing this one.
        TipPopupDialog(this) { buttonType, tag ->
            if (buttonType) {
                // 去上传驾驶证
                RouterHelper.navigate("/certification/DriverLicenseActivity")
            }
            // Runs for either button, so the dialog always ends this screen.
            finish()
        }
    }

    override fun getViewModelClass(): Class<VerifiedViewModel> = VerifiedViewModel::class.java

    override fun getLayoutId(): Int = R.layout.activity_verified_main

    override fun initData() {
        super.initData()
        // Tabs are bound before the permission check.
        bindTabs()
        checkPermission()
    }

    override fun initView() {
        super.initView()
        initStatusBar(R.color.c141E25)
        setTitleText(getString(R.string.verified))
    }

    override fun onBackPressed() {
        if (getSelectedTabPosition() == 0) {
            super.onBackPressed()
        } else {
            switchTab(0)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Reading the lazy property here creates the dialog if it was never shown, then dismisses
        // it.
        mTipPopupDialog.dismissSafely()
        // Releases what checkPermission initialised once permissions were granted.
        ExCardHelper.release()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun finishPage() {
        if (getSelectedTabPosition() == 1) {
            switchTab(0)
        } else {
            super.finishPage()
        }
    }

    override fun startObserve() {
        super.startObserve()
        observe(viewModel?.getState(), this) {
            if (it != null) {
                when (it) {
                    is CodeState -> {
                        showLoading()
                    }

                    is CompleteState, is EmptyState -> {
                        dismissLoading()
                    }

                    is CommonViewModel.RequestFailed -> {
                        // Trace: after a LoadingState sets false, the first failure only flips
                        // autoStart to true. A later failure, or one while autoStart is null,
                        // hides loading and shows the message.
                        when (autoStart) {
                            false -> {
                                updateAutoStart(true)
                            }

                            else -> {
                                dismissLoading()
                                toast(this, it.errorMsg)
                            }
                        }
                    }

                    is VerifiedViewModel.LoadingState -> {
                        // The state's progress value is used directly as the pager index.
                        switchTab(it.progress)
                        updateAutoStart(false)
                    }

                    is CommonViewModel.FaceTokenReceived -> {
                        bizToken = it.face?.bizToken
                        // A null or empty token skips liveness detection entirely.
                        if (bizToken.isNullOrEmpty().not()) {
                            startLiveDetect(bizToken!!)
                        }
                    }

                    is CommonViewModel.FaceInfoUploaded -> {
                        dismissLoading()
                        // A null faceResult, or any status other than these two, falls to the
                        // dialog branch.
                        when (it.faceResult?.driverAuthenStatus) {
                            FaceResultBean.DRIVER_ING, FaceResultBean.DRIVER_SUCCESS -> {
                                val message = it.faceResult?.resultDesc ?: "识别成功"
                                toast(this@VerifiedMainActivity, message)
                                finish()
                            }

                            else -> {
                                mTipPopupDialog.type = 1
                                mTipPopupDialog.setTips("完成实名认证需要上传驾驶证哦～")
                                mTipPopupDialog.setButtonTexts(getString(R.string.cancel), "去认证")
                                mTipPopupDialog.show()
                            }
                        }
                    }

                    else -> {}
                }
            }
        }
    }

    private fun bindTabs() {
        viewModel?.let {
            val tabLayout = findViewById<TabLayout>(R.id.tab_layout)
            val viewPager = findViewById<NoScrollViewPager>(R.id.view_pager)
            // When the view model is null, no tabs are bound.
            it.setupTabs(this, tabLayout, viewPager)
        }
    }

    private fun getSelectedTabPosition(): Int {
        val tabLayout = findViewById<TabLayout>(R.id.tab_layout)
        // Reads the selection from TabLayout, not from the pager.
        return tabLayout.selectedTabPosition
    }

    // 同时同步到 ViewModel
    private fun updateAutoStart(autoStart: Boolean) {
        this.autoStart = autoStart
        viewModel?.setAutoStart(autoStart)
    }

    private fun switchTab(position: Int) {
        val viewPager = findViewById<NoScrollViewPager>(R.id.view_pager)
        // 切换Tab时不带滑动
        viewPager.setCurrentItem(position, false)
    }

    private fun startLiveDetect(bizToken: String) {
        showLoading(R.string.dialog_loading)
        // The callback dismisses the loading shown just before.
        LivenessDetector.preDetect(this, bizToken) { resultCode, faceId, retBizToken ->
            dismissLoading()
            // Only result code 1000 continues to submission. On that path, a null returned token
            // is silently ignored.
            if (resultCode == 1000) {
                if (retBizToken != null) {
                    submitBizToken(retBizToken)
                }
            } else {
                // Same rule as RequestFailed: a false value turns into true without a message,
                // while null or true shows the toast.
                if (autoStart == false) {
                    updateAutoStart(true)
                } else {
                    toast(this, "人脸识别失败")
                }
            }
        }
    }

    private fun submitBizToken(bizToken: String) {
        this.bizToken?.let {
            // Pairs the stored token with the one returned by the detector. A null autoStart is
            // sent as false.
            viewModel?.authenticateFace(it, bizToken, autoStart ?: false)
        }
    }
}
