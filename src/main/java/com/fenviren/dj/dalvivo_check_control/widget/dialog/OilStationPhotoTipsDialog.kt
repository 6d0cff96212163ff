/*
 * Prompts the user to photograph a fuel station and shows the expected amount. Only the take-photo
 * button invokes the callback, while cancel just dismisses. showOilPrice looks up a price by car,
 * station and fuel number, then hands it to setPhotoMoneyText.
 */
package com.fenviren.dj.dalvivo_check_control.widget.dialog

import android.content.Context
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.common.extra.clickWithTrigger
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.oil.viewmodel.OilRecommendManager
import com.fenviren.dj.dalvivo_check_control.widget.dialog.base.BaseDialog
import kotlinx.android.synthetic.main.cartask_dialog_oil_station_photo_tips.*

/**
 * des 加油站拍照提示对话框
 */
class OilStationPhotoTipsDialog(context: Context, takePhotoCallback: () -> Unit) : BaseDialog(context) {

    val takePhotoCallback = takePhotoCallback

    override fun getLayoutId(): Int {
        return R.layout.cartask_dialog_oil_station_photo_tips
    }

    override fun initListeners() {

        btn_cancel.clickWithTrigger {
            dismiss()
        }

        btn_take_photo.clickWithTrigger {
            takePhotoCallback.invoke()
            dismiss()
        }

    }

    override fun initContentView() {
    }

    fun setStationName(name: String) {
        tv_oil_station_name.text = name
    }

    fun showOilPrice(carId: String, oilParkingId: String, oilNo: String) {

        // A null getInstance() leaves oilInfoBean null through the safe call, which leads to the
        // empty-amount branch.
        val oilInfoBean = OilRecommendManager.getInstance()?.
            findOilPrice(carId, oilParkingId, oilNo)

        if(oilInfoBean != null) {
            // The division happens before toString. An integer priceTotal of 12345 gives "123",
            // while a Double gives "123.45".
            val totalPrice = (oilInfoBean.priceTotal / 100).toString()
            setPhotoMoneyText(totalPrice, oilNo)
        } else {
            setPhotoMoneyText(null, oilNo)
        }

    }

    fun setPhotoMoneyText(moneyTxt: String?, oliNumber: String) {

        // A null amount blanks the label rather than showing "null".
        tv_photo_money_text.text = if(moneyTxt == null) "" else "${moneyTxt}"

        tv_photo_money_text_tip.text = "${oliNumber}"
    }

}
