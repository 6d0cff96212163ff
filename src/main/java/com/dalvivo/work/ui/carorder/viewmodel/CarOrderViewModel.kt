/*
 * Exposes car-order operations to the UI layer by forwarding every call, with its arguments
 * unchanged, to model, the CarOrderModel instance. This class keeps no state of its own, and each
 * method returns Unit, so any results must come back through the model.
 */
package com.dalvivo.work.ui.carorder.viewmodel

import androidx.collection.ArrayMap

import com.dalvivo.newbase.viewmodel.BaseViewModel
import com.dalvivo.work.ui.carorder.model.CarOrderModel

class CarOrderViewModel: BaseViewModel<CarOrderModel>() {
    /**
     * Names CarOrderModel as the model class for BaseViewModel, which the model-typed calls below
     * depend on.
     */
    override fun getBaseModelClass(): Class<CarOrderModel> {
        return CarOrderModel::class.java
    }


     /**
      * The map is passed on as the same object, so whatever the caller put in it reaches the model
      * unchanged.
      */
     fun postCarCheck(map: ArrayMap<String, Any>, type: Int) {
         model.postCarCheck(map,type)
     }
     
     
     fun postDriverInfo(map: ArrayMap<String, Any>, type: Int) {
         model.postDriverInfo(map,type)
     }


    fun getPhotoOptions() {
        model.getPhotoOptions()
    }


    fun postPickConfirm(map: ArrayMap<String, Any>, type: Int) {
        model.postPickConfirm(map,type)
    }
     
     
     fun getCarOrderInfo(workNo: String) {
         model.getCarOrderInfo(workNo)
     }
     
     
     fun postPhotoInfo(map: ArrayMap<String, Any>,type: Int) {
        model.postPhotoInfo(map,type)
     }


    /**
     * 发送验证码
     */
    fun getCode(workNo: String, status: Int) {
        // The SMS request goes through model.getCode with workNo and status unchanged.
        model.getCode(workNo, status)
    }


    fun pickIdCheck(map: ArrayMap<String, Any>, type: Int) {
        model.pickIdCheck(map,type)
    }


    /**
     * 获取取还车详情
     */
    fun getPickDetail(workNo: String, status: Int, changeStatusReason: String?) {
        model.getPickDetail(workNo, status,changeStatusReason)
    }

}
