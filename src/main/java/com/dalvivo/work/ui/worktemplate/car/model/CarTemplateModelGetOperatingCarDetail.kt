package com.dalvivo.work.ui.worktemplate.car.model

import com.dalvivo.work.api.WorkApiProvider

/**
 * Function to request the operating car detail.
 * @param carId the car id
 * @param taskNo the task no
 * @return the instance of [WorkingDetailEntity]
 */
internal suspend fun getOperatingCarDetailRequest(carId: String, taskNo: String): WorkingDetailEntity? =
    WorkApiProvider.instance.createService().getWorkingCarDetail(carId, taskNo)
