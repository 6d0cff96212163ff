package com.dalvivo.work.ui.worktemplate.car.model

import androidx.collection.ArrayMap
import com.dalvivo.work.api.WorkApiProvider
import com.dalvivo.work.ui.grabwork.bean.CheckDestinationBean
import com.dalvivo.network.bean.BaseBean

/**
 * Function to send the pick car destination check request.
 * @param map the map parameter
 * @return the instance of [PickCarDestinationCheckResultEntity]
 */
internal suspend fun checkPickCarDestinationRequest(map: ArrayMap<String, String>): BaseBean<CheckDestinationBean>? =
    WorkApiProvider.instance.createService().checkResetTaskToParking(map)
