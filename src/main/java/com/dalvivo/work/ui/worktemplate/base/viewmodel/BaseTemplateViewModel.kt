package com.dalvivo.work.ui.worktemplate.base.viewmodel

import com.dalvivo.newbase.viewmodel.BaseViewModel
import com.dalvivo.work.ui.worktemplate.base.TemplateDataSource
import com.dalvivo.work.ui.worktemplate.base.model.BaseTemplateModel

/**
 * Template data requests go through the model from getModel(), so each subclass picks the model
 * type M.
 */
abstract class BaseTemplateViewModel<M : BaseTemplateModel> : BaseViewModel<M>(),TemplateDataSource {

    override fun getTemplateData(
        taskNo: String,
        workTaskNo: String?,
        workName: String?,
        proTemplateRefId: Int?,
        hasNextList: Boolean,
        templateDynamic: String?,
        page: String?,
        nodeStatus: String?,
        showLoading: Boolean
    ) {
        // Arguments pass through unchanged and in the same order; the view model adds no checks or
        // state.
        getModel().getTemplateData(
            taskNo,
            workTaskNo,
            workName,
            proTemplateRefId,
            hasNextList,
            templateDynamic,
            page,
            nodeStatus,
            showLoading
        )
    }

    fun uploadImages(workNo: String, images: List<String>, drivingOperateType: Int) {
        getModel().uploadCarPhoto(workNo, images, drivingOperateType)
    }

    fun loadCarInfo(carId:String){
        getModel().stopCharging(carId)
    }
}
