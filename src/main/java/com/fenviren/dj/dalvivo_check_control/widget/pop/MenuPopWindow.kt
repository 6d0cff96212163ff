/*
 * A dropdown popup with two modes, chosen on each call to show(). With isShowPlate true it shows
 * two tappable rows; a tap dismisses the popup and hands that row's string resource to callback.
 * With it false both rows are hidden and the popup appears as a tip bubble that closes itself
 * after 3 seconds and clears the showMenuPopTips preference. show() must set visibility, then
 * style, then position, because the centred offset reads the width that applyStyle has just set.
 */
package com.fenviren.dj.dalvivo_check_control.widget.pop

import android.app.Activity
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.common.extra.clickWithTrigger
import com.fenviren.dj.dalvivo_check_control.common.extra.dpToPx
import com.fenviren.dj.dalvivo_check_control.common.extra.getResString
import com.fenviren.dj.dalvivo_check_control.common.util.AppPreferences2

class MenuPopWindow(private val context: Context) : PopupWindow() {

    private var workCenterView: View? = null
    private var scanPlateView: View? = null
    private var callback: ((pop: String) -> Unit)? = null

    init {
        initViews()
    }

    private fun initViews() {
        contentView = LayoutInflater.from(context).inflate(R.layout.pop_menu, null)
        workCenterView = contentView.findViewById(R.id.ll_work_center)
        scanPlateView = contentView.findViewById(R.id.ll_scan_plate)

        bindClickListeners()
    }

    fun show(anchor: View, isShowPlate: Boolean) {
        setViewsVisible(isShowPlate)
        applyStyle(isShowPlate)
        if (isShowPlate) {
            // this.width was set by applyStyle just above, so this centres the popup under the
            // anchor, e.g. anchor 300px and popup 260px gives (300 - 260) / 2 = 20px.
            val xOffset = (anchor.width - this.width) / 2
            val yOffset = -10
            showAsDropDown(anchor, xOffset, yOffset)
        } else {
            val xOffset = anchor.width / 3 + context.dpToPx(20)
            val yOffset = -10
            showAsDropDown(anchor, xOffset, yOffset)
            // Runs on the shared main-thread handler; dismiss() clears it, so a popup closed early
            // does not get a second dismiss call.
            mHandler.postDelayed({
                dismiss()
            }, 3000)// 3 秒后自动消失
            // Set only in tip mode, right after the tip has been shown.
            AppPreferences2.showMenuPopTips = false
        }
    }

    private fun setViewsVisible(visible: Boolean) {
        workCenterView?.visibility = if (visible) View.VISIBLE else View.GONE
        scanPlateView?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun applyStyle(isShowPlate: Boolean) {
        val bgRes: Int
        val width: Int
        if (isShowPlate) {
            bgRes = R.mipmap.ic_menu_pop_bg
            width = context.dpToPx(130)
        } else {
            bgRes = R.mipmap.ic_menu_pop_tips_bg
            width = context.dpToPx(180)
        }

        contentView.setBackgroundResource(bgRes)
        this.width = width
        this.height = ViewGroup.LayoutParams.WRAP_CONTENT
        // Focusable plus outside-touchable lets a tap outside close the popup; update() applies
        // the new size and flags if it is already showing.
        this.isFocusable = true
        this.isOutsideTouchable = true
        update()
        // A transparent background drawable, so the mipmap background on contentView is the only
        // visible one.
        setBackgroundDrawable(ColorDrawable(0))
        setWindowAlpha(1.0f)
    }

    private fun bindClickListeners() {
        // Each row dismisses first, then reports its label; if callback is null the tap only
        // closes the popup.
        workCenterView?.clickWithTrigger {
            dismiss()
            callback?.invoke(getResString(R.string.work_center))
        }

        scanPlateView?.clickWithTrigger {
            dismiss()
            callback?.invoke(getResString(R.string.scan_plate))
        }
    }

    private fun setWindowAlpha(alpha: Float) {
        // Throws ClassCastException if the popup was built with a Context that is not an Activity.
        val activity = context as Activity
        val layoutParams = activity.window.attributes
        layoutParams.alpha = alpha
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        activity.window.attributes = layoutParams
    }

    override fun dismiss() {
        super.dismiss()
        // Removes every pending task on the companion handler, and that handler is shared by all
        // instances of this class.
        mHandler.removeCallbacksAndMessages(null)
    }

    companion object {
        /**
         * Created on first use and bound to the main looper, so the delayed dismiss runs on the UI
         * thread.
         */
        val mHandler: Handler by lazy { Handler(Looper.getMainLooper()) }
    }
}
