/*
 * A fuel-station photo prompt whose station name is set through setStationName. Back and outside
 * touches are disabled, so the user chooses with the buttons. Take-photo reports true and cancel
 * reports false, and both then dismiss.
 */
package com.dalvivo.work.widget.dialog

import android.content.Context
import com.dalvivo.base.ext.setOnClickWithTrigger
import com.dalvivo.common.widget.base.BaseDialog
import com.dalvivo.work.R
import kotlinx.android.synthetic.main.dialog_oil_station_photo_tips.*

/**
 * 加油拍照对话框
 */
class OilStationPhotoTipsDialog(context: Context, val takePhotoCallback: (Boolean) -> Unit) :
    BaseDialog(context) {
    override fun getLayoutId(): Int {
        return R.layout.dialog_oil_station_photo_tips
    }

    // This override replaces the base window setup entirely, because it does not call super.
    override fun applyDialogWindow() {
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }


    override fun initListener() {
        btn_cancel.setOnClickWithTrigger {
            takePhotoCallback(false)
            dismiss()
        }

        btn_take_photo.setOnClickWithTrigger {
            takePhotoCallback(true)
            dismiss()
        }
    }

    fun setStationName(name: String) {
        tv_oil_station_name.text = name
    }
}
