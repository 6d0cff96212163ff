/*
 * Bottom sheet that walks a user through certification: a three-column step strip
 * (recycler_view_step with CertificationStepAdapter) sits above a content area (ll_step_info) that
 * holds one status view at a time. showAuthResult reads a UserAuthResultBean, picks the first
 * unfinished stage, sets currentStatus and builds the matching view. Each builder stores the view
 * in currentView and then calls refreshSteps, which labels the strip from that view's type and
 * highlights a step index. User actions in any view come back through the constructor's selected
 * callback, and the platform view also forwards through the optional listeners. inflateContent
 * must run before initListeners or showAuthResult, since both use stepAdapter and the inflated
 * views.
 */
package com.dalvivo.work.widget.dialog.certification

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import com.dalvivo.base.ext.setOnClickWithTrigger
import com.dalvivo.common.widget.base.BaseBottomSheetDialog
import com.dalvivo.work.R
import com.dalvivo.work.adapter.CertificationStepAdapter
import com.dalvivo.work.ui.main.model.UserAuthResultBean
import kotlinx.android.synthetic.main.dialog_new_certification.*

/**
 * 用户认证那套弹窗（新的）
 *
 */

class NewCertificationDialog(context: Context, val selected: (needLogin: Boolean, type: Int, nextStep: Int) -> Unit) :
    BaseBottomSheetDialog(context, 0) {

    // Lateinit, created by initStepAdapter inside inflateContent; touching it earlier throws.
    private lateinit var stepAdapter: CertificationStepAdapter
    // Set by each builder just before refreshSteps, which branches on its runtime type.
    private lateinit var currentView: UploadStatusView

    // Status code given only to PlatformTipsView; it keeps its value between showAuthResult calls,
    // so a path that does not assign it reuses the last one.
    private var currentStatus = 8

    // Null until set; the platform view's lambdas read these fields when they fire, so a listener
    // set after the view is built still takes effect.
    private var cancelReserveListener: ((String) -> Unit)? = null
    private var previewPhotoListener: ((List<String>?) -> Unit)? = null
    private var updateReserveTimeListener: (() -> Unit)? = null
    private var navigationListener: ((UserAuthResultBean) -> Unit)? = null

    override fun initListeners() {
        // Collapse reports needLogin = true with type REAL_NAME and nextStep 0, then closes the
        // dialog.
        iv_collapse.setOnClickWithTrigger {
            selected(true, REAL_NAME, 0)
            dismiss()
        }
        stepAdapter.setOnItemClickListener { _, _, _ -> }
    }

    override fun inflateContent() {
        setContentView(layoutInflater.inflate(R.layout.dialog_new_certification, null))
        // Must follow setContentView, because initStepAdapter looks up recycler_view_step in the
        // inflated layout.
        initStepAdapter()
        // With back and outside taps disabled, the collapse button is the only close path shown
        // here.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }

    fun setPreviewPhotoListener(previewPhoto: (List<String>?) -> Unit) {
        previewPhotoListener = previewPhoto
    }

    fun setCancelReserveListener(cancelReserve: (String) -> Unit) {
        cancelReserveListener = cancelReserve
    }

    fun setUpdateReserveTimeListener(updateReserveTime: () -> Unit) {
        updateReserveTimeListener = updateReserveTime
    }

    private fun createVerifiedTipsView(bean: UserAuthResultBean): UploadStatusView {
        return VerifiedTipsView(context).apply {
            // A null status is treated as 1; the view's result is reported with type 1.
            setCurrentStatus(bean.realAuthenStatus ?: 1)    // 1：未认证  2：认证中  3：已认证
            setListener {
                selected(false, 1, it)
            }
            currentView = this
            refreshSteps(REAL_NAME)
        }
    }

    private fun createPlatformTipsView(bean: UserAuthResultBean): UploadStatusView {
        return PlatformTipsView(context).apply {
            setUserAuthData(bean)
            // Reads the field, so callers assign currentStatus before building this view.
            setCurrentStatus(currentStatus)
            setListener {
                selected(false, CERTIFICATE, it)
            }
            setCancelReserveListener {
                cancelReserveListener?.invoke(it)
            }
            setPreviewPhotoListener {
                previewPhotoListener?.invoke(it)
            }
            setUpdateReserveTimeListener {
                updateReserveTimeListener?.invoke()
            }
            setNavigationListener {
                navigationListener?.invoke(it)
            }
            currentView = this
            // Highlights index 2, the third label.
            refreshSteps(PLATFORM)
        }
    }

    private fun createDriverLicenseTipsView(bean: UserAuthResultBean): UploadStatusView {
        return DriverLicenseTipsView(context).apply {
            // A null status is treated as 1; results are reported with type 2.
            setCurrentStatus(bean.driverAuthenStatus ?: 1)  // 1：未认证  2：认证中  3：已认证
            setListener {
                selected(false, 2, it)
            }
            currentView = this
            refreshSteps(DRIVER_LICENSE)
        }
    }

    private fun createDepositTipsView(): UploadStatusView {
        return DepositTipsView(context).apply {
            setCurrentStatus(0)
            setListener {
                selected(false, DEPOSIT, it)
            }
            currentView = this
            // Index 1 is the middle entry, which in the deposit list is the only non-blank label.
            refreshSteps(DRIVER_LICENSE)
        }
    }

    fun setNavigationListener(navigation: (UserAuthResultBean) -> Unit) {
        navigationListener = navigation
    }

    private fun refreshSteps(withStep: Int) {
        // For the deposit view the strip shows one label, centred between two blanks, and
        // enterprise mode is cleared; other views keep the mode set by showAuthResult.
        val data = when (currentView) {
            is DepositTipsView -> {
                stepAdapter.setEnterpriseMode(false)
                mutableListOf("", "缴纳保证金", "")
            }
            else -> {
                mutableListOf("实名认证", "驾驶资格认证", "平台认证")
            }
        }
        stepAdapter.replaceData(data)
        stepAdapter.setSelectedPosition(withStep)
        stepAdapter.notifyDataSetChanged()
    }

    private fun initStepAdapter() {
        val stepData = mutableListOf("实名认证", "驾驶资格认证", "平台认证")
        stepAdapter = CertificationStepAdapter(context, stepData)
        // Span count 3 puts all labels in one row; the deposit list also has three entries so it
        // fits the same grid.
        recycler_view_step.layoutManager = GridLayoutManager(recycler_view_step.context, stepData.size)
        recycler_view_step.adapter = stepAdapter
    }

    private fun showLineTrainView(bean: UserAuthResultBean) {
        // If lineTrain is true, a company status of 1 or platform status of 5 shows the platform
        // view, and 5 also forces status 11. Otherwise an unpaid deposit shows the deposit view;
        // if the deposit is paid, the content area is left as it was.
        if (bean.lineTrain == true) {
            if (bean.companyAuthStatus == 1 || bean.dianmiAuthenStatus == 5) {
                if (bean.dianmiAuthenStatus == 5) {
                    currentStatus = 11
                }
                showContentView(createPlatformTipsView(bean) as View)
            } else if (bean.depositStatus != true) {
                //判断是否已缴纳保证金
                showContentView(createDepositTipsView() as View)
            }
        } else {
            showContentView(createPlatformTipsView(bean) as View)
        }
    }

    private fun showContentView(view: View) {
        // Clearing first keeps exactly one status view in the content area.
        ll_step_info.removeAllViews()
        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        )
        view.layoutParams = params
        ll_step_info.addView(view)
    }

    fun showAuthResult(userAuthResultBean: UserAuthResultBean) {
        // Reset on every call; only the company branch turns enterprise mode back on.
        stepAdapter.setEnterpriseMode(false)
        if (userAuthResultBean.realAuthenStatus != 3) {
            //实名认证
            showContentView(createVerifiedTipsView(userAuthResultBean) as View)
        } else if (userAuthResultBean.driverAuthenStatus != 3) {
            //驾照认证
            showContentView(createDriverLicenseTipsView(userAuthResultBean) as View)
        } else if (userAuthResultBean.dianmiAuthenStatus == 8) {
            // Status 8 with lineTrain true and company status 1 shows the platform view with
            // status 8.
            currentStatus = 8
            showLineTrainView(userAuthResultBean)
        } else if (userAuthResultBean.companyAuthStatus == 2 || userAuthResultBean.companyAuthStatus == 1) {
            //企业认证
            stepAdapter.setEnterpriseMode(true)
            // Company status 2 gives 14, company status 1 gives 12 with line training or 13
            // without; showLineTrainView can still override this with 11 when platform status is
            // 5.
            currentStatus =
                when {
                    userAuthResultBean.companyAuthStatus == 2 -> 14
                    userAuthResultBean.lineTrain == true -> 12
                    else -> 13

                }
            showLineTrainView(userAuthResultBean)
        } else if (userAuthResultBean.usableNewDianMiApprove) {
            //平台课程认证(流水线)
            if (userAuthResultBean.dianmiAuthenStatus == 8) {
                return
            }
            currentStatus = 17
            showContentView(createPlatformTipsView(userAuthResultBean) as View)
        } else if (userAuthResultBean.dianmiAuthenStatus != 5) {
            //平台课程认证
            currentStatus =
                userAuthResultBean.dianmiAuthenStatus ?: 1
            showContentView(createPlatformTipsView(userAuthResultBean) as View)
        } else {
            // 如果没有学习要求就是同步状态 有要求就是流水线
            if (userAuthResultBean.ignoreOffTrain == 0) {
                currentStatus = 15
                showLineTrainView(userAuthResultBean)
            } else {
                currentStatus = 16
                showContentView(createPlatformTipsView(userAuthResultBean) as View)
            }
        }
    }

    // REAL_NAME, DRIVER_LICENSE and PLATFORM are step-strip indices passed to refreshSteps;
    // CERTIFICATE and DEPOSIT are type values reported through selected.
    companion object {
        const val CERTIFICATE = 3
        const val PLATFORM = 2
        const val DEPOSIT = 4
        const val REAL_NAME = 0
        const val DRIVER_LICENSE = 1
    }
}
