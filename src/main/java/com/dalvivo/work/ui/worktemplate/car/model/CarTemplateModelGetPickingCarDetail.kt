package com.dalvivo.work.ui.worktemplate.car.model

import com.dalvivo.work.api.WorkApiProvider

/**
 * Function to request the picking car detail.
 * @param carId the car id
 * @param taskNo the task no
 * @return the instance of [PickingDetailEntity]
 */
internal suspend fun getPickingCarDetailRequest(carId: String, taskNo: String): PickingDetailEntity? =
    WorkApiProvider.instance.createService().getPickCarDetail(carId, taskNo)
