/*
 * Chain link for code 3: navigates to the VerifiedMainActivity route; any other code is passed
 * back to baseChain unchanged.
 */
package com.dalvivo.work.ui.chain

import com.dalvivo.base.router.RouterHelper

/**
 * 描述　　: 身份认证
 */
class VerifiedHandler:ChainHandler {
    override fun handle(code: Int,baseChain:ChainHandler, callback: (Int)->Unit) {
        if(code == 3){
            RouterHelper.instance.navigate("/certification/VerifiedMainActivity")
        }else{
            baseChain.handle(code,baseChain,callback)
        }
    }
}
