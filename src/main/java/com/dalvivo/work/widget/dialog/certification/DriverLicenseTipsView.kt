/*
 * Shows driver's license verification tips in a FrameLayout by inflating view_verified_tips and
 * making its tips text visible. setCurrentStatus stores a status code and picks the button label
 * and the two step texts for it. Tapping the done button passes that stored code to the callback
 * given to setListener. The init block calls initViews before initListeners because the button
 * must be inflated before it can get a click handler.
 */
package com.dalvivo.work.widget.dialog.certification

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.annotation.StringRes
import androidx.core.content.ContextCompat

import com.dalvivo.base.ext.getTrimmedText
import com.dalvivo.base.ext.setOnClickWithTrigger
import com.dalvivo.base.ext.setSpecifiedTextColor
import com.dalvivo.work.R
import kotlinx.android.synthetic.main.view_verified_tips.view.*

/**
 * 驾驶证 view
 */
class DriverLicenseTipsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs), UploadStatusView {

    // Stays null until setListener runs, so taps before that are ignored.
    private var listener: ((Int) -> Unit)? = null
    // Taps before any setCurrentStatus call report 1.
    private var currentStatus = 1

    init {
        initViews()
        initListeners()
    }

    override fun initListeners() {
        btn_done.setOnClickWithTrigger {
            listener?.invoke(currentStatus)
        }


    }

    override fun setCurrentStatus(status: Int) {
        currentStatus = status
        // Codes 1, 2, 4 and 5 have their own texts; 3 or any other code falls to else and looks
        // like 1.
        when (status) {
            1 -> {
                btn_done.setText(R.string.work_start_verified)
                setStepInfo(R.string.work_driver_license_init_step_info1,R.string.work_driver_license_init_step_info2)
            }
            2 -> {
                btn_done.setText(R.string.work_submitted_verified)
                setStepInfo(R.string.work_driver_license_ing_step_info1,R.string.work_driver_license_init_step_info2)
            }
            5 -> {
                btn_done.setText(R.string.work_retry_verified)
                setStepInfo(R.string.work_driver_license_failed_step_info1,R.string.work_driver_license_failed_step_info2)
            }
            4 -> {
                btn_done.setText(R.string.work_retry_verified)
                setStepInfo(R.string.work_driver_license_failed_step_info3,R.string.work_driver_license_init_step_info2)
            }
            else -> {
                btn_done.setText(R.string.work_start_verified)
                setStepInfo(R.string.work_driver_license_init_step_info1,R.string.work_driver_license_init_step_info2)
            }
        }
    }

    override fun setFailedDesc(desc: String) {

    }

    override fun initViews() {
        addView(
            LayoutInflater.from(context).inflate(
                R.layout.view_verified_tips, null
            )
        )
        tv_verified_tips.visibility = View.VISIBLE
    }

    private fun setStepInfo(@StringRes info1: Int, @StringRes info2: Int) {
        tv_step_info_1.setText(info1)
        tv_step_info_2.setText(info2)
        // Only the two failed first-step strings get the fixed phrase below recolored with
        // cA1216C.
        if (info1 == R.string.work_driver_license_failed_step_info3 ||
                info1 == R.string.work_driver_license_failed_step_info1) {
            // Reads back the text just set, so the phrase is colored within the current string.
            val text = tv_step_info_1.getTrimmedText()
            tv_step_info_1.setSpecifiedTextColor(text, "认证未通过", ContextCompat.getColor(context, R.color.cA1216C))
        }
    }

    override fun setListener(click: ((Int) -> Unit)) {
        // Replaces any earlier callback, because only one is kept.
        listener = click
    }


}
