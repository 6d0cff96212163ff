/*
 * Holds one material item: title, type, a nullable Int lost flag and a selection state.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.report.model

data class MaterialInfoBean(

    // 物品名称
    var materielTitle: String?,

    var materielType: String,

    // 是否遗失
    var isLost: Int?,

    // 是否选中
    var isSelected: Boolean

)
