/*
 * Forwards session, page and event calls to Umeng's MobclickAgent. Each event carries user, role
 * and city fields read from AppPreferences2. UMEventId maps an event's Chinese widget name to a
 * Umeng event id. An unknown name maps to an empty id, and the event is dropped without any error.
 * onTaskEvent serves the cleaning-video recording flow and adds task fields, a timestamp and the
 * battery level.
 */
package com.fenviren.dj.dalvivo_check_control.common.util

import android.annotation.SuppressLint
import android.content.Context
import android.os.BatteryManager
import com.umeng.analytics.MobclickAgent

/**
 * Suppresses lint's API-level check for this object, which covers BatteryManager.getIntProperty
 * (added in API 21) used in onTaskEvent.
 */
@SuppressLint("NewApi")
object UMStatisticsUtils {
    fun onPause(context: Context) {
        MobclickAgent.onPause(context)
    }

    fun onResume(context: Context){
        MobclickAgent.onResume(context)
    }

    /**
     * Only the name reaches MobclickAgent.onPageEnd; it must match the name passed to onPageStart
     * for the page to pair up.
     */
    fun onPageEnd(context: Context,name:String){
        MobclickAgent.onPageEnd(name)
    }
    fun onPageStart(context: Context,name:String){
        MobclickAgent.onPageStart(name)
    }

    /**
     * @param context
     * @param pageName   页面名称
     * @param widgetName 功能名称
     * @param actionType 操作类型
     */
    fun onEvent(
        context: Context, pageName: String, widgetName: String, actionType: String
    ) {
        val userId = AppPreferences2.userPhone
        val roleId = AppPreferences2.roleName
        // The map is filled before the id lookup, so a widgetName with no match still reads the
        // preferences but sends nothing.
        val paramsMap: MutableMap<String, String> = HashMap()
        paramsMap["userId"] = userId
        paramsMap["roleId"] = roleId
        paramsMap["pageName"] = pageName
        paramsMap["widgetName"] = widgetName
        paramsMap["actionType"] = actionType
        paramsMap["cityName"] = AppPreferences2.workCityName
        // The lookup uses widgetName, not pageName. For example, "车辆列表" gives "13", while a name
        // missing from UMEventId gives "" and the event is skipped.
        val eventId = UMEventId.findEventId(widgetName)
        if (eventId.isNotEmpty()) {
            MobclickAgent.onEvent(context, eventId, paramsMap)
        }
    }


