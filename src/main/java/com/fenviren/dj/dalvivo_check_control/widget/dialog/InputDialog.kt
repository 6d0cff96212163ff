/*
 * Shows a dialog that collects one number from an edit field and passes it to sureCallBack when
 * the user confirms. The same instance can be reused: before each use, showCommandInfo sets the
 * label, the hint and whether the scan icon shows, based on the info's optType. Tapping the scan
 * icon only runs the callback given to setScanCallback, and fillMachineCode puts its result into
 * the field. Every dismiss clears the field.
 */
package com.fenviren.dj.dalvivo_check_control.widget.dialog

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView

import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.common.extra.clickWithTrigger
import com.fenviren.dj.dalvivo_check_control.common.extra.getInputText
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.model.CarDevBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.more.view.CarMachineFragment
import com.fenviren.dj.dalvivo_check_control.widget.dialog.base.BaseDialog

/**
 * sureCallBack fires only for non-empty input, and scanCallback stays null until setScanCallback
 * is called, so the scan icon does nothing before then.
 */
class InputDialog(context: Context, val sureCallBack: (String) -> Unit) : BaseDialog(context) {
    private var scanCallback: (() -> Unit)? = null
    override fun onAttached() {

    }

    override fun getLayoutId() = R.layout.dialog_input

    override fun initListener() {
        findViewById<Button>(R.id.btn_cancel).clickWithTrigger {
            dismiss()
        }
        findViewById<Button>(R.id.btn_sure).clickWithTrigger {
            val inputText = findViewById<EditText>(R.id.et_number).getInputText()
            // Empty input leaves the dialog open and skips the callback.
            if (inputText.isEmpty()) {
                return@clickWithTrigger
            }
            sureCallBack.invoke(findViewById<EditText>(R.id.et_number).getInputText())
            dismiss()
        }
        findViewById<AppCompatImageView>(R.id.iv_scan).clickWithTrigger {
          scanCallback?.invoke()
        }
    }

    /**
     * Clearing the field after super.dismiss means a reopened dialog starts empty even if
     * showCommandInfo is not called again.
     */
    override fun dismiss() {
        super.dismiss()
        findViewById<EditText>(R.id.et_number).setText("")
    }

    /**
     * Views are reset first because the instance is reused. The first optTypes entry shows
     * terminalId, and any other shows deviceId.
     */
    fun showCommandInfo(info: CarDevBean.CarCommandInfo) {
        findViewById<AppCompatImageView>(R.id.iv_scan).visibility=View.VISIBLE
        findViewById<TextView>(R.id.tv_old_number).visibility = View.VISIBLE
        findViewById<EditText>(R.id.et_number).setText("")
        if (info.optType == CarMachineFragment.optTypes[0]){
            findViewById<TextView>(R.id.tv_old_number).text ="原车机编号：${info.terminalId ?: ""}"
            findViewById<EditText>(R.id.et_number).hint="新车机编号"
        }else{
            findViewById<TextView>(R.id.tv_old_number).text="原设备编号：${info.deviceId?:""}"
            findViewById<EditText>(R.id.et_number).hint="新设备编号"
            // The third optTypes entry replaces the label with cameraNo and hides it when cameraNo
            // is null or empty. It also hides the scan icon, so the number can only be typed.
            if (info.optType == CarMachineFragment.optTypes[2]){
                findViewById<TextView>(R.id.tv_old_number).text="原设备编号：${info.cameraNo?:""}"
                findViewById<TextView>(R.id.tv_old_number).visibility = if (info.cameraNo.isNullOrEmpty()) View.GONE  else View.VISIBLE
                findViewById<EditText>(R.id.et_number).hint="输入18位设备编号"
                findViewById<AppCompatImageView>(R.id.iv_scan).visibility = View.GONE

            }
        }
    }

    fun setScanCallback(clickScanner: () -> Unit) {
        this.scanCallback = clickScanner
    }

    /**
     * Moving the cursor to the end lets the user keep typing after a filled-in code.
     */
    fun fillMachineCode(machineCode: String) {
        findViewById<EditText>(R.id.et_number).setText(machineCode)
        findViewById<EditText>(R.id.et_number).setSelection(machineCode.length)
    }


}
