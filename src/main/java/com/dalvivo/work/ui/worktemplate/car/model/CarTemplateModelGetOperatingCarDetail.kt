package com.dalvivo.work.ui.worktemplate.car.model

import com.dalvivo.work.api.WorkApiProvider
import com.dalvivo.work.ui.car.model.TakeCarDetailBean
import com.dalvivo.network.bean.BaseBean

/**
 * Function to request the operating car detail.
 * @param carId the car id
 * @param taskNo the task no
 * @return the instance of [WorkingDetailEntity]
 */
internal suspend fun getOperatingCarDetailRequest(carId: String, taskNo: String): BaseBean<TakeCarDetailBean>? =
    WorkApiProvider.instance.createService().getWorkingCarDetail(carId, taskNo)
