/*
 * Contract each chain link implements: act on a code or pass it on.
 */
package com.dalvivo.work.ui.chain

/**
 * 类描述：处理链 底层接口
 */
interface ChainHandler {
    fun handle(code: Int,baseChain:ChainHandler, callback: (Int)->Unit)
}
