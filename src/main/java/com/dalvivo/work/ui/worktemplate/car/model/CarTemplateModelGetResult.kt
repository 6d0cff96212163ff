package com.dalvivo.work.ui.worktemplate.car.model

import com.dalvivo.work.api.WorkApiProvider
import com.dalvivo.work.ui.car.model.FerryReviewBean
import com.dalvivo.network.bean.BaseBean

/**
 * Get the server data.
 * @param auditNo the audit no.
 * @return ReviewApplyEntity.
 */
internal suspend fun getResultRequest(auditNo: String): BaseBean<FerryReviewBean>? =
    WorkApiProvider.instance.createService()
        .getReviewResult(auditNo)
