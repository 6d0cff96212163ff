/*
 * Forwards grab-work screen actions to the model. Each method hands its arguments unchanged to the
 * matching GrabWorkModel call, and the base class builds that model from getBaseModelClass.
 */
package com.dalvivo.work.ui.grabwork.viewmodel

import com.dalvivo.newbase.viewmodel.BaseViewModel
import com.dalvivo.work.ui.grabwork.model.GrabWorkModel

class GrabWorkViewModel :  BaseViewModel<GrabWorkModel>(){

    override fun getBaseModelClass() = GrabWorkModel::class.java

    fun checkTrafficViolation() {
        model.checkTrafficViolation()
    }

    fun requestGrab(
        taskNo: String,
        carId: String,
        recommendType: Int?,
        pickType: Int?,
        businessType: Int?
    ) {
       // The three type codes may be null and are passed on with no default filled in.
       model.grabWork(taskNo, carId, recommendType,pickType,businessType)
    }

    fun checkDestination(taskNo: String) {
        model.checkDestination(taskNo)
    }
}
