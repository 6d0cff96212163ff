package com.dalvivo.work.ui.worktemplate.car.model

import com.dalvivo.work.api.WorkApiProvider

/**
 * Function to send the pick activity request for the given user.
 */
internal suspend fun pickActivityRequest(activityId: String, userId: String): RequestResultEntity? =
    WorkApiProvider.instance.createService()
        .pickActivity(activityId, userId)
