package com.dalvivo.work.ui.worktemplate.car.model

import androidx.collection.ArrayMap
import com.dalvivo.work.api.WorkApiProvider

/**
 * Function to send the pick car destination check request.
 * @param map the map parameter
 * @return the instance of [PickCarDestinationCheckResultEntity]
 */
internal suspend fun checkPickCarDestinationRequest(map: ArrayMap<String, Any?>): PickCarDestinationCheckResultEntity? =
    WorkApiProvider.instance.createService().checkResetTaskToParking(map)
