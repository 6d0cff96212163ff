package com.dalvivo.work.ui.worktemplate.inspection.viewmodel

import com.dalvivo.newbase.viewmodel.BaseViewModel
import com.dalvivo.work.ui.worktemplate.inspection.model.InspectCarModel

class InspectCarViewModel : BaseViewModel<InspectCarModel>() {
    override fun getBaseModelClass(): Class<InspectCarModel> {
        return InspectCarModel::class.java
    }

    fun getInspectMsgList(taskNo: String?, bizNo: String?) {
        // Forwards to the model's message-list request; taskNo and bizNo pass through as given,
        // null included.
        model.getInspectMsgList(taskNo, bizNo)
    }

    fun submitInspectWithMessage(
        taskNo: String?,
        bizNo: String?,
        networkStatus: String?,
        lightStatus: String?,
        msgContent: String
    ) {
        // Only msgContent is non-null; the other values are forwarded unchanged.
        model.sendInspectMsg(taskNo, bizNo, networkStatus, lightStatus, msgContent)
    }

    fun submitInspectPhotos(
        taskNo: String?,
        bizNo: String?,
        checkPhotos: List<String>
    ) {
        model.sendInspectPhoto(taskNo, bizNo, checkPhotos)
    }
}
