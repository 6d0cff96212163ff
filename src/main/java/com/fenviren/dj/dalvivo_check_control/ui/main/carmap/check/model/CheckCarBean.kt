/*
 * Holds a check task with its task number, a nullable hasDms flag and a nullable, mutable list of
 * message records.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.check.model

data class CheckCarBean(
    var taskNo:String,
    val hasDms: Boolean?,
    var checkTaskInfoList: MutableList<CheckCarInfo>?
    ){
        /**
         * Every field except taskNo is a nullable String, so sender, time and message data may
         * each be absent.
         */
        data class CheckCarInfo(
            var taskNo:String,
            var sendUserName: String?,
            var sendUserSim: String?,
            var sendUserId: String?,
            var sendTime: String?,
            var sendTimeDesc: String?,
            var msgType: String?,
            var msgContent: String?,
            var msgSource: String?
        )
    }
