/*
 * Gives three callbacks empty defaults, so listeners such as showImgAnim's override only
 * onAnimationEnd.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.camera.view

import android.animation.Animator

interface CameraAnimatorListener : Animator.AnimatorListener{
    override fun onAnimationRepeat(animation: Animator?) {}

    override fun onAnimationCancel(animation: Animator?) {}

    override fun onAnimationStart(animation: Animator?) {}
}
