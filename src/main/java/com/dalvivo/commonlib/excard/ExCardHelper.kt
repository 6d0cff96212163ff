/*
 * Wraps the recognition engine. init must run before any scan, and release shuts the engine down
 * afterward. Each recognize call first sets flash, logo and photo to false on the singleton
 * manager. It then starts recognition with a fresh callback wrapper around the caller's lambda.
 */
package com.dalvivo.commonlib.excard

import android.app.Activity
import android.content.Context
import dalravex.drcard.DRManager
import dalravex.engine.EngineManager
import dalravex.idcard.IDCardManager

object ExCardHelper {

    /**
     * Runs on every recognizeDrCard call, so these settings are reapplied before each scan.
     */
    private fun setupDrManager() {
        val drManager = DRManager.getInstance()
        drManager.setAutoFlash(false)
        drManager.setShowLogo(false)
        drManager.setShowPhoto(false)
    }

    private fun setupIdManager() {
        val idManager = IDCardManager.getInstance()
        idManager.setAutoFlash(false)
        idManager.setShowLogo(false)
        idManager.setShowPhoto(false)
    }

    fun init(ac: Activity) {
        EngineManager.getInstance().initEngine(ac)
    }

    fun release() {
        EngineManager.getInstance().finishEngine()
    }

    fun recognizeIdCard(context: Context, position: Boolean, callback: (ExCardResultBean) -> Unit) {
        setupIdManager()
        IDCardManager.getInstance().recognizeWithSide(IdCardCallback(callback), context, position)
    }

    fun recognizeDrCard(context: Context, callback: (ExCardResultBean) -> Unit) {
        setupDrManager()
        DRManager.getInstance().recognize(DrCardCallback(callback), context)
    }

}
