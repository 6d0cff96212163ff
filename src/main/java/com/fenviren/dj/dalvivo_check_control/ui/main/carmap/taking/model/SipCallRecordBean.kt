/*
 * Models one recorded inbound or outbound call and the user who answered it.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.model

/**
 * actionId, startTime and endTime may be null or left out, but the five remaining Strings are
 * required and can't be null.
 */
data class SipCallRecordBean(
    /* 内呼行为id */
    var actionId: String? = "",
    /* 呼入呼出开始时间；(时间戳) */
    var startTime: Long? = 0L,
    /* 呼入呼出结束时间；(时间戳) */
    var endTime: Long? = 0L,
    /* 呼叫接听人的用id */
    var receivingUserId: String,
    /* 呼叫接听人的用姓名 */
    var receivingUserName: String,
    /* 呼叫接听人的用手机号 */
    var receivingUserPhone: String,
    /* 呼叫接听人角色 */
    var receivingUserRole: String,
    // 呼叫源
    var phoneCallSource: String
)
