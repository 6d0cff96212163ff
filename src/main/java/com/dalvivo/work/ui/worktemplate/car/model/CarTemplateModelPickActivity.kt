package com.dalvivo.work.ui.worktemplate.car.model

import com.dalvivo.work.api.WorkApiProvider
import com.dalvivo.network.bean.BaseBean

/**
 * Function to send the pick activity request for the given user.
 */
internal suspend fun pickActivityRequest(activityId: String, userId: String): BaseBean<Any?>? =
    WorkApiProvider.instance.createService()
        .pickActivity(activityId, userId)
