package com.dalvivo.work.map.util

import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.LinearInterpolator

object RotationAnimator {
    private var animator:ObjectAnimator?=null

    fun startRotation(view: View){
        if(animator==null || animator!!.target !== view){
            // The animator is created for the first view and made again when another view comes,
            // so each screen's view rotates.
            animator?.cancel()
            animator=ObjectAnimator.ofFloat(view,"rotation",0f,1080f)
        }
        if(animator!=null && animator!!.isRunning){
            return
        }
        animator?.interpolator= LinearInterpolator()
        // Three full turns over 20 seconds, a steady 54 degrees per second.
        animator?.duration=2000*10
        animator?.start()
    }
    fun stopRotation(){
        if(animator!=null && animator!!.isRunning){
            animator?.cancel()
        }
    }
}
