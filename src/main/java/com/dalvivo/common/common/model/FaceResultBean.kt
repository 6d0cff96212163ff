/*
 * Holds a face-verification result; companion constants name the success result code and the
 * driver authentication status values.
 */
package com.dalvivo.common.common.model

/**
 * 人脸认证结果
 */
data class FaceResultBean(
        val resultCode: Int?, //返回结果码（200:成功）
        val resultDesc: String?, //返回结果描述
        val driverAuthenStatus: Int? //司机认证状态（3:认证成功，2:认证中）
) {
    companion object {
        const val SUCCESS = 200
        const val DRIVER_SUCCESS = 3
        const val DRIVER_ING = 2
    }
}
