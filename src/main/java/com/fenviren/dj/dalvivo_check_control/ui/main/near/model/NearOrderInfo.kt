/*
 * Holds seven non-null doubles and two non-null integer order counts; it only carries data and has
 * no logic of its own.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.near.model

data class NearOrderInfo(
    val orderRateFs: Double,
    val orderRateRz: Double,
    val orderRunRate: Double,
    val parkingAvgOrders: Double,
    val parkingUnitPrice: Double,
    val payAmountAvg: Double,
    val returnOrderNum: Int,
    val takeOrderNum: Int,
    val totalPayAmount: Double
)
