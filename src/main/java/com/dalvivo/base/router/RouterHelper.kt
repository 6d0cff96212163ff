/*
 * Static wrappers around ARouter for injecting route arguments, releasing the router, and opening
 * routes with extras, transitions, intent flags or a request code. Every navigate variant returns
 * silently on a null path and prints, rather than throws, any exception from navigation, so
 * callers get no signal of failure. The helpers keep no state of their own, and each call builds a
 * fresh ARouter postcard.
 */
package com.dalvivo.base.router

import android.app.Activity
import android.content.Context
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.alibaba.android.arouter.launcher.ARouter
import com.dalvivo.base.track

class RouterHelper {

    companion object {

        /** The companion itself, for callers that reach the helpers as RouterHelper.instance. */
        val instance: Companion
            get() = this

        /**
         * Fills the activity's ARouter-injected fields from its intent extras, and a null activity
         * is ignored.
         */
        fun injectActivity(activity: FragmentActivity?) {
            if (activity == null) return
            ARouter.getInstance().inject(activity)
        }

        fun destroyRouter() {
            // Logs the teardown before releasing ARouter's resources.
            track("销毁路由资源")
            ARouter.getInstance().destroy()
        }

        fun navigate(targetActivityRoutePath: String?) {
            if (targetActivityRoutePath == null) return
            try {
                ARouter.getInstance().build(targetActivityRoutePath).navigation()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * A null bundle still navigates, only without extras, and the activity is needed to apply
         * the enter and exit animations.
         */
        fun navigateWithTransition(targetActivityRoutePath: String?, bundle: Bundle?, enterAnimId: Int, exitAnimId: Int, context: Activity) {
            if (targetActivityRoutePath == null) return
            try {
                if (bundle == null) {
                    ARouter.getInstance().build(targetActivityRoutePath).withTransition(enterAnimId, exitAnimId).navigation(context)
                } else {
                    ARouter.getInstance().build(targetActivityRoutePath).with(bundle).withTransition(enterAnimId, exitAnimId).navigation(context)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Unlike navigateWithTransition, a null bundle cancels the navigation here, and a null
         * context is passed straight to ARouter.
         */
        fun navigateWithContext(targetActivityRoutePath: String?, bundle: Bundle?, context: Context? = null) {
            if (targetActivityRoutePath == null) return
            if (bundle == null) return
            try {
                ARouter.getInstance().build(targetActivityRoutePath).with(bundle).navigation(context)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        fun navigateWithFlags(targetActivityRoutePath: String?, bundle: Bundle?, flags: Int, context: Activity?) {
            if (targetActivityRoutePath == null) return
            // The same rule applies here: without a bundle nothing opens.
            if (bundle == null) return
            try {
                ARouter.getInstance().build(targetActivityRoutePath).withFlags(flags).with(bundle).navigation(context)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Navigates with a request code so the result returns to the given activity, and a null
         * bundle just omits the extras.
         */
        fun navigateForResult(targetActivityRoutePath: String?, bundle: Bundle?, context: Activity, requestCode: Int) {
            if (targetActivityRoutePath == null) return
            try {
                if (bundle == null) {
                    ARouter.getInstance().build(targetActivityRoutePath).navigation(context, requestCode)
                } else {
                    ARouter.getInstance().build(targetActivityRoutePath).with(bundle).navigation(context, requestCode)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

}
