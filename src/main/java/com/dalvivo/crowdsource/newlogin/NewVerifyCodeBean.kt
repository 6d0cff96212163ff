/*
 * Immutable holder of two required strings and a nullable cityCode; @Keep shields it from code
 * shrinking.
 */
package com.dalvivo.crowdsource.newlogin

import androidx.annotation.Keep

@Keep
data class NewVerifyCodeBean(
    val code: String,
    val name: String,
    val cityCode: String?
)
