/*
 * Suspending wrapper that sends a car id and reason to the API's review submission.
 */
package com.dalvivo.work.ui.worktemplate.car.model

import com.dalvivo.work.api.WorkApiProvider

suspend fun fetchSubmitFerry(carId: String, reason: String) = WorkApiProvider.getInstance().submitReview(carId, reason)
