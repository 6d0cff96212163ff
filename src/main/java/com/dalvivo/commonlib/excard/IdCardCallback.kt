/*
 * Behaves exactly like DrCardCallback. Each library event is sent through
 * CardRecognitionCallback.CallbackHelper, and the resulting bean reaches the lambda given to the
 * constructor. Both overloads are handled, so this class also works with DRManager results.
 */
package com.dalvivo.commonlib.excard

import android.graphics.Bitmap
import dalravex.exocrengine.EXDRCardResult
import dalravex.exocrengine.EXIDCardResult

class IdCardCallback(private val callback: (ExCardResultBean) -> Unit) : CardRecognitionCallback {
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
