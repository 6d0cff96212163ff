/*
 * Suspending wrapper that passes a car id to the API's start-using request.
 */
package com.dalvivo.work.ui.worktemplate.car.model

import com.dalvivo.work.api.WorkApiProvider

suspend fun fetchStartUsing(carId: String) = WorkApiProvider.getInstance().startUsingCar(carId)
