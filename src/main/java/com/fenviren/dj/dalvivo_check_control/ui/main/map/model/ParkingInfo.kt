package com.fenviren.dj.dalvivo_check_control.ui.main.map.model

import com.fenviren.dj.dalvivo_check_control.ui.main.reserve.model.WorkDescInfo

/**
 * Equality and hashCode cover every constructor field, including the mutable lists, so changing
 * any var or list content changes the hash; don't keep instances in hash sets or map keys while
 * editing them. Nullable counts and lists may be null and need a default before use.
 */
data class ParkingInfo(
    var lon: Double,//	number	场地坐标
    var lat: Double,//	number	
    var parkingId: String,//	string	场地id
    var parkingName: String,//	string	场地名称
    var parkingKind: Int,//	number	场地类型
    var canReturnCarTimePeriod: String?,
    var parkingKindName: String,//	string	场地类型名
    var useParkPlaceCount: Int,//	number	可用车位数量
    var parkPlaceCount: Int,// 总车位
    var userSuperStopTop: Int,//	number	用户可推送场地数量
    var superStopTop: Int,//	number	可推送场地数量
    var distance: Double,//	number	与当前定位坐标距离
    var batteryChargeTaskCount: Int?,//	number	电池充电任务
    var oilTaskCount: Int?,//	number	加油任务
    var sendChargeTaskCount: Int?,//	number	送充任务
    var pickChargeTaskCount: Int?,//	number	取充任务
    var cleanTaskCount: Int?,//	number	清洗任务
    var overDispatchCount: Int?,//	number	超时调度任务
    var appointDispatchCount: Int?,//	number	预约调度任务
    var funDispatchCount: Int?,//	number	
    var radius: Double?,//	number	
    var outPoints: List<Map<String, Double>>?,
    var points: List<Map<String, Double>>?,
    var carList: MutableList<CarInfo>?,
    var collected: Boolean?,//	是否收藏
    val realScheduleNum: Int?,//	实时调度
    val expectScheduleNum: Int?,//	预计调度
    val updateCarScheduleButton: Boolean?
) {

    /**
     * Equality compares all fields, not only carId, so two entries for the same car with different
     * task lists are unequal.
     */
    data class CarInfo(
        var carId: String,//	string	

        var carTypeName: String,//	string	
        var plateNum: String,//	string	
        var state: String,//	string	
        var stateName: String,//	string	
        var substate: String,//	string	
        var substateName: String,//	string	
        var energy: Int,//	number	
        var power: Int,//	number	充电状态
        var powerName: String,//	string	
        var workUserName: String?,//	string	
        var workUserPhone: String,//	string	
        var showType: Int,//	number	
        var chargeTaskTime: String?,
        var finishTaskTip: String?,
        var listParkings: MutableList<AssignTransferWorkInfo>?,
        var taskSimpleInfoList: MutableList<WorkDescInfo>?,
        val parkingTimeDesc: String?,//停车时长
        val trafficRestriction: TrafficRestrictionBean?,//	限号
        val whetherGeo: Int?,
        val awardAmount: Double?
    )
}
