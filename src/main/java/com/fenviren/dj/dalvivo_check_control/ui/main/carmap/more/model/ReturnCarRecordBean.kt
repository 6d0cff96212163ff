/*
 * Holds one page of return-car records: a last-page flag plus a nullable list, where each record
 * carries who handled it, when, parking names and before and after change descriptions.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.more.model

data class ReturnCarRecordBean(

        var lastPage:Boolean,
        var list:List<ReturnRecordInfo>?
        ) {

    /**
     * Every field except result is nullable, so absent values arrive as null; handleTime is a Long
     * while createTime is a String.
     */
    data class ReturnRecordInfo(
        var handleMethod:String?,
        var handleUserName:String?,
        var handleTime:Long?,
        var handleTimeDesc:String?,
        var takeParkingName:String?,
        var returnParkingName:String?,
        var createTime:String?,
        var changeMethodDesc:String?,
        var createUser:String?,
        var beforeChangeDesc:String?,
        var afterChangeDesc:String?,
        var startTimeDesc:String?,
        var fromDesc:String?,
        var userName:String?,
        var actionDesc:String?,
        var result:Boolean

    )
}
