/*
 * Maps rescue message channel keys to the label prefix shown before a message.
 */
package com.fenviren.dj.dalvivo_check_control.bean

/**
 * @description 救援消息渠道 1:客服渠道，2：调度渠道"
 */
enum class RescueMsgChannelEnum (val channelKey: String, val channelValue:String) {
    ORDERING("1","客服："),
    OPERATING("2","车务App：")
    ;

    companion object {
        // 根据 类型id 获取 类型值
        fun getTypeValue(key: String): String {
            values().forEach {
                if (it.channelKey == key) return it.channelValue
            }
            return ""
        }
    }
}
