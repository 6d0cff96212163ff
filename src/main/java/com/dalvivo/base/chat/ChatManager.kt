/*
 * Opens a Sobot customer-service chat for the current user and sends certain links tapped inside
 * it to app screens. init gives the SDK the app key. openChat then starts the chat with an
 * Information built from AppPreferences, refills the shared routeMap and installs a hyperlink
 * listener that looks tapped URLs up in that map.
 */
package com.dalvivo.base.chat

import android.content.Context
import androidx.collection.ArrayMap
import com.dalvivo.base.router.RouterHelper
import com.dalvivo.base.track
import com.dalvivo.base.util.AppPreferences
import com.sobot.chat.SobotApi
import com.sobot.chat.api.model.Information
import com.sobot.chat.listener.NewHyperlinkListener

class ChatManager {

    companion object ChatSetup {

        // Maps in-chat route links to app screens.
        private val routeMap = ArrayMap<String, String>()

        private fun registerUrlListener(context: Context) {
            SobotApi.setNewHyperlinkListener(object : NewHyperlinkListener {
                override fun onUrlClick(url: String?): Boolean {
                    track("onUrlClick==$url")
                    // Only URLs with this prefix are handled here. The whole URL, query included,
                    // is the key into routeMap, and true marks the click as consumed; any other
                    // URL returns false.
                    return if (url?.startsWith("http://crowdsource.app.route") == true) {
                        RouterHelper.navigate(routeMap[url])
                        true
                    } else {
                        false
                    }
                }

                override fun onPhoneClick(phone: String?): Boolean {
                    return false
                }

                override fun onEmailClick(email: String?): Boolean {
                    return false
                }

            })
        }

        private fun startChat(context: Context) {
            val information = Information()
            information.app_key = "YOUR_SOBOT_APP_KEY"

            information.partnerid = AppPreferences.token

            // Sent as a one-field JSON object, so a cityCode of 110000 yields
            // {"cityCode":"110000"}.
            information.multi_params = "{\"cityCode\":\"${AppPreferences.cityCode}\"}"

            information.isShowLeftBackPop = true

            SobotApi.startSobotChat(context, information)

        }

        fun init(context: Context) {
            SobotApi.initSobotSDK(context, "YOUR_SOBOT_APP_KEY", "")
        }

        /**
         * The chat is started before the routes and the listener are set, and every call repeats
         * all three steps.
         */
        fun openChat(context: Context) {
            startChat(context)
            registerRoutes()
            registerUrlListener(context)
        }

        /**
         * Clearing first means each openChat call leaves exactly the entries listed below, with no
         * stale ones from earlier calls.
         */
        private fun registerRoutes() {
            routeMap.clear()
            routeMap["http://crowdsource.app.route?path=workrecord"] =
                "/center/WorkRecordActivity"
        }


    }
}
