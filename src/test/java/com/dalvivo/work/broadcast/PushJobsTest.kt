/*
 * Delivers a crowdsource Getui transmit message straight to the push service and checks what
 * follows: a notification on the payload's channel whose tap opens the message list, and the music
 * stream raised to its maximum.
 */
package com.dalvivo.work.broadcast

import android.app.NotificationManager
import android.content.Context
import android.media.AudioManager
import com.dalvivo.base.push.DalvivoIntentService
import com.dalvivo.base.util.AppPreferences
import com.dalvivo.crowdsource.testing.TestSupport.waitUntil
import com.dalvivo.work.ui.msg.view.MsgActivity
import com.fenviren.dj.dalvivo.CarTaskContextUtils
import com.igexin.sdk.message.GTTransmitMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Part W3: the crowdsource push alert, from the Getui service through the manifest's PushReceiver. */
@RunWith(RobolectricTestRunner::class)
class PushJobsTest {

    /** W3-1: a crowdsource push without a jump becomes notification 2 on channel "crowdsource" that opens the message list, and its sound raises music to the maximum. */
    @Test
    fun pushNotifiesMessagesWithSound() {
        val app = RuntimeEnvironment.getApplication()
        AppPreferences.setWorkModePreferences(CarTaskContextUtils.WorkModeEnum.CROWDSOURCE.workModeId)
        val audio = app.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // Starts the music volume low at 1, so the final wait only passes if handling the push
        // raises it.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0)
        val payload = """{"title":"新工单","text":"附近有新工单","startTime":0,"params":{"pushType":1,"channel":"crowdsource"}}"""
        // The service is created through Robolectric so its lifecycle has run, then handed the
        // payload bytes directly.
        Robolectric.buildService(DalvivoIntentService::class.java).create().get()
            .onReceiveMessageData(app, GTTransmitMessage("task1", "msg1", "p1", payload.toByteArray()))
        val nm = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Waited for rather than read at once, since the notification may be posted after this
        // call returns.
        assertTrue(waitUntil { shadowOf(nm).getNotification(2) != null })
        val n = shadowOf(nm).getNotification(2)
        assertEquals("crowdsource", n.channelId)
        // "android.text" is the notification's body extra; it must carry the payload's text field,
        // not its title.
        assertEquals("附近有新工单", n.extras.getCharSequence("android.text").toString())
        assertEquals(MsgActivity::class.java.name, shadowOf(n.contentIntent).savedIntents.last().component!!.className)
        val max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        assertTrue(waitUntil { audio.getStreamVolume(AudioManager.STREAM_MUSIC) == max })
    }
}
