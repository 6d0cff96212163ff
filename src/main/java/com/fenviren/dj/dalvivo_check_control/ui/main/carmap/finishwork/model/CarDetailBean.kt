package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.finishwork.model

/**
 * Equality and hash cover every constructor property, including mutable ones, so changing a field
 * alters the hash of an instance already used as a key. Each fence coordinate is nullable on its
 * own, so check latitude and longitude together.
 */
data class CarDetailBean(
    var carId: String, //车辆ID
    var plateNum: String, //车牌号
    var power: String, //电量
    var carState: String, //车辆状态
    var carDistance: String, //车辆位置到网点距离(km)
    var statusTime: Long,
    // 可上线时间段
    var canReturnCarTimePeriod: String?,

    // 车辆位置更新时间
    var locationTime: Long,

    //车型名称
    var carTypeName: String,

    //网点id
    var parkingId: String,

    //网点名称
    var parkingName: String,

    //可停车数量
    var parkPlaceCount: Int,

    //已停车数量
    var useParkPlaceCount: Int,

    //最大可停超级站
    var superStopTop: Int,

    //当前超级站上限 为空则无上限
    var useSuperStopTop: Int?,

    //网点类型 1-直营（自营）；2-加盟外部；3-合作商
    var parkingKind: Int,

    //网点类型 1-长租，2-共享
    var parkingUseType: Int,

    //网点标签  普通，超级站
    var parkingTag: String,
    var onLineName: String?,
    var changeCarButtonTip: String?,
    var changeCarButton: Boolean,


    val showNoScore: Boolean?,    //车分管理显示不需要按键
    var tasks: MutableList<CarList>?,
    val simpleCarTaskDescResponseList: MutableList<CarList>?,
    // 作业里程
    val workMileage: String?,
    // 作业时长
    val workTime: Int?,
    // 完成作业任务数
    val countFinishTaskNum: Int,
    // 作业总价
    val taskTotalAmount: String?,

    // 取车电子围栏纬度
    val pickCarLat: Double?,
    // 取车电子围栏经度
    val pickCarLon: Double?,
    // 还车电子围栏纬度
    val returnCarLat: Double?,
    // 还车电子围栏经度
    val returnCarLon: Double?,

    //作业车分奖励
    val awardAmount: Double?,
    //作业扣分
    val deductionsAmount: Double?,
    //危废物回收奖励说明
    val userEncourage: MutableList<String>?,

    // 终端ID 点火功能
    val terminalId: String?

    ) {

    /**
     * Nested, not inner, so it holds no reference to the enclosing bean. Both task lists use this
     * type, and status, flag, score and level are nullable, so each needs a default before use.
     */
    data class CarList(
        var taskNo: String,
        // CarConstants.TYPE_DC ...
        var childTaskType: String?,
        // 调度 清洁 充电...
        var childTaskTypeName: String,
        // 任务描述
        var taskFinishDesc: String,
        var taskFinishFlag: Int?,
        var childTaskStatus: Int?,
        var score: Double?,
        val composeTask: Boolean?,
        val taskLevel: Int?,
        val awardTaskScoreDesc: String?,
        val awardTaskScore: Double?

        )


}
