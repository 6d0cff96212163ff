/*
 * Tracks open activities in one process-wide stack so they can be finished one at a time, by
 * class, or all together before the process is killed. The stack is held in the companion and
 * created on the first push, so every instance shares it. getInstance hands out a single lazily
 * built instance.
 */
package com.fenviren.dj.dalvivo_check_control.common.util

import android.app.Activity
import android.content.Context
import java.util.Stack

class ActivityStack private constructor() {

    fun push(activity: Activity) {

        // Until the first push the stack is null, so the other methods all check for null before
        // touching it.
        if (activities == null) {
            activities = Stack()
        }
        activities!!.add(activity)
    }


    fun remove(activity: Activity?) {
        if (activity != null) {
            // The activity is dropped even if it is already finishing, and finish is called only
            // when it is not, so removing the same activity twice finds nothing the second time
            // and skips finish.
            activities?.remove(activity)
            if (!activity.isFinishing) {
                activity.finish()
            }
        }
    }


    fun finishActivity(cls: Class<*>) {
        if (activities == null) {
            return
        }
        val it = activities!!.iterator()
        while (it.hasNext()) {
            val activity = it.next()
            // This is an exact runtime-class match, so subclasses are not matched. The loop stops
            // at the first hit, so with two instances of cls only the one pushed earliest is
            // finished.
            if (activity.javaClass == cls) {
                it.remove()
                if (!activity.isFinishing) {
                    activity.finish()
                }
                break
            }
        }
    }


    fun finishAll() {

        if (activities == null || activities!!.size <= 0) {
            return
        }

        val it = activities!!.iterator()
        while (it.hasNext()) {
            val activity = it.next()
            activity.finish()
            // Removing through the iterator, rather than the stack itself, lets the loop drop
            // entries while it walks them.
            it.remove()
        }
        activities!!.clear()
    }


    fun exitApp(context: Context) {
        try {
            finishAll()
            // Activities are finished first, then the process is killed; System.exit is reached
            // only if killProcess returns.
            android.os.Process.killProcess(android.os.Process.myPid())
            System.exit(0)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    companion object {


        private var instance: ActivityStack? = null

        private var activities: Stack<Activity>? = null


        fun getInstance(): ActivityStack {

            return instance ?: synchronized(ActivityStack::class.java) {
                instance ?: ActivityStack().also { instance = it }
            }
        }
    }
}
