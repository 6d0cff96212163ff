/*
 * Chain link for codes 20 and 21, which open the same TrafficViolationH5Activity route and differ
 * only in the h5Source extra; other codes pass to baseChain.
 */
package com.dalvivo.work.ui.chain

import android.os.Bundle
import com.dalvivo.base.router.RouterHelper

/**
 * 描述　　: 违章处理
 */
class TrafficViolationHandler:ChainHandler {
    override fun handle(code: Int,baseChain:ChainHandler, callback: (Int)->Unit) {
        when(code){
            20 -> openH5Page("trafficViolationPayment")
            21 -> openH5Page("trafficViolation")
            else -> baseChain.handle(code,baseChain,callback)
        }
    }

    /**
     * Wraps source in a Bundle under key h5Source and navigates with it.
     */
    private fun openH5Page(source:String){
        val h5SourceData = Bundle().apply {
            putString("h5Source", source)
        }
        RouterHelper.instance.navigateWithContext("/center/TrafficViolationH5Activity", h5SourceData)
    }

}
