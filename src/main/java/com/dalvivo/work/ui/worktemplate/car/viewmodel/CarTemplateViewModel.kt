package com.dalvivo.work.ui.worktemplate.car.viewmodel

import com.dalvivo.work.ui.worktemplate.base.viewmodel.BaseTemplateViewModel
import com.dalvivo.work.ui.worktemplate.car.model.CarTemplateModel

/**
 * Every action here returns nothing and only hands its arguments to the model, so callers learn
 * the outcome from the model's state, not from the call.
 */
class CarTemplateViewModel : BaseTemplateViewModel<CarTemplateModel>() {
    /**
     * Must stay the same type as the generic argument above; change both together.
     */
    override fun getBaseModelClass2(): Class<CarTemplateModel> {
        return CarTemplateModel::class.java
    }

    fun bindCarToTask(carId: String, taskNo: String) {
        model.getOperatingCarDetail(carId, taskNo)
    }

    fun unbindCarFromTask(carId: String, taskNo: String) {
        model.getPickingCarDetail(carId, taskNo)
    }

    fun confirmWork(workNo: String) {
        model.cancelWork(workNo)
    }

    fun releaseCar(carId: String, taskNo: String) {
        model.refreshPickingCarDetail(carId, taskNo)
    }

    fun pauseWork(workNo: String) {
        model.getParkingFeeInfo(workNo)
    }

    fun deleteAudio(audioNo: String) {
        model.getResult(audioNo)
    }

    fun refreshCarStatus(carId: String) {
        model.startUsing(carId)
    }

    fun cancelWork(workNo: String) {
        model.startWork(workNo)
    }

    fun updateTaskRemark(taskNo: String, remark: String?, flag: Boolean) {
        model.checkReturnCarDestination(taskNo, remark, flag)
    }

    fun loadAuditDetail(auditNo: String) {
        model.cancelFerry(auditNo)
    }

    fun finishTask(taskNo: String) {
        model.cancelReserveApply(taskNo)
    }

    fun joinActivity(activityId: String, userId: String) {
        model.pickActivity(activityId, userId)
    }

    fun cancelTask(taskNo: String) {
        model.checkPickCarDestination(taskNo)
    }

    fun reportCarException(carId: String, reason: String) {
        model.submitFerry(carId, reason)
    }

    /**
     * remark and finished are nullable and are passed on unchanged; this method adds no null check
     * of its own.
     */
    fun transferCarToParking(
            workNo: String,
            taskNo: String,
            remark: String?,
            finished: Boolean?,
            toParkingId: String,
            flag: Boolean
    ) {
        model.finishWork(workNo, taskNo, remark, finished, toParkingId, flag)
    }

    fun saveWorkNote(workNo: String, remark: String?) {
        model.checkFreeReturn(workNo, remark)
    }

}
