package com.fenviren.dj.dalvivo_check_control.ui.main.point.model

/**
 * 积分规则
 */
data class PointRuleBean(
    var childTaskType:String,//子类型
    var childTaskTypeDesc:String,//子类型描述
    var workPoint:Double,//每次增加的积分
    var workPointLimit:Double,//积分上限
    var ruleComment:String//规则
)
