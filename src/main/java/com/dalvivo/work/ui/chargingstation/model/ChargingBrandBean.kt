/*
 * Holds a charging brand's operator ids, icon and a mutable, nullable selection flag.
 */
package com.dalvivo.work.ui.chargingstation.model

data class ChargingBrandBean(
    val companyName: String,
    val cooperationOperatorId: String,
    val operatorId: String,
    val icon: String,
    var isSelected: Boolean?
)
