/*
 * Process-wide navigation helpers for the car-task module. The Navigator companion stores one
 * Context through init, which must run before any member that reads it. Each open call becomes an
 * ARouter path handed to Router, with a Bundle where the target needs data. The companion also
 * ends sessions, builds the training page URL, and maps a chosen server address to its API and
 * site base addresses. LogNavigationCallback only logs ARouter's navigation events.
 */
package com.fenviren.dj.dalvivo

import com.dalvivo.base.util.AppPreferences
import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.util.Log
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.NavigationCallback

class CarTaskContextUtils {

    /**
     * Logs each ARouter navigation event together with the postcard's text; openLogin uses it to
     * follow the login route.
     */
    class LogNavigationCallback : NavigationCallback {
        override fun onArrival(postcard: Postcard?) {
            Log.e("onArrival", "onArrival=" + postcard?.toString())
        }

        override fun onFound(postcard: Postcard?) {
            Log.e("onFound", "onFound=" + postcard?.toString())
        }

        override fun onInterrupt(postcard: Postcard?) {
            Log.e("onInterrupt", "onInterrupt=" + postcard?.toString())
        }

        override fun onLost(postcard: Postcard?) {
            Log.e("onLost", "onLost=" + postcard?.toString())
        }
    }

    // 工作模式
    enum class WorkModeEnum(
        val workModeId: String
    ) {
        /**
         * Compound ids join the parent and child ids with a hyphen: FREE_WORK_CAR_TASK is 30-10,
         * from FREE_WORK 30 and CAR_TASK 10.
         */
        CAR_TASK("10"), //车务
        CROWDSOURCE("20"),//众包
        FREE_WORK("30"),//自由工作
        FREE_WORK_CAR_TASK("30-10"),//自由工作中的车务
        FREE_WORK_CROWDSOURCE("30-20")//自由工作中的任务
    }

    companion object Navigator {

        private lateinit var mCarTaskContext: Context

        fun init(context: Context) {
            mCarTaskContext = context
        }

        /** The application context; init must have run. */
        val appContext: Context
            get() = mCarTaskContext.applicationContext

        fun openCollectList() {
            Router.navigate("/cartask/CollectListActivity")
        }

        fun openRank() {
            Router.navigate("/cartask/RankActivity")
        }

        fun openLogin() {
            // The stored context is handed to ARouter, so openLogin depends on init having run,
            // unlike the other open calls.
            Router.navigateWithCallback(
                    "/app/NewLoginActivity",
                    mCarTaskContext,
                    LogNavigationCallback()
            )
        }

        /**
         * Ends the session: the app's (crowdsource) login token is cleared and the login page
         * opens. Callers clear the car-task token themselves.
         */
        fun logout() {
            // The token is cleared before the login page is opened, so it is already empty when
            // that page starts.
            AppPreferences.setToken("")
            openLogin()
        }

        fun openTransmissionList() {
            Router.navigate("/cartask/TransmissionListActivity")
        }

        fun openWorkMain() {
            Router.navigate("/work/WorkMainActivity")
        }

        fun openTakingCar(bundle: Bundle) {
            Router.navigateWithBundle("/cartask/TakingCarActivity", bundle)
        }

        fun openWorkCompleted(bundle: Bundle) {
            Router.navigateWithBundle("/cartask/WorkCompletedActivity", bundle)
        }

        /**
         * 获取Application context
         */
        fun getApplicationContext(): Context {
            return mCarTaskContext.applicationContext
        }

        fun openRescueInfo(bundle: Bundle) {
            Router.navigateWithBundle("/cartask/RescueInfoActivity", bundle)
        }

        fun openRescuing(bundle: Bundle) {
            Router.navigateWithBundle("/cartask/RescuingCarActivity", bundle)
        }

        fun openReserveCar(bundle: Bundle) {
            Router.navigateWithBundle("/cartask/ReserveCarActivity", bundle)
        }

        fun openReturnParking(bundle: Bundle) {
            Router.navigateWithBundle("/cartask/ReturnParkingActivity", bundle)
        }

        fun openSpecialOrder(bundle: Bundle) {
            Router.navigateWithBundle("/cartask/MakeSpecialOrderActivity", bundle)
        }

        fun openMain(bundle: Bundle) {
            Router.navigateWithBundle("/cartask/MainActivity", bundle)
        }

        /**
         * The result comes back to the given Activity's onActivityResult under requestCode.
         */
        fun openSearch(bundle: Bundle, context: Activity, requestCode: Int) {
            Router.navigateForResult("/cartask/SearchActivity", bundle, context, requestCode)
        }

        fun openTraining(cityCode: String, token: String, mServerUrl: String) {
            // The current time in milliseconds is appended as r, so each call produces a different
            // URL; cityCode and token are added as given, without URL encoding.
            val intent = "cityCode=$cityCode" + "&token=" + token + "&r=" + System.currentTimeMillis()

            val url =
                "https://training-web.example/#/car_service/training?$intent"

            // The URL travels under h5Params, with h5Source set to exam, for the training screen
            // to read.
            Router.navigateWithBundle("/cartask/TrainMainActivity", Bundle().apply {
                putString("h5Params", url)
                putString("h5Source", "exam")
            })
        }

        /**
         * The API base URL for the server address the user chose: the chosen address, or the
         * default API server when none is chosen.
         */
        fun resolveUrl(serverUrl: String): String {
            // Any non-empty string is returned unchanged; only the empty string is replaced by the
            // default API address.
            return if (serverUrl.isEmpty()) "http://api.example/" else serverUrl
        }

        /**
         * 根据接口地址解析对应的站点地址
         */
        fun resolveBaseUrl(serverUrl: String): String {
            // Prefixes are checked in order and the first match wins. Matching is exact and
            // case-sensitive, so an https address, or a carserviceapi20 address written in upper
            // case, falls through to the production site.
            return when {
                serverUrl.startsWith("http://pre") -> {
                    //预发布
                    "http://preview-site.example/"
                }
                serverUrl.startsWith("http://crowdsourceapi20") || serverUrl.startsWith("http://carserviceapi20") -> {
                    "http://site20.example/"
                }
                serverUrl.startsWith("http://crowdsourceapi10") || serverUrl.startsWith("http://carserviceapi10") -> {
                    "http://site10.example/"
                }
                else -> {
                    //默认情况请求返回正式环境
                    "http://site.example/"
                }
            }
        }

    }

}
