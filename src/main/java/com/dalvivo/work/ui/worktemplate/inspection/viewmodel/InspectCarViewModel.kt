package com.dalvivo.work.ui.worktemplate.inspection.viewmodel

import com.dalvivo.newbase.viewmodel.BaseViewModel
import com.dalvivo.work.ui.worktemplate.inspection.model.InspectCarModel

class InspectCarViewModel : BaseViewModel<InspectCarModel>() {
    override fun getBaseModelClass(): Class<InspectCarModel> {
        return InspectCarModel::class.java
    }

    fun submitInspectInfo(taskNo: String?, workNo: String?) {
        // Forwards to the model's message-list request; taskNo and workNo pass through as given,
        // null included.
        model.getInspectMsgList(taskNo, workNo)
    }

    fun submitInspectWithMessage(
        taskNo: String?,
        workNo: String?,
        carId: String?,
        id: String?,
        msgContent: String
    ) {
        // Only msgContent is non-null; the ids are forwarded unchanged.
        model.sendInspectMsg(taskNo, workNo, carId, id, msgContent)
    }

    fun submitInspectPhotos(
        taskNo: String?,
        workNo: String?,
        checkPhotos: List<String>
    ) {
        model.sendInspectPhoto(taskNo, workNo, checkPhotos)
    }
}
