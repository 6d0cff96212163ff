/*
 * Bottom-anchored menu of three fee kinds. Each option reports the statusId of its AllFeeStatus
 * entry (parking, oil or high-speed) to selected and then dismisses, so the caller gets exactly
 * one id per choice.
 */
package com.dalvivo.work.widget.dialog

import android.content.Context
import android.widget.TextView
import com.dalvivo.base.ext.setOnClickWithTrigger
import com.dalvivo.common.widget.base.BaseDialog
import com.dalvivo.work.R
import com.dalvivo.work.ui.parkingfee.bean.AllFeeStatus

class ChooseFeeTypeDialog(
        context: Context, val selected: (type: Int) -> Unit
) : BaseDialog(context) {
    override fun getLayoutId(): Int {
        return R.layout.dialog_choose_fee_type
    }

    override fun applyDialogWindow() {
        super.applyDialogWindow()
    }

    override fun usesBottomWindow(): Boolean {
        return true
    }

    override fun initListener() {
        findViewById<TextView>(R.id.tv_parking_fee).setOnClickWithTrigger {
            // The value sent is the enum's statusId, not the option's position or label, so
            // callers compare against AllFeeStatus ids.
            selected(AllFeeStatus.PARKING_FEE.statusId)
            dismiss()
        }
        findViewById<TextView>(R.id.tv_oil_fee).setOnClickWithTrigger {
            selected(AllFeeStatus.OIL_FEE.statusId)
            dismiss()
        }
        findViewById<TextView>(R.id.tv_high_speed_fee).setOnClickWithTrigger {
            selected(AllFeeStatus.HIGH_SPEED_FEE.statusId)
            dismiss()
        }
    }
}
