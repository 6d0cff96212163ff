/*
 * Holds one inspection item's description, state, project name, remark and photo URLs.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.machinecheck.model

data class MachineCheckDetailBean(val checkDesc: String, val checkState: String?, val checkProjectName: String, val checkRemark: String?, val photoUrl: List<String>)
