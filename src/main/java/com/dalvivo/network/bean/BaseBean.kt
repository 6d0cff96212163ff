/*
 * Generic response envelope pairing a numeric code and message with an optional result.
 */
package com.dalvivo.network.bean

import androidx.annotation.Keep

@Keep
data class BaseBean<out T>(
    val code: Int,
    val message: String,
    val result: T?
)
