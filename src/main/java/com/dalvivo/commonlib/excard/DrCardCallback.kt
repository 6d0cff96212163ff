/*
 * Adapts recognition library events into one Kotlin lambda. Each override hands the event to
 * CardRecognitionCallback.CallbackHelper, which builds the result bean and calls onCardResult.
 * onCardResult then invokes the lambda. Both onRecSuccess overloads are handled, so either result
 * type reaches the lambda.
 */
package com.dalvivo.commonlib.excard

import android.graphics.Bitmap
import dalravex.exocrengine.EXDRCardResult
import dalravex.exocrengine.EXIDCardResult

class DrCardCallback(private val callback: (ExCardResultBean) -> Unit) : CardRecognitionCallback {
    /**
     * The helper functions end here, so any bean they build reaches the caller only through this
     * invoke.
     */
    override fun onCardResult(result: ExCardResultBean) {
        callback.invoke(result)
    }

    override fun onCameraDenied() {
        CardRecognitionCallback.CallbackHelper.notifyCameraDenied(this)
    }

    override fun onRecCanceled(type: Int) {
        CardRecognitionCallback.CallbackHelper.notifyCanceled(this, type)
    }

    override fun onRecFailed(type: Int, bitmap: Bitmap?) {
        CardRecognitionCallback.CallbackHelper.notifyFailed(this, type, bitmap)
    }

    override fun onRecSuccess(type: Int, result: EXDRCardResult?) {
        CardRecognitionCallback.CallbackHelper.notifyDrResult(this, type, result)
    }

    override fun onRecSuccess(type: Int, result: EXIDCardResult?) {
        CardRecognitionCallback.CallbackHelper.notifyIdResult(this, type, result)
    }


}
