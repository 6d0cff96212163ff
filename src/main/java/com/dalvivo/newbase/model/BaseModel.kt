/*
 * Model base whose requests build an ApiResponse bound to the inherited mLifecycleOwner.
 */
package com.dalvivo.newbase.model

import com.dalvivo.network.ApiResponse

abstract class BaseModel : SuperBaseModel() {
    override fun <T> requestData(): ApiResponse<T> {
        return ApiResponse(mLifecycleOwner)
    }
}
