/*
 * Keeps a process-wide record of open activities so that callers can finish one, a class, or all
 * of them. Activities are added by addActivity and leave the stack through removeActivity or the
 * finish methods. Every method tolerates a stack that has not been created yet. Class matching
 * uses the exact runtime class, so a subclass of the given class never counts as a match.
 */
package com.dalvivo.base.util

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import java.util.Stack

/**
* Singleton reached through instance, inStance or getInstance(). The stack is created lazily on the first addActivity, so
 * other methods must handle it being null.
 */
class ActivityStack private constructor() {
    /**
     * The stack holds strong references, so an activity stays reachable until it is removed here
     * or by one of the finish methods.
     */
    private var activityStack: Stack<Activity>? = null

    fun removeActivity(activity: Activity) {
        if (activityStack != null) {
            activityStack!!.remove(activity)
        }
    }

    /**
     * 添加Activity到堆栈
     */
    fun addActivity(activity: Activity) {
        if (activityStack == null) {
            activityStack = Stack()
        }
        // There is no duplicate check. An activity added twice is stored twice, and each remove
        // call drops only its first occurrence.
        activityStack!!.add(activity)
    }

    /**
     * 结束所有Activity, 只保留该Activity
     *
     * @param cls 要保留的activity className
     */
    fun finishAllExcept(cls: Class<*>) {
        if (activityStack != null && activityStack!!.size > 0) {
            val iterator = activityStack!!.iterator()
            while (iterator.hasNext()) {
                val activity = iterator.next()
                if (activity.javaClass != cls) {
                    // Activities that are already finishing are neither finished again nor
                    // removed, so they remain in the stack.
                    if (!activity.isFinishing) {
                        activity.finish()
                        iterator.remove()
                    }
                }
            }
        }

    }

    /**
     * 查找栈中第一个某Class的实例，将其finish，并移除
     *
     * @param cls
     */
    fun finishFirstOfClass(cls: Class<*>) {
        if (activityStack == null) return
        val iterator = activityStack!!.iterator()
        while (iterator.hasNext()) {
            val activity = iterator.next()
            // Iteration runs from the oldest entry, so the earliest-added instance of cls is the
            // one finished. It is removed before finish is called.
            if (activity.javaClass == cls) {
                iterator.remove()
                if (!activity.isFinishing) {
                    activity.finish()
                }
                return
            }
        }
    }

    /**
     * 结束指定的Activity
     */
    fun finishActivity(activity: Activity?) {
        if (activity != null) {
            activityStack?.remove(activity)
            if (!activity.isFinishing) {
                activity.finish()
            }
        }
    }

    /**
     * 结束所有Activity
     */
    fun finishAll() {
        if (activityStack != null) {
            if (activityStack!!.size > 0) {
                val iterator = activityStack!!.iterator()
                while (iterator.hasNext()) {
                    val activity = iterator.next()
                    // Every entry is finished regardless of isFinishing, and the iterator empties
                    // the stack one entry at a time.
                    activity.finish()
                    iterator.remove()
                }
                activityStack!!.clear()
            }
        }
    }

    /**
     * 结束所有Activity, 并且强制杀掉应用的后台进程
     */
    fun killBackgroundApps(context: Context) {
        try {
            finishAll()
            val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val packageName = context.packageName
            // killBackgroundProcesses needs the KILL_BACKGROUND_PROCESSES permission. Any
            // exception, a denied permission included, is printed and ignored after the activities
            // have been finished.
            activityManager.killBackgroundProcesses(packageName)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        /**
         * 获取ActivityStack实例 (created with the class, so every form below returns the same one)
         */
        @JvmField
        val instance: ActivityStack = ActivityStack()

        val inStance: ActivityStack
            get() = instance

        @JvmStatic
        fun getInstance(): ActivityStack = instance
    }

}
