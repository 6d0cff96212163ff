package com.dalvivo.work.ui.worktemplate.base

interface TemplateDataSource {
    /**
     * Only taskNo and free are required; the ferry fields default to null and isFerry stays off
     * unless passed.
     */
    fun getTemplateData(
        taskNo: String,
        workNo: String?,
        toParkingId: String?,
        templateId: Int?,
        free: Boolean,
        taskCode: String? = null,
        carId: String? = null,
        fromParkingId: String? = null,
        isFerry: Boolean = false
    )
}
