/*
 * Animator listener with empty cancel, repeat and start handlers, so callers override only
 * onAnimationEnd.
 */
package com.dalvivo.work.ui.camera.view

import android.animation.Animator

interface CameraAnimatorListener : Animator.AnimatorListener {
    override fun onAnimationCancel(animation: Animator?) {
    }

    override fun onAnimationRepeat(animation: Animator?) {
    }

    override fun onAnimationStart(animation: Animator?) {
    }
}
