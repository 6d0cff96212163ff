package com.dalvivo.work.ui.worktemplate.car.model

import com.dalvivo.work.api.WorkApiProvider

/**
 * Function to send the cancel ferry request.
 * @param auditNo the audit no
 * @return the instance of [RequestResultEntity]
 */
internal suspend fun cancelFerryRequest(auditNo: String): RequestResultEntity? =
    WorkApiProvider.instance.createService()
        .cancelReviewApply(auditNo)
