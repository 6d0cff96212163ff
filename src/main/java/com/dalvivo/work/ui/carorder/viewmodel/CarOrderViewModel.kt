package com.dalvivo.work.ui.carorder.viewmodel

import androidx.collection.ArrayMap

import com.dalvivo.newbase.viewmodel.BaseViewModel
import com.dalvivo.work.ui.carorder.model.CarOrderModel

/**
 * Each method passes its arguments unchanged to a single model call; nothing here checks the map
 * or type.
 */
class CarOrderViewModel: BaseViewModel<CarOrderModel>() {
    override fun getBaseModelClass(): Class<CarOrderModel> {
        return CarOrderModel::class.java
    }


     fun loadUnfinishedOrders(map: ArrayMap<String, Any>, type: Int) {
         model.postCarCheck(map,type)
     }
     
     
     fun loadFinishedOrders(map: ArrayMap<String, Any>, type: Int) {
         model.postDriverInfo(map,type)
     }


    fun getPhotoOptions() {
        model.getPhotoOptions()
    }


    fun loadOrderHistory(map: ArrayMap<String, Any>, type: Int) {
        model.postPickConfirm(map,type)
    }
     
     
     fun loadOrderByWorkNo(workNo: String) {
         model.getCarOrderInfo(workNo)
     }
     
     
     fun loadPendingOrders(map: ArrayMap<String, Any>,type: Int) {
        model.postPhotoInfo(map,type)
     }


    /**
     * 更新工单状态
     */
    fun updateWorkStatus(workNo: String, status: Int) {
        // The status change goes through model.getCode with workNo and status unchanged.
        model.getCode(workNo, status)
    }


    fun loadOrders(map: ArrayMap<String, Any>, type: Int) {
        model.pickIdCheck(map,type)
    }


    /**
     * 提交工单状态变更
     */
    fun submitWorkStatus(workNo: String, status: Int, changeStatusReason: String?) {
        // changeStatusReason may be null and reaches the model as is.
        model.getPickDetail(workNo, status,changeStatusReason)
    }

}
