/*
 * Forwards each screen action to one CarTaskMapModel call, with no logic of its own. The
 * activity's onStateChanged handles the state types of that model.
 */
package com.dalvivo.work.ui.cartaskmap.viewmodel

import com.amap.api.maps.model.LatLng
import com.dalvivo.newbase.viewmodel.BaseViewModel
import com.dalvivo.work.ui.cartaskmap.model.CarTaskMapModel

class CarTaskViewModel : BaseViewModel<CarTaskMapModel>() {

    override fun getBaseModelClass(): Class<CarTaskMapModel> = CarTaskMapModel::class.java

    fun loadBannerList() {
        getModel().getCarTaskBannerList()
    }

    /**
     * "Refresh task list" means reloading the car bay window list, which the activity shows with
     * updateBayWindows.
     */
    fun refreshTaskList() {
        getModel().getCarTaskCarBayWindowList()
    }

    fun loadRescueWarnList(showLoading: Boolean) {
        getModel().getRescueWarnList(showLoading)
    }

    fun loadParkings(latLng: LatLng) {
        getModel().getCarTaskMapParkings(latLng)
    }

    /**
     * Submitting a delivery order is the model's send-car grab. Its success arrives as
     * GrabSendCarSuccessState.
     */
    fun submitDeliveryOrder(deliveryOrderNo: String) {
        getModel().grabSendCarWork(deliveryOrderNo)
    }

    /**
     * The id and task type are passed on as given and may be null.
     */
    fun queryParking(deliveryOrRecuseId: String?, taskType: Int?) {
        getModel().getParkingDetail(deliveryOrRecuseId, taskType)
    }

    fun grabRescueWork(carId: String) {
        getModel().grabRescueWork(carId)
    }
}
