/*
 * Extension functions on AMap that style the map, draw parking, rescue and car markers with their
 * info windows and area overlays, and start drive or walk route searches. Parking markers carry
 * their bean serialized as JSON in the marker title; showPopMarker and the selection logic in
 * addParkingMarkers parse that title back into a MapParkingBean. The top-level markers list holds
 * the latest batch from addParkingMarkers, and clearParkingMarkers removes and empties that batch
 * before the next one is built. Every setInfoWindowAdapter call replaces the map's single adapter,
 * so the adapter set most recently serves every marker's info window.
 */
package com.fenviren.dj.dalvivo_check_control.common.extra

import android.annotation.SuppressLint
import android.content.Context
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import com.amap.api.maps.AMap
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.Circle
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.maps.model.Polygon
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.route.RouteSearch
import com.google.gson.Gson
import com.fenviren.dj.dalvivo.bus.LiveDataBus
import com.fenviren.dj.dalvivo.bus.BusState
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.bean.ParkingTagEnum
import com.fenviren.dj.dalvivo_check_control.bean.RescueStatusEnum
import com.fenviren.dj.dalvivo_check_control.common.loadWithLifecycle
import com.fenviren.dj.dalvivo_check_control.common.map.MapOverlays
import com.fenviren.dj.dalvivo_check_control.common.map.MarkerAnimator
import com.fenviren.dj.dalvivo_check_control.common.map.ParkingMarkerManager
import com.fenviren.dj.dalvivo_check_control.common.map.cache.DescriptorCacheManager
import com.fenviren.dj.dalvivo_check_control.common.map.cache.MapParkingKey
import com.fenviren.dj.dalvivo_check_control.common.route.RoutePlanner
import com.fenviren.dj.dalvivo_check_control.common.thenOnMain
import com.fenviren.dj.dalvivo_check_control.common.util.DateUtils
import com.fenviren.dj.dalvivo_check_control.common.util.JsonUtils
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.model.TakingCarBean
import com.fenviren.dj.dalvivo_check_control.ui.main.map.model.MapParkingBean
import com.fenviren.dj.dalvivo_check_control.ui.main.map.model.RescueInfo
import com.fenviren.dj.dalvivo_check_control.ui.main.map.view.BaseMapFragment
import com.fenviren.dj.dalvivo_check_control.widget.DurationCountdownTimer

// ============ 常量 ============
@SuppressLint("StaticFieldLeak")
private var markers: MutableList<Marker>? = null

/**
 * Public top-level value of 1000, exposed for callers of these extensions; nothing in this file
 * reads it.
 */
val nearDistanceMeters = 1000

// 驾车路线规划策略
private val driveStrategy = 2

// ============ 地图标记扩展 ============

//region 地图标记扩展

fun AMap.setAMapStyle() {
    // Custom styling is switched on before the style path is set, and the path points at a fixed
    // file under public external storage.
    setMapCustomEnable(true)

    val FILE_NAME = "style.data"
    // The style path is this directory's path joined with FILE_NAME, e.g. <public storage
    // root>/map_style/style.data; nothing here checks that the file exists.
    val filePath = Environment.getExternalStoragePublicDirectory("map_style").path

    setCustomMapStylePath("$filePath/$FILE_NAME")
}

/**
 * AMap工具类
 */
fun AMap.initMapUISettings() {
    // Turns off the zoom buttons, the scale bar and the rotate and tilt gestures, so the map stays
    // flat and cannot be turned by the user.
    uiSettings.apply {
        isZoomControlsEnabled = false
        isScaleControlsEnabled = false
        isRotateGesturesEnabled = false
        isTiltGesturesEnabled = false
    }

    // Turns on the location layer whose icon and refresh interval initLocationMarker sets.
    isMyLocationEnabled = true
}

/**
 * 设置停车点
 */
fun setMarkers(value: MutableList<Marker>?) {
    // Only swaps the shared reference and removes nothing from the map, so callers must first
    // remove the old markers themselves, as addParkingMarkers and clearParkingMarkers do.
    markers = value
}

/**
 * 用户
 */
fun AMap.initLocationMarker() {
    // Replaces the whole location style; the type value 5 is passed as given, and the user icon
    // comes from ic_user_marker.
    myLocationStyle =
        MyLocationStyle().apply {
            // 自定义定位蓝点样式
            myLocationType(5)
            // Location refresh interval in milliseconds, so the user icon moves at most every 2
            // seconds.
            interval(2000)
            strokeColor(android.R.color.transparent)
            radiusFillColor(android.R.color.transparent)
            myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_user_marker)) // 自定义定位蓝点图标
        }
}

/**
 * 构建停车点大头针
 */
