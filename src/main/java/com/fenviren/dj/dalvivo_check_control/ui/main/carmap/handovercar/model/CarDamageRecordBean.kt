package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.handovercar.model

/**
 * 车辆损坏记录类
 * @param desc 记录的文字内容
 * @param localPhoto1 车损图片本地文件全路径1
 * @param netPhoto1 车损图片在线地址1
 * @param localPhoto2 车损图片本地文件全路径2
 * @param netPhoto2 车损图片在线地址2
 *
 */
data class CarDamageRecordBean(var desc: String? = null,
                               var localPhoto1: String? = null,
                               var netPhoto1: String? = null,
                               var localPhoto2: String? = null,
                               var netPhoto2: String? = null)
