package com.fenviren.dj.dalvivo_check_control.ui.main.bonusdispatch.model

/**
 * As a data class, its equals and copy cover every field, including position and battery readings.
 */
data class IdleCarBean(
    var carId: String,//车辆id
    var plateNum: String,//车牌号
    var toParkingIDs: String,//派单站点ID
    var state: String,//车辆状态
    var stateDesc: String,//车辆状态描述
    var toParkingTime: Long,//到达派单站点的时间
    var carTypeName: String,//车型名称
    var power: Int,//车辆电量
    var energy: Int,//车辆能耗
    var remainMileage: Int,//剩余可行驶里程
    var voltage: Double,//电池电压值
    var onlineStatus: String,//在线状态
    var eLon: Double,//经度
    var eLat: Double//纬度
)
