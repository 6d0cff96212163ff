/*
 * Holds one page of fuel records: a lastPage flag and a list that may be null.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.oil.model

/**
 * 加油记录
 *
 */
data class OilRecordsBean(
    val lastPage: Boolean,
    val list: List<OilRecordsInfo>?
) {

    /**
     * Only orderQrCode and payAmount of a record may be null.
     */
    data class OilRecordsInfo(
        val gasName: String,
        val gunNo: Int,
        val gunNoName: String,
        val litre: Double,
        val oilNo: Int,
        val oilNoName: String,
        val amountGun: Double,
        val payTime: Long,
        val orderQrCode:String?,
        val payAmount: Double?
    )
}
