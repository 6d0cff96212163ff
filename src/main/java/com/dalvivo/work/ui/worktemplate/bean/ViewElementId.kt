/*
 * Gives each on-screen element of the work-order screens its own integer id. It packs these ids
 * into an Android IntDef annotation, so lint lets Int parameters, fields or return values marked
 * @ViewElementId take only these constants. The constants sit in the annotation's companion object
 * as compile-time values, so callers pass and compare them as plain Ints. Each number from 1 to
 * 156 is used exactly once, but a few are declared out of numeric order. A new element needs both
 * a new constant below and an entry in the IntDef list.
 */
package com.dalvivo.work.ui.worktemplate.bean

import androidx.annotation.IntDef

@IntDef(
        ViewElementId.ELEMENT_PLATE_NUM, ViewElementId.ELEMENT_CAR_DETAIL, ViewElementId.ELEMENT_PICKING_CAR,
        ViewElementId.ELEMENT_OPERATING_CAR, ViewElementId.ELEMENT_COMPLETE_WORK, ViewElementId.ELEMENT_MAP,
        ViewElementId.ELEMENT_WORK_END_TIME, ViewElementId.ELEMENT_PARKING_PHOTO,
        ViewElementId.ELEMENT_CAR_2_DESTINATION_ROUTE, ViewElementId.ELEMENT_START_2_DESTINATION_ROUTE,
        ViewElementId.ELEMENT_PICKING_CAR_COUNTDOWN, ViewElementId.ELEMENT_OPERATING_CAR_COUNTDOWN,
        ViewElementId.ELEMENT_USER_LOCATION, ViewElementId.ELEMENT_USER_2_CAR_ROUTE,
        ViewElementId.ELEMENT_CAR_LOCATION, ViewElementId.ELEMENT_NAVIGATION,
        ViewElementId.ELEMENT_LOCATION, ViewElementId.ELEMENT_FIND_CAR,
        ViewElementId.ELEMENT_WAIT_COUNTDOWN, ViewElementId.ELEMENT_CAR_MODE, ViewElementId.ELEMENT_CAR_STATUS,
        ViewElementId.ELEMENT_CAR_DEVICE_STATUS, ViewElementId.ELEMENT_BATTERY_VOLTAGE, ViewElementId.ELEMENT_PARKING_TIME, ViewElementId.ELEMENT_RECHARGE_MILEAGE,
        ViewElementId.ELEMENT_POWER_VOLUME, ViewElementId.ELEMENT_PRICE_DESC, ViewElementId.ELEMENT_SCORE, ViewElementId.ELEMENT_CHARGE,
        ViewElementId.ELEMENT_REFUEL, ViewElementId.ELEMENT_INSPECTION, ViewElementId.ELEMENT_CLEAN, ViewElementId.ELEMENT_CHECK,
        ViewElementId.ELEMENT_CHANGE_RETURN_PARKING, ViewElementId.ELEMENT_MAP_PARKING, ViewElementId.ELEMENT_PICK_CAR_PARKING_DESC,
        ViewElementId.ELEMENT_RETURN_CAR_PARKING_DESC, ViewElementId.ELEMENT_CURRENT_PARKING_DESC,
        ViewElementId.ELEMENT_CURRENT_PARKING_INFO, ViewElementId.ELEMENT_CAR_DEVICE_TIME, ViewElementId.ELEMENT_WORK_ICON,
        ViewElementId.ELEMENT_WORK_ICON_NAME, ViewElementId.ELEMENT_WORK_ICON_NAME_COMPLETE, ViewElementId.ELEMENT_WORK_COMPLETED_STATUS,
        ViewElementId.ELEMENT_GRAB_WORK, ViewElementId.ELEMENT_PICK_CAR, ViewElementId.ELEMENT_MAP_OPEN_DOOR, ViewElementId.ELEMENT_MAP_CLOSE_DOOR,
        ViewElementId.ELEMENT_FINISH_WORK_RIGHT, ViewElementId.ELEMENT_OTHERS_OPERATING_CAR, ViewElementId.ELEMENT_CANCEL_WORK,
        ViewElementId.ELEMENT_MORE_OPERATIONS, ViewElementId.ELEMENT_REPORT, ViewElementId.ELEMENT_INSURANCE,
        ViewElementId.ELEMENT_CAR_DATA, ViewElementId.ELEMENT_CAR_DURATION_DESC, ViewElementId.ELEMENT_CAR_MILEAGE_DESC, ViewElementId.ELEMENT_BEYOND_FEE_DESC,
        ViewElementId.ELEMENT_FEE_APPEAL, ViewElementId.ELEMENT_REPORT_PARKING_FEE_DESC, ViewElementId.ELEMENT_WORK_ICON_NAME_DESC_SCORE,
        ViewElementId.ELEMENT_COMPLETE_WORK_COUNT, ViewElementId.ELEMENT_COMPLETE_WORK_SCORE_COUNT, ViewElementId.ELEMENT_OPENDOOR_AND_POWERON,
        ViewElementId.ELEMENT_CLOSEDOOR_AND_POWEROFF, ViewElementId.ELEMENT_WORK_PROBLEM_GUIDE, ViewElementId.ELEMENT_OPENDOOR_AND_CLEAN,
        ViewElementId.ELEMENT_START_CHECK, ViewElementId.ELEMENT_CONTINUE_CLEAN, ViewElementId.ELEMENT_CONTINUE_CHECK,
        ViewElementId.ELEMENT_REWARD_DESC, ViewElementId.ELEMENT_PARKING_FEE_TIPS, ViewElementId.ELEMENT_LINE_LIMIT_TIPS,
        ViewElementId.ELEMENT_OIL_VOLUME, ViewElementId.ELEMENT_PRICE, ViewElementId.ELEMENT_PICK_CAR_PARKING_TYPE, ViewElementId.ELEMENT_RETURN_CAR_PARKING_TYPE,
        ViewElementId.ELEMENT_CURRENT_PARKING_TYPE, ViewElementId.ELEMENT_PICK_CAR_PARKING_NAME, ViewElementId.ELEMENT_RETURN_CAR_PARKING_NAME,
        ViewElementId.ELEMENT_CURRENT_PARKING_NAME, ViewElementId.ELEMENT_WORK_COMPLETE_GUIDE, ViewElementId.ELEMENT_CURRENT_PARKING_OVER_STOP,
        ViewElementId.ELEMENT_BEYOND_FEE, ViewElementId.ELEMENT_CAR_MILEAGE, ViewElementId.ELEMENT_CAR_DURATION, ViewElementId.ELEMENT_BOTTOM_OPEN_DOOR,
        ViewElementId.ELEMENT_BOTTOM_CLOSE_DOOR, ViewElementId.ELEMENT_DISPATCH_FINISH_WORK, ViewElementId.ELEMENT_NORMAL_FINISH_WORK_CLOSE_DOOR,
        ViewElementId.ELEMENT_DISPATCH_FINISH_WORK_CLOSE_DOOR, ViewElementId.ELEMENT_COMPANY_BEYOND_FEE, ViewElementId.ELEMENT_FINISH_WORK_LEFT,
        ViewElementId.ELEMENT_REPORT_PARKING_FEE_STATUS_DESC, ViewElementId.ELEMENT_FINISH_WORK_GUIDE, ViewElementId.ELEMENT_FINISH_WORK_TAKE_PHOTO,
        ViewElementId.ELEMENT_STOP_CHARGING, ViewElementId.ELEMENT_WORK_REWARD_INFO, ViewElementId.ELEMENT_WORK_OVER_TIME,
        ViewElementId.ELEMENT_START_MIDDLE_DESTINATION_ROUTE, ViewElementId.ELEMENT_REFUEL_WORK_COMPLETED_STATUS, ViewElementId.ELEMENT_CHARGE_WORK_COMPLETED_STATUS,
        ViewElementId.ELEMENT_SEND_CAR_NAVIGATION_BUTTON, ViewElementId.ELEMENT_TAKE_CAR_NAVIGATION_BUTTON, ViewElementId.ELEMENT_AWARD_MONEY_TEXT, ViewElementId.ELEMENT_UN_SEND_BUTTON,
        ViewElementId.ELEMENT_UN_SEND_DESC_TEXT, ViewElementId.ELEMENT_CANCEL_GRAB_BUTTON, ViewElementId.ELEMENT_RESCUE_DESC, ViewElementId.ELEMENT_RESCUE_STATUS,
        ViewElementId.ELEMENT_START_INSPECT, ViewElementId.ELEMENT_CONTINUE_INSPECT, ViewElementId.ELEMENT_PARKING_FEE_NOTICE, ViewElementId.ELEMENT_NO_PARKING,
        ViewElementId.ELEMENT_FREE_POP, ViewElementId.ELEMENT_CAR_STATUS_DESC, ViewElementId.ELEMENT_START_USE_BUTTON, ViewElementId.ELEMENT_CANCEL_USE_BUTTON,
        ViewElementId.ELEMENT_CANCEL_REVIEW_BUTTON, ViewElementId.ELEMENT_REVIEW_BUTTON, ViewElementId.ELEMENT_FERRY_USING_TITLE, ViewElementId.ELEMENT_FERRY_AUDIT_TITLE,
        ViewElementId.ELEMENT_MAP_OPEN_DOOR_AND_POWERON, ViewElementId.ELEMENT_MAP_CLOSE_DOOR_AND_POWEROFF, ViewElementId.ELEMENT_RECOMMEND_OIL_PARKING,
        ViewElementId.ELEMENT_CANCEL_RESERVE, ViewElementId.ELEMENT_CHARGE_WORK_COMPLETE_TIPS, ViewElementId.ELEMENT_CHARGE_WORK_COMPLETED_STATUS_DESC,
        ViewElementId.ELEMENT_COMPLETE_EXCEPTION_REPORT, ViewElementId.ELEMENT_UN_SEND_REASON_BUTTON, ViewElementId.ELEMENT_UN_SEND_TITLE_TEXT,
        ViewElementId.ELEMENT_REPORT_PARKING_FEE, ViewElementId.ELEMENT_REWARD, ViewElementId.ELEMENT_USER_INSURANCE, ViewElementId.ELEMENT_ABNORMAL_REPORT,
        ViewElementId.ELEMENT_ALL_FEE_REPORT, ViewElementId.PICK_CAR_CONTACT_USER, ViewElementId.ARRIVE_CAR_CONTACT_USER, ViewElementId.ARRIVE_CONTACT_BUTTON,
        ViewElementId.PICK_CAR_BUTTON, ViewElementId.ARRIVE_DESTINATION_BUTTON, ViewElementId.DELIVERY_CAR_BUTTON, ViewElementId.SERVICE_RECORD_BUTTON,
        ViewElementId.WAIT_PAY_DETAIL_BUTTON, ViewElementId.ARRIVE_CONTACT_RECORD_BUTTON, ViewElementId.ARRIVE_INCOME_DETAIL, ViewElementId.PICKING_CAR_DISCRIBLE,
        ViewElementId.PICKED_CAR_DISCRIBLE, ViewElementId.WAIT_PICK_CAR_DISCRIBLE, ViewElementId.WAIT_CONTACT_CAR_DISCRIBLE, ViewElementId.WAIT_PAY_CAR_DISCRIBLE,
        ViewElementId.ARRIVE_CAR_DISCRIBLE, ViewElementId.PICKING_CAR_TEXT, ViewElementId.CONTACT_CAR_TEXT, ViewElementId.ARRIVE_CAR_TEXT, ViewElementId.WAIT_PAY_TEXT
)
/**
 * SOURCE retention keeps the annotation out of compiled classes, so the restriction exists only
 * for lint and the IDE. An Int that is parsed or computed at runtime is never checked against this
 * set, and any value passes through unchanged.
 */
