/*
 * Chain link that, for code 8, returns control to the caller by invoking callback with that code.
 */
package com.dalvivo.work.ui.chain

/**
 * 类描述：
 *  交由回调返回上一层处理
 */
class FinishCallbackHandler:ChainHandler {
    override fun handle(code: Int,baseChain:ChainHandler, callback: (Int)->Unit) {
        if(code == 8){
            callback.invoke(code)
        }else{
            baseChain.handle(code,baseChain, callback)
        }
    }
}
