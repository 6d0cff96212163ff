/*
 * Chain link for code 18: navigates to the DriverLicenseResultActivity route; any other code is
 * handed back to baseChain to try the next link.
 */
package com.dalvivo.work.ui.chain

import com.dalvivo.base.router.RouterHelper

/**
 * 描述　　: 驾驶证认证结果处理
 */
class DriverLicenseResultHandler : ChainHandler {
    override fun handle(code: Int, baseChain: ChainHandler, callback: (Int) -> Unit) {
        if (code == 18) {
            RouterHelper.instance.navigate("/certification/DriverLicenseResultActivity")
        } else {
            baseChain.handle(code, baseChain, callback)
        }
    }
}
