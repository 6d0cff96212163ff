/*
 * Maps fee category ids 100 to 102 to display labels for parking, fuel and highway fees.
 */
package com.dalvivo.work.ui.parkingfee.bean

enum class AllFeeStatus(val statusId:Int , val statusDesc:String){
    PARKING_FEE(100,"停车费"),
    OIL_FEE(101,"加油费"),
    HIGH_SPEED_FEE(102,"高速费"),;
    companion object {
        // Unknown ids fall back to the parking fee description
        fun getStatusDesc(statusId: Int): String {
            // Scans the three constants in order, so id 101 gives the fuel fee label and 103 falls
            // through.
            var bean = values().find { it -> it.statusId == statusId }
            if (bean != null) return bean.statusDesc
            return PARKING_FEE.statusDesc
        }
    }
}
