/*
 * One fuel grade with integer prices and a nullable gun list; the grade and each gun carry a
 * mutable selection flag.
 */
package com.dalvivo.work.ui.oil.bean

data class OilPriceInfoBean(

    val oilName: String,
    val oilNo: Int,
    val oilType: Int,
    val priceGun: Int,
    val priceOfficial: Int,
    val priceUnit: Int,
    val gunNos: List<GunNosInfo>? ,
    var selected:Boolean
){
    data class GunNosInfo(
        val id:Int,
        val name:String,
        var selected:Boolean
    )
}