private fun buildParkingMarkerOptions(
    context: BaseMapFragment,
    parkingBg: Int,
    parkingData: MapParkingBean,
    mapType: String? = null,
): MarkerOptions? {
    // 1. 检查 Fragment 状态
    if (context.context == null || !context.isAdded) return null

    // 2. 预处理业务逻辑
    val markerText: String
    // markerBg stays null in the layerNames[1] path when there is neither an oil nor a charge task.
    var markerBg: Int? = null

    // A non-null mapType comes only from the layerNames[1] branches of addParkingMarkers and
    // addParkingMarker; there the tag is taken from the oil and charge flags: both true gives
    // CHARGE_OIL, oil alone OIL, charge alone CHARGE, neither leaves it null.
    if (mapType != null) {
        val isOil = parkingData.hasOilTask == true
        val isCharge = parkingData.hasChargeTask == true
        if (isOil && isCharge) {
            markerBg = ParkingTagEnum.CHARGE_OIL.tagId
        } else if (isOil) {
            markerBg = ParkingTagEnum.OIL.tagId
        } else if (isCharge) {
            markerBg = ParkingTagEnum.CHARGE.tagId
        }
        // Writes the chosen tag back into the caller's bean before serialization, so the JSON
        // title and later popups see the same parkingUseType, including null.
        parkingData.parkingUseType = markerBg
        // The label is the schedule count, or "0" when it is null, e.g. carScheduleNum 7 shows
        // "7".
        markerText = parkingData.carScheduleNum?.toString() ?: "0"
    } else {
        // Supply type 1 is the reward case, which also gets the reward layout in the callers; its
        // label is bonusCarNum, or "0" when null.
        if (parkingData.parkingSupplyType == 1) {
            markerText = parkingData.bonusCarNum?.toString() ?: "0"
        } else {
            // showWorkNum chooses the count: with showWorkNum true, hasTaskCarCount 3 and carCount
            // 9, the label is "3"; with it false, the label is "9".
            val num =
                if (parkingData.showWorkNum) parkingData.hasTaskCarCount else parkingData.carCount
            markerText = num.toString()
        }
        // Outside the layerNames[1] map, the tag is whatever parkingUseType the bean already
        // holds.
        markerBg = parkingData.parkingUseType
    }

    // 3. 序列化 JSON
    val parkingDataJson = JsonUtils.toJson(parkingData)

    // ===========================================================
    // 4. Descriptor 复用逻辑
    // ===========================================================

    // 构建缓存 Key (包含所有会影响视觉样式的因素)
    val cacheKey =
        MapParkingKey
            .Builder()
            .apply {
                // The layout id is not part of the key; in the calls shown, it is chosen from
                // fields that do enter the key (colorType, checkParking, tag-check flag, supply
                // type and a zero or non-zero label).
                setLabel(markerText)
                // A null type is passed as is, so untagged parkings with the same other fields
                // share one key.
                setType(markerBg)
                ignoreFlag(parkingData.showWorkNum)
                setCount(parkingData.parkingSupplyType)
                setEnabled(parkingData.hasTagCheckTask ?: false)
                setVisible(parkingData.checkParking ?: false)
                setLevel(parkingData.colorType)
            }.build()

    // 创建干净的 View
    val parkingView =
        ParkingMarkerManager.obtainInstance()
            .markerFor(context.requireContext(), parkingBg)
            .createView()

    // The view is bound even if the cache may already hold a descriptor, because the same view is
    // used to draw the descriptor on a miss and for the fallback below.
    ParkingMarkerManager.obtainInstance()
        .bindParkingMarker(parkingView, parkingData, isEMovement = mapType)

    // 向缓存索要 Descriptor，未命中时由 View 生成
    val descriptor = DescriptorCacheManager.getInstance().getOrCreateDescriptor(cacheKey, parkingView)
    // When the cache returns null, the icon is drawn directly from the bound view and is not
    // stored for reuse; both branches use the same anchor and zIndex.
    if (descriptor != null) {
        // 5. 返回 MarkerOptions
        return MarkerOptions()
            .position(LatLng(parkingData.lat, parkingData.lon))
            .icon(descriptor)
            .title(parkingDataJson)
            .snippet("")
            .anchor(0.0f, 0.7878f)
            .zIndex(12f)
    } else {
        return MarkerOptions()
            .position(LatLng(parkingData.lat, parkingData.lon))
            .icon(BitmapDescriptorFactory.fromView(parkingView))
            .title(parkingDataJson)
            .snippet("")
            .anchor(0.0f, 0.7878f)
            .zIndex(12f)
    }
}

/**
 * 添加停车地图点
 */
