/*
 * Shows a verification prompt whose button label and two step texts follow a numeric status, and
 * reports that status when the button is tapped. setCurrentStatus stores the status and picks the
 * texts. setListener stores the callback that the click invokes with the stored status. The layout
 * is inflated in init, before any setter can run, so the synthetic view references resolve when
 * the setters use them.
 */
package com.dalvivo.work.widget.dialog.certification

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.dalvivo.base.ext.getTrimmedText
import com.dalvivo.base.ext.setOnClickWithTrigger
import com.dalvivo.base.ext.setSpecifiedTextColor
import com.dalvivo.base.widget.TypefaceTextView
import com.dalvivo.work.R
import kotlinx.android.synthetic.main.view_verified_tips.view.*

class VerifiedTipsView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs), UploadStatusView {

    // Stays null until setListener is called.
    private var listener: ((Int) -> Unit)? = null
    // Defaults to 1, so a click before setCurrentStatus reports status 1.
    private var status: Int = 1

    private fun initListener() {
        btn_done.setOnClickWithTrigger {
            // The safe call means a click before setListener does nothing.
            listener?.invoke(status)
        }
    }

    private fun inflateLayout() {
        val view = LayoutInflater.from(context).inflate(R.layout.view_verified_tips, null)
        addView(view)
        // This view makes tv_verified_tips visible; TrainingTipsView inflates the same layout
        // without doing so.
        view.findViewById<TypefaceTextView>(R.id.tv_verified_tips).setVisibility(VISIBLE)
    }

    override fun setCurrentStatus(status: Int) {
        this.status = status
        // Statuses 1, 2 and 4 have their own texts. Any other value, for example 3, falls back to
        // the status-1 texts, but the raw value is still stored and passed to the listener.
        when(status){
            1 -> {
                btn_done.setText(R.string.work_start_verified)
                setStepInfo(R.string.work_verified_step_info1,R.string.work_verified_step_info2)
            }
            2 -> {
                btn_done.setText(R.string.work_submitted_verified)
                setStepInfo(R.string.work_verified_ing_step_info1,R.string.work_verified_step_info2)
            }
            4 -> {
                btn_done.setText(R.string.work_retry_verified)
                setStepInfo(R.string.work_verified_step_failed,R.string.work_verified_step_info2)
            }
            else -> {
                btn_done.setText(R.string.work_start_verified)
                setStepInfo(R.string.work_verified_step_info1,R.string.work_verified_step_info2)
            }
        }
    }

    private fun setStepInfo(step1: Int, step2: Int) {
        tv_step_info_1.setText(step1)
        tv_step_info_2.setText(step2)
        // Only the failed-step text gets extra colouring: the given phrase inside it is drawn in
        // cA1216C. The other step texts keep the default colour.
        if (step1 == R.string.work_verified_step_failed) {
            tv_step_info_1.setSpecifiedTextColor(tv_step_info_1.getTrimmedText(), "认证未通过", ContextCompat.getColor(context, R.color.cA1216C))
        }
    }

    override fun setListener(click: (status: Int) -> Unit) {
        this.listener = click
    }

    override fun setFailedDesc(desc: String) {

    }

    override fun setUploadListener(click: () -> Unit) {

    }

    init {
        inflateLayout()
        initListener()
    }
}
