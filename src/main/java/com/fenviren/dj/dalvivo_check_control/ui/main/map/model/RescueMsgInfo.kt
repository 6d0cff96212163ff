package com.fenviren.dj.dalvivo_check_control.ui.main.map.model

/**
 * All properties are var and take part in equals and hashCode, so changing one after the object is
 * placed in a set or map key breaks lookup.
 */
data class RescueMsgInfo(
    var taskNo: String, // String 任务编号
    var userName: String,
    var userSim: String, // String 手机号
    var carId: String, // String 车辆id
    var plateNum: String, // String 车牌
    var carTypeName: String, // String 车型
    var power: String, // String 剩余电量
    var lat: Double,
    var lon: Double,
    var createTime: Long, // long 任务创建时间
    var waitingSeconds: Int, // int 等待时间
    var taskStatus: String, // String 任务状态
    var taskStatusDes: String, // String 任务状态描述
    var parkingId: String, // String 停车点接车点id
    var parkingName: String, // String 停车点接车点名称
    var taskType: String, // String 任务类型
    var taskTypeDesc: String, // String 任务类型描述
    var voltageDesc: String?, // String 电压描述
    var onLineName: String?, // String 什么省什么市什么县
    var stopReason: String?, // String 停止原因
    var remainMileage: String?, // String 剩余里程
    var parkingTimeDesc: String?, // String 停驶时间
    var statusTime: Long?, // long 车辆最近一次更新时间
    var locationTime: Long?, // long 定位时间
    var msg: List<MsgInfo>? // 历史消息
) {
    data class MsgInfo(
        var taskNo: String, // String 任务编号
        var msgContent: String, // String 消息内容
        var msgChannel: String, // String 消息渠道
        var sendTime: String, // String 消息发送时间
        var sendTimeDesc: String, // String 消息发送时间描述
        var sendUserName: String? // String 发送人
    ) {
        /**
         * Computed on every read rather than stored. A null sendUserName renders as the text
         * "null", e.g. "null：hi", and the separator is a full-width colon.
         */
        val msgDesc: String
            get() = "${sendUserName}：$msgContent"
    }
}
