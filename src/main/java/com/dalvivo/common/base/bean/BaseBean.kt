/*
 * Immutable holder pairing an integer code and message with a typed result.
 */
package com.dalvivo.common.base.bean

data class BaseBean<T>(val code: Int, val message: String, val result: T) {
}
