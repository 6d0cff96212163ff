/*
 * Holds one charge's figures as an immutable value, mostly pairing a nullable amount with a
 * nullable description; only sumCost and characterType are non-null.
 */
package com.dalvivo.work.ui.charge.model

/**
 * As a data class, two instances are equal only when every property matches, and copy() can
 * replace chosen fields while keeping the rest.
 */
data class ChargeDetailsBean(
    val mileageCostDesc: String?,
    val mileageCost: Double?,
    val timeCostDesc: String?,
    val timeCost: Double?,
    val insuranceTotalCostDesc: String?,
    val insuranceTotalCost: Double?,
    val freeMileageCostDesc: String?,
    val freeMileageCost: Double?,
    val freeTimeCostDesc: String?,
    val freeTimeCost: Double?,
    val sumCost: Double,
    val personAccountMoney: Double?,
    val characterType: Int,
    val workStatus: Int?,
    val payAmount: Double?,
    val freeInsuranceCost: Double?,
    val freeInsuranceCostDesc: String?,
    val childTaskType: String?,
    val taskType: String?,
    val endWorkTime: Long?,
    val derateAmount: Double?,
    val payTimeCostDesc: String?,
    val payTimeCost: Double?,
    val payMileageCostDesc: String?,
    val payMileageCost: Double?,
    val payInsuranceCostDesc: String?,
    val payInsuranceCost: Double?
)
