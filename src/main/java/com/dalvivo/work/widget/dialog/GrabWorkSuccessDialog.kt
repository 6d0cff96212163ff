/*
 * A success dialog can swap its notice text for the given tips. On confirm, it passes the stored
 * bean, which may be null, to the selection callback and then dismisses. Touches outside the
 * window do not close it.
 */
package com.dalvivo.work.widget.dialog

import android.content.Context
import com.dalvivo.base.ext.setOnClickWithTrigger
import com.dalvivo.common.widget.base.BaseDialog
import com.dalvivo.work.R
import com.dalvivo.work.ui.grabwork.bean.GrabWorkBean
import kotlinx.android.synthetic.main.dialog_grab_work_success.*

/**
 * 抢单成功弹框
 */
class GrabWorkSuccessDialog(context: Context,private val grabWorkBean: GrabWorkBean?,
                            private val grabTips: String?,
    private val mSelected: (GrabWorkBean?) -> Unit) :
    BaseDialog(context) {

    override fun getLayoutId(): Int {
        return R.layout.dialog_grab_work_success
    }

    override fun applyDialogWindow() {
        super.applyDialogWindow()
        setCanceledOnTouchOutside(false)
    }

    override fun initListener() {
        // A null tip leaves the layout's own notice text in place.
        grabTips?.also {
            tv_notice.text = it
        }
        btn_sure.setOnClickWithTrigger {
            mSelected(grabWorkBean)
            dismiss()
        }
    }


}
