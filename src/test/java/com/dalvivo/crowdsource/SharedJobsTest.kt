package com.dalvivo.crowdsource

import android.hardware.Camera
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Looper
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dalvivo.certification.ui.train.view.TrainSearchActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.amap.api.location.AMapLocation
import com.amap.api.maps.MapView
import com.amap.api.maps.model.LatLng
import com.dalvivo.base.ext.normalizeMediaUri
import com.dalvivo.base.ext.startsWithNumber
import com.dalvivo.base.util.AppPreferences
import com.dalvivo.common.amap.MapHelper
import com.dalvivo.common.amap.MarkerInfo
import com.dalvivo.common.base.viewmodel.ErrorInfo
import com.dalvivo.common.base.viewmodel.ViewModelBase
import com.dalvivo.common.camera.BrightnessHelper
import com.dalvivo.common.camera.CameraHelper
import com.dalvivo.common.common.viewmodel.CommonViewModel
import com.dalvivo.common.liveness.LivenessDetector
import com.dalvivo.common.widget.dialog.UpdateTipsDialog
import com.dalvivo.newbase.widget.CommonTipDialog
import com.dalvivo.commonlib.excard.ExCardHelper
import com.dalvivo.commonlib.excard.ExCardResultBean
import com.dalvivo.commonlib.excard.IdCardCallback
import com.dalvivo.crowdsource.application.AppApplication
import com.dalvivo.crowdsource.testing.TestSupport
import com.dalvivo.crowdsource.testing.TestSupport.waitUntil
import com.dalvivo.newcommon.guide.GuideController
import com.dalvivo.newcommon.guide.host.GuideNavigator
import com.dalvivo.newcommon.guide.layer.CommonGuideLayer
import com.dalvivo.newcommon.guide.layer.Location
import com.dalvivo.newcommon.request.upload.CommonFragmentHolder
import com.dalvivo.newcommon.request.upload.Result
import com.dalvivo.standin.BackendStandIn
import com.google.gson.Gson
import com.fenviren.dj.dalvivo.CarTaskContextUtils
import com.fenviren.dj.dalvivo.bus.LiveDataBus
import com.fenviren.dj.dalvivo.bus.MyLatLngBusState
import com.dalvivo.base.widget.dialog.VirtualLocationTipsDialog
import com.fenviren.dj.dalvivo.bus.BusState
import com.fenviren.dj.dalvivo_check_control.common.util.AppPreferences2
import dalravex.exocrengine.EXIDCardResult
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Part E: the shared layer's pieces as their callers use them (E-2, E-13 ... E-19, E-22). */
@RunWith(RobolectricTestRunner::class)
class SharedJobsTest {

    private lateinit var backend: BackendStandIn

    @Before
    fun startBackend() {
        backend = TestSupport.backend("e-shared.json")
    }

    @After
    fun stopBackend() {
        backend.close()
    }

    private fun host() = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    /** E-2: the app is AppApplication; a fix lands in both preference stores, a mock fix brings up the
     *  virtual-location dialog on a base activity (E-20), and outside crowdsource mode the position goes out on
     *  "latLngKey" at first and after a move of more than 100 m. */
    @Test
    fun locationFixIsStoredFlaggedAndPosted() {
        val app = RuntimeEnvironment.getApplication() as AppApplication
        AppPreferences.setWorkModePreferences(CarTaskContextUtils.WorkModeEnum.CAR_TASK.workModeId)
        val activity = Robolectric.buildActivity(GuideActivity::class.java).setup().get()
        val moves = mutableListOf<MyLatLngBusState>()
        LiveDataBus.get().with("latLngKey", MyLatLngBusState::class.java).observeEvent(activity, Observer { moves.add(it) })
        val fix = AMapLocation("lbs").apply { latitude = 31.2304; longitude = 121.4737; isMock = true }
        app.onLocationReceived(fix)
        assertTrue(waitUntil { moves.isNotEmpty() })
        assertEquals("31.2304", AppPreferences.getLat())
        assertEquals("121.4737", AppPreferences2.locLng)
        assertTrue(ShadowDialog.getLatestDialog() is VirtualLocationTipsDialog)
        assertEquals(LatLng(31.2304, 121.4737), moves.single().value)
        // within 100 m and 2 minutes nothing new goes out; a move of some 200 m does
        app.onLocationReceived(AMapLocation("lbs").apply { latitude = 31.2308; longitude = 121.4737 })
        app.onLocationReceived(AMapLocation("lbs").apply { latitude = 31.2322; longitude = 121.4737 })
        assertTrue(waitUntil { moves.size == 2 })
        assertEquals(LatLng(31.2322, 121.4737), moves.last().value)
    }

