package com.dalvivo.work.ui.worktemplate.car.model

import com.dalvivo.work.api.WorkApiProvider
import com.dalvivo.network.bean.BaseBean

/**
 * Function to send the cancel ferry request.
 * @param auditNo the audit no
 * @return the instance of [RequestResultEntity]
 */
internal suspend fun cancelFerryRequest(auditNo: String): BaseBean<Any?>? =
    WorkApiProvider.instance.createService()
        .cancelReviewApply(auditNo)
