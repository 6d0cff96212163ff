package com.fenviren.dj.dalvivo_check_control.bean

/**
 * Status of the user's car task: taking the car (ordering) or working on it (operating).
 */
enum class WorkStatusEnum(val workStatus: Int) {
    ORDERING(1), // 取车中
    OPERATING(2), // 运维中
}
