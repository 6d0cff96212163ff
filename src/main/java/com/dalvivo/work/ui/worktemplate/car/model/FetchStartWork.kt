/*
 * Suspending wrapper that passes a caller-built key-value map as is to the API's start-work
 * request.
 */
package com.dalvivo.work.ui.worktemplate.car.model

import androidx.collection.ArrayMap

import com.dalvivo.work.api.WorkApiProvider

suspend fun fetchStartWork(map: ArrayMap<String, Any>) = WorkApiProvider.getInstance().startWork(map)
