package com.dalvivo.work.ui.worktemplate.car.model

import androidx.collection.ArrayMap
import com.dalvivo.work.api.WorkApiProvider

/**
 * Function to send the cancel work request.
 * @param map the map parameter
 * @return the instance of [RequestResultEntity]
 */
internal suspend fun cancelWorkRequest(map: ArrayMap<String?, String>): RequestResultEntity? =
    WorkApiProvider.instance.createService().cancelWork(map)
