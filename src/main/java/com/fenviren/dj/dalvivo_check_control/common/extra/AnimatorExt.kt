/*
 * Builds and controls a slow constant-speed spin for a view. setAnimator makes a 20-second,
 * three-turn rotation animator. startAnimator and cancelAnimator only act when the running state
 * calls for it, so repeated calls do nothing.
 */
package com.fenviren.dj.dalvivo_check_control.common.extra

import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.LinearInterpolator

/**
* 创建一个属性动画对象。
*
* 本函数是一个扩展函数，专用于创建围绕自身中心点旋转的动画。
* 它通过给定的起始角度和结束角度以及动画持续时间之间的线性插值来实现旋转效果。
*
* @return ObjectAnimator 返回一个配置好的属性动画对象，该对象可以用于执行旋转动画。
*/
fun View.setAnimator(): ObjectAnimator {
    // 创建一个基于"rotation"属性的动画，从0度到1080度进行旋转。
    return ObjectAnimator.ofFloat(this, "rotation", 0f, 1080f).apply {
        // 应用线性插值器，使得动画的过程变化速率不变，即在整个动画过程中旋转速度是恒定的。
        this.interpolator = LinearInterpolator()
        // 设置动画的持续时间为20,000毫秒（20秒）。
        duration = 20000
    }
}

fun ObjectAnimator.startAnimator(){
    if (isRunning) return
    start()
}

fun ObjectAnimator.cancelAnimator(){
    if (isRunning) cancel()
}
