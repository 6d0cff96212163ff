/*
 * Runs a tap-through guide of six images, with the current step stored in
 * AppPreferences.userPhoneSetting rather than in a field. When a touch is released inside the
 * current step's target area, the stored step moves forward and the image is redrawn from the
 * stored value. The back view and the status-bar check both go through advanceGuideStep. That
 * method steps back from step 4 or 5 and ends the activity at any other step. Because the step
 * lives in preferences, a rebuilt screen shows the saved step.
 */
package com.dalvivo.work.ui.guide.view

import android.view.MotionEvent
import com.dalvivo.base.ext.setOnClickWithTrigger
import com.dalvivo.base.util.AppPreferences
import com.dalvivo.newbase.view.BaseViewDelegate
import com.dalvivo.newcommon.util.getScreenHeight
import com.dalvivo.newcommon.util.getScreenWidth
import com.dalvivo.work.R
import com.dalvivo.work.databinding.ActivityWorkGuideBinding

class GuideViewDelegate : BaseViewDelegate<ActivityWorkGuideBinding>() {

    override fun onViewInit() {
        getViewBinding().backView.setOnClickWithTrigger {
            advanceGuideStep(false)
        }

        // Returning true consumes the whole gesture, which is what lets ACTION_UP reach
        // handleTouch.
        getViewBinding().guideImage.setOnTouchListener { _, event ->
            handleTouch(event)
            true
        }
    }

    /**
     * Registers the listeners and shows the image for the saved step.
     */
    override fun initDefaultStatusBar() {
        onViewInit()

        setGuideImage(AppPreferences.userPhoneSetting)
    }

    /**
     * Asking for the status-bar setting also moves the guide. At step 4 or 5 it steps back and
     * returns true. At any other step it finishes the activity and returns the base answer.
     */
    override fun isStatusBarEnabled(): Boolean {
        return  advanceGuideStep(super.isStatusBarEnabled())
    }

    /**
     * Step 6 and any value outside 1 to 6 both show the completed-work image.
     */
    private fun setGuideImage(step:Int){
        getViewBinding().guideImage.setImageResource(
            when(step){
                1 -> R.drawable.img_car_detail
                2 -> R.drawable.img_picking_car
                3 -> R.drawable.img_operating_car
                4 -> R.drawable.img_complete_work
                5 -> R.drawable.img_return_car
                6 -> R.drawable.img_completed_work
                else -> R.drawable.img_completed_work
            }
        )
    }

    /**
     * The targets are measured against the full screen size, while the event coordinates are
     * relative to the image view.
     */
    private fun getGuideHeight(): Float {
        return  context.getScreenHeight().toFloat()
    }

    private fun getGuideWidth(): Float {
        return   context.getScreenWidth().toFloat()
    }

    // Moves to the next guide step when the tap is released inside the current step's target area
    private fun handleTouch(event: MotionEvent){
        val x = event.x
        val y = event.y
        when(event.action){
            MotionEvent.ACTION_UP ->{

                // Steps 1 to 5 each have their own horizontal range inside a 300-pixel band at the
                // bottom edge. For example, at step 2 on a screen 1080 wide, a release with x from
                // 540 to 1080 in that band moves the guide to step 3.
                when(AppPreferences.userPhoneSetting){
                    1 ->{
                        if(x >= 150f && x<= (getGuideWidth() - 150f)
                            && y>= (getGuideHeight() - 300f) && y<=(getGuideHeight())){
                            AppPreferences.setUserPhoneSetting(2)
                        }
                    }
                    2 ->{
                        if(x >= (getGuideWidth()/2f) && x<= (getGuideWidth())
                            && y>= (getGuideHeight() - 300f) && y<=(getGuideHeight())){
                            AppPreferences.setUserPhoneSetting(3)
                        }
                    }
                    3 ->{
                        // On a screen 1080 wide, this target starts at x = 720 and runs to the
                        // right edge.
                        if(x >= (getGuideWidth()/3f * 2) && x<= (getGuideWidth())
                            && y>= (getGuideHeight() - 300f) && y<=(getGuideHeight())){
                            AppPreferences.setUserPhoneSetting(4)
                        }
                    }
                    4 ->{
                        if(x >= 150f && x<= (getGuideWidth() - 150f)
                            && y>= (getGuideHeight() - 300f) && y<=(getGuideHeight())){
                            AppPreferences.setUserPhoneSetting(5)
                        }
                    }
                    5 ->{
                        if(x>= 50f && x<= (getGuideWidth() - 50f)
                            && y>= (getGuideHeight() - 300f) && y<=(getGuideHeight())){
                            AppPreferences.setUserPhoneSetting(6)
                        }
                    }
                    6 ->{
                        // Unlike the other steps, the band here starts at half the height and
                        // covers the middle third horizontally. A hit on it ends the guide instead
                        // of storing step 7.
                        if(x>= (getGuideWidth()/3f) && x<= (getGuideWidth()/3f * 2)
                            && y>= (getGuideHeight()/2) && y<=((getGuideHeight()/2) + 300)){
                            advanceGuideStep(false)
                        }
                    }

                    else -> {}
                }

                // Redraws after every release, whether or not it hit a target, so the image always
                // matches the stored step.
                setGuideImage(AppPreferences.userPhoneSetting)
            }
        }
    }

    // Steps 4 and 5 go back one step and return true; otherwise the guide is closed
    private fun advanceGuideStep(isSetStatusBar: Boolean): Boolean{
        when(AppPreferences.userPhoneSetting){
            4 -> {
                AppPreferences.setUserPhoneSetting(3)
                setGuideImage(3)
                return true
            }
            5 -> {
                AppPreferences.setUserPhoneSetting(4)
                setGuideImage(4)
                return true
            }
            6 -> {
                // Step 6 finishes with a result, while every other value, including 1 to 3 and
                // unset values, takes the plain finish.
                finishWithResult()
            }
            else -> {
                finishActivity()
            }
        }

        // Reached only after a finish call. The back view discards this value, and
        // isStatusBarEnabled passes the base answer through.
        return isSetStatusBar
    }
}
