/*
 * Two required second bounds and two count values that may be null.
 */
package com.dalvivo.work.ui.checkclean.model

data class CheckVideoInfoBean(
        val minSecond:Int,
        val maxSecond: Int,
        val taskEndCountDown: Int?,
        val orderStartTimeCount: Int?,
)
