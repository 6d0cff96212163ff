/*
 * Makes a template model serve as a TemplateDataSource by passing each call, with its arguments
 * unchanged, to the model from getModel(). The view model keeps no state of its own.
 */
package com.dalvivo.work.ui.worktemplate.base.viewmodel

import com.dalvivo.newbase.viewmodel.BaseViewModel
import com.dalvivo.work.ui.worktemplate.base.TemplateDataSource
import com.dalvivo.work.ui.worktemplate.base.model.BaseTemplateModel

abstract class BaseTemplateViewModel<M : BaseTemplateModel> : BaseViewModel<M>(),TemplateDataSource {

    override fun getTemplateData(
        taskNo: String,
        workNo: String?,
        toParkingId: String?,
        templateId: Int?,
        free: Boolean,
        taskCode: String?,
        carId: String?,
        fromParkingId: String?,
        isFerry: Boolean
    ) {
        // Every argument is passed by position, so this order must match the model's parameter
        // list, where swapped String? values would still compile.
        getModel().getTemplateData(
            taskNo,
            workNo,
            toParkingId,
            templateId,
            free,
            taskCode,
            carId,
            fromParkingId,
            isFerry
        )
    }

    fun uploadImages(workNo: String, images: MutableList<String>, drivingOperateType: Int) {
        // Forwards to the model's differently named uploadCarPhoto.
        getModel().uploadCarPhoto(workNo, images, drivingOperateType)
    }

    fun stopCharging(carId:String){
        getModel().stopCharging(carId)
    }
}
