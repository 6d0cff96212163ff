/*
 * Maps parking fee check status ids 0 to 4 to the action label for that status, and ids 1 to 3
 * share the modify label.
 */
package com.dalvivo.work.ui.parkingfee.bean

enum class ParkingFeeStatus (val statusId:Int , val statusDesc:String){
    STATUS_INIT(0,"上报"),
    STATUS_REPORTED(1,"修改"),
    STATUS_ING(2,"修改"),
    STATUS_PASSED(3,"修改"),
    STATUS_REJECT(4,"重新提交"),;
    companion object {
        // Unknown ids fall back to the initial status description
        fun getStatusDesc(statusId: Int): String {
            // Id 4 gives the resubmit label, while 0 gives the report label.
            var bean = values().find { it -> it.statusId == statusId }
            if (bean != null) return bean.statusDesc
            return STATUS_INIT.statusDesc
        }
    }
}
