/*
 * Scans a code with the zxing-based CaptureActivity and returns it to the caller only when it
 * passes isValidMachineCode; otherwise it shows a toast and restarts scanning. initCapture turns
 * on custom scanning and pushes the activity onto ActivityStack, and onDestroy removes it again.
 * setupTitleBar hides the manual-input and brand hints and tints the status bar.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.more.view

import android.view.View
import com.dalvivo.zxing.android.CaptureActivity
import com.gyf.immersionbar.ImmersionBar
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.common.extra.isValidMachineCode
import com.fenviren.dj.dalvivo_check_control.common.extra.logInfo
import com.fenviren.dj.dalvivo_check_control.common.extra.setResultWithStrings
import com.fenviren.dj.dalvivo_check_control.common.extra.showToast
import com.fenviren.dj.dalvivo_check_control.common.util.ActivityStack
import me.jessyan.autosize.internal.CustomAdapt

class CaptureMachineCodeActivity : CaptureActivity(), CustomAdapt {
    private var immersionBar: ImmersionBar? = null

    override fun onScanResult(result: Boolean, resultString: String?) {
        super.onScanResult(result, resultString)

        logInfo("车机编号==" + resultString)
        // A null or invalid string keeps the scanner running, while a valid one is returned under
        // the key "machineCode".
        if (resultString != null && resultString.isValidMachineCode()) {
            setResultWithStrings("machineCode" to resultString)
        } else {
            showToast("不合法的车机编号")
            restartScan()
        }
    }

    override fun setupTitleBar() {
        super.setupTitleBar()
        setStatusBarColor(R.color.cB3ffffff, statusBarView)
        tvTitle.text = "扫码"
        tvManualInputTips.visibility = View.GONE
        tvSupportBrand.visibility = View.GONE
    }

    override fun initCapture() {
        super.initCapture()
        isCustomScan = true
        // Paired with the remove in onDestroy, so the stack drops the activity once it is
        // destroyed.
        ActivityStack.getInstance().push(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        ActivityStack.getInstance().remove(this)
    }

    /**
     * 初始化沉浸式
     * Init immersion bar.
     */
    private fun setStatusBarColor(color: Int, view: View?) {
        immersionBar = ImmersionBar.with(this).statusBarColor(color).statusBarDarkFont(true, 0.2f)
        // The status bar view is attached only when the layout supplies one, but init runs either
        // way.
        if (view != null && immersionBar != null) {
            immersionBar!!.statusBarView(view)
        }
        immersionBar?.init()
    }

    /**
     * AutoSize scales this screen by width, and a size of 0 lets it use the design size set
     * globally.
     */
    override fun isBaseOnWidth(): Boolean {
        return true
    }

    override fun getSizeInDp(): Float {
        return 0f
    }
}
