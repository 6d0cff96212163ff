package com.fenviren.dj.dalvivo_check_control.common

import android.content.Context
import android.media.AudioManager
import androidx.appcompat.app.AppCompatActivity
import com.amap.api.location.AMapLocation
import com.dalvivo.crowdsource.application.AppApplication
import com.dalvivo.crowdsource.testing.TestSupport.waitUntil
import com.fenviren.dj.dalvivo_check_control.common.extra.startWebViewActivity
import com.fenviren.dj.dalvivo_check_control.common.util.AppPreferences
import com.fenviren.dj.dalvivo_check_control.common.util.AppPreferences2
import com.fenviren.dj.dalvivo_check_control.common.util.NoticeVoicePlay
import com.fenviren.dj.dalvivo_check_control.common.util.UMStatisticsUtils
import com.fenviren.dj.dalvivo_check_control.common.voice.VoicePlay
import com.fenviren.dj.dalvivo_check_control.ui.main.webview.WebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

/** Part C3: session store, sounds, analytics and H5 pages (C3-5, C3-8, C3-9, C3-10). */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowMobclickAgent::class], instrumentedPackages = ["com.umeng.analytics"])
class CommonJobsTest {

    private val app get() = RuntimeEnvironment.getApplication()

    private fun fix(lat: Double, lng: Double) = AMapLocation("gps").apply {
        latitude = lat; longitude = lng; city = "上海市"; cityCode = "021"; adCode = "310101"; address = "人民大道200号"
    }

    /** C3-5: a location fix from the app's AMap callback is kept as the device position; the working position
     *  follows it only while the chosen city is the located one. */
    @Test
    fun locationFixIsSaved() {
        assertEquals("0", AppPreferences.getLocLat())
        AppPreferences2.cityCode = "310100"
        AppPreferences2.locCityCode = "310100"
        (app as AppApplication).onLocationReceived(fix(31.23, 121.47))
        assertEquals("31.23" to "121.47", AppPreferences.getLocLat() to AppPreferences.getLocLng())
        assertEquals("31.23" to "人民大道200号", AppPreferences2.lat to AppPreferences2.address)
        AppPreferences2.cityCode = "110100"
        (app as AppApplication).onLocationReceived(fix(39.9, 116.4))
        assertEquals("39.9", AppPreferences.getLocLat())
        assertEquals("31.23", AppPreferences2.lat)
    }

    /** C3-8: push types 1..8 play their asset sound, other types nothing; the notice sound plays at full volume. */
    @Test
    fun pushSoundsPlay() {
        val played = mutableListOf<DataSource>()
        ShadowMediaPlayer.setMediaInfoProvider { played.add(it); ShadowMediaPlayer.MediaInfo(100, 0) }
        VoicePlay.getInstance().play(9)
        VoicePlay.getInstance().play(1)
        assertTrue(waitUntil { played.size == 1 })
        val audio = app.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0)
        NoticeVoicePlay.instance.play()
        assertTrue(waitUntil { played.size == 2 })
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC))
        NoticeVoicePlay.instance.stop()
    }

    /** C3-9: a known action is sent under its event id with user and city; unknown names are dropped; a task
     *  event adds the battery level. */
    @Test
    fun analyticsEvents() {
        ShadowMobclickAgent.events.clear()
        AppPreferences2.userPhone = "13800000000"
        UMStatisticsUtils.onEvent(app, "首页", "查看附近车辆", "click")
        UMStatisticsUtils.onEvent(app, "首页", "没有这个按钮", "click")
        UMStatisticsUtils.onTaskEvent(app, "点击开始录制", "click", "T1", null, null)
        assertEquals(listOf("01", "00-02"), ShadowMobclickAgent.events.map { it.first })
        assertEquals("13800000000", ShadowMobclickAgent.events[0].second["userId"])
        val task = ShadowMobclickAgent.events[1].second
        assertEquals("清洁" to "T1", task["taskType"] to task["taskNo"])
        assertTrue(task.containsKey("batteryInfo") && !task.containsKey("duration"))
    }

    /** C3-10: an H5 type opens the web screen with its source and a URL carrying the city and token. */
    @Test
    fun h5PageOpensWithCityAndToken() {
        AppPreferences2.token = "tk-c3"
        AppPreferences2.cityCode = "310100"
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.startWebViewActivity("repair")
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, started.component!!.className)
        assertEquals("repair", started.getStringExtra("h5Source"))
        val url = started.getStringExtra("h5Params")!!
        assertTrue(url, url.startsWith("https://maintainmobile.carservice.example/#/maintain/order?cityCode=310100&token=tk-c3"))
        activity.startWebViewActivity()
        assertEquals("exam", shadowOf(activity).nextStartedActivity.getStringExtra("h5Source"))
    }
}
