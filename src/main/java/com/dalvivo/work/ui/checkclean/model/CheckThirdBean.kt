/*
 * Carries two image URL strings plus a position name, id and last-position flag.
 */
package com.dalvivo.work.ui.checkclean.model

data class CheckThirdBean(
        var imgUrl:String,
        var netImgUrl:String,
        var positionName:String,//当前部位名称
        var positionId:Int,//当前部位id
        var lastPosition:Boolean//是否是最后一个部位
)
