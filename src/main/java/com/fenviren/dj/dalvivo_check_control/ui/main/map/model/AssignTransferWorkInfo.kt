/*
 * Holds one parking lot's id and name plus a mutable checked flag.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.map.model

data class AssignTransferWorkInfo(

        var parkingId: String,
        var parkingName: String,
        var checked: Boolean
)
