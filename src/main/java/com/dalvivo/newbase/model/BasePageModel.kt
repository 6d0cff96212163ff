/*
 * Model base like BaseModel, adding a protected page counter that starts at 1.
 */
package com.dalvivo.newbase.model

import com.dalvivo.network.ApiResponse

abstract class BasePageModel : SuperBaseModel(){
    /**
     * 当前页数
     */
    protected var page = 1
    override fun <T> requestData(): ApiResponse<T> {
        return ApiResponse(mLifecycleOwner)
    }
}
