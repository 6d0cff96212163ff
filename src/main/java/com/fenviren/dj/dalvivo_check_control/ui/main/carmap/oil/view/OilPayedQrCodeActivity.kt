/*
 * Shows a payment QR code: initView whitens the status bar, sets the title and hides the transfer
 * view, and initData encodes the qrCodeInfo string as a 200 by 200 bitmap.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.oil.view

import android.view.View

import com.dalvivo.zxing.encoding.QrCodeEncoder
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.common.extra.extraProperty
import com.fenviren.dj.dalvivo_check_control.ui.base.activity.BaseMVVMActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.oil.viewmodel.OilStationsViewModel
import kotlinx.android.synthetic.main.activity_oil_payed_qrcode.*

class OilPayedQrCodeActivity : BaseMVVMActivity<OilStationsViewModel>() {
    // Read through extraProperty under the key "qrCodeInfo" with an empty-string default; this
    // string is the QR code's content.
    private val mQrCodeInfo by extraProperty("qrCodeInfo", "")

    override fun getLayoutId(): Int {
        return R.layout.activity_oil_payed_qrcode
    }

    override fun initView() {
        super.initView()
        setStatusBarColor(android.R.color.white)
        val mTv = tv_title
        mTv.text = "支付成功二维码"
        val mTvRight = tv_transfer
        mTvRight.visibility = View.GONE
    }

    override fun initData() {
        super.initData()
        val qrCodeWidth = 200
        val qrCodeHeight = 200
        val bitmap = QrCodeEncoder.createQrCode(mQrCodeInfo, qrCodeWidth, qrCodeHeight, null)
        // The image is set only when the encoder returns a bitmap, so a null result leaves the
        // view's existing content unchanged.
        if (bitmap != null) {
            iv_qrcode.setImageBitmap(bitmap)
        }
    }
}
