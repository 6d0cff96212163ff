/*
 * Runs face liveness detection in two stages through the MegLiveManager SDK. preDetect sends the
 * token to the pre-check, and PreDetectCallback either starts the real detection or reports the
 * failure. DetectFinishCallback passes the final code, message and result to the same callback.
 * That callback gets called once per flow, from whichever stage ends it. The result is null when
 * the pre-check fails.
 */
package com.dalvivo.common.liveness

import android.content.Context
import com.dalvivo.base.printLog
import com.megvii.meglive_sdk.listener.DetectCallback
import com.megvii.meglive_sdk.listener.PreCallback
import com.megvii.meglive_sdk.manager.MegLiveManager

object LivenessDetector {


    /**
     * 预检测
     */
    fun preDetect(context: Context, token: String, callback: (Int, String?, String?) -> Unit) {
        printLog("onPreFinish==startLiveDetect")
        val advancedParams = HashMap<String, Any>()
        // The option value is passed through unchanged as one of the SDK's advanced parameters.
        advancedParams["advanced_option"] = "a780006ed6bf618e956e97b5e5d4396e"
        MegLiveManager.getInstance().preDetect(
            context,
            token,
            null,
            "https://api.megvii.com",
            advancedParams,
            PreDetectCallback(callback)
        )
    }

    private fun startDetect(callback: (Int, String?, String?) -> Unit) {
        MegLiveManager.getInstance().startDetect(DetectFinishCallback(callback))
    }

    class PreDetectCallback(private val callback: (Int, String?, String?) -> Unit) :
        PreCallback {

        override fun onPreStart() {

        }

        override fun onPreFinish(id: String?, code: Int, msg: String?) {
            printLog("onPreFinish==$msg")
            // Only code 1000 moves on to detection. Any other code ends the flow here with the
            // SDK's message and a null result.
            if (code == 1000)
            //sdk初始化成功，进行活体检测
                LivenessDetector.startDetect(callback)
            else
                callback(code, msg, null)
        }

    }

    private class DetectFinishCallback(private val callback: (Int, String?, String?) -> Unit) :
        DetectCallback {
        /**
         * The SDK's id is dropped; the caller sees only code, message and result.
         */
        override fun onDetectFinish(id: String?, code: Int, msg: String?, result: String?) {
            callback(code, msg, result)
        }
    }
}
