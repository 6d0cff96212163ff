/*
 * Exposes methods to a WebView page through @JavascriptInterface so the page can finish the
 * hosting activity, read stored or preset values, post bus messages and open the invitation
 * screens. setVideoInfo must be called before the page asks for getVideoInfo, or the page gets an
 * empty string. Only openInvitingPage reads its value argument; the others ignore it or just log
 * it.
 */
package com.dalvivo.center.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.webkit.JavascriptInterface
import com.dalvivo.base.track
import com.dalvivo.base.router.RouterHelper
import com.dalvivo.base.util.AppPreferences
import com.dalvivo.base.util.JsonUtils
import com.dalvivo.center.ui.inviting.InvitingRecordsActivity
import com.fenviren.dj.dalvivo.bus.BusState
import com.fenviren.dj.dalvivo.bus.postBusMsg
import org.json.JSONObject

class H5Bridge(private val activity: Activity, private val verifiedResult: String? = null) {

    private var videoInfo: String? = null

    fun setVideoInfo(videoUrl: String?, videoCover: String?, trainId: String?, isNeedExam: String?) {
        // Values are inserted as text inside quotes, so a null argument becomes the string null,
        // e.g. trainId = null gives "trainId": "null".
        videoInfo = "{\"videoUrl\": \"$videoUrl\", \"videoCover\": \"$videoCover\"," +
                "\"trainId\": \"$trainId\",\"isNeedExam\": \"$isNeedExam\"}"
    }

    @JavascriptInterface
    fun playedVideo(value: Any?) {
        track("H5视频播放完成")
        // Sets RESULT_OK before finishing so the caller can tell a finished video from closePage,
        // which finishes without setting a result.
        activity.setResult(Activity.RESULT_OK)
        activity.finish()
    }

    @JavascriptInterface
    fun closePage(value: Any?) {
        track("H5关闭界面")
        activity.finish()
    }

    @JavascriptInterface
    fun getStartTime(value: Any?): Long =
        AppPreferences.getTrafficViolationStartTime()

    @JavascriptInterface
    fun getVideoInfo(value: Any?): String {
        track("videoInfo==$videoInfo")
        return videoInfo ?: ""
    }

    @JavascriptInterface
    fun tokenInvalid(value: Any?) {
        BusState.StringBusState("refreshDalviVoToken").postBusMsg()
    }

    @JavascriptInterface
    fun isCrowdSourcing(value: Any?): Boolean {
        return true
    }

    /**
     * 抢单
     */
    @JavascriptInterface
    fun grabOrder(value: Any?) {
        track("抢单参数==$value")
        BusState.StringBusState("h5GrabOrder").postBusMsg()
    }

    /**
     * 打开邀新奖励界面
     */
    @JavascriptInterface
    fun openInvitingPage(value: Any?) {
        track("邀新奖励==$value")
        // Stays empty when value is null or not valid JSON; optString also returns an empty string
        // if the key is missing.
        var activityId = ""
        if (value != null) {
            val valueString = value.toString()
            if (JsonUtils.isValidJson(valueString)) {
                activityId = JSONObject(valueString).optString("activityId")
            }
        }
        val bundle = Bundle()
        // verifiedResult comes from the constructor and may be null.
        bundle.putString("verifiedResult", verifiedResult)
        bundle.putString("activityId", activityId)
        RouterHelper.navigateWithContext("/center/InvitingActivity", bundle)
    }

    /**
     * 打开邀新记录界面
     */
    @JavascriptInterface
    fun openInvitingRecordsPage(value: Any?) {
        track("邀请记录参数==$value")
        activity.startActivity(Intent(activity, InvitingRecordsActivity::class.java))
    }
}