fun AMap.addParkingMarkers(
    context: BaseMapFragment,
    parkingDataList: List<MapParkingBean>?,
    showWorkNum: Boolean,
    mapType: String,
    nearMarker: (Marker?) -> Unit,
    nearMarkers: (MutableList<Marker>) -> Unit,
) {
    // clearMarkers
    clearParkingMarkers()

    // The previous batch was removed just before this call; the block below builds the options and
    // adds the markers, and its returned list goes to the thenOnMain block.
    context.viewLifecycleOwner.loadWithLifecycle {
        // Collects options for all parkings so they can be added to the map in one addMarkers
        // call.
        val mOptions = arrayListOf<MarkerOptions>()
        // A null list yields no options, so the callbacks below get null and an empty list.
        parkingDataList?.forEach { item ->
            val options: MarkerOptions?
            if (mapType == BaseMapFragment.layerNames[1]) {
                // On the layerNames[1] map, parkings of kind 10 get no marker at all.
                if (item.parkingKind == 10) {
                    // return@forEach skips only this parking and goes on to the next one.
                    return@forEach
                }

                // Branch order matters: colorType 1 is checked before 3, and checkParking true
                // picks the triangle variant; e.g. colorType 3 with checkParking false gives the
                // blue layout, and colorType 2 with checkParking true gives zero_triangle.
                options =
                    when {
                        item.colorType == 1 && item.checkParking == true ->
                            buildParkingMarkerOptions(
                                context,
                                R.layout.layout_parking_marker_red_triangle,
                                item,
                                mapType,
                            )

                        item.colorType == 1 ->
                            buildParkingMarkerOptions(
                                context,
                                R.layout.layout_parking_marker_red,
                                item,
                                mapType,
                            )

                        item.colorType == 3 && item.checkParking == true ->
                            buildParkingMarkerOptions(
                                context,
                                R.layout.layout_parking_marker_blue_triangle,
                                item,
                                mapType,
                            )

                        item.colorType == 3 ->
                            buildParkingMarkerOptions(
                                context,
                                R.layout.layout_parking_marker_blue,
                                item,
                                mapType,
                            )

                        item.checkParking == true ->
                            buildParkingMarkerOptions(
                                context,
                                R.layout.layout_parking_marker_zero_triangle,
                                item,
                                mapType,
                            )

                        else ->
                            buildParkingMarkerOptions(
                                context,
                                R.layout.layout_parking_marker_zero,
                                item,
                                mapType,
                            )
                    }
            } else {
                // Order of checks: a tag-check task wins over everything, then parkingKind 10
                // (rescue), then supply type 1 (reward), then the count-based layouts.
                when {
                    item.hasTagCheckTask == true -> {
                        // showWorkNum is stored on the bean before building, because the builder
                        // uses it for the label and the cache key; the rescue and reward branches
                        // leave the bean's own value unchanged.
                        item.showWorkNum = showWorkNum
                        options =
                            buildParkingMarkerOptions(
                                context,
                                R.layout.layout_parking_marker_yellow,
                                item,
                            )
                    }

                    // 救援
                    item.parkingKind == 10 -> {
                        options =
                            if (item.level == 4 || item.level == 5) {
                                buildPlainParkingMarkerOptions(
                                    context,
                                    R.layout.layout_parking_marker_rescue_high,
                                    item,
                                )
                            } else {
                                buildPlainParkingMarkerOptions(
                                    context,
                                    R.layout.layout_parking_marker_rescue,
                                    item,
                                )
                            }
                    }

                    item.parkingSupplyType == 1 -> {
                        options =
                            buildParkingMarkerOptions(
                                context,
                                R.layout.layout_parking_marker_reward,
                                item,
                            )
                    }

                    else -> {
                        item.showWorkNum = showWorkNum
                        options =
                            if (showWorkNum) {
                                // A zero count picks the zero layout; e.g. showWorkNum true with
                                // hasTaskCarCount 0 gives layout_parking_marker_zero and the label
                                // "0".
                                if (item.hasTaskCarCount == 0) {
                                    buildParkingMarkerOptions(
                                        context,
                                        R.layout.layout_parking_marker_zero,
                                        item,
                                    )
                                } else {
                                    buildParkingMarkerOptions(
                                        context,
                                        R.layout.layout_parking_marker,
                                        item,
                                    )
                                }
                            } else {
                                // Same choice on carCount when work counts are not shown; e.g.
                                // carCount 4 gives layout_parking_marker with the label "4".
                                if (item.carCount == 0) {
                                    buildParkingMarkerOptions(
                                        context,
                                        R.layout.layout_parking_marker_zero,
                                        item,
                                    )
                                } else {
                                    buildParkingMarkerOptions(
                                        context,
                                        R.layout.layout_parking_marker,
                                        item,
                                    )
                                }
                            }
                    }
                }
            }
            // A builder returns null when the fragment has no context or is not added, and that
            // parking is simply dropped.
            options?.let { mOptions.add(it) }
        }

        val markers = mutableListOf<Marker>()

        if (mOptions.isNotEmpty()) {
            // All options go to the map in one call, and each returned marker then gets the enter
            // animation.
            addMarkers(mOptions, false).let { mutableMarkers ->
                markers.addAll(mutableMarkers)

                markers.forEach { marker ->
                    MarkerAnimator.startEnterAnimation(marker)
                }
            }
        }

        // Returned even when empty, so the callbacks below always run.
        markers
    }.thenOnMain { mutableMarkers ->
        val secondaryLayer = context.secondaryLayer
        context.secondaryLayer = null

        if (mutableMarkers.size > 0) {
            // True only when the id is non-null and non-empty.
            val hasSecondaryLayer =
                !secondaryLayer.isNullOrEmpty() && secondaryLayer.isNotEmpty()

            if (hasSecondaryLayer) {
                // Each marker's title JSON is parsed back into a MapParkingBean and matched on
                // parkingId; if no marker matches, the first marker is used.
                val marker =
                    mutableMarkers.find { marker ->
                        val parking =
                            Gson().fromJson(marker.title, MapParkingBean::class.java)
                        parking.parkingId == secondaryLayer
                    }

                nearMarker(marker ?: mutableMarkers[0])
            } else {
                nearMarker(mutableMarkers[0])
            }
        } else {
            // An empty batch reports null, so callers can clear any nearby selection.
            nearMarker(null)
        }

        // The full batch is passed on even when it is empty.
        nearMarkers(mutableMarkers)

        // Markers
        markers?.forEach { it.remove() }
        // Markers stored by another load that finished after this call's clear were removed just
        // above; this batch then becomes the list that the next clearParkingMarkers removes.
        setMarkers(mutableMarkers)
    }
}

