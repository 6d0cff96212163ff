/*
 * Binds the search screen's three tag flow layouts: matching cars, matching parking areas and
 * saved history. Each adapter inflates one TextView per entry and cuts text longer than ten
 * characters, and car and parking tags also highlight the typed keyword. Tapping a car or parking
 * tag builds a HistoryBean, passes it as JSON to searchCarsAndParking, reloads history and returns
 * to the map. Tapping a history tag parses its stored JSON and does the same, but does not reload
 * history. The adapters are built on the activity's carList, parkingList and searchHistory, and
 * the click listeners index those same lists.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.search.view

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.google.gson.Gson
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.common.extra.highlightKeyOf
import com.fenviren.dj.dalvivo_check_control.common.extra.highlightKeyword
import com.fenviren.dj.dalvivo_check_control.common.util.JsonUtils
import com.fenviren.dj.dalvivo_check_control.ui.main.search.model.CarAndParkingBean
import com.fenviren.dj.dalvivo_check_control.ui.main.search.model.HistoryBean
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout

import kotlinx.android.synthetic.main.activity_search.*

import org.json.JSONException

/**
 * @description 搜索适配器流
 */

/**
 * 初始化车辆与电子围栏适配器
 */
fun SearchActivity.initCarAndParkingTagAdapter() {
    //车辆
    fl_car.adapter = object : TagAdapter<CarAndParkingBean.CarList>(carList) {
        override fun getView(parent: FlowLayout, position: Int, carBean: CarAndParkingBean.CarList): View {
            // The plate number is the tag text, and an empty one leaves the inflated view with the
            // layout's own text.
            val item = carBean.plateNum
            val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_item_search, parent, false)
            if(item.isNotEmpty()) {
                // Text longer than ten characters is cut to its first ten plus an ellipsis, so a
                // twelve-character plate keeps characters one to ten followed by '…'. The keyword
                // from et_search is then colored inside it.
                val text = if(item.length>10){ "${item.substring(0,10)}…"} else item
                (view as TextView).text = text.highlightKeyword(et_search.highlightKeyOf(), ContextCompat.getColor(this@initCarAndParkingTagAdapter, R.color.c14db4d))
            }
            return view
        }
    }
    // The car flag true is stored in the history entry so that a later history tap can pass it
    // back to backToMap.
    fl_car.setOnTagClickListener { v, position, parent ->
        if (carList.size > 0) {
            // The size check only guards against an empty list, and position indexes the same list
            // the adapter was built from.
            val carItem = carList[position]
            searchCarsAndParking(JsonUtils.toJson(HistoryBean(carItem.carId, carItem.plateNum, true)))
            loadSearchHistory()
            backToMap(carItem.carId, true)
        }
        false
    }
    //电子围栏
    fl_parking.adapter = object : TagAdapter<CarAndParkingBean.ParkingList>(parkingList) {
        override fun getView(parent: FlowLayout, position: Int, parkingBean: CarAndParkingBean.ParkingList): View {
            val item = parkingBean.parkingName
            val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_item_search, parent, false)
            if(item.isNotEmpty()) {
                val text = if(item.length>10){ "${item.substring(0,10)}…"} else item
                (view as TextView).text = text.highlightKeyword(et_search.highlightKeyOf(), ContextCompat.getColor(this@initCarAndParkingTagAdapter, R.color.c14db4d))
            }
            return view
        }
    }
    fl_parking.setOnTagClickListener { v, position, parent ->
        if (parkingList.size > 0) {
            val parkingItem = parkingList[position]
            // Parking entries leave out the car flag, so HistoryBean's default is used for it.
            searchCarsAndParking(JsonUtils.toJson(HistoryBean(parkingItem.parkingId, parkingItem.parkingName)))
            loadSearchHistory()
            backToMap(parkingItem.parkingId)
        }
        false
    }

}

/**
 * 初始化历史搜索标签适配器
 */
fun SearchActivity.initHistoryTagAdapter() {
    fl_history.adapter = object : TagAdapter<String>(searchHistory) {
        override fun getView(parent: FlowLayout, position: Int, tag: String): View {
            // History entries are stored as JSON strings, and anything that is not valid JSON
            // shows as an empty tag.
            val item = try {
                if (JsonUtils.isValidJson(tag)) {
                    val bean = Gson().fromJson(tag, HistoryBean::class.java)
                    bean.value
                } else {
                    ""
                }
            } catch (e: JSONException) {
                e.printStackTrace()
                ""
            }//标签的内容
            val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_item_search, parent, false)
            item.let {
                if(item.isNotEmpty()) {
                    (view as TextView).text = if(item.length>10){ "${item.substring(0,10)}…" } else item
                }
            }

            return view
        }
    }
}

/**
 * 初始化点击事件
 */
fun SearchActivity.initHistoryTagClickListener() {
    fl_history.setOnTagClickListener { v, position, parent ->
        if (searchHistory.size > 0) {
            // Unlike the car and parking listeners, this listener does not reload the history
            // after a tap.
            val json = searchHistory[position]
            val bean = Gson().fromJson(json, HistoryBean::class.java)
            searchCarsAndParking(searchHistory[position])
            // Uses the stored id and car flag, so the map reopens on the same kind of item the
            // entry came from.
            backToMap(bean.key, bean.car)

        }
        false
    }
}
