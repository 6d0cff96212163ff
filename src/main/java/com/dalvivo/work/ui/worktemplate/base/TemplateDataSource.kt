package com.dalvivo.work.ui.worktemplate.base

interface TemplateDataSource {
    /**
     * Only carId and isFinished are required; the optional filters default to null and editing
     * stays off unless enableEdit is passed.
     */
    fun getTemplateData(
        carId: String,
        orderNo: String?,
        workNo: String?,
        templateId: Int?,
        isFinished: Boolean,
        queryType: String? = null,
        paramID: String? = null,
        provider: String? = null,
        enableEdit: Boolean = false
    )
}