    /**
     * @param context
     * @param widgetName 功能名称
     * @param actionType 操作类型
     * @param taskType   任务类型
     * @param taskNo     任务编号
     * @param duration   任务耗时
     */
    fun onTaskEvent(
        context: Context, widgetName: String, actionType: String, taskNo: String,
        taskType: String?, duration: String?
    ) {
        // The cast is to a nullable type, so a missing battery service gives a batteryInfo of 0
        // instead of throwing.
        val manager = context.getSystemService(Context.BATTERY_SERVICE) as BatteryManager?
        val userId = AppPreferences2.userPhone
        val roleId = AppPreferences2.roleName
        val paramsMap: MutableMap<String, String> = HashMap()
        paramsMap["userId"] = userId
        paramsMap["roleId"] = roleId
        // Every task event carries this fixed page name, whichever screen calls it.
        paramsMap["pageName"] = "清洁视频拍摄"
        paramsMap["widgetName"] = widgetName
        paramsMap["actionType"] = actionType
        // A null taskType falls back to 清洁. duration is added only when given, so the map sent has
        // either 9 or 10 keys.
        paramsMap["taskType"] = if (taskType == null) "清洁" else taskType
        paramsMap["taskNo"] = taskNo
        if (duration != null) {
            paramsMap["duration"] = duration
        }
        paramsMap["timestamp"] = System.currentTimeMillis().toString()
        // BATTERY_PROPERTY_CAPACITY is the remaining charge as a percentage. A value of 87 is sent
        // as the string "87".
        paramsMap["batteryInfo"] = (if (manager == null) 0 else manager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)).toString()
        val eventId = UMEventId.findEventId(widgetName)
        if (eventId.isNotEmpty()) {
            MobclickAgent.onEvent(context, eventId, paramsMap)
        }
    }

    /**
     * Each constant pairs a name, which is used only for lookup, with the id that is actually sent
     * to Umeng. The constant names themselves are never sent. Most ids are two digits. The
     * device-plug and recording events use the 00-xx form.
     */
    enum class UMEventId(// 事件名称
        private val mName: String, // 事件id
        val eventId: String
    ) {
        EVENT_01_01("查看附近车辆", "01"), EVENT_01_02("查看附近网点", "02"), EVENT_01_03("输入框", "03"), EVENT_01_61(
            "查看限行车辆",
            "61"
        ),
        EVENT_02_04("定位（未选中网点）", "04"), EVENT_02_05("刷新（选中网点之后）", "05"), EVENT_02_06("地图筛选器", "06"), EVENT_02_07(
            "运维中的车辆",
            "07"
        ),
        EVENT_02_08("已抢单未取车", "08"), EVENT_02_09("网点气泡", "09"), EVENT_02_10("地图抢单", "10"), EVENT_02_11(
            "首页地图",
            "11"
        ),
        EVENT_02_64("地图切换", "64"), EVENT_02_65("调度工单", "65"), EVENT_02_70("排车表地图进入排车表", "70"), EVENT_02_72(
            "工具箱",
            "72"
        ),
        EVENT_03_13("车辆列表", "13"), EVENT_03_14("车辆列表导航", "14"), EVENT_03_15(
            "车辆列表抢单",
            "15"
        ),
        EVENT_03_16("车辆列表呼叫", "16"), EVENT_05_18("车辆详情导航", "18"), EVENT_05_19("车辆详情更多操作", "19"), EVENT_05_20(
            "车辆详情上报",
            "20"
        ),
        EVENT_05_21("车辆详情抢单", "21"), EVENT_05_23("车辆详情地图", "23"), EVENT_05_63("车辆详情限行提示", "63"), EVENT_06_24(
            "取车中取消预约",
            "24"
        ),
        EVENT_06_25("取车中导航", "25"), EVENT_06_26("取车中寻车", "26"), EVENT_06_27("取车中地图", "27"), EVENT_07_28(
            "运维中地图",
            "28"
        ),
        EVENT_07_29("运维中更多操作", "29"), EVENT_07_30("运维中上报", "30"), EVENT_07_31("运维中寻车", "31"), EVENT_07_49(
            "运维中充电",
            "49"
        ),
        EVENT_07_57("一键报险入口", "57"), EVENT_07_58("一键报险上报", "58"), EVENT_07_80("加油", "80"), EVENT_08_33(
            "附近网点详情车辆列表",
            "33"
        ),
        EVENT_08_47("附近网点详情收藏", "47"), EVENT_08_59("网点数据", "59"), EVENT_09_34("今日巅峰列表", "34"), EVENT_09_35(
            "本月巅峰列表",
            "35"
        ),
        EVENT_10_36("附近网点按工单筛选", "36"), EVENT_10_37("附近网点收藏", "37"), EVENT_11_38("救援到场拍照", "38"), EVENT_11_39(
            "救援远程救援，无需拍照",
            "39"
        ),
        EVENT_11_40("救援详情", "40"), EVENT_12_41("救援详情抢单", "41"), EVENT_12_42("救援详情发消息", "42"), EVENT_13_43(
            "我的收藏",
            "43"
        ),
        EVENT_13_53("今日工单", "53"), EVENT_13_54("今日工分", "54"), EVENT_13_55("本月工单", "55"), EVENT_13_56(
            "本月工分", "56"
        ),
        EVENT_14_44("我的收藏按工单筛选", "44"), EVENT_14_45("我的收藏取消收藏", "45"), EVENT_14_46("我的收藏导航", "46"), EVENT_02_48(
            "车牌识别",
            "48"
        ),
        EVENT_15_50("待抢单", "50"), EVENT_15_51("已抢单", "51"), EVENT_15_52("需求统计", "52"), EVENT_15_60(
            "网格搜索",
            "60"
        ),
        EVENT_15_66("预约调度", "66"), EVENT_15_67("跨网格调度", "67"), EVENT_15_68("筛选网格", "68"), EVENT_15_71(
            "调度列表进入排车表",
            "71"
        ),
        EVENT_16_62("限行筛选", "62"), EVENT_16_75("工具箱-多次取消", "75"), EVENT_16_76("工具箱-无订单车辆", "76"), EVENT_16_79(
            "无订单车辆-时间筛选",
            "79"
        ),
        EVENT_16_81("加油记录", "81"), EVENT_16_82("加油站详情-拍摄照片", "82"), EVENT_00_01("检测到设备插入", "00-01"), EVENT_00_02(
            "点击开始录制",
            "00-02"
        ),
        EVENT_00_03("录制中设备异常断开", "00-03"), EVENT_00_04("点击结束录制", "00-04"), EVENT_00_05("检测到设备拔出", "00-05");

        // 根据事件名称取事件id
        companion object {
            /**
             * Scans every constant in declaration order and returns the id of the first one whose
             * name matches exactly. If none matches it returns "", which both event methods treat
             * as "do not send".
             */
            fun findEventId(name: String): String {
                for (id in values()) {
                    if (id.mName == name) {
                        return id.eventId
                    }
                }
                return ""
            }
        }
    }
}
