package com.fenviren.dj.dalvivo_check_control.ui.main.point.model

/**
 * 积分详情
 */
data class PointInfoBean(
    var lastPage:Boolean,//是否已经加载完所有数据,true:完成加载
    var list:List<PointInfo>?
){
    /**
     * One record in list; only plateNum and carTypeDesc may be null, all other fields are
     * non-null.
     */
    data class PointInfo(
        var point:Double,//积分值
        var createTimeDesc:String,//创建时间
        var childTypeDesc:String,//子类型描述
        var childType:String,//子类型
        var type:Int,//任务类型
        var operateType:Int,//操作类型
        var plateNum:String?,//车牌号
        var carTypeDesc:String?,//车辆类型描述
        var reason:String//描述
    )
}
