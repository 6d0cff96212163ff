/*
 * Chain link for code 32, opening the WorkRecordActivity route just as code 4 does; any other code
 * is handed to baseChain.
 */
package com.dalvivo.work.ui.chain

import com.dalvivo.base.router.RouterHelper

/**
 * 描述　　: 路由到接单记录页面
 */
class WorkRecordListHandler : ChainHandler {
    override fun handle(code: Int, baseChain: ChainHandler, callback: (Int) -> Unit) {
        if (code == 32) {
            RouterHelper.instance.navigate("/center/WorkRecordActivity")
        } else {
            baseChain.handle(code, baseChain, callback)
        }
    }
}
