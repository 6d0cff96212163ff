/*
 * Holds the delivery and recuse task counts plus an auth flag and a special-order switch. Every
 * field is nullable, so readers must handle missing values.
 */
package com.dalvivo.work.ui.main.model

data class CarTaskWorkCountBean(val authFlag: Boolean?,
                                val deliveryNum: Int?,
                                val recuseNum: Int?,
                                val deliveryWorkingNum: Int?,
                                val recuseWorkingNum: Int?,
                                val workNumDesc: String?,
                                val showSpecialOrderEnter: Boolean?)
