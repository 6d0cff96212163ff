package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.model

import com.fenviren.dj.dalvivo_check_control.ui.main.map.model.AssignTransferWorkInfo
import com.fenviren.dj.dalvivo_check_control.ui.main.map.model.TrafficRestrictionBean
import com.fenviren.dj.dalvivo_check_control.ui.main.reserve.model.WorkDescInfo
import java.io.Serializable

/**
 * Data class equals and hashCode cover every constructor property, vars included, so changing a
 * field after putting an instance in a hash-based set or map keys it under a stale hash.
 */
data class TakingCarBean(
    var carId: String, // 车辆编号
    var carTypeName: String, // 车型
    var plateNum: String, // 车牌号
    var state: String, // 主状态
    var canReturnCarTimePeriod: String?, // 是否可立即还车
    var stateName: String, // 主状态描述
    var substateName: String, // 子状态描述
    var energy: Int, // 1|电动车 2|燃油车
    var power: Int, // 电量
    var powerName: String, // 电量描述
    var remainMileage: String?, // 剩余续航公里数
    var workStatus: Int, // 0|无工单 1|调度 2|维修 3|急救 4|营运 5|酒驾已创建调度工单
    var workNo: String, // 三级工单号
    var openDoorAndPowerOn: Boolean, //true|开启车门
    var closeDoorAndPowerOff: Boolean, //true|关闭车门
    var statuslastReceiveDateTime: Long?, // 最晚车辆状态接收时间戳
    var tracklastReceiveDateTime: Long?, // 最晚车辆定位接收时间戳
    var countdown: Int?, // 预约状态的车辆给自动刷新的定时器用
    var parkingId: String?,
    var parkingName: String?,
    var parkingTypeName: String?,
    var parkingKindName: String?,
    var lat: Double?,
    var lon: Double?,
    var finishTaskTip: String?,//完成任务弹窗的文字
    var taskSimpleInfoList: List<WorkDescInfo>?,//任务简要描述
    var radius: Double?,//围栏最近点到中心点距离
    var outPoints: List<Points>?,//围栏外点集合
    var points: List<Points>?,//围栏内点集合
    var carLastTaskInfoResponseList: List<CarWorkList>?,//任务列表
    var parkingDetailResponseList: List<ParkingWorkList>?,//围栏任务列表
    var listParkings: List<AssignTransferWorkInfo>?,//调度任务列表
    var carPositionInfo: CarParkingFloorInfo?,// 车位信息
    var parkingTimeDesc: String?,//停放时长描述
    var voltageDesc: String?,//电压描述
    var rescueTaskNo: String?,//救援工单号
    var onLineName: String?, // 车辆归属公司
    // 工单处理人id
    val workUserId: String?,
    var workUserPhone: String?, //（车机上报领取人）
    var workUserName: String?,
    var stopReason: String?,  // 第三方停车原因
    val groundBussinessTypeDesc: String?,
    var dalvivoUserPhone: String?, //订单的租车用户联系方式
    var parkingOrderNo: String?,
    val trafficRestriction: TrafficRestrictionBean?,
    val carLastUserInfoUserName: String?,
    val operatorId: String?,  //运营人id
    val carInstrumentSwitch: Int?,   //车机开启/关闭开关： 0：关闭  1：开启
    val refuelButtonDisplayStatus: Int?,  // 加油按钮显示状态
    val showSpecialOrderEnter: Boolean?, //显示特享单入口flag
    val awardAmount: Double?, //助力单奖励金额 Double

    val deliveryInfo: SendCarBean?,   // 送车信息
    val terminalId: String?,  // 控车终端id
    val serviceType: Int?,    // 1:全程代驾；2:售后取送;3吉车送

) : Serializable {
    // Only takeAddress is required; the coordinates and range may be absent.
    data class SendCarBean(
        val range: Int?,  //触发还车范围
        val useRange: Boolean?, //是否生效还车范围
        val takeAddress: String,  //取车地址
        val takeLatitude: Double?, // 纬度BD09
        val takeLongitude: Double?,  //	经度BD09
        val deliveryOrderNo: String?  // 送车工单号
    )

    data class CarWorkList(
        var taskNo: String?,        //任务编号
        var lastCleanTime: Long?,       //最近一次清洗时间
        var cleanTimes: Int?,           //当天段清洗次数
        var childTaskType: String,   //三级任务类型 30|调度 40|营运 50|维修 60|急救 70|特勤调度(赛车)
        var taskFinishDesc: String,   //三级任务按钮控车覆盖描述 调度车清洗任务非本人发起必填，文本：“发起人未完成,将强制结束你的任务！”
        var childTaskTypeName: String,   //三级任务类型名称 (特勤分组时，分两行显示 eg.特勤 / 分组)
        var taskFinishFlag: Int?,         //主按钮控车覆盖标识 0清洗中 1清洗到达 null非清洗
        val refuelFlag: Int?,           // 是否需要屏蔽加油
        val operatorId: String?,        // 任务发起人id
        var childTaskStatus: Int?,    // 三级任务状态
        var parkingId: String?,//停车ids 围栏列表
        var listParkings: List<AssignTransferWorkInfo>?,//调度围栏列表
        var score: Double?,//运营任务得分
        var orderCancel: Boolean?,//是否取消
        val composeTask: Boolean?,
        val taskLevel: Int?//任务等级 0:普通  1：线上紧急（有单工单）    2：紧急（无按键工单） 3：调度急救
    )


    // Unlike the car's own lat and lon, the fence centre here is non-null, while the entrance
    // point may be missing.
    data class ParkingWorkList(
        var lat: Double,
        var lon: Double,
        val entranceLatitude: Double?,                  // 围栏主口纬度
        val entranceLongitude: Double?,                  // 围栏主口经度
        var radius: Double?,                            //围栏最近点到中心点距离
        var outPoints: List<Points>?,                   //围栏外点集合
        var points: List<Points>?,                      //围栏内点集合
        var useParkPlaceCount: Int,
        var parkingId: String,
        var parkingName: String,
        var bonusFlag: Boolean?,                          //赏金标志位
        var score: Double?,                             //运营围栏得分
        val biHotOrRedFlag: Boolean?,                   //点赞flag true 点赞
    )

    // Any of floor, zone or number may be null on its own.
    data class CarParkingFloorInfo(
        var parkingFloor: String?,//楼层id
        var parkingZone: String?,//区域id
        var parkingNo: String?,//停车位id
    )

    companion object {
        // These are the values of energy. They are plain Int constants, so any other number still
        // compiles and matches neither.
        const val ENERGY_CAR = 1 //电动车
        const val OIL_CAR = 2 //燃油车

        const val CLEAN_UNARRIVE = 5  // 未到达清洗点
        const val CLEAN_ING = 6      // 清洗中
        const val CLEAN_ARRIVED = 6      // 到达清洗点

        // These are the values of refuelButtonDisplayStatus. A negative value hides the button;
        // the other two keep it shown, either on or off.
        const val OIL_ON = 1 // 加油按钮开启
        const val OIL_OFF = 0 // 加油按钮关闭
        const val OIL_HIDE = -1    // 隐藏加油按钮

        // Compare carInstrumentSwitch against this; null and 0 both fail the equality test.
        const val CAR_INSTRUMENT_ON = 1               //车机状态开启
    }
}
