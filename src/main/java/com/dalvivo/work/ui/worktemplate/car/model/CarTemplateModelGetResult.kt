package com.dalvivo.work.ui.worktemplate.car.model

import com.dalvivo.work.api.WorkApiProvider

/**
 * Get the server data.
 * @param audioNo the audio no.
 * @return ReviewApplyEntity.
 */
internal suspend fun getResultRequest(audioNo: String): ReviewApplyEntity? =
    WorkApiProvider.instance.createService()
        .getReviewResult(audioNo)
