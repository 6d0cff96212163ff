/*
 * Chain link for code 23: opens the common WebViewActivity route with an h5Source extra set to
 * h5Payment; other codes go back to baseChain.
 */
package com.dalvivo.work.ui.chain

import android.os.Bundle
import com.dalvivo.base.router.RouterHelper

/**
 * 描述　　: H5支付处理
 */
class H5PaymentHandler : ChainHandler {
    override fun handle(code: Int, baseChain: ChainHandler, callback: (Int) -> Unit) {
        if (code == 23) {
            val h5SourceData = Bundle().apply {
                putString("h5Source", "h5Payment")
            }
            RouterHelper.instance.navigateWithContext("/common/WebViewActivity", h5SourceData)
        } else {
            baseChain.handle(code, baseChain, callback)
        }
    }
}
