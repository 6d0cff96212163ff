/*
 * Static wrapper over ARouter navigation. Each navigation method builds a postcard for a route
 * path, optionally attaches a bundle, transition animation, callback or request code, and then
 * navigates. A null path returns without navigating, and any Exception is caught and its stack
 * trace printed rather than passed to the caller. destroy hands off to ARouter's own teardown.
 */
package com.fenviren.dj.dalvivo

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.alibaba.android.arouter.facade.callback.NavigationCallback
import com.alibaba.android.arouter.launcher.ARouter

/**
 * The private constructor leaves the companion as the only entry point.
 */
class Router private constructor() {

    companion object RouteLauncher {

        /**
         * 路由基础跳转
         * @param routePath 路由路径
         */
        fun navigate(routePath: String?) {
            if (routePath == null) {
                return
            }
            try {
                ARouter.getInstance().build(routePath).navigation()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * 路由基础跳转
         * @param routePath 路由路径
         */
        fun navigateWithCallback(routePath: String?, context:Context,callback: NavigationCallback) {
            if (routePath == null) {
                return
            }
            try {
                // The callback hears whether the route was found, lost, interrupted or arrived,
                // which the plain navigate call does not report.
                ARouter.getInstance().build(routePath).navigation(context,callback)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }



        /**
         * 路由跳转并携带动画
         * @param routePath 路由路径
         * @param bundle    传递参数
         * @param enterAnim 进入动画
         * @param exitAnim  退出动画
         * @param activity  [Activity]
         */
        fun navigateWithTransition(
            routePath: String?,
            bundle: Bundle?,
            enterAnim: Int,
            exitAnim: Int,
            activity: Activity
        ) {
            if (routePath == null) {
                return
            }
            try {
                // Without a bundle the postcard is built with no extras; in both branches the
                // animations are applied through the given Activity.
                if (bundle == null) {
                    ARouter.getInstance().build(routePath)
                        .withTransition(enterAnim, exitAnim)
                        .navigation(activity)
                } else {
                    ARouter.getInstance().build(routePath).with(bundle)
                        .withTransition(enterAnim, exitAnim)
                        .navigation(activity)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * 路由跳转携带数据
         * @param routePath 路由路径
         * @param bundle    传递参数
         */
        fun navigateWithBundle(routePath: String?, bundle: Bundle?) {
            // Unlike navigateForResult and navigateWithTransition, a null bundle here cancels the
            // navigation entirely instead of navigating without extras.
            if (routePath == null || bundle == null) {
                return
            }
            try {
                ARouter.getInstance().build(routePath).with(bundle).navigation()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * 路由跳转带回传
         * @param routePath 路由路径
         * @param bundle    传递参数
         * @param activity  [Activity]
         * @param requestCode 回传code
         */
        fun navigateForResult(
            routePath: String?,
            bundle: Bundle?,
            activity: Activity,
            requestCode: Int
        ) {
            if (routePath == null) {
                return
            }
            try {
                if (bundle == null) {
                    // The opened screen's result returns to this Activity's onActivityResult with
                    // requestCode.
                    ARouter.getInstance().build(routePath).navigation(activity, requestCode)
                } else {
                    ARouter.getInstance().build(routePath).with(bundle)
                        .navigation(activity, requestCode)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * 清除 [ARouter] [Route path]
         */
        fun destroy() {
            // Unlike the navigation methods, this call is not wrapped in try-catch, so exceptions
            // from ARouter's teardown reach the caller.
            ARouter.getInstance().destroy()
        }
    }
}
