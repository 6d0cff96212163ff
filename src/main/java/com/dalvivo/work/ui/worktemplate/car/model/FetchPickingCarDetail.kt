/*
 * Fetches a car's pick detail for one task through the API singleton.
 */
package com.dalvivo.work.ui.worktemplate.car.model

import com.dalvivo.work.api.WorkApiProvider

suspend fun fetchPickingCarDetail(
    carId: String,
    taskNo: String
) = WorkApiProvider.getInstance().getPickCarDetail(carId, taskNo)
