package com.dalvivo.work.ui.worktemplate.car.model

import com.dalvivo.work.api.WorkApiProvider
import com.dalvivo.work.ui.car.model.TakeCarDetailBean
import com.dalvivo.network.bean.BaseBean

/**
 * Function to request the picking car detail.
 * @param carId the car id
 * @param taskNo the task no
 * @return the instance of [PickingDetailEntity]
 */
internal suspend fun getPickingCarDetailRequest(carId: String, taskNo: String): BaseBean<TakeCarDetailBean>? =
    WorkApiProvider.instance.createService().getPickCarDetail(carId, taskNo)
