/*
 * Moves a guide forward one step or closes it entirely.
 */
package com.dalvivo.newcommon.guide.host

interface GuideNavigator {


    /**
     * 推进或者下一步，此方法应根据结果判断是否使提示框消失，或者进入下一条提示信息
     */
    fun advance()


    /**
     * 让整个新手引导提示框消失
     */
    fun dismiss()

}
