package com.fenviren.dj.dalvivo_check_control.network

import androidx.collection.ArrayMap
import com.dalvivo.crowdsource.testing.TestSupport
import com.dalvivo.standin.BackendStandIn
import com.fenviren.dj.dalvivo.CarTaskContextUtils.WorkModeEnum
import com.fenviren.dj.dalvivo.bus.BusState.StringBusState
import com.fenviren.dj.dalvivo.bus.LiveDataBus
import com.fenviren.dj.dalvivo_check_control.common.util.AppPreferences
import com.fenviren.dj.dalvivo_check_control.common.util.AppPreferences2
import com.fenviren.dj.dalvivo_check_control.ui.main.api.mMainAPiService
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/** Part C3: the HTTP stack of the car-task APIs (C3-4): common headers and parameters, host switching, 401. */
@RunWith(RobolectricTestRunner::class)
class HttpJobsTest {

    private lateinit var backend: BackendStandIn

    @Before
    fun startBackend() {
        backend = TestSupport.backend("c3-http.json")
        AppPreferences2.token = "tk-c3"
        AppPreferences2.cityCode = "310100"
        AppPreferences2.lat = "31.23"
        AppPreferences.setWorkMode(WorkModeEnum.CAR_TASK.workModeId)
    }

    @After
    fun stopBackend() { backend.close() }

    private fun BackendStandIn.Request.header(name: String) = headers.entries.first { it.key.equals(name, true) }.value

    private fun busKeys(): List<String> {
        val got = mutableListOf<String>()
        LiveDataBus.get().with("busKey", StringBusState::class.java).observeForever { got.add(it.key) }
        got.clear()
        return got
    }

    /** C3-4: a car-task request carries token, city, position, version and work mode; a POST body goes as JSON. */
    @Test
    fun requestCarriesSessionHeadersAndParams() {
        runBlocking { mMainAPiService.uploadLocation(31.5, 121.5).await() }
        val sent = backend.requests().single { it.path == "/user/location" }
        assertEquals("tk-c3", sent.header("token"))
        assertEquals("10", sent.header("workMode"))
        assertEquals("1.7.9.179", sent.header("appVersion"))
        assertTrue(sent.header("Content-Type").startsWith("application/json"))
        assertEquals(listOf("310100", "31.23", "31.5", "Android"),
            listOf(sent.query["cityCode"], sent.query["lat"], sent.query["elat"], sent.query["platform"]))
    }

    /** C3-4: a file upload ("methodType: postFile") keeps its multipart body, with the session headers. */
    @Test
    fun fileUploadStaysMultipart() {
        val part = MultipartBody.Part.createFormData("file", "a.mp4", "data".toRequestBody("video/mp4".toMediaType()))
        runBlocking { mMainAPiService.uploadFile(listOf(part)).await() }
        val sent = backend.requests().single { it.path == "/bigfileup/upload/uploadFile" }
        assertTrue(sent.header("Content-Type").startsWith("multipart/form-data"))
        assertEquals("tk-c3", sent.header("token"))
    }

    /** C3-4: "urlname: new" goes to the server the user chose, "urlname: app" to the crowdsource API host. */
    @Test
    fun urlNameHeaderSwitchesHost() {
        AppPreferences2.serverUrl = "http://dev.example/"
        runBlocking {
            mMainAPiService.login(ArrayMap<String, String>().apply { put("phone", "13800000000") }).await()
            mMainAPiService.getLastAppVersion("official").await()
        }
        val sent = backend.requests()
        assertEquals("dev.example", sent.single { it.path == "/merge/login/v2" }.host)
        assertEquals("crowdsourceapi.example", sent.single { it.path == "/user-proxy/user/appVersion/last" }.host)
        assertTrue(sent.none { it.headers.keys.any { k -> k.equals("urlname", true) } })
    }

    /** C3-4: a chosen server with https is reached over https. */
    @Test
    fun urlNameHeaderKeepsChosenScheme() {
        AppPreferences2.serverUrl = "https://dev.example/"
        // Over HTTP/2 the request has no Host header, so the stand-in's route for dev.example answers 404.
        runCatching { runBlocking { mMainAPiService.login(ArrayMap<String, String>().apply { put("phone", "13800000000") }).await() } }
        val sent = backend.requests().single { it.path == "/merge/login/v2" }
        assertEquals("https://dev.example", sent.header(":scheme") + "://" + sent.header(":authority"))
    }

    /** C3-4: HTTP 401 posts "tokenExpired" in car-task mode, but not in crowdsource mode. */
    @Test
    fun unauthorizedPostsTokenExpiredOutsideCrowdsource() {
        val keys = busKeys()
        runCatching { runBlocking { mMainAPiService.getAppConfigData().await() } }
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("tokenExpired"), keys)
        AppPreferences.setWorkMode(WorkModeEnum.CROWDSOURCE.workModeId)
        keys as MutableList
        keys.clear()
        runCatching { runBlocking { mMainAPiService.getAppConfigData().await() } }
        ShadowLooper.idleMainLooper()
        assertEquals(emptyList<String>(), keys)
    }
}
