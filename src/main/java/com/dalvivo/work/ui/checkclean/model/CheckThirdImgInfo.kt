package com.dalvivo.work.ui.checkclean.model

//key 和对应的描述
data class CheckThirdImgInfo(
        var key:Int,
        var value:String
)
