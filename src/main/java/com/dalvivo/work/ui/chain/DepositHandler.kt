/*
 * Chain link for code 9 that opens the DepositActivity route; any other code is passed back to
 * baseChain unchanged.
 */
package com.dalvivo.work.ui.chain

import com.dalvivo.base.router.RouterHelper

/**
 * 描述　　: 保证金处理
 */
class DepositHandler:ChainHandler {
    override fun handle(code: Int,baseChain:ChainHandler, callback: (Int)->Unit) {
        if(code == 9){
            RouterHelper.instance.navigate("/center/DepositActivity")
        }else{
            baseChain.handle(code,baseChain,callback)
        }
    }
}
