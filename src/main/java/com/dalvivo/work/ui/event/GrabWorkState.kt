package com.dalvivo.work.ui.event

/**
 * 类描述：专业接单处理结果状态
 * 1.Error(msg: String, code: Int)
 * [msg] 异常描述
 * [code] 异常码
 * 2.Idle 闲暇中
 */
sealed class GrabWorkState {

    /**
     * Only code is readable by callers.
     */
    class Error(msg: String, val code: Int) : GrabWorkState()


    object Idle : GrabWorkState()
}
