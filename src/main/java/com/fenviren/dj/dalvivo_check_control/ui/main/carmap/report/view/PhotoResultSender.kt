package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.report.view

import com.dalvivo.common.dsbridge.DWebView

/**
 * Hands the urls of the photos uploaded for the car-damage page back to that page, answering its
 * `takeMultiPhotos` bridge call.
 */
class PhotoResultSender(private val webView: DWebView) {

    fun sendPhotos(photoList: List<String>?) {
        webView.callHandler("takeMultiPhotos", arrayOf<Any?>(photoList ?: emptyList<String>()))
    }
}
