/*
 * Walks its added links in order, giving each code to the next one until a link handles it.
 */
package com.dalvivo.work.ui.chain

/**
 * 类描述：责任链 实现类
 */
class HandlerChain:ChainHandler {
    private var position =0
    private val handlers: MutableList<ChainHandler> = ArrayList()


    fun addHandler(chain: ChainHandler):HandlerChain {
        handlers.add(chain)
        return this
    }

    override fun handle(code: Int,baseChain:ChainHandler, callback: (Int)->Unit) {
        if(position == handlers.size)return
        val handler:ChainHandler = handlers[position]
        // Incremented first, so a link's call back into baseChain reaches the next link.
        position++
        handler.handle(code,baseChain, callback)
    }


}
