/*
 * Holds one machine check item: fixed code, content, description and repair process, plus editable
 * state, photo paths, remark and a selection flag.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.machinecheck.model

data class MachineFixBean(
    val checkItemCode: String,
    val checkItemContent: String,
    val checkItemDesc: String,
    var checkState: String?,
    var photoLocation: String,
    var localPhotoUrl: String?,
    var photoUrl: String?,
    var remark: String?,
    val repairProcess: String,
    var selected: Boolean
) {

    /**
     * checkState is nullable, so it may match neither code.
     */
    companion object {
        //异常
        const val EXIST_PROBLEM = "1"

        //正常
        const val NO_PROBLEM = "0"
    }
}
