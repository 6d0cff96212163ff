/*
 * Shows an upgrade dialog driven by Bugly Beta: it fills the title, version, size, publish time
 * and feature text from Beta's upgrade info, and keeps one confirm button's label in step with the
 * download task's status. onCreate fills the views and registers a download listener before wiring
 * the clicks. Each listener callback and each click re-runs updateConfirmButton. Upgrade type 1
 * shows the cancel button and lets a touch outside close the dialog; any other type, or missing
 * info, hides cancel and makes the back key do nothing.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.view

import android.app.Activity
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.common.extra.clickWithTrigger
import com.fenviren.dj.dalvivo_check_control.common.extra.divideToText
import com.fenviren.dj.dalvivo_check_control.common.util.DateUtils
import com.tencent.bugly.beta.Beta
import com.tencent.bugly.beta.download.DownloadListener
import com.tencent.bugly.beta.download.DownloadTask
import kotlinx.android.synthetic.main.activity_upgrade.*

class UpgradeActivity : Activity() {

    private fun initUpgrade() {
        // 弹窗页面按钮状态更新
        updateConfirmButton(Beta.getStrategyTask())
        showUpgradeInfo()
        updateCancelVisibility()
        registerDownloadListener()
    }

    private fun registerDownloadListener() {
        Beta.registerDownloadListener(object : DownloadListener {
            override fun onReceive(task: DownloadTask) {
                updateConfirmButton(task)
            }

            override fun onCompleted(task: DownloadTask) {
                updateConfirmButton(task)
            }

            override fun onFailed(task: DownloadTask, errCode: Int, errMsg: String) {
                updateConfirmButton(task)
            }
        })
    }

    private fun initListeners() {
        tv_beta_confirm.clickWithTrigger {
            // Once a download starts, the dialog cannot be closed from outside, and hiding cancel
            // also makes onKeyDown swallow the back key.
            setFinishOnTouchOutside(false)
            tv_beta_cancel.visibility = View.GONE// 取消按钮消失
            // 弹窗页点击更新按钮
            val task = Beta.startDownload()
            updateConfirmButton(task)
        }
        tv_beta_cancel.clickWithTrigger {
            // 取消下载并关闭弹窗
            Beta.cancelDownload()
            finish()
        }
    }

    private fun showUpgradeInfo() {
        val upgradeInfo = Beta.getUpgradeInfo()
        upgradeInfo?.apply {
            tv_beta_title.text = title ?: ""
            tv_beta_version.text = "版本：$versionName"
            // Bytes are divided by 1048576 (1024 × 1024) to get megabytes; for example, 5242880
            // bytes gives 5.
            val apkSize = fileSize.divideToText(1048576)
            tv_beta_size.text = "包大小：${apkSize}M"
            tv_beta_time.text = "更新时间：${DateUtils.instance.formatDateTime(publishTime)}"
            tv_beta_upgrade_feature.text = newFeature ?: ""
        }
    }

    private fun updateCancelVisibility() {
        val upgradeInfo = Beta.getUpgradeInfo()
        // A null upgrade info gives a null type, so it takes the else branch.
        when (upgradeInfo?.upgradeType) {
            1 -> {
                // 非强制升级时取消按钮可见
                setFinishOnTouchOutside(true)
                tv_beta_cancel.visibility = View.VISIBLE
            }
            else -> {
                setFinishOnTouchOutside(false)
                tv_beta_cancel.visibility = View.GONE
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_upgrade)
        initUpgrade()
        initListeners()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering stops the listener from updating views after the activity is gone.
        Beta.cancelDownload()
        Beta.unregisterDownloadListener()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // The back key is swallowed whenever cancel is hidden, which covers both non-type-1
        // upgrades and a download started from the confirm button.
        if (keyCode == KeyEvent.KEYCODE_BACK &&
            tv_beta_cancel.visibility == View.GONE
        ) {
            return true //如果强制升级就按了返回键，不会退出
        }
        if (!super.onKeyDown(keyCode, event)) {
            return false
        }
        return true
    }

    fun updateConfirmButton(task: DownloadTask?) {
        // A null task gives a null status and lands in else, so task is non-null in branches 0 to
        // 5.
        when (task?.status) {
            0, 4, 5 -> tv_beta_confirm.setText("立即更新")
            1 -> tv_beta_confirm.setText("安装")
            2 -> {
                // savedLength is scaled by 100 before dividing; for example, 30 of 120 gives 3000
                // / 120 = 25%.
                val percent = (task!!.savedLength * 100).divideToText(task.totalLength)
                tv_beta_confirm.text = "$percent%"
            }
            3 -> {
                // Status 3 cancels the download and changes the button to offer resuming.
                Beta.cancelDownload()
                tv_beta_confirm.setText("继续下载")
            }
            else -> tv_beta_confirm.setText("立即更新")
        }
    }
}
