/*
 * Bottom-sheet form for choosing why a car goes off shelf. Tapping tv_down_reason opens a
 * `ShowCarDownReasonsDialog` filled with the list from `setCarShelfReasons`, and the picked reason
 * is written back as tv_down_reason's text. On confirm, that label and the typed description from
 * et_down_desc are combined and passed to `mOnReasonSelected`, and the dialog closes.
 */
package com.fenviren.dj.dalvivo_check_control.widget.dialog

import android.content.Context
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.common.extra.clickWithTrigger
import com.fenviren.dj.dalvivo_check_control.common.extra.inputText
import com.fenviren.dj.dalvivo_check_control.common.extra.isValidReasonText
import com.fenviren.dj.dalvivo_check_control.common.extra.showToast
import com.fenviren.dj.dalvivo_check_control.common.extra.textOf
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.finishwork.model.CarShelfInfoBean
import com.fenviren.dj.dalvivo_check_control.widget.dialog.base.BaseBottomSheetDialog

class CarDownReasonDialog(context: Context) : BaseBottomSheetDialog(context, 0) {

    /**
     * 下架原因弹窗
     */
    private val mShowCarDownReasonsDialog: ShowCarDownReasonsDialog by lazy {
        // The picked reason becomes the label of tv_down_reason.
        ShowCarDownReasonsDialog(context).apply {
            // This writes the picker's choice into tv_down_reason. The confirm handler later reads
            // that text to decide which branch to take.
            callback = { this@CarDownReasonDialog.findViewById<TextView>(R.id.tv_down_reason).text = it }
        }
    }

    /**
     * 下架原因信息
     */
    private var carShelfInfos: List<CarShelfInfoBean>? = null

    /**
     * 下架原因，点击确认时触发
     */
    var mOnReasonSelected: (reason: String) -> Unit = {}


    override fun getLayoutId() = R.layout.dialog_car_down_reason

    override fun onRelease() {
    }

    override fun initListener() {
        // If `setCarShelfReasons` has not been called yet, tapping does nothing.
        clickWithTrigger(findViewById<TextView>(R.id.tv_down_reason)!!) {
            carShelfInfos?.let {
                mShowCarDownReasonsDialog.show()
                mShowCarDownReasonsDialog.setReasons(it)
            }
        }
        clickWithTrigger(findViewById<Button>(R.id.btn_sure)!!) {
            val tvDownReason = findViewById<TextView>(R.id.tv_down_reason)!!
            // For the "其他" label, the description is required and must pass `isValidReasonText()`,
            // and it becomes the whole reason. Any other label gets the description appended with
            // no separator, e.g. label "A" plus "xy" gives "Axy". An empty description leaves just
            // the label.
            val reasonDesc = when (tvDownReason.textOf) {
                "其他" -> {
                    if (reasonDescription.isEmpty()) {
                        showToast(context, "请填写下架原因")
                        return@clickWithTrigger
                    }
                    if (!reasonDescription.isValidReasonText()) {
                        showToast(context, "下架原因只能填写中英文、数字")
                        return@clickWithTrigger
                    }
                    reasonDescription
                }

                else -> tvDownReason.textOf + reasonDescription
            }
            mOnReasonSelected.invoke(reasonDesc)
            dismiss()
        }
    }

    /**
     * The stored list is only used when tv_down_reason is tapped.
     */
    fun setCarShelfReasons(reasons: List<CarShelfInfoBean>) {
        carShelfInfos = reasons
    }

    /**
     * 下架原因描述
     */
    private val reasonDescription: String
        get() = findViewById<EditText>(R.id.et_down_desc)!!.inputText.trim().replace(" ", "")


}
