package com.dalvivo.work.ui.worktemplate.car.model

import androidx.collection.ArrayMap
import com.dalvivo.work.api.WorkApiProvider

/**
 * Function to send the return car destination check request.
 * @param nearlyCheck the nearlyCheck parameter (captured, not sent).
 * @param map the map parameter
 * @return the instance of [CheckResultEntity]
 */
internal suspend fun checkReturnCarDestinationRequest(
    nearlyCheck: Boolean,
    map: ArrayMap<String, String?>
): CheckResultEntity? =
    WorkApiProvider.instance.createService().checkReturnTaskToParking(map)
