package com.dalvivo.work.ui.worktemplate.car.model

import androidx.collection.ArrayMap
import com.dalvivo.work.api.WorkApiProvider
import com.dalvivo.network.bean.BaseBean

/**
 * Function to send the cancel reserve apply request.
 * @param map the map parameter
 * @return the instance of [RequestResultEntity]
 */
internal suspend fun cancelReserveApplyRequest(map: ArrayMap<String, String>): BaseBean<Any?>? =
    WorkApiProvider.instance.createService().cancelWorkApply(map)
