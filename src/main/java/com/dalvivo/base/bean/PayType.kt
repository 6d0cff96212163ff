/*
 * Integer codes that identify payment channels: main Alipay and WeChat, plus their mini-program
 * variants.
 */
package com.dalvivo.base.bean

class PayType {
    companion object {
        /**支付宝(主)*/
        const val ALI_PAY = 2

        /**微信(主)*/
        const val WX_PAY = 3

        /**微信(小程序)*/
        const val WX_PAY_SHUTTLE = 10

        /**支付宝(小程序)*/
        const val AIL_PAY_SHUTTLE = 9
    }

}