    /** E-13: an ID-card scan opens the vendor capture screen (the stand-in reads nothing and reports a failure);
     *  a read card's validity "start-end" is split into two dates. */
    @Test
    fun idCardScanOpensCaptureAndSplitsValidity() {
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo())
        val activity = host()
        val results = mutableListOf<ExCardResultBean>()
        ExCardHelper.recognizeIdCard(activity, true) { results.add(it) }
        val capture = shadowOf(activity).nextStartedActivity
        assertEquals(dalravex.idcard.CaptureActivity::class.java.name, capture.component!!.className)
        Robolectric.buildActivity(dalravex.idcard.CaptureActivity::class.java, capture).setup()
        assertEquals(false, results.single().status)
        IdCardCallback { results.add(it) }.onRecSuccess(0, EXIDCardResult().apply {
            name = "张三"; cardnum = "310101199001011234"; validdate = "20150101-20350101" })
        assertEquals(20150101, results.last().validityStart)
        assertEquals(20350101, results.last().validityEnd)
        assertEquals("310101199001011234", results.last().idCardNo)
    }

    /** E-14/E-15: the face token comes from the passive endpoint, liveness runs on it (the stand-in SDK reports
     *  that it is unavailable), and an upload whose resultCode is 200 counts as uploaded. */
    @Test
    fun faceTokenLivenessAndUpload() {
        val state = MutableLiveData<ViewModelBase>()
        val seen = mutableListOf<ViewModelBase>()
        state.observeForever { seen.add(it) }
        val model = CommonViewModel()
        model.getFaceToken(state)
        assertTrue(waitUntil { seen.any { it is CommonViewModel.FaceTokenReceived } })
        val token = seen.filterIsInstance<CommonViewModel.FaceTokenReceived>().single().face!!.bizToken!!
        var code: Int? = null
        LivenessDetector.preDetect(host(), token) { c, _, _ -> code = c }
        assertTrue(waitUntil { code != null })
        assertEquals(4200, code)
        model.uploadFaceInfo(state, token, "meglive-data", null)
        assertTrue(waitUntil { seen.any { it is CommonViewModel.FaceInfoUploaded } })
        val body = backend.requests().last().body
        assertTrue(body, body.contains("\"bizToken\":\"biz-1\"") && body.contains("\"noSource\":true"))
    }

    /** E-15: uploadFiles sends each file as a "photos" part (the methodType marker stays local) and reports the URLs. */
    @Test
    fun uploadFilesSendsPhotoParts() {
        val dir = RuntimeEnvironment.getApplication().cacheDir
        val files = listOf("a.jpg", "b.jpg").map { java.io.File(dir, it).apply { writeBytes(ByteArray(16)) }.path }
        val state = MutableLiveData<ViewModelBase>()
        var uploaded: CommonViewModel.FilesUploaded? = null
        state.observeForever { if (it is CommonViewModel.FilesUploaded) uploaded = it }
        CommonViewModel().uploadFiles(state, files, "car")
        assertTrue(waitUntil { uploaded != null })
        assertEquals(listOf("http://static.example/a.jpg", "http://static.example/b.jpg"), uploaded!!.fileUrlList)
        assertEquals("car", uploaded!!.photoSource)
        val sent = backend.requests().single()
        assertEquals(2, Regex("name=\"photos\"").findAll(sent.body).count())
        assertTrue(sent.headers.keys.none { it.equals("methodType", ignoreCase = true) })
    }

    /** E-15: a new version is offered only above version code 179; otherwise "latest" is reported. */
    @Test
    fun appVersionOfferedOnlyAbove179() {
        val state = MutableLiveData<ViewModelBase>()
        val seen = mutableListOf<ViewModelBase>()
        state.observeForever { seen.add(it) }
        CommonViewModel().getAppVersionInfo(state, "huawei", true)
        assertTrue(waitUntil { seen.any { it is CommonViewModel.AppVersionLoaded } })
        seen.clear()
        CommonViewModel().getAppVersionInfo(state, "xiaomi", true)
        assertTrue(waitUntil { seen.any { it is ErrorInfo } })
        assertTrue(seen.none { it is CommonViewModel.AppVersionLoaded })
        val app = RuntimeEnvironment.getApplication()
        assertEquals(app.getString(R.string.latest_app), seen.filterIsInstance<ErrorInfo>().single().errorMsg)
    }

    /** E-15/E-20: code 1000 is reported as "token expired"; offline, no request is sent and a network error is given. */
    @Test
    fun smsCodeErrorsTokenExpiredAndOffline() {
        val state = MutableLiveData<ViewModelBase>()
        val seen = mutableListOf<ErrorInfo>()
        state.observeForever { if (it is ErrorInfo) seen.add(it) }
        CommonViewModel().sendSmsCode(state, "13800000000")
        assertTrue(waitUntil { seen.isNotEmpty() })
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.token_expired), seen.single().errorMsg)
        assertEquals("13800000000", backend.requests().single().query["phoneNum"])
        val cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        shadowOf(cm).setActiveNetworkInfo(null)
        seen.clear()
        CommonViewModel().sendSmsCode(state, "13800000000")
        assertTrue(waitUntil { seen.isNotEmpty() })
        assertEquals(1004, seen.single().code)
        assertEquals(1, backend.requests().size)
    }

    /** E-15: a code request cancelled as its screen closes gives an error with no message, and nothing is toasted. */
    @Test
    fun smsCodeCancelledShowsNoMessage() {
        val state = MutableLiveData<ViewModelBase>()
        val seen = mutableListOf<ErrorInfo>()
        state.observeForever { if (it is ErrorInfo) seen.add(it) }
        val model = CommonViewModel()
        model.sendSmsCode(state, "13800000000")
        shadowOf(Looper.getMainLooper()).idle()
        model.onDestroy()
        assertTrue(waitUntil { seen.isNotEmpty() })
        assertEquals("", seen.single().errorMsg)
        assertNull(ShadowToast.getLatestToast())
    }

    /** The gallery's media Uri helper: a percent-encoded Uri without the media markers (a document's) is kept as it is. */
    @Test
    fun encodedUriWithoutMediaMarkersIsKept() {
        val uri = Uri.parse("content://com.android.providers.media.documents/document/image%3A1000")
        assertEquals(uri, uri.normalizeMediaUri())
    }

    /** The amount checks' helper: an empty text does not start with a number (no exception); "12.5" does. */
    @Test
    fun startsWithNumberTakesEmptyText() {
        assertFalse("".startsWithNumber())
        assertTrue("12.5".startsWithNumber())
    }

    /** E-23: requests carry the session headers; a 401 answer posts "tokenExpired" (which sends the user to login). */
    @Test
    fun unauthorisedAnswerPostsTokenExpired() {
        AppPreferences.setToken("token-old")
        val activity = host()
        val keys = mutableListOf<String>()
        LiveDataBus.get().with("busKey", BusState.StringBusState::class.java).observeEvent(activity, Observer { keys.add(it.key) })
        CommonViewModel().getFaceToken(MutableLiveData(), false)
        assertTrue(waitUntil { "tokenExpired" in keys })
        val sent = backend.requests().single()
        assertEquals("/user-proxy/user/identificationRest/getFaceToken", sent.path)
        assertEquals("token-old", sent.headers["token"])
    }

    /** E-16: signal 3 asks the server for the work model, stores it as subWorkMode and answers Status; signal 2
     *  sends an SMS code and answers Empty. */
    @Test
    fun requestHolderQueriesWorkModel() {
        val activity = host()
        var result: Result? = null
        CommonFragmentHolder(activity).request(3, emptyMap())!!.observe(activity) { result = it }
        assertTrue(waitUntil { result != null })
        assertEquals("30-10", (result as Result.Status).text)
        assertEquals(true, (result as Result.Status).flag)
        assertEquals("30-10", AppPreferences.getSubWorkMode())
        assertEquals("/user-proxy/user/userInfoRest/queryUserWorkModel", backend.requests().single().path)
        result = null
        CommonFragmentHolder(activity).request(2, mapOf("phoneNum" to "13900000000"))!!.observe(activity) { result = it }
        assertTrue(waitUntil { result != null })
        assertEquals(Result.Empty, result)
        assertEquals("13900000000", backend.requests().last().query["phoneNum"])
    }

    /** E-17: the back camera opens with continuous focus and flash off; the torch toggles; brightness goes to max. */
    @Test
    fun cameraOpensTogglesTorchAndBrightens() {
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK })
        val activity = host()
        val camera = CameraHelper.openCamera(activity, Camera.CameraInfo.CAMERA_FACING_BACK)
        assertNotNull(camera)
        assertEquals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE, camera!!.parameters.focusMode)
        CameraHelper.toggleTorch(true)
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.parameters.flashMode)
        CameraHelper.toggleTorch(false)
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.parameters.flashMode)
        BrightnessHelper.setMaxBrightness(activity)
        assertEquals(1f, activity.window.attributes.screenBrightness)
    }

    /** E-18: parking markers land on the bound map and a tap gives back their info; the car marker's window shows
     *  the distance; a drive route over 1 km reads "N.NNkm" and is drawn. */
    @Test
    fun mapMarkersAndDriveRoute() {
        val activity = host()
        val mapView = MapView(activity).also { activity.setContentView(it) }
        val map = mapView.map
        MapHelper.bindMap(map)
        val parking = MarkerInfo("P1", "Parking", null, 31.2304, 121.4737, 31.2304, 121.4737, 10, 3, null, 1, null)
        val markers = MapHelper.addMarkers(activity, listOf(parking, parking.copy(parkingId = "P2", parkingType = 3)))!!
        assertEquals(2, map.mapScreenMarkers.size)
        var tapped: MarkerInfo? = null
        MapHelper.setMarkerClickListener { tapped = Gson().fromJson(it.title, MarkerInfo::class.java) }
        map.performMarkerClick(markers[1])
        assertEquals("P2", tapped!!.parkingId)
        val car = MapHelper.addMarker(activity, LatLng(31.2310, 121.4740))
        MapHelper.updateMarkerDistance(activity, car, "350m")
        assertTrue(car.isInfoWindowShown)
        assertEquals("350m", mapView.findViewById<TextView>(R.id.tv_distance).text.toString())
        var distance: String? = null
        val listener = MapHelper.newRouteListener(activity) { distance = it }
        val (from, to) = MapHelper.toLatLonPoints(LatLng(31.2304, 121.4737), LatLng(31.2304, 121.4987))
        MapHelper.searchRoute(activity, listener, from, to, false)
        assertTrue(waitUntil { distance != null })
        assertTrue(distance!!, distance!!.matches(Regex("2\\.\\d{1,2}km")))
        assertTrue(map.polylines.isNotEmpty())
    }

    /** E-19: the guide layer covers the screen with its tips, each inside it; a tap on a tip reports its index, a tap elsewhere
     *  advances, which ends a one-layer guide. */
    @Test
    fun guideLayerReportsTapsAndAdvances() {
        val activity = host()
        val decor = activity.window.decorView as FrameLayout
        // the work list's own tips (UnGrabbedFragment)
        val tip = LayoutInflater.from(activity).inflate(com.dalvivo.work.R.layout.work_grab_guide_view_1, null) as TextView
        val layer = CommonGuideLayer(activity)
        layer.setTargetView(activity.findViewById(android.R.id.content))
        val tip2 = LayoutInflater.from(activity).inflate(com.dalvivo.work.R.layout.work_grab_guide_view_2, null) as TextView
        layer.addGuideView(tip, -17, 0, Location.TO_TOP)
        layer.addGuideView(tip2, 20, 0, Location.TO_BOTTOM)
        val taps = mutableListOf<Int>()
        layer.setOnLayerClickListener(object : CommonGuideLayer.OnLayerClickListener() {
            override fun onLayerClick(layerId: Int, controller: GuideNavigator) {
                taps.add(layerId)
                if (layerId < 0) controller.advance()
            }
        })
        GuideController(activity).addLayer(layer).show()
        waitUntil { true }
        val shown = layer.getView(activity)
        assertTrue(shown.parent === decor)
        // each tip lies inside the layer, on screen, in light text on the dim
        for (t in listOf(tip, tip2)) assertTrue("${t.text} at ${t.translationX},${t.translationY}", t.isShown && t.width > 0 &&
            Color.luminance(t.currentTextColor) > 0.5f &&
            t.translationX >= 0 && t.translationY >= 0 && t.translationX + t.width <= shown.width && t.translationY + t.height <= shown.height)
        tip.performClick()
        shown.performClick()
        assertEquals(listOf(0, -1), taps)
        assertEquals(null, shown.parent)
    }

    /** E-20: the search page framework, as the training search uses it: a search sends page 1 with the words and
     *  shows the results; on the last page paging stops and the end footer shows. */
    @Test
    fun searchPageStopsOnLastPage() {
        val activity = Robolectric.buildActivity(TrainSearchActivity::class.java).setup().get()
        activity.findViewById<EditText>(R.id.et_search).setText("安全")
        activity.findViewById<TextView>(R.id.tv_search).performClick()
        val adapter = activity.findViewById<RecyclerView>(R.id.recycler_view).adapter as BaseQuickAdapter<*, *>
        assertTrue(waitUntil { adapter.data.size == 2 })
        assertEquals(mapOf("pageNumber" to "1", "keywords" to "安全"), backend.requests().single().query)
        assertFalse((activity.findViewById<View>(R.id.refresh_view) as SmartRefreshLayout).isEnableLoadMore)
        assertEquals(1, adapter.footerLayoutCount)
    }

    /** E-21: the update prompt closes on either button; its forced form (one button) stays open; the common tip
     *  echoes the index it was given. */
    @Test
    fun updateAndCommonTipDialogs() {
        val activity = host()
        val answers = mutableListOf<Any>()
        val update = UpdateTipsDialog(activity) { answers.add(it) }
        update.show()
        update.setTips("发现新版本")
        update.setButtonTexts("以后再说", "立即更新")
        update.findViewById<Button>(R.id.btn_sure).performClick()
        assertFalse(update.isShowing)
        update.show()
        update.showSingleButton("立即更新")
        update.findViewById<Button>(R.id.btn_sure_single).performClick()
        assertTrue(update.isShowing)
        val tip = CommonTipDialog(activity) { sure, index -> answers.add(sure to index) }
        tip.show()
        tip.showTips("确定取消？")
        tip.setIndex(7)
        tip.findViewById<Button>(R.id.btn_cancel).performClick()
        assertEquals(listOf<Any>(true, true, false to 7), answers)
        assertFalse(tip.isShowing)
    }

    /** E-22: the training link opens the car-task training page with the city and token in the page route. */
    @Test
    fun trainingOpensCarTaskPage() {
        CarTaskContextUtils.openTraining("310100", "tk", "")
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals("com.fenviren.dj.dalvivo_check_control.ui.main.webview.WebViewActivity", started.component!!.className)
        assertEquals("exam", started.getStringExtra("h5Source"))
        assertTrue(started.getStringExtra("h5Params")!!
            .startsWith("https://training-web.example/#/car_service/training?cityCode=310100&token=tk&r="))
    }
}