@Retention(AnnotationRetention.SOURCE)
annotation class ViewElementId {

    // Each member is a const val, so its number is inlined at every use site. Renumbering one
    // takes effect only once dependent code is recompiled. Two constants with the same number
    // could not be told apart at runtime, because only the Int survives. Here the numbers are
    // unique from 1 to 156 but not declared in order: 40 comes after 83, 127 before 126, and 147
    // before 145 and 146. So the next free value is 157, not one more than the last line. Some
    // pairs share identical doc text, such as the two route ids 14 and 15, and only the number
    // separates them.
    companion object {


        /**
         * --------------------------------
         * 车牌号  página 4
         */
        const val ELEMENT_PLATE_NUM = 1

        /**
         * --------------------------------
         * 车辆详情  página 4
         */
        const val ELEMENT_CAR_DETAIL = 2

        /**
         * --------------------------------
         * 取车中  página 4
         */
        const val ELEMENT_PICKING_CAR = 3

        /**
         * --------------------------------
         * 运营中  página 4
         */
        const val ELEMENT_OPERATING_CAR = 4

        /**
         * --------------------------------
         * 完成工单 página 4
         */
        const val ELEMENT_COMPLETE_WORK = 5

        /**
         * --------------------------------
         * 地图 página 4
         */
        const val ELEMENT_MAP = 6

        /**
         * --------------------------------
         * 停车照片 página 4
         */
        const val ELEMENT_PARKING_PHOTO = 7

        /**
         * --------------------------------
         * 工单四个阶段截止时间 page 0
         */
        const val ELEMENT_WORK_END_TIME = 8

        /**
        *  ---------中间小手xxx 页面小手loading和普通小手共用---------
        * */
        /**
         * --------------------------------
         * 等待倒计时 page 1-2
         */
        const val ELEMENT_WAIT_COUNTDOWN = 9
        /**
         * --------------------------------
         * 等待-取车中倒计时 page 1-2
         */
        const val ELEMENT_PICKING_CAR_COUNTDOWN = 10
        /**
         * --------------------------------
         * 等待-运营中倒计时 page 1-2
         */
        const val ELEMENT_OPERATING_CAR_COUNTDOWN = 11
        /**
         * --------------------------------
         * 用户当前位置  page 1-2
         */
        const val ELEMENT_USER_LOCATION = 12
        /**
         * --------------------------------
         * 汽车当前位置 page 1-2
         */
        const val ELEMENT_CAR_LOCATION = 13


        /**
         * --------------------------------
         * 地图-当前位置-导航路线 page 2
         */
        const val ELEMENT_USER_2_CAR_ROUTE = 14

        /**
         * --------------------------------
         * 地图-当前位置-导航路线 page 2
         */
        const val ELEMENT_CAR_2_DESTINATION_ROUTE = 15

        /**
         * 开始地点所有路线
         * */
        const val ELEMENT_START_2_DESTINATION_ROUTE = 16

        /**
        *  ------------------下面两个按钮共用---------------------
        * */

        /**
         * --------------------------------
         * 导航（右下角）  page 1-2
         */
        const val ELEMENT_NAVIGATION = 17

        /**
         * --------------------------------
         * 定位（右下角） page 1-2
         */
        const val ELEMENT_LOCATION = 18

        /**
         * --------------------------------
         * （右下角-找车） page 1-2
         */
        const val ELEMENT_FIND_CAR = 19

        /**
        * --------------------------------
        * （左下角-远程控车） page 1-2
        */
        //- 远程控车-灭灭折叠  车灯开/关、开/关车门、打开/关闭尾箱、远程启动请求page 0-b1、b2、b3、a1、a2、a3、c1、c2、c3
        /**
         * --------------------------------
         * 汽车状态-远程控车-常用信息  page 0
         */
        const val ELEMENT_CAR_MODE = 20
        /**
         * --------------------------------
         * 汽车状态-远程控车-常用信息  page 0
         */
        const val ELEMENT_CAR_STATUS = 21
        /**
         * --------------------------------
         * 工单中设备状态-远程控车-常用信息  page 0
         */
        const val ELEMENT_CAR_DEVICE_STATUS = 22
        /**
         * --------------------------------
         * 停放时长-远程控车-常用信息  page 0
         */
        const val ELEMENT_PARKING_TIME = 23
        /**
         * --------------------------------
         * 蓄电量-远程控车-常用信息  page 0
         */
        const val ELEMENT_BATTERY_VOLTAGE = 24
        /**
         * --------------------------------
         * 续航里程-远程控车-常用信息  page 0
         */
        const val ELEMENT_RECHARGE_MILEAGE = 25
        /**
         * --------------------------------
         * 发动机-远程控车-常用信息  page 0
         */
        const val ELEMENT_POWER_VOLUME = 26
        /**
         * --------------------------------
         * 里程/时长文本（油量）  page 0
         */
        const val ELEMENT_PRICE_DESC = 27
        /**
         * 工作信用分  page 0
         */
        const val ELEMENT_SCORE = 28
        /**
         * 按钮-充电  page 0
         */
        const val ELEMENT_CHARGE = 29
        /**
         * 按钮-加油&加气  page 0
         */
        const val ELEMENT_REFUEL = 30
        /**
         * 按钮-入场巡检  page 0
         */
        const val ELEMENT_INSPECTION = 31
        /**
         * 按钮-常规清洁  page 0
         */
        const val ELEMENT_CLEAN = 32
        /**
         * 按钮-常规检车  page 0
         */
        const val ELEMENT_CHECK = 33
        /**
         * 按钮-变更还车地点  page 0
         */
        const val ELEMENT_CHANGE_RETURN_PARKING = 34
        /**
         * 停车位图标和文案  page 0
         */
        const val ELEMENT_MAP_PARKING = 35
        /**
         * 取车地文案  page 0
         */
        const val ELEMENT_PICK_CAR_PARKING_DESC = 36
        /**
         * 还车地文案  page 0-3
         */
        const val ELEMENT_RETURN_CAR_PARKING_DESC = 37
        /**
         * 当前停车地文案  page 0
         */
        const val ELEMENT_CURRENT_PARKING_DESC = 38
        /**
         * 当前停车地文案  page 0
         */
        const val ELEMENT_CURRENT_PARKING_INFO = 39
        /**
         * 当前停车地文案车辆设备时间  page 0
         */
        const val ELEMENT_CAR_DEVICE_TIME = 41
        /**
         * 工单里程/累计/拖车  page 0
         */
        const val ELEMENT_WORK_ICON = 42
        /**
         * 工单里程/累计/拖车文案  page 0
         */
        const val ELEMENT_WORK_ICON_NAME = 43
        /**
         * 工单里程/累计/拖车单数  page 0
         */
        const val ELEMENT_WORK_ICON_NAME_COMPLETE = 44
        /**
         * 工单完成状态  page 0
         */
        const val ELEMENT_WORK_COMPLETED_STATUS = 45
        /**
         * 抢活  page 0
         */
        const val ELEMENT_GRAB_WORK = 46
        //取车按钮
        /**
         * 取车按钮  page 0
         */
        const val ELEMENT_PICK_CAR = 47
        /**
         * 车辆开门  page 0
         */
        const val ELEMENT_MAP_OPEN_DOOR  = 48
        /**
         * 车辆关门  page 0
         */
        const val ELEMENT_MAP_CLOSE_DOOR = 49
        /**
         * 完成工单按钮  page 0
         */
        const val ELEMENT_FINISH_WORK_RIGHT = 50
        /**
         * 他人正在运送  page 0
         */
        const val ELEMENT_OTHERS_OPERATING_CAR = 51
        /**
         * 取消工单按钮 page 0
         */
        const val ELEMENT_CANCEL_WORK = 52
        /**
         * 更多操作按钮 page 0
         */
        const val ELEMENT_MORE_OPERATIONS = 53
        /**
         * 异常事件上报 page 0
         */
        const val ELEMENT_REPORT = 54
        /**
         * 保险按钮 page 0
         */
        const val ELEMENT_INSURANCE = 55
        /**
         * 车辆数据按钮 page 0
         */
        const val ELEMENT_CAR_DATA = 56
        /**
         * 车辆数据上报时长 page 0
         */
        const val ELEMENT_CAR_DURATION_DESC = 57
        /**
         * 车辆数据上报里程 page 0
         */
        const val ELEMENT_CAR_MILEAGE_DESC = 58
        /**
         * 已超停车费  page 0
         */
        const val ELEMENT_BEYOND_FEE_DESC = 59
        /**
         * 停车费用申诉  page 0
         */
        const val ELEMENT_FEE_APPEAL = 60
        /**
         * 上报停车费按钮  page 0
         */
        const val ELEMENT_REPORT_PARKING_FEE_DESC = 61
        //今日单数/首次运送单数/首次运送单数工作（信用分数还在显示上面）
        /**
         * 今日单数  page 0
         */
        const val ELEMENT_WORK_ICON_NAME_DESC_SCORE = 62
        /**
         * 首次运送单数  page 0
         */
        const val ELEMENT_COMPLETE_WORK_COUNT = 63
        /**
         * 首次运送单数工作  page 0
         */
        const val ELEMENT_COMPLETE_WORK_SCORE_COUNT = 64
        /**
         * 开门并开启电源  page 0
         */
        const val ELEMENT_OPENDOOR_AND_POWERON = 65
        /**
         * 关门并关闭电源  page 0
         */
        const val ELEMENT_CLOSEDOOR_AND_POWEROFF = 66
        /**
         * 问题排查指引  page 0
         */
        const val ELEMENT_WORK_PROBLEM_GUIDE = 67
        /**
         * 开门并开始清洁  page 0
         */
        const val ELEMENT_OPENDOOR_AND_CLEAN = 68
        /**
         * 开始检车  page 0
         */
        const val ELEMENT_START_CHECK = 69
        /**
         * 继续清洁  page 0
         */
        const val ELEMENT_CONTINUE_CLEAN = 70
        /**
         * 继续检车  page 0
         */
        const val ELEMENT_CONTINUE_CHECK = 71
        /**
         * 奖励金额  page 0
         */
        const val ELEMENT_REWARD_DESC = 72
        /**
         * 停车费专用按钮  page 0
         */
        const val ELEMENT_PARKING_FEE_TIPS = 73
        /**
         * 往返的按钮  page 0
         */
        const val ELEMENT_LINE_LIMIT_TIPS = 74
        /**
         * 油量  page 0
         */
        const val ELEMENT_OIL_VOLUME = 75
        /**
         * 当前停车地-停车费  page 0
         */
        const val ELEMENT_PRICE = 76
        /**
         * 取车地文案2  page 0
         */
        const val ELEMENT_PICK_CAR_PARKING_TYPE = 77
        /**
         * 还车地文案2  page 0-3
         */
        const val ELEMENT_RETURN_CAR_PARKING_TYPE = 78
        /**
         * 取车地文案2  page 0
         */
        const val ELEMENT_CURRENT_PARKING_TYPE = 79
        /**
         * 停车位name  page 0
         */
        const val ELEMENT_PICK_CAR_PARKING_NAME = 80
        /**
         * 停车位name  page 0-3
         */
        const val ELEMENT_RETURN_CAR_PARKING_NAME = 81
        /**
         * 停车位name  page 0
         */
        const val ELEMENT_CURRENT_PARKING_NAME = 82
        /**
         * 工单结算弹窗  page 0
         */
        const val ELEMENT_WORK_COMPLETE_GUIDE = 83
        /**
         * 当前停车地消息区-是否显示已超出  page 0
         */
        const val ELEMENT_CURRENT_PARKING_OVER_STOP = 40
        /**
         * 当前停车地-里程时长  page 0
         */
        const val ELEMENT_CAR_DURATION = 84
        /**
         * This has no doc; 85 continues the run after ELEMENT_CAR_DURATION (84), which resumes
         * once 40 has been placed out of order above.
         */
        const val ELEMENT_CAR_MILEAGE = 85
        /**
         * 86 is a different id from ELEMENT_BEYOND_FEE_DESC (59) and ELEMENT_COMPANY_BEYOND_FEE
         * (94) despite the similar names, so a check against one never matches the others.
         */
        const val ELEMENT_BEYOND_FEE = 86
        /**
         * 87 is separate from ELEMENT_REPORT_PARKING_FEE_DESC (61) and
         * ELEMENT_REPORT_PARKING_FEE_STATUS_DESC (95). In the IntDef list it appears near the end
         * rather than beside them, which makes no difference to lint.
         */
        const val ELEMENT_REPORT_PARKING_FEE = 87
        /**
         * 奖励信息按钮  page 0
         */
        const val ELEMENT_REWARD = 88
        /**
         * 下方的开门按钮  page 0
         */
        const val ELEMENT_BOTTOM_OPEN_DOOR = 89
        /**
         * 下方的关门按钮  page 0
         */
        const val ELEMENT_BOTTOM_CLOSE_DOOR = 90
        /**
         * 直接完工  page 0
         */
        const val ELEMENT_DISPATCH_FINISH_WORK = 91
        /**
         * 常规完成工单--关门  page 0
         */
        const val ELEMENT_NORMAL_FINISH_WORK_CLOSE_DOOR = 92
        /**
         * 强制完成工单--关门  page 0
         */
        const val ELEMENT_DISPATCH_FINISH_WORK_CLOSE_DOOR = 93
        /**
         * 94 fills the gap between ELEMENT_DISPATCH_FINISH_WORK_CLOSE_DOOR (93) and
         * ELEMENT_REPORT_PARKING_FEE_STATUS_DESC (95). It has no doc and is a different id from
         * ELEMENT_BEYOND_FEE (86).
         */
        const val ELEMENT_COMPANY_BEYOND_FEE = 94
        /**
         * 上报停车费  page 0
         */
        const val ELEMENT_REPORT_PARKING_FEE_STATUS_DESC = 95
        /**
         * 完成工单引导  page 0
         */
        const val ELEMENT_FINISH_WORK_GUIDE = 96
        /**
         * 完成工单-左侧按钮  page 0
         */
        const val ELEMENT_FINISH_WORK_LEFT = 97
        /**
         * 加油完成状态  page 0
         */
        const val ELEMENT_REFUEL_WORK_COMPLETED_STATUS = 98
        /**
         * 充电完成状态  page 0
         */
        const val ELEMENT_CHARGE_WORK_COMPLETED_STATUS = 99
        /**
         * 超时提醒  page 1
         */
        const val ELEMENT_WORK_OVER_TIME = 100
        /**
         * 中间停靠点按钮  page 2
         */
        const val ELEMENT_START_MIDDLE_DESTINATION_ROUTE = 101
        /**
         * 完成工单-拍照
         */
        const val ELEMENT_FINISH_WORK_TAKE_PHOTO = 102
        /**
         * 停止充电  page 0
         */
        const val ELEMENT_STOP_CHARGING = 103
        /**
         * 工单salary部分  page 0
         */
        const val ELEMENT_WORK_REWARD_INFO = 104
        /**
         * 用户保险  page 0
         */
        const val ELEMENT_USER_INSURANCE = 105
        /**
         * 异常上报  page 0
         */
        const val ELEMENT_ABNORMAL_REPORT = 106
        /**
         * 全部费用上报  page 0
         */
        const val ELEMENT_ALL_FEE_REPORT = 107
        /**
         * 联系用户  page 开始8
         */
        const val PICK_CAR_CONTACT_USER = 108
        /**
         * 联系用户  page 取车中13
         */
        const val ARRIVE_CAR_CONTACT_USER = 109
        /**
         * 联系用户  page 到达2
         */
        const val ARRIVE_CONTACT_BUTTON = 110
        /**
         * 领取钥匙  page 开始8
         */
        const val PICK_CAR_BUTTON = 111
        /**
         * 到达目的地  page 取车中13
         */
        const val ARRIVE_DESTINATION_BUTTON = 112
        /**
         * 交车成功  page 到达2
         */
        const val DELIVERY_CAR_BUTTON = 113
        /**
         * 维修记录  page 维修维保5
         */
        const val SERVICE_RECORD_BUTTON = 114
        /**
         * 收款详情  page 等待支付12
         */
        const val WAIT_PAY_DETAIL_BUTTON = 115
        /**
         * 联系用户  page 已到达1
         */
        const val ARRIVE_CONTACT_RECORD_BUTTON = 116
        /**
         * 本次工单收入  page 已到达1
         */
        const val ARRIVE_INCOME_DETAIL = 117
        /**
         * 正在取车 page -空虚车8
         */
        const val PICKING_CAR_DISCRIBLE = 118
        /**
         * 已取车 page -空虚车13
         */
        const val PICKED_CAR_DISCRIBLE = 119
        /**
         * 待取车 page -空虚车3
         */
        const val WAIT_PICK_CAR_DISCRIBLE = 120
        /**
         * 已联系车主，完成交车，联系本人还车 page -空虚车10
         */
        const val WAIT_CONTACT_CAR_DISCRIBLE = 121
        /**
         * 待支付 page -空虚车1
         */
        const val WAIT_PAY_CAR_DISCRIBLE = 122
        /**
         * 到达地文案 page 已到达2
         */
        const val ARRIVE_CAR_DISCRIBLE = 123
        /**
         * 已取车 page 取车中13
         */
        const val PICKING_CAR_TEXT = 124
        /**
         * 已联系车主，完成交车，联系本人还车 page 取车中13
         */
        const val CONTACT_CAR_TEXT = 125
        /**
         * 待支付 page 取车中12
         */
        const val WAIT_PAY_TEXT = 127
        /**
         * 到达地文案 已到达2
         */
        const val ARRIVE_CAR_TEXT = 126
        /**
         * 无法送车按钮 page 开始出发-9
         */
        const val ELEMENT_UN_SEND_REASON_BUTTON = 128
        /**
         * 标题文案 page 开始出发-9
         */
        const val ELEMENT_UN_SEND_TITLE_TEXT = 129
        /**
         * 导航按钮 page 开始出发-9
         */
        const val ELEMENT_TAKE_CAR_NAVIGATION_BUTTON = 130
        /**
         * 导航按钮 page 开始取车-9
         */
        const val ELEMENT_SEND_CAR_NAVIGATION_BUTTON = 131
        /**
         * 红包奖励文案 page 到达-2
         */
        const val ELEMENT_AWARD_MONEY_TEXT = 132
        /**
         * 接到无法送车 page 到达-2
         */
        const val ELEMENT_UN_SEND_BUTTON = 133
        /**
         * 接到无法送车 page 到达-2
         */
        const val ELEMENT_UN_SEND_DESC_TEXT = 134
        /**
         * 取消订单 page 3,开始工单8,等待支付11,已取车12,运营中13,取车中14
         */
        const val ELEMENT_CANCEL_GRAB_BUTTON = 135
        /**
         * 救援描述 page 工单结束-1
         */
        const val ELEMENT_RESCUE_DESC = 136
        /**
         * 救援状态
         */
        const val ELEMENT_RESCUE_STATUS = 137
        /**
         * 巡检按钮
         */
        const val ELEMENT_START_INSPECT = 138
        /**
         * 继续巡检按钮
         */
        const val ELEMENT_CONTINUE_INSPECT = 139
        /**
         * 预计最高可收 page 3
         */
        const val ELEMENT_PARKING_FEE_NOTICE = 140
        //无车状态
        /**
         * 无车状态 page 0
         */
        const val ELEMENT_NO_PARKING = 141
        /**
         * 空闲弹窗 page 3
         */
        const val ELEMENT_FREE_POP = 142

        /**
         * ---------车状态描述区域---------
         */
        /**
        *
        * 四个状态描述-12 13 3 10 1
         * page 与勿忘草原型--中间    使用车状态暂时是 取车中
        * */
        const val ELEMENT_CAR_STATUS_DESC = 143


        /**
         * 开始用车
         */
        const val ELEMENT_START_USE_BUTTON = 144

        /**
         * 取消用车-结束
         */
        const val ELEMENT_CANCEL_USE_BUTTON = 147

        //以上为车状态描述区域

        /**
         * ------审核情况---------
         */

        /**
         * 取消审核
         */
        const val ELEMENT_CANCEL_REVIEW_BUTTON = 145

        /**
         * 审核
         */
        const val ELEMENT_REVIEW_BUTTON = 146

        /**
         * title = 正在使用车辆  2 12  13
         */
        const val ELEMENT_FERRY_USING_TITLE = 148

        /**
         * title = 审核情况  3
         */
        const val ELEMENT_FERRY_AUDIT_TITLE = 149

        // 2
        /**
         * 车辆开门并通电
         */
        const val ELEMENT_MAP_OPEN_DOOR_AND_POWERON = 150
        /**
         * 车辆关门并断电
         */
        const val ELEMENT_MAP_CLOSE_DOOR_AND_POWEROFF = 151
        // 推荐加油点
        const val ELEMENT_RECOMMEND_OIL_PARKING = 152

        /**
         * 取消预约
         */
        const val ELEMENT_CANCEL_RESERVE = 153

        //--------------充电流程，5------------------

        // 充电完成引导
        const val ELEMENT_CHARGE_WORK_COMPLETE_TIPS = 154

        // 充电完成总状态 每次加油完成切换状态 描述动态
        const val ELEMENT_CHARGE_WORK_COMPLETED_STATUS_DESC = 155



        // 结束异常原因上报
        const val ELEMENT_COMPLETE_EXCEPTION_REPORT = 156

    }

}
