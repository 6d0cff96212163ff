package com.dalvivo.work.ui.checkclean.model

/**
 * All fields are var, so selected can be toggled in place on the same instance.
 */
data class CheckSecondBean(
        var id:Int,//部位id
        var title:String,//部位名称
        var desc:String,//部位描述
        var selected:Boolean//是否选中
)
