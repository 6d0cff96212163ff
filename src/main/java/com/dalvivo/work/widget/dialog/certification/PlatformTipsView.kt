/*
 * A status card that inflates the view_verified_tips layout into this FrameLayout, shows step
 * texts and one action button for an integer status code, and passes taps to callbacks the host
 * registers. The host registers callbacks, calls setUserAuthData, then calls setCurrentStatus; the
 * status chooses the button label, whether the button is enabled or shown, and the step texts.
 * Several statuses and several taps read the stored UserAuthResultBean. That bean is lateinit, so
 * if it is read before setUserAuthData is called, an UninitializedPropertyAccessException is
 * thrown.
 */
package com.dalvivo.work.widget.dialog.certification

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.dalvivo.base.ext.getTrimmedText
import com.dalvivo.base.ext.setKeywordColor
import com.dalvivo.base.ext.setOnClickWithTrigger
import com.dalvivo.base.ext.setSpecifiedTextColor
import com.dalvivo.work.R
import com.dalvivo.work.ui.main.model.UserAuthResultBean
import kotlinx.android.synthetic.main.view_verified_tips.view.*

class PlatformTipsView : FrameLayout, UploadStatusView {
    private lateinit var mUserAuthResultBean: UserAuthResultBean
    // Last status passed to setCurrentStatus. It is handed to the button callback so the host can
    // choose an action for that status; before any call it is 1.
    private var currentStatus = 1
    private var cancelReserveListener: ((String) -> Unit)? = null
    private var updateReserveTimeListener: (() -> Unit)? = null
    private var clickListener: ((Int) -> Unit)? = null
    private var previewPhotoListener: ((List<String>) -> Unit)? = null
    private var navigationListener: ((UserAuthResultBean) -> Unit)? = null

    override fun setFailedDesc(desc: String) {

    }

    override fun setUploadBtnVisibility(visibility: Int) {
        super.setUploadBtnVisibility(visibility)
    }

    override fun setUploadListener(click: () -> Unit) {
        super.setUploadListener(click)
    }


    constructor(context: Context) : this(context, null)

