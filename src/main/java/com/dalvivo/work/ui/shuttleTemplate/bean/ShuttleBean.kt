/*
 * Groups plain data holders for shuttle work orders as nested classes, together with an enum that
 * maps an integer type code to its display label.
 */
package com.dalvivo.work.ui.shuttleTemplate.bean

class ShuttleBean {
    /**
     * 到达信息
     * carLogger<br></br>
     * 是否扫电子接车单号<br></br>
     */
    data class arrivedInfo(var carLogger: Boolean? = null,
                           var sms:String?=null,
                           val workNo: String)

    /**
    特定的结束时间
     */
    data class EndTime(
        val billingEnd: Int,
        val pickCarEnd: Int
    )

    data class UserInfo(val userName: String,
                        val phoneNum: String
    )

    /**
     * 工单流转
     */
    data class WorkStatusChangeRecord(
        val overTimeDesc :String?,//超时描述
        val timeDesc :String,//行为描述
        val workStatusDesc :String,//工单状态名称
        val reason :String?//工单状态变更原因
    )

    /**
     * 订单结算明细
     */
    data class SettleOrderDetail(
        val extraPayAmount: String,//	额外服务
        val pay: Boolean,//	是否支付
        val orderAmount: String,//	订单金额
        val overTimeCost: String,//	超时费用
        val taskAmount: String,//	服务金
        val useAccountBalance: Boolean//	是否使用账户余额抵扣
    )


    /**
     * 工单完成及收支明细
     */
    enum class WorkCompleteEnum(val type:Int, val value:String){
        /**
         * The codes 1 and 2 are the values that getStatusDesc compares against.
         */
        WORK_COMPLETE(1, "完成工单"),
        MOENY_DETAIL(2, "收支明细");

        companion object {
            /**
             * Scans the entries in declaration order and returns the label of the first one whose
             * type matches; an unknown code such as 5 falls back to the WORK_COMPLETE label.
             */
            fun getStatusDesc(type :Int):String{
                WorkCompleteEnum.values().forEach {
                    if (it.type == type){
                        return it.value
                    }
                }
                return WORK_COMPLETE.value
            }
        }
    }
    /**
     * 无需送车信息
     */
    data class NotSendInfo(val notSendInfo: NotSendInfoDetail,val workNo: String)

    /**
     * The reasons and urls lists cannot be null, but explainDesc may be null.
     */
    data class NotSendInfoDetail(
        val explainDesc : String?,
        val reasons : List<String>,
        val urls : List<String>//图片
    )

}
