/*
 * Serializable push-message payload with a title, text, start time and nested ParamsInfo, plus a
 * payment-jump constant.
 */
package com.fenviren.dj.dalvivo.push

import java.io.Serializable

data class PushMsgBean(
    val title: String?,
    val text: String?,
    var startTime: Long,
    val params: ParamsInfo
):Serializable{

    /**
     * Serializing a PushMsgBean also serializes params, and therefore the runtime value held in
     * jump.
     */
    data class ParamsInfo(val content: String? = "",
                          val plateNum: String?,
                          val carId: String?,
                          val workNo: String?,
                          val jump: Any?,
                          var serviceCancel: Boolean?,
                          var pushType:Int?,
                          val code: String?,
                          val channel: String?):Serializable

    companion object{
        const val JUMP_PAY = 1//跳到支付界面
    }
}
