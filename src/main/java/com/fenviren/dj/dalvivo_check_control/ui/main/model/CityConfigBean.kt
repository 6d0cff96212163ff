/*
 * Data holder for a nullable city code and a nullable enableAuto integer, with CLOSE and OPEN
 * constants.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.model

data class CityConfigBean(
    val cityCode: String?,
    val enableAuto: Int?
){
    companion object{
        const val CLOSE = 0  //关闭
        const val OPEN = 1 //打开
    }
}
