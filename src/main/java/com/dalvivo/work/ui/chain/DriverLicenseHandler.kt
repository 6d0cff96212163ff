/*
 * Chain link for code 1: navigates to the DriverLicenseActivity route; every other code goes back
 * to baseChain for the next link.
 */
package com.dalvivo.work.ui.chain

import com.dalvivo.base.router.RouterHelper

/**
 * 描述　　: 驾驶证认证处理
 */
class DriverLicenseHandler:ChainHandler {
    override fun handle(code: Int,baseChain:ChainHandler, callback: (Int)->Unit) {
        if(code == 1){
            RouterHelper.instance.navigate("/certification/DriverLicenseActivity")
        }else{
            baseChain.handle(code,baseChain,callback)
        }
    }
}
