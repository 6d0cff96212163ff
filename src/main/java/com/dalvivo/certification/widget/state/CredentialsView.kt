/*
 * Compound view showing one credential image slot whose look is driven by an IState. applyState
 * maps an Int code to a state object and stores the firstReview flag in the label's tag for the
 * state's icon choice. It then lets the state style the label and load the image, and keeps that
 * state for click callbacks.
 */
package com.dalvivo.certification.widget.state

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.dalvivo.certification.R
import kotlinx.android.synthetic.main.view_credentials.view.*

class CredentialsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {
    // Starts as DefaultState, so setOnListener called before any applyState still binds a click.
    private var state: IState = DefaultState()

    init {
        init()
    }

    // The lambda reads the field at click time, so the callback receives whichever state the
    // latest applyState stored.
    fun setOnListener(click: (IState) -> Unit) {
        state.bindClick(tv_desc) {
            click(state)
        }
    }

    private fun init() {
        setBackgroundResource(R.drawable.shape_credentials_view_bg)
        addView(LayoutInflater.from(context).inflate(R.layout.view_credentials, null))
    }

    // Codes are 0 default, 1 uploading, 2 blank, and any other value upload error. For example,
    // applyState(2, true, null, path) clears the label, shows the white photo icon and loads path.
    fun applyState(state: Int, firstReview: Boolean? = null, resId: Int? = null, imagePath: String? = null) {
        this.tag = imagePath ?: ""
        // Must be set before applyStyle, which reads this tag; a null firstReview becomes false.
        tv_desc.tag = firstReview ?: false
        val holder = StateHolder()
        val drawable: Int
        val newState: IState
        when (state) {
            0 -> { // 默认认证
                // resId only changes the text for code 0; the other states set or clear the text
                // themselves.
                if (resId != null) tv_desc.setText(resId)
                newState = DefaultState()
                newState.attachTo(holder)
                drawable = R.drawable.shape_credentials_view_bg
            }
            1 -> { // 图片上传中
                newState = UploadingState()
                newState.attachTo(holder)
                drawable = 0
            }
            2 -> { // 空白状态
                newState = BlankState()
                newState.attachTo(holder)
                drawable = 0
            }
            else -> { // 上传失败
                newState = UploadErrorState()
                newState.attachTo(holder)
                drawable = 0
            }

        }
        holder.state?.applyStyle(tv_desc)
        holder.state?.loadImage(iv_id_card, imagePath)
        // Only code 0 restores the rounded background; the value 0 used by the other codes removes
        // it.
        setBackgroundResource(drawable)
        this.state = newState
    }

    companion object
}
