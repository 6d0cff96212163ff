/*
 * Robolectric shadow of MobclickAgent: each onEvent call appends its event id and parameter map to
 * a shared list instead of sending them anywhere.
 */
package com.fenviren.dj.dalvivo_check_control.common

import android.content.Context
import com.umeng.analytics.MobclickAgent
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/** Records the UMeng events the app sends (the analytics server's part). */
@Implements(MobclickAgent::class)
class ShadowMobclickAgent {
    companion object {
        /**
         * Static and shared across tests, so callers clear it before use.
         */
        val events = mutableListOf<Pair<String, Map<String, String>>>()

        @JvmStatic
        @Implementation
        fun onEvent(context: Context, eventId: String, map: Map<String, String>) {
            events.add(eventId to map)
        }
    }
}
