package com.dalvivo.work.ui.worktemplate.car.model

import androidx.collection.ArrayMap
import com.dalvivo.work.api.WorkApiProvider
import com.dalvivo.work.ui.finish.model.FinishWorkBean
import com.dalvivo.network.bean.BaseBean

/**
 * Function to send the cancel work request.
 * @param map the map parameter
 * @return the instance of [RequestResultEntity]
 */
internal suspend fun cancelWorkRequest(map: ArrayMap<String, Any>): BaseBean<FinishWorkBean>? =
    WorkApiProvider.instance.createService().cancelWork(map)