    // Inflation must come first, because initListeners looks up views that exist only inside the
    // inflated child; in the opposite order those lookups find no views.
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        addTipsView()
        initListeners()
    }

    // Must run before setCurrentStatus with 2, 12, 13, 14 or 16, and before the navigation or
    // cancel links are tapped, since those paths read this bean.
    override fun setUserAuthData(authData: UserAuthResultBean) {
        mUserAuthResultBean = authData
    }

    override fun initListeners() {
        tv_navigation.setOnClickWithTrigger {
            // Every callback is nullable, so a tap before the matching setter is called does
            // nothing.
            navigationListener?.invoke(mUserAuthResultBean)
        }
        tv_update_time.setOnClickWithTrigger {
            updateReserveTimeListener?.invoke()
        }

        tv_platform_cancel.setOnClickWithTrigger {
            cancelReserveListener?.invoke(mUserAuthResultBean.cancelTips)
        }

        tv_platform_address_photo.setOnClickWithTrigger {
            // A null image list becomes an empty list, so the preview callback never receives
            // null.
            previewPhotoListener?.invoke(mUserAuthResultBean.addressImgUrls.orEmpty())
        }
        btn_done.setOnClickWithTrigger {
            clickListener?.invoke(currentStatus)
        }
    }

    override fun setCancelReserveListener(cancelReserve: (String) -> Unit) {
        cancelReserveListener = cancelReserve
    }

    override fun setUpdateReserveTimeListener(updateReserveTime: () -> Unit) {
        updateReserveTimeListener = updateReserveTime
    }

    override fun setListener(click: (Int) -> Unit) {
        clickListener = click
    }

    override fun setPreviewPhotoListener(previewPhoto: (List<String>) -> Unit) {
        previewPhotoListener = previewPhoto
    }

    override fun setNavigationListener(navigation: (UserAuthResultBean) -> Unit) {
        navigationListener = navigation
    }

    override fun addTipsView() {
        // Inflating with a null root drops the layout root's own layout params; addView then gives
        // the child FrameLayout's default params, which are MATCH_PARENT in both directions.
        addView(LayoutInflater.from(context).inflate(R.layout.view_verified_tips, null))
    }

    override fun setCurrentStatus(status: Int) {
        // The button is re-enabled and made visible on every call, so a disabled state (4) or a
        // hidden state (9, 11, 12) from an earlier status does not carry over.
        currentStatus = status
        btn_done.isEnabled = true
        btn_done.visibility = View.VISIBLE
        // Codes not listed here, such as 5 or 10, only reset the button; its label and the step
        // texts keep whatever the previous status set.
        when (status) {
            1 -> {
                btn_done.setText(R.string.work_start_reserve)
                setStepInfo(R.string.work_platform_reserve_step_info1, R.string.work_platform_reserve_step_info2)
            }
            3 -> {
                btn_done.setText(R.string.work_reserve_again)
                setStepInfo(R.string.work_platform_reserve_failed_step_info1, R.string.work_platform_reserve_step_info2)
            }
            2 -> {
                btn_done.setText(R.string.work_sign_in)
                // The same resource is passed twice, but the sign-in branch of setStepInfo then
                // overwrites step 2 with the assessment time.
                setStepInfo(R.string.work_platform_sign_in_step_info1, R.string.work_platform_sign_in_step_info1)
            }
            4 -> {
                btn_done.isEnabled = false
                btn_done.setText(R.string.work_signed)
                setStepInfo(R.string.work_platform_signed_step_info1, R.string.work_platform_signed_step_info2)
            }
            6 -> {
                btn_done.setText(R.string.work_reserve_again)
                setStepInfo(R.string.work_platform_practical_failed_step_info1, R.string.work_platform_reserve_step_info2)
            }
            7 -> {
                btn_done.setText(R.string.work_join_training)
                setStepInfo(R.string.work_platform_ing_step_info1, R.string.work_platform_train_step_info2)
            }
            8 -> {
                btn_done.setText(R.string.work_join_training)
                setStepInfo(R.string.work_platform_success_step_info1, R.string.work_platform_success_step_info1)

            }
            9 -> {
                btn_done.visibility = View.GONE
                setStepInfo(R.string.work_platform_failed_step_info1, R.string.work_platform_failed_step_info1)
            }
            11 -> {
                btn_done.visibility = View.GONE
                setStepInfo(R.string.work_platform_practical_success_step_info1, R.string.work_platform_practical_success_step_info1)
            }
            12 -> {
                btn_done.visibility = View.GONE
                setStepInfo(R.string.work_platform_company_ing_step_info1, R.string.work_platform_company_ing_step_info1)
            }
            13 -> {
                btn_done.setText(R.string.work_join_training)
                // Same heading as status 12, but the second resource differs, so step 2 keeps the
                // training text instead of being cleared.
                setStepInfo(R.string.work_platform_company_ing_step_info1, R.string.work_platform_train_step_info2)
            }
            14 -> {
                btn_done.setText(R.string.work_join_training)
                setStepInfo(R.string.work_platform_company_step_info1, R.string.work_platform_company_step_info2)
            }
            15 -> {
                btn_done.setText(R.string.work_join_training)
                setStepInfo(R.string.work_platform_practical_success_step_info1, R.string.work_platform_train_step_info2)
            }
            16 -> {
                btn_done.setText(R.string.work_start_verified)
                // setStepInfo replaces this heading with "1." followed by ignoreOffTrainReason;
                // step 2 keeps the resource text.
                setStepInfo(R.string.work_platform_go_auth_step_info2, R.string.work_platform_go_auth_step_info2)
            }
            17 -> {
                btn_done.setText(R.string.work_start_verified)
                setStepInfo(R.string.work_platform_new_go_auth_step_info1, R.string.work_platform_new_go_auth_step_info2)
            }
            -1 -> {
                btn_done.setText(R.string.work_start_logoutIng)
                // A null second resource leaves tv_step_info_2 showing whatever the previous
                // status put there.
                setStepInfo(R.string.work_platform_logoutIng_desc, null)
            }
            -2 -> {
                btn_done.setText(R.string.work_start_logout)
                setStepInfo(R.string.work_platform_logout_desc, null)
            }
        }
    }

    /**
     * @param textRes 第一步主标题
     * @param secondRes 第一步副标题
     */
    private fun setStepInfo(textRes: Int, secondRes: Int?) {
        // Each call hides the platform group, the authority tips and step 3 first, so that only
        // the sign-in and failed branches below can show them again.
        tv_step_info_1.setText(textRes)
        if (secondRes != null) {
            tv_step_info_2.setText(secondRes)
        }
        group_platform.visibility = View.GONE
        tv_platform_authority_tips.visibility = View.GONE

        //重置步骤3
        group_step_info_3.visibility = View.GONE

        //设置主标题显示
        if (textRes == R.string.work_platform_company_ing_step_info1) {
            // The text just set from the resource is read back and used as a format pattern, which
            // is filled in with companyName from the bean.
            val stepText = tv_step_info_1.getTrimmedText()
            tv_step_info_1.text = String.format(stepText, mUserAuthResultBean.companyName)

            // When the caller passes the same id for both steps, step 2 would repeat step 1, so it
            // is cleared. For status 13 the ids differ, so step 2 keeps its text.
            if (secondRes == textRes) {
                tv_step_info_2.text = ""
            }
        } else if (textRes == R.string.work_platform_company_step_info1) {
            val stepText = tv_step_info_1.getTrimmedText()
            tv_step_info_1.text = String.format(stepText, mUserAuthResultBean.companyName)

        } else if (textRes == R.string.work_platform_practical_success_step_info1) {
            val stepText = tv_step_info_1.getTrimmedText()
            // Passes the full step text, a fixed phrase inside it and a resolved color to
            // setSpecifiedTextColor.
            tv_step_info_1.setSpecifiedTextColor(
                stepText, "考核已通过", ContextCompat.getColor(context, R.color.c02D644)
            )
            if (secondRes == textRes) {
                tv_step_info_2.text = ""
            }

        } else if (textRes == R.string.work_platform_success_step_info1) {
            val stepText = tv_step_info_1.getTrimmedText()
            tv_step_info_1.setSpecifiedTextColor(
                stepText, "平台认证已通过！", ContextCompat.getColor(context, R.color.cA1216C)
            )
            // This branch always clears step 2, whatever secondRes was.
            tv_step_info_2.text = ""
        } else if (textRes == R.string.work_platform_failed_step_info1) {
            val stepText = tv_step_info_1.getTrimmedText()
            tv_step_info_1.setSpecifiedTextColor(
                stepText, "平台认证未通过！", ContextCompat.getColor(context, R.color.cA1216C)
            )
            tv_step_info_2.text = ""
            // Only the failed branch shows the authority tips, which were hidden a few lines
            // above.
            tv_platform_authority_tips.visibility = View.VISIBLE
        } else if (textRes == R.string.work_platform_go_auth_step_info2) {
            // The resource text set above is fully replaced with text built from the bean.
            tv_step_info_1.text = "1." + mUserAuthResultBean.ignoreOffTrainReason
        } else if (textRes == R.string.work_platform_sign_in_step_info1) {
            // For sign-in, the resource text in step 2 is overwritten with a label plus
            // inviteTime, and step 3 gets the assessment location.
            tv_step_info_2.text = "考核时间：" + mUserAuthResultBean.inviteTime
            tv_step_info_3.text = "考核地点：" + mUserAuthResultBean.inviteAdress
            val color = R.color.c02D644
            tv_platform_address_photo.setKeywordColor("*点击查看考核地点图片", "考核地点图片", color)
            tv_platform_cancel.setKeywordColor("*时间不合适可取消预约", "取消预约", color)
            // Shows the photo and cancel links whose taps call the preview and cancel callbacks
            // set up in initListeners.
            group_platform.visibility = View.VISIBLE
            group_step_info_3.visibility = View.VISIBLE
        }
    }

}
