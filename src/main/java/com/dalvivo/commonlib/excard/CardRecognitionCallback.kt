/*
 * Joins the IDCardManager and DRManager callback interfaces so that one object can receive events
 * from either manager, and adds a single onCardResult exit. CallbackHelper turns each library
 * event into an ExCardResultBean and passes it back through onCardResult. Success events produce a
 * bean with status true, and failure produces a bean with status false.
 */
package com.dalvivo.commonlib.excard

import android.graphics.Bitmap
import dalravex.drcard.DRManager
import dalravex.exocrengine.EXDRCardResult
import dalravex.exocrengine.EXIDCardResult
import dalravex.idcard.IDCardManager

interface CardRecognitionCallback : IDCardManager.IDCallBack, DRManager.DRCallBack {
    fun onCardResult(result: ExCardResultBean)

    object CallbackHelper {
        // The validity period is split on "-" and each half is read as an Int. For example,
        // "20200101-20300101" gives start 20200101 and end 20300101. Only the first two parts are
        // used. If the second part fails to parse, the start stays set and the end stays null. The
        // card number is copied into both idCardNo and driveCardNo.
        fun notifyIdResult(callback: CardRecognitionCallback, type: Int, result: EXIDCardResult?) {
            var realValidDateStart: Int? = null
            var realValidDateEnd: Int? = null
            try {
                if (result?.validdate != null && result.validdate.contains("-")) {
                    val validDate = result.validdate
                    val arr = validDate.split("-")
                    realValidDateStart = arr[0].toInt()
                    realValidDateEnd = arr[1].toInt()
                }
            } catch (e: Exception) {
                // an unparsable validity period leaves the remaining dates unset
            }
            // status is true even when result is null; every field is then null.
            val resultBean = ExCardResultBean(
                status = true,
                name = result?.name,
                idCardNo = result?.cardnum,
                sex = result?.sex,
                nation = result?.nation,
                address = result?.address,
                validityStart = realValidDateStart,
                validityEnd = realValidDateEnd,
                driveCardNo = result?.cardnum,
                bitmap = result?.stdCardIm
            )
            callback.onCardResult(resultBean)
        }

        // The arguments are positional, so their order must match the ExCardResultBean constructor
        // exactly. Birth and issue dates have their dashes removed, so "1990-01-02" becomes
        // "19900102". A null result gives a bean with status true and every field null.
        fun notifyDrResult(callback: CardRecognitionCallback, type: Int, result: EXDRCardResult?) {
            val resultBean = ExCardResultBean(
                true,
                result?.szName,
                null,
                null,
                null,
                result?.szAddress,
                null,
                null,
                result?.szCardID,
                result?.stdCardIm,
                result?.szClass,
                result?.szBirth?.replace("-", ""),
                result?.szIssue?.replace("-", ""),
                result?.szNation
            )
            callback.onCardResult(resultBean)
        }

        fun notifyFailed(callback: CardRecognitionCallback, type: Int, bitmap: Bitmap?) {
            // Only status is set; the bitmap is not passed on.
            callback.onCardResult(ExCardResultBean(status = false))
        }

        fun notifyCanceled(callback: CardRecognitionCallback, type: Int) {

        }

        fun notifyCameraDenied(callback: CardRecognitionCallback) {

        }
    }
}
