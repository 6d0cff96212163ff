/*
 * Shuttle view models turn an update request into a model call: updateTask passes all four
 * arguments unchanged to getTemplateData.
 */
package com.dalvivo.work.ui.shuttleTemplate.base.viewmodel

import com.dalvivo.newbase.viewmodel.BaseViewModel
import com.dalvivo.work.ui.shuttleTemplate.base.model.BaseShuttleModel

abstract class BaseShuttleViewModel<T : BaseShuttleModel> : BaseViewModel<T>() {

    fun updateTask(taskNo: String,fromStatus:String?,toStatus:String?,taskType:Int?) {
        model.getTemplateData(taskNo,fromStatus,toStatus,taskType)
    }

}
