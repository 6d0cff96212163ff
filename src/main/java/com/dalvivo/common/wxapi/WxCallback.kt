/*
 * Adds result callbacks on top of the SDK's event handler, along with ResponseHandlers, to which
 * both entry activities delegate. handleResp logs each response and maps its errCode to a message
 * resource. It reports that through onResultCode, then branches on the response type. Pay
 * responses also go to onResultMessage, while auth and mini-program responses are only read.
 */
package com.dalvivo.common.wxapi

import androidx.annotation.StringRes
import com.dalvivo.base.StringTracker
import com.dalvivo.base.ext.getStringRes
import com.dalvivo.common.R
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler

interface WxCallback : IWXAPIEventHandler {

    /**
     * 统一处理结果
     * @see BaseResp 的 errCode 返回码，以微信为准
     */
    fun onResultCode(errCode: Int, @StringRes msgRes: Int)

    fun onResultMessage(errCode: Int, errMsg: String)

    object ResponseHandlers {

        fun dispatchResultCode(callback: WxCallback, errCode: Int, @StringRes msgRes: Int) {
        }

        fun dispatchResultMessage(callback: WxCallback, errCode: Int, errMsg: String) {
        }

        fun handleResp(callback: WxCallback, resp: BaseResp?) {
            val errorCode = resp?.errCode
            StringTracker.track("微信回调==${resp?.errCode}//${resp?.type}")
            // A null resp, or any unlisted code such as ERR_COMM, falls to else and yields
            // wx_errcode_unknown.
            val contentHint = when (errorCode) {
                BaseResp.ErrCode.ERR_OK -> R.string.wx_errcode_success
                BaseResp.ErrCode.ERR_USER_CANCEL -> R.string.wx_errcode_cancel
                BaseResp.ErrCode.ERR_AUTH_DENIED -> R.string.wx_errcode_deny
                BaseResp.ErrCode.ERR_UNSUPPORT -> R.string.wx_errcode_unsupported
                else -> R.string.wx_errcode_unknown
            }
            // For a null resp the code reported is ERR_UNSUPPORT, but the hint is
            // wx_errcode_unknown, since the when above matched null to else.
            callback.onResultCode(resp?.errCode ?: BaseResp.ErrCode.ERR_UNSUPPORT, contentHint)
            // With a null resp no branch matches, so only onResultCode has fired.
            when (resp?.type) {
                ConstantsAPI.COMMAND_SENDAUTH -> {
                    // The cast depends on the type field matching the response class the SDK
                    // delivered.
                    val authResp = resp as SendAuth.Resp
                    val authCode = authResp.code
                }
                ConstantsAPI.COMMAND_PAY_BY_WX -> {
                    callback.onResultMessage(
                        resp!!.errCode,
                        resp.errStr ?: getStringRes(contentHint)
                    )
                }
                // toInt() makes the constant comparable with resp.type, which is an Int.
                ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM.toInt() -> {
                    val launchResp = resp as WXLaunchMiniProgram.Resp
                    val extraData = launchResp.extMsg
                    StringTracker.track("小程序返回参数==${extraData}")
                }
            }
        }

        fun handleReq(callback: WxCallback, req: BaseReq?) {}
    }
}
