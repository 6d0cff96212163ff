/*
 * One page of inspection records; lastPage tells the list screen to stop loading more pages.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.machinecheck.model

data class MachineCheckRecordBean(val lastPage: Boolean, val list: List<MachineCheckRecordInfo>?) {
    data class MachineCheckRecordInfo(val createDate: Long, val dateStr: String, val stateStr: String, val userName: String, val taskNo: String)
}
