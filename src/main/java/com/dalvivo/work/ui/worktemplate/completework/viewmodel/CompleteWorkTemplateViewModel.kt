/*
 * Forwards each action for completing a work order to the model returned by getModel(). None of
 * the methods returns anything, so callers must read the results from the model side.
 */
package com.dalvivo.work.ui.worktemplate.completework.viewmodel

import com.dalvivo.work.ui.worktemplate.base.viewmodel.BaseTemplateViewModel
import com.dalvivo.work.ui.worktemplate.completework.model.CompleteWorkTemplateModel

class CompleteWorkTemplateViewModel : BaseTemplateViewModel<CompleteWorkTemplateModel>() {
    /**
     * Supplies the model class that matches the type argument given to BaseTemplateViewModel.
     */
    override fun getBaseModelClass(): Class<CompleteWorkTemplateModel> {
        return CompleteWorkTemplateModel::class.java
    }


    /**
     * 根据车id获取工单信息
     */
    fun refreshByCarId(carId: String) {
        getModel().getCarWorkStatus(carId)
    }

    /**
     * 完成工单 提交完成工单信息
     */
    fun submitCompleteWork(workNo: String, taskNo: String, carId: String?, blue: Boolean?, toParkingId: String, free: Boolean) {
        // carId and blue may be null. Every other argument is required and passed through
        // unchanged.
        getModel().finishWork(workNo, taskNo, carId, blue, toParkingId, free)
    }

    /**
     * 完成最后 再次检测状态 看是否完成
     */
    fun checkWorkByCarAndWorkNo(carId:String ,workNo: String) {
        // Passes carId before workNo, keeping the order of this method's parameters.
        getModel().getCompletedWorkDetail(carId,workNo)
    }

    fun getParkingFeeInfo(workNo: String) {
        getModel().getParkingFeeInfo(workNo)
    }



    /**
     * parkingId may be null and is passed on unchanged, along with workNo.
     */
    fun checkFreeReturn(workNo: String, parkingId: String?) {
        getModel().checkFreeReturn(workNo, parkingId)
    }


}
