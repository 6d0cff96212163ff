package com.dalvivo.work.ui.worktemplate.car.model

import androidx.collection.ArrayMap
import com.dalvivo.work.api.WorkApiProvider
import com.dalvivo.work.ui.car.model.ChangeParkingsBean
import com.dalvivo.network.bean.BaseBean

/**
 * Function to send the return car destination check request.
 * @param nearlyCheck the nearlyCheck parameter (captured, not sent).
 * @param map the map parameter
 * @return the instance of [CheckResultEntity]
 */
internal suspend fun checkReturnCarDestinationRequest(
    nearlyCheck: Boolean,
    map: ArrayMap<String, Any>
): BaseBean<ChangeParkingsBean>? =
    WorkApiProvider.instance.createService().checkReturnTaskToParking(map)
