/*
 * Passes each map-screen request straight to WorkMapModel without changing its arguments: the
 * company work filter, recommended tasks, parkings around a centre point, one parking's detail, a
 * search by car or parking id, the loading switch and the state reset.
 */
package com.dalvivo.work.ui.workmap.viewmodel

import com.amap.api.maps.model.LatLng
import com.dalvivo.newbase.viewmodel.BaseViewModel
import com.dalvivo.work.ui.workmap.model.WorkMapModel

class WorkMapViewModel :
    BaseViewModel<WorkMapModel>() {

    override fun getBaseModelClass(): Class<WorkMapModel> {
        return WorkMapModel::class.java
    }

    fun clearState() {
        model.clearState()
    }

    fun loadCompanyWorkFilter() {
        model.getCompanyWorkFilterData()

    }

    fun loadRecommendTasks() {
        model.getQueryRecommendTask()
    }


    fun loadParkings(centerLatLng: LatLng) {
        model.getWorkMapParkings(centerLatLng)
    }

    fun getParkingDetail(parkingId: String, parkingLatLng: LatLng) {
        model.getWorkMapParkingDetail(parkingId, parkingLatLng)
    }

    /**
     * The flag goes to the model's updateLoading; no service call is made here.
     */
    fun setSwitchService(on: Boolean) {
        model.updateLoading(on)
    }

    fun searchCarParking(carIdOrParkingId: String, isCarId: Boolean) {
        model.searchCarParking(carIdOrParkingId, isCarId)
    }
}
