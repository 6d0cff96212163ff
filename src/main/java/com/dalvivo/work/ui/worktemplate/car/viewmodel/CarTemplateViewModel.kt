/*
 * Exposes the car task operations to the screen, and each public method hands its arguments
 * unchanged to the inherited model, a CarTemplateModel. No method here returns a value, checks
 * input or keeps state of its own, so callers must get results and errors from the model. The only
 * logic of its own is naming the model class for the generic base.
 */
package com.dalvivo.work.ui.worktemplate.car.viewmodel

import com.dalvivo.work.ui.worktemplate.base.viewmodel.BaseTemplateViewModel
import com.dalvivo.work.ui.worktemplate.car.model.CarTemplateModel

class CarTemplateViewModel : BaseTemplateViewModel<CarTemplateModel>() {
    /**
     * The class returned here must be CarTemplateModel, the same type given to
     * BaseTemplateViewModel, so that the inherited model is typed as that class.
     */
    override fun getBaseModelClass(): Class<CarTemplateModel> {
        return CarTemplateModel::class.java
    }

    fun getOperatingCarDetail(carId: String, taskNo: String) {
        model.getOperatingCarDetail(carId, taskNo)
    }

    fun getPickingCarDetail(carId: String, taskNo: String) {
        model.getPickingCarDetail(carId, taskNo)
    }

    fun cancelWork(workNo: String) {
        model.cancelWork(workNo)
    }

    fun refreshPickingCarDetail(carId: String, taskNo: String) {
        model.refreshPickingCarDetail(carId, taskNo)
    }

    fun getParkingFeeInfo(workNo: String) {
        model.getParkingFeeInfo(workNo)
    }

    fun getResult(auditNo: String) {
        model.getResult(auditNo)
    }

    fun startUsing(carId: String) {
        model.startUsing(carId)
    }

    fun startWork(workNo: String) {
        model.startWork(workNo)
    }

    /**
     * A null changeParkingId is passed on as null, and nearlyCheck passes through untouched, so
     * any defaulting happens in the model.
     */
    fun checkReturnCarDestination(taskNo: String, changeParkingId: String?, nearlyCheck: Boolean) {
        model.checkReturnCarDestination(taskNo, changeParkingId, nearlyCheck)
    }

    fun cancelFerry(auditNo: String) {
        model.cancelFerry(auditNo)
    }

    fun cancelReserveApply(taskNo: String) {
        model.cancelReserveApply(taskNo)
    }

    fun pickActivity(activityId: String, userId: String) {
        model.pickActivity(activityId, userId)
    }

    fun checkPickCarDestination(taskNo: String) {
        model.checkPickCarDestination(taskNo)
    }

    fun submitFerry(carId: String, reason: String) {
        model.submitFerry(carId, reason)
    }

    /**
     * carId, blue and toParkingId are nullable and are passed on unchanged; this method adds
     * no null check of its own.
     */
    fun finishWork(
            workNo: String,
            taskNo: String,
            carId: String?,
            blue: Boolean?,
            toParkingId: String?,
            free: Boolean
    ) {
        model.finishWork(workNo, taskNo, carId, blue, toParkingId, free)
    }

    /**
     * A null parkingId is forwarded as is, as in finishWork.
     */
    fun checkFreeReturn(workNo: String, parkingId: String?) {
        model.checkFreeReturn(workNo, parkingId)
    }

}
