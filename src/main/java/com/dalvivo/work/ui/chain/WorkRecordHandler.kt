/*
 * Chain link for code 4: navigates to the WorkRecordActivity route, the same route
 * WorkRecordListHandler uses; other codes go to baseChain.
 */
package com.dalvivo.work.ui.chain

import com.dalvivo.base.router.RouterHelper

/**
 * 描述　　: 跳转接单记录页面
 */
class WorkRecordHandler:ChainHandler {
    override fun handle(code: Int,baseChain:ChainHandler, callback: (Int)->Unit) {
        if(code == 4){
            RouterHelper.instance.navigate("/center/WorkRecordActivity")
        }else{
            baseChain.handle(code,baseChain,callback)
        }
    }
}