/**
 * 地图添加立牌大头针
 */
fun AMap.addParkingMarker(
    context: BaseMapFragment,
    parkingData: MapParkingBean,
    showWorkNum: Boolean,
    mapType: String,
) {
    // Adds a single parking with the same layout rules as addParkingMarkers, but it clears nothing
    // and does not store the marker in the shared list.
    context.viewLifecycleOwner.loadWithLifecycle {
        val options: MarkerOptions?
        if (mapType == BaseMapFragment.layerNames[1]) {
            options =
                when {
                    parkingData.colorType == 1 && parkingData.checkParking == true ->
                        buildParkingMarkerOptions(
                            context,
                            R.layout.layout_parking_marker_red_triangle,
                            parkingData,
                            mapType,
                        )

                    parkingData.colorType == 1 ->
                        buildParkingMarkerOptions(
                            context,
                            R.layout.layout_parking_marker_red,
                            parkingData,
                            mapType,
                        )

                    parkingData.colorType == 3 && parkingData.checkParking == true ->
                        buildParkingMarkerOptions(
                            context,
                            R.layout.layout_parking_marker_blue_triangle,
                            parkingData,
                            mapType,
                        )

                    parkingData.colorType == 3 ->
                        buildParkingMarkerOptions(
                            context,
                            R.layout.layout_parking_marker_blue,
                            parkingData,
                            mapType,
                        )

                    parkingData.checkParking == true ->
                        buildParkingMarkerOptions(
                            context,
                            R.layout.layout_parking_marker_zero_triangle,
                            parkingData,
                            mapType,
                        )

                    else ->
                        buildParkingMarkerOptions(
                            context,
                            R.layout.layout_parking_marker_zero,
                            parkingData,
                            mapType,
                        )
                }
        } else {
            // There is no parkingKind 10 branch here, so a rescue parking goes through the
            // tag-check, reward or count-based choices.
            when {
                parkingData.hasTagCheckTask == true -> {
                    parkingData.showWorkNum = showWorkNum
                    options =
                        buildParkingMarkerOptions(
                            context,
                            R.layout.layout_parking_marker_yellow,
                            parkingData,
                        )
                }

                parkingData.parkingSupplyType == 1 -> {
                    options =
                        buildParkingMarkerOptions(
                            context,
                            R.layout.layout_parking_marker_reward,
                            parkingData,
                        )
                }

                else -> {
                    parkingData.showWorkNum = showWorkNum
                    options =
                        if (showWorkNum) {
                            if (parkingData.hasTaskCarCount == 0) {
                                buildParkingMarkerOptions(
                                    context,
                                    R.layout.layout_parking_marker_zero,
                                    parkingData,
                                )
                            } else {
                                buildParkingMarkerOptions(
                                    context,
                                    R.layout.layout_parking_marker,
                                    parkingData,
                                )
                            }
                        } else {
                            if (parkingData.carCount == 0) {
                                buildParkingMarkerOptions(
                                    context,
                                    R.layout.layout_parking_marker_zero,
                                    parkingData,
                                )
                            } else {
                                buildParkingMarkerOptions(
                                    context,
                                    R.layout.layout_parking_marker,
                                    parkingData,
                                )
                            }
                        }
                }
            }
        }

        // The marker is added and animated inside the load block; it is not in the shared markers
        // list, so clearParkingMarkers will not remove it.
        options?.let { MarkerAnimator.startEnterAnimation(addMarker(it)) }
    }.thenOnMain { }
}

/**
 * Swaps a parking marker for a selected-style marker at the same position and with the same title,
 * and returns the new marker, or null when the fragment is detached.
 */
fun AMap.showPopMarker(
    context: BaseMapFragment,
    isPopHint: Boolean,
    marker: Marker,
    distance: String = "",
    mapType: String? = null,
): Marker? {
    if (context.context == null || !context.isAdded) return null

    // The title must hold the JSON written by the parking builders; it is parsed so the selected
    // view can show the same data.
    val parkingData = Gson().fromJson(marker.title, MapParkingBean::class.java)

    val parkingView =
        ParkingMarkerManager.obtainInstance()
            .markerFor(context.requireContext(), R.layout.layout_parking_marker_selected)
            .createView()

    ParkingMarkerManager.obtainInstance().bindParkingMarker(parkingView, parkingData, distance, mapType)

    // zIndex 14 places the selected marker above the normal parking markers at 12.
    val options =
        MarkerOptions()
            .position(marker.position)
            .title(marker.title)
            .icon(BitmapDescriptorFactory.fromView(parkingView))
            .zIndex(14f)
    // The anchor follows the count that was shown: e.g. showWorkNum true with hasTaskCarCount 0
    // gives (0.01, 0.69), and any non-zero count gives (0.01, 0.7878).
    if (parkingData.showWorkNum) {
        if (parkingData.hasTaskCarCount == 0) {
            options.anchor(0.01f, 0.69f)
        } else {
            options.anchor(0.01f, 0.7878f)
        }
    } else {
        if (parkingData.carCount == 0) {
            options.anchor(0.01f, 0.69f)
        } else {
            options.anchor(0.01f, 0.7878f)
        }
    }
    // 移除原来的 marker，换成选中样式
    if (!marker.isRemoved) {
        // The old marker is removed only if it is still on the map, so a marker that was already
        // cleared does not cause a second removal.
        marker.remove()
    }

    val addMarker = addMarker(options)
    // When isPopHint is true, startExitAnimation is run on the newly added selected marker.
    if (isPopHint) {
        MarkerAnimator.startExitAnimation(addMarker)
    }

    return addMarker
}

