package com.fenviren.dj.dalvivo_check_control.bean

/**
 * Status of a rescue task as the server sends it (taskStatus). While ORDERING the user is on the
 * way: the waiting-time window and take-photo are shown.
 */
enum class RescueStatusEnum(val workStatus: String) {
    ORDERING("1"), // 救援中，未到达
    OPERATING("2"), // 救援处理中
}
