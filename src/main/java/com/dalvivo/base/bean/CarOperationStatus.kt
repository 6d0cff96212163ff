/*
 * Integer codes for car order states, running from pick-up (10) through use, return and payment to
 * cancellation (60), with 80 for cars not yet taken.
 */
package com.dalvivo.base.bean

class CarOperationStatus {
    companion object {
        /**取车流程中（包含对付等）*/
        const val TAKE_CAR_STATUS = 10

        /**用车中*/
        const val OPERATE_CAR_STATUS = 20

        /**还车完成*/
        const val FINISHED_STATUS = 30

        /**还车中0元支付*/
        const val PART_PAYED_STATUS = 40

        /**还车支付完成*/
        const val PAYED_STATUS = 50

        /**订单取消*/
        const val CANCELED_STATUS = 60

        /**未取车*/
        const val UN_SEND_STATUS = 80
    }
}