/**
 * 救援marker悬浮框
 */
fun AMap.showMarkerPop(
    context: Fragment,
    marker: Marker,
    time: Long,
) {
    // Replaces the map's info window adapter for all markers, and each call registers one more bus
    // observer tied to the fragment's lifecycle.
    setInfoWindowAdapter(object : AMap.InfoWindowAdapter {
        // Holds the TextView from the latest inflated window, so that bus events update the window
        // currently shown.
        private var currentWaitTime: TextView? = null

        // The observer is registered once, when the adapter object is created, not each time the
        // window is drawn.
        init {
            // 收到计时消息时刷新等待时间
            LiveDataBus.get()
                .with("busKey", BusState.StringBusState::class.java)
                .observe(
                    context,
                    Observer { event ->
                        if (event == null) return@Observer

                        // Only the "cartask_time" key refreshes the text, and it formats the same
                        // time argument again on each event.
                        when (event.key) {
                            "cartask_time" -> {
                                currentWaitTime?.text = DateUtils.formatElapsedHms(time)
                            }
                        }
                    })
        }

        // The map calls this each time the window is drawn; each call inflates a new view and
        // becomes the target of later updates.
        override fun getInfoWindow(marker: Marker): View {
            val view = LayoutInflater.from(context.requireContext()).inflate(
                R.layout.layout_rescue_marker_info_pop, null
            )
            val tvWaitTime = view.findViewById<TextView>(R.id.tv_wait_time)
            currentWaitTime = tvWaitTime

            // 初始显示
            tvWaitTime.text = DateUtils.formatElapsedHms(time)

            return view
        }

        // Returning null here is fine because getInfoWindow supplies the whole window.
        override fun getInfoContents(marker: Marker?): View? = null
    })

    // Shown only if not already open, so an open window is not drawn a second time.
    if (!marker.isInfoWindowShown) marker.showInfoWindow()
}

/**
 * 救援marker悬浮框
 */
fun AMap.showMarkerPop(
    context: FragmentActivity,
    marker: Marker,
    time: Long,
) {
    // Same as the Fragment overload, but the observer follows the activity's lifecycle and reacts
    // only to the "cartask_timeActivity" key.
    setInfoWindowAdapter(object : AMap.InfoWindowAdapter {
        private var currentWaitTime: TextView? = null

        init {
            // 收到计时消息时刷新等待时间
            LiveDataBus.get()
                .with("busKey", BusState.StringBusState::class.java)
                .observe(
                    context,
                    Observer { event ->
                        if (event == null) return@Observer

                        when (event.key) {
                            "cartask_timeActivity" -> {
                                currentWaitTime?.text = DateUtils.formatElapsedHms(time)
                            }
                        }
                    },
                )
        }

        override fun getInfoWindow(marker: Marker): View {
            val view = LayoutInflater.from(context).inflate(
                R.layout.layout_rescue_marker_info_pop, null
            )
            val tvWaitTime = view.findViewById<TextView>(R.id.tv_wait_time)
            currentWaitTime = tvWaitTime

            // 初始显示
            tvWaitTime.text = DateUtils.formatElapsedHms(time)

            return view
        }

        override fun getInfoContents(marker: Marker?): View? = null
    })

    if (!marker.isInfoWindowShown) marker.showInfoWindow()
}

/**
 * 构建停车点大头针（不使用缓存）
 */
private fun buildPlainParkingMarkerOptions(
    context: BaseMapFragment,
    parkingBg: Int,
    parkingData: MapParkingBean,
): MarkerOptions? {
    // 1. 检查 Fragment 状态
    if (context.context == null || !context.isAdded) return null

    // The local name hides the fragment parameter, so from here on context is the plain Context.
    val context = context.requireContext()
    // The view is not bound to the parking data, so the icon shows the layout's own content.
    val parkingView =
        ParkingMarkerManager.obtainInstance()
            .markerFor(context, parkingBg)
            .createView()

    // The title still carries the JSON, so showPopMarker and the secondaryLayer lookup work for
    // these markers too.
    val parkingDataJson = JsonUtils.toJson(parkingData)

    // Drawn fresh each time and not cached; the options set no anchor or zIndex, so the map
    // defaults apply.
    val descriptor = BitmapDescriptorFactory.fromView(parkingView)

    // 返回 MarkerOptions
    return MarkerOptions()
        .position(LatLng(parkingData.lat, parkingData.lon))
        .icon(descriptor)
        .title(parkingDataJson)
        .snippet("")
}

// region【救援点扩展】

/**
 * 地图添加救援车图标
 */
