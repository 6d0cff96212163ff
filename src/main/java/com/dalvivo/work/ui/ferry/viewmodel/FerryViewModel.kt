/*
 * Passes ferry audit and parking requests from the screen straight to a FerryModel, with no checks
 * or conversion. Each method returns Unit, so results come back only through the model.
 */
package com.dalvivo.work.ui.ferry.viewmodel

import com.amap.api.maps.model.LatLng
import com.dalvivo.newbase.viewmodel.BaseViewModel
import com.dalvivo.work.ui.ferry.model.FerryModel

class FerryViewModel : BaseViewModel<FerryModel>() {

    /**
     * Tells BaseViewModel which model class backs the inherited model property.
     */
    override fun getBaseModelClass(): Class<FerryModel> {
        return FerryModel::class.java
    }

    //已通过的审核
    fun queryPassedPage(page: Int, pageSize: Int) {
        model.queryPassedPage(page, pageSize)
    }

    //停车地点详情
    fun fetchParkingInfo(parkingId: String) {
        model.getParkingDetail(parkingId)
    }

    //待审核列表
    fun pendingList(page: Int, pageSize: Int) {
        model.pendingList(page, pageSize)
    }

    //审核结果详情
    fun ferryNotAgree(auditNo: String) {
        model.ferryNotAgree(auditNo)
    }

    //附近停车点
    fun searchParkingAround(centerLatLng: LatLng) {
        // The map centre is handed on as given.
        model.nearParkingCar(centerLatLng)
    }

    //通过信息
    fun ferryAgree(auditNo: String) {
        model.ferryAgree(auditNo)
    }
}
