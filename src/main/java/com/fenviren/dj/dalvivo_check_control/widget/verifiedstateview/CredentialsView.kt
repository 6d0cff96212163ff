/*
 * A card showing a credential image and a description line, restyled by an integer upload state.
 * updateState maps that integer to an IState, registers it through a fresh StateHolder, and then
 * lets it style tv_desc and load iv_id_card. View tags carry data between the steps: tv_desc's tag
 * holds the showCamera flag that IState.styleText reads to pick its icon.
 */
package com.fenviren.dj.dalvivo_check_control.widget.verifiedstateview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.fenviren.dj.dalvivo_check_control.R

class CredentialsView : FrameLayout {
    /**
     * Stays DefaultState until the first updateState call.
     */
    private var state: IState = DefaultState()

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    private fun initView() {
        setBackgroundResource(R.drawable.cartask_shape_credentials_view_bg)
        addView(
            LayoutInflater.from(context).inflate(R.layout.cartask_view_credentials, null)
        )
    }

    fun updateState(
        state: Int,
        showCamera: Boolean? = null,
        descRes: Int? = null,
        localPath: String? = null
    ) {
        // The view's tag keeps the local image path, or "" when there is none.
        tag = localPath ?: ""
        // Must be set before styleText runs below, because IState's default styleText picks the
        // photo icon only when this tag is true.
        findViewById<TextView>(R.id.tv_desc).tag = showCamera ?: false
        val holder = StateHolder()

        val newState: IState
        // 0, 1 and 2 select their own states; every other value, including negatives, selects
        // ErrorState. Only state 0 applies descRes.
        when (state) {
            0 -> {
                newState = DefaultState()
                newState.attach(holder)
                descRes?.let { findViewById<TextView>(R.id.tv_desc).setText(it) }
            }
            1 -> {
                newState = UploadingState()
                newState.attach(holder)
            }
            2 -> {
                newState = UploadedState()
                newState.attach(holder)
            }
            else -> {
                newState = ErrorState()
                newState.attach(holder)
            }
        }
        holder.state?.styleText(findViewById(R.id.tv_desc))
        holder.state?.loadImage(findViewById<AppCompatImageView>(R.id.iv_id_card), localPath)
        // 仅状态 0 使用默认背景，其余状态清除背景
        setBackgroundResource(if (state == 0) R.drawable.cartask_shape_credentials_view_bg else 0)
        // Stored only after styling, for setOnListener to use.
        this.state = newState
    }

    fun setOnListener(click: ((state: IState) -> Unit)) {
        // The lambda reads the state field each time it fires, so a click reports the state from
        // the latest updateState call, not the one present at binding.
        state.bindClick(findViewById(R.id.tv_desc)) { click(state) }
    }

    companion object
}