fun AMap.addRescueCarMarker(
    context: FragmentActivity,
    latLng: LatLng,
    time: Long,
    taskStatus: String,
    level: Int,
): Marker {
    val mapInfoView: View
    // Levels 4 and 5 use the high rescue layout; any other level uses the normal one.
    if (level == 4 || level == 5) {
        mapInfoView = LayoutInflater.from(context).inflate(R.layout.layout_parking_marker_rescue_high, null)
    } else {
        mapInfoView = LayoutInflater.from(context).inflate(R.layout.layout_parking_marker_rescue, null)
    }

    val options =
        MarkerOptions()
            .position(latLng)
            .icon(BitmapDescriptorFactory.fromView(mapInfoView))
            .title("")
            .snippet("")

    val addMarker = addMarker(options)
    // The wait-time window opens only while the task status equals ORDERING's workStatus; any
    // other status hides it.
    if (taskStatus == RescueStatusEnum.ORDERING.workStatus) {
        // Calls the FragmentActivity overload, which replaces the map's info window adapter.
        showMarkerPop(context, addMarker, time)
    } else {
        addMarker.hideInfoWindow()
    }

    return addMarker
}

//endregion

// region【运维扩展】

private fun createParkingView(
    context: Context,
    layoutId: Int,
    parkingWork: TakingCarBean.ParkingWorkList,
): View =
    LayoutInflater.from(context).inflate(layoutId, null).apply {
        // 填充数据
        findViewById<TextView>(R.id.tv_work_count)?.text = parkingWork.useParkPlaceCount.toString()
        // The tag icon is hidden; the safe calls skip any layout that lacks one of these views.
        findViewById<ImageView>(R.id.iv_parking_tag)?.visibility = View.GONE
    }

/**
 * Removes every marker of the last addParkingMarkers batch, recycling each icon before removal,
 * then clears and drops the list so a second call does nothing.
 */
private fun clearParkingMarkers() {
    // 移除上一次添加的停车点
    markers?.let {
        it.forEach { marker ->
            val icon = marker.options.icon
            // The icon bitmap is recycled before the marker is removed.
            icon?.recycle() // 回收位图内存
            marker.remove()
        }
        it.clear()
    }

    // Reset to null so that setMarkers in addParkingMarkers starts from no stored batch.
    markers = null
}

//endregion

// region【接单扩展】

fun AMap.addCarMarker(
    context: Context,
    latLng: LatLng,
): Marker {
    // A fixed car icon with an empty title, so the title-based parsing used for parking markers
    // does not apply to it.
    val mapInfoView: View = LayoutInflater.from(context).inflate(R.layout.layout_car_marker, null)
    val options =
        MarkerOptions()
            .position(latLng)
            .icon(BitmapDescriptorFactory.fromView(mapInfoView))
            .title("")
            .snippet("")

    return addMarker(options)
}

fun AMap.addStartDestinationMarker(
    context: Context,
    latLng: LatLng,
    isMarker: Boolean,
): Marker {
    // isMarker true inflates the start-point layout and false inflates the destination layout.
    val markerView =
        LayoutInflater.from(context).inflate(
            if (isMarker) R.layout.cartask_view_start_point_marker else R.layout.cartask_view_destination_marker,
            null,
        )
    val options =
        MarkerOptions()
            .position(latLng)
            .icon(BitmapDescriptorFactory.fromView(markerView))
            .title("")
            .snippet("")

    return addMarker(options)
}

/**
 * Adds the car marker and opens its info window at once through showCarMarkerPop, passing the
 * timer and cancelWork on.
 */
fun AMap.addCarMarker(
    context: Context,
    latLng: LatLng,
    timer: DurationCountdownTimer?,
    info: TakingCarBean.CarParkingFloorInfo? = null,
    cancelWork: () -> Unit,
): Marker {
    val mapInfoView: View = LayoutInflater.from(context).inflate(R.layout.layout_car_marker, null)
    val options =
        MarkerOptions()
            .position(latLng)
            .icon(BitmapDescriptorFactory.fromView(mapInfoView))
            .title("")
            .snippet("")

    // The marker must exist before showCarMarkerPop, because that function calls showInfoWindow on
    // it.
    val addMarker = addMarker(options)

    showCarMarkerPop(
        context,
        addMarker,
        timer,
        info,
        cancelWork,
    )
    return addMarker
}

fun AMap.showCarMarkerPop(
    context: Context,
    marker: Marker,
    timer: DurationCountdownTimer?,
    info: TakingCarBean.CarParkingFloorInfo?,
    cancelWork: () -> Unit,
) {
    // Replaces the map's adapter: floor info is shown when parkingFloor is non-null, otherwise a
    // wait-time window driven by the timer.
    setInfoWindowAdapter(object : AMap.InfoWindowAdapter {
        override fun getInfoWindow(marker: Marker): View {
            if (info?.parkingFloor != null) {
                val view =
                    LayoutInflater
                        .from(context)
                        .inflate(R.layout.layout_car_marker_floor_info_pop, null)
                val tvFloor = view.findViewById<TextView>(R.id.tv_floor_info)
                // Suffixes are stripped before being added back, so they never double; e.g. floor
                // "B2层", zone "A区", number "12" gives "B2层  A区-12", and floor "3" with no zone or
                // number gives "3层  ".
                tvFloor.text =
                    "${info.parkingFloor?.replace("层", "")}层  ${info.parkingZone?.let { "${it.replace("区", "")}区" } ?: ""}${if (info.parkingNo.isNullOrEmpty()) "" else "-${info.parkingNo}"}"
                return view
            } else {
                val view =
                    LayoutInflater
                        .from(context)
                        .inflate(R.layout.layout_car_marker_info_pop, null)
                val tvWaitTime = view.findViewById<TextView>(R.id.tv_wait_time)
                if (timer != null) {
                    // Each tick either ends the wait (second value true: cancel the timer and run
                    // cancelWork) or shows the first value as the remaining time.
                    timer.setTickListener { status ->
                        if (status.second) {
                            timer.cancel()
                            cancelWork()
                        } else {
                            tvWaitTime.text = status.first
                        }
                    }
                    // Started inside getInfoWindow, so each redraw of the window sets the listener
                    // again and calls start again.
                    timer.start()
                } else {
                    // Without a timer, the static taking_car string is shown.
                    tvWaitTime.text = context.resources.getString(R.string.taking_car)
                }

                return view
            }
        }

        override fun getInfoContents(marker: Marker?): View? = null
    })

    marker.showInfoWindow()
}

