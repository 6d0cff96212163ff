/*
 * Car and badge numbers for a grabbed job, with an optional reservation notice.
 */
package com.dalvivo.work.ui.main.model

data class GrabWorkBean(
    val carId: String,//	车辆No
    val workNo: String,//	工牌No
    val destineTip: String?// 预约信息，即车辆预设正在被使用中的提示
)