/**
 * 初始化规划驾车、步行路线
 * @param isWalk 是否是步行
 * */
fun AMap.initRoute(
    context: Context,
    routeResultListener: RoutePlanner,
    startPoint: LatLonPoint,
    endPoint: LatLonPoint,
    isWalk: Boolean = false
) {
    // A new RouteSearch is created on each call; the result goes to routeResultListener through
    // its async callback, not as a return value.
    val routeSearch = RouteSearch(context)
    routeSearch.setRouteSearchListener(routeResultListener)

    val fromAndTo =
        RouteSearch.FromAndTo(
            startPoint,
            endPoint,
        )

    // Drive queries use driveStrategy with null pass-by and avoid values and an empty road string;
    // walk queries take only the start and end points.
    if (!isWalk) {
        // 设置行车规划路线参数
        val query = RouteSearch.DriveRouteQuery(fromAndTo, driveStrategy, null, null, "")
        // 设置行车规划路线异步查询
        routeSearch.calculateDriveRouteAsyn(query)
    } else {
        // 创建步行导航类型
        val query = RouteSearch.WalkRouteQuery(fromAndTo)
        // 步行路径规划：发送步行导航异步请求
        routeSearch.calculateWalkRouteAsyn(query)
    }
}

/**
 * 获取Pair(起点Point, 终点Point)
 * */
fun AMap.pairPoints(startLatLng: LatLng, endLatLng: LatLng): Pair<LatLonPoint, LatLonPoint> {
    // Only converts map LatLng values to search-service LatLonPoint values; the receiver map is
    // not used.
    val start = LatLonPoint(startLatLng.latitude, startLatLng.longitude)
    val end = LatLonPoint(endLatLng.latitude, endLatLng.longitude)
    return Pair(start, end)
}

/**
 * 停车点圆形区域
 */
fun AMap.addParkingCircleBar(
    context: Context,
    latLng: LatLng,
    radius: Double,
): Circle = MapOverlays.drawCircle(context, this, latLng, radius)

/**
 * 停车点多边形区域
 */
fun AMap.addParkingPolyBar(
    context: Context,
    latLngList: List<LatLng>,
): Polygon = MapOverlays.drawPolygon(context, this, latLngList)

/**
 * 构建停车点大头针
 */
fun AMap.addCarParkingMarkers(
    context: Context,
    parkingWorkList: List<TakingCarBean.ParkingWorkList>?,
    polyBar: (MutableList<Pair<TakingCarBean.ParkingWorkList, Polygon>>) -> Unit,
    circleBar: (MutableList<Pair<TakingCarBean.ParkingWorkList, Circle>>) -> Unit,
): MutableList<Marker>? {
    // For each parking, the area overlay is drawn first and its marker options are built after it;
    // all markers are added together at the end.
    var parkingMarkerOptions: MarkerOptions
    val parkingMarkerOptionsList = arrayListOf<MarkerOptions>()

    val allPolyBars = mutableListOf<Pair<TakingCarBean.ParkingWorkList, Polygon>>()
    val allCircleBars = mutableListOf<Pair<TakingCarBean.ParkingWorkList, Circle>>()

    // 停车点
    parkingWorkList?.forEach { item ->
        if (item.radius == null) {
            // Without a radius, the area is a polygon from outPoints; a null outPoints gives an
            // empty point list.
            val latLngList = mutableListOf<LatLng>()
            item.outPoints?.forEach {
                latLngList.add(LatLng(it.lat, it.lon))
            }

            val parkingPolyBar = addParkingPolyBar(context, latLngList)
            allPolyBars.add(Pair(item, parkingPolyBar)) // 关联业务数据
        } else {
            // With a radius, a circle of that radius is drawn around the parking's lat and lon.
            val parkingCircleBar =
                addParkingCircleBar(context, LatLng(item.lat, item.lon), item.radius!!)

            allCircleBars.add(Pair(item, parkingCircleBar)) // 关联业务数据
        }

        // Priority is bonus, then hot or red, then zero used places, then normal; e.g. bonusFlag
        // false, biHotOrRedFlag true and count 0 gives the red layout.
        parkingMarkerOptions =
            if (item.bonusFlag == true) {
                // 奖励
                buildParkingWorkMarkerOptions(context, R.layout.layout_parking_marker_reward, item)
            } else if (item.biHotOrRedFlag == true) {
                buildParkingWorkMarkerOptions(context, R.layout.layout_parking_marker_red, item)
            } else if (item.useParkPlaceCount == 0) {
                buildParkingWorkMarkerOptions(context, R.layout.layout_parking_marker_zero, item)
            } else {
                buildParkingWorkMarkerOptions(context, R.layout.layout_parking_marker, item)
            }
        parkingMarkerOptionsList.add(parkingMarkerOptions)
    }

    // Callers get the overlays paired with their parking data before the markers exist.
    polyBar(allPolyBars)
    circleBar(allCircleBars)

    // These markers are not stored in the shared list, so clearParkingMarkers leaves them on the
    // map.
    return addMarkers(parkingMarkerOptionsList, false) // moveToCenter false
}

private fun buildParkingWorkMarkerOptions(
    context: Context,
    layoutId: Int,
    parkingWork: TakingCarBean.ParkingWorkList,
): MarkerOptions {
    // The parking is serialized into the title, as the other parking builders do.
    val parkingDataJson = JsonUtils.toJson(parkingWork)
    // A new, uncached descriptor is drawn for each parking.
    val descriptor =
        BitmapDescriptorFactory.fromView(createParkingView(context, layoutId, parkingWork))

    return MarkerOptions()
        .position(LatLng(parkingWork.lat, parkingWork.lon))
        .icon(descriptor)
        .title(parkingDataJson)
        .snippet("")
        .anchor(0.0f, 0.7878f)
        .zIndex(12f)
}

fun AMap.showCarParkingMarkerPop(
    context: Context,
    marker: Marker,
    tips: String,
) {
    // Replaces the map's adapter, so every marker's window now shows this tips text until another
    // adapter is set.
    setInfoWindowAdapter(object : AMap.InfoWindowAdapter {
        override fun getInfoWindow(marker: Marker): View {
            val view =
                LayoutInflater
                    .from(context)
                    .inflate(R.layout.layout_car_parking_marker_info_pop, null)

            val tvParkingTips = view.findViewById<TextView>(R.id.tv_parking_tips)
            tvParkingTips.text = tips

            return view
        }

        override fun getInfoContents(marker: Marker?): View? = null
    })

    if (!marker.isInfoWindowShown) marker.showInfoWindow()
}

//endregion

// region【救援网点扩展】

/**
 * 救援网点停车点
 */
fun AMap.addRescuingParkingMarker(
    context: Context,
    parkingInfoBean: RescueInfo,
): Marker? {
    // Without both return-parking coordinates, neither a marker nor an area is drawn and null is
    // returned.
    if (parkingInfoBean.returnParkingLat == null ||
        parkingInfoBean.returnParkingLon == null
    ) {
        return null
    }

    // The count is a string here; null becomes "0", and only the exact string "0" picks the zero
    // layout.
    val useParkPlaceCount = parkingInfoBean.useParkPlaceCount ?: "0"

    val layoutId =
        if (useParkPlaceCount == "0") {
            R.layout.layout_parking_marker_zero
        } else {
            R.layout.layout_parking_marker
        }

    val addMarker: Marker
    // 创建自定义View
    @SuppressLint("InflateParams")
    val view = LayoutInflater.from(context).inflate(layoutId, null)

    // The count text and hidden tag are set with safe calls, so layouts without these views are
    // tolerated.
    val tvCount = view.findViewById<TextView>(R.id.tv_work_count)
    tvCount?.text = useParkPlaceCount
    // 隐藏标签图标
    view.findViewById<ImageView>(R.id.iv_parking_tag)?.visibility = View.GONE

    // 添加标签
    val markerOptions =
        MarkerOptions()
            .position(
                LatLng(
                    parkingInfoBean.returnParkingLat!!,
                    parkingInfoBean.returnParkingLon!!,
                ),
            ).icon(BitmapDescriptorFactory.fromView(view))
            .title("")
            .snippet("")
            .anchor(0.0f, 0.7878f)
            .zIndex(12f)

    // Added before the adapter is set, and the window is opened right after.
    addMarker = addMarker(markerOptions)

    // Replaces the map's adapter with one that shows the fixed return-parking label for every
    // marker.
    setInfoWindowAdapter(object : AMap.InfoWindowAdapter {
        override fun getInfoWindow(marker: Marker): View {
            val view =
                LayoutInflater
                    .from(context)
                    .inflate(R.layout.layout_car_parking_marker_info_pop, null)

            val tvParkingTips = view.findViewById<TextView>(R.id.tv_parking_tips)
            tvParkingTips.text = "还车点"

            return view
        }

        override fun getInfoContents(marker: Marker?): View? = null
    })

    if (!addMarker.isInfoWindowShown) {
        addMarker.showInfoWindow()
    }

    // 根据点绘制区域
    val latLngList = mutableListOf<LatLng>()
    // points take priority whenever they are non-null, even when empty; outPoints are used only
    // when points is null.
    if (parkingInfoBean.points != null) {
        parkingInfoBean.points?.forEach {
            latLngList.add(LatLng(it.lat, it.lon))
        }
    } else {
        parkingInfoBean.outPoints?.forEach {
            latLngList.add(LatLng(it.lat, it.lon))
        }
    }

    // The polygon is drawn even from an empty list, and it is not returned to the caller.
    addParkingPolyBar(context, latLngList)

    return addMarker
}
//endregion
