/*
 * Collects Activity and Context helpers used across screens: returning a result and finishing,
 * checking foreground state and network, hiding system bars and the soft keyboard, wiring the
 * work-item list, and opening WebViewActivity on a page. The web helpers read the token and city
 * code from AppPreferences2 at call time and pass the page through the h5Source and h5Params
 * extras. The two result helpers set RESULT_OK and then finish the activity, so nothing runs on it
 * after they return.
 */
package com.fenviren.dj.dalvivo_check_control.common.extra

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenviren.dj.dalvivo_check_control.adapter.CarWorkListAdapter
import com.fenviren.dj.dalvivo_check_control.bean.WorkTypeEnum
import com.fenviren.dj.dalvivo_check_control.common.util.AppPreferences
import com.fenviren.dj.dalvivo_check_control.common.util.AppPreferences2
import com.fenviren.dj.dalvivo_check_control.ui.main.reserve.model.WorkDescInfo
import com.fenviren.dj.dalvivo_check_control.ui.main.webview.WebViewActivity

//使用intent携带params
fun Activity.backActivityBundleSetResult(vararg params: Pair<String, Bundle>) {
    val intent = Intent()
    for (param in params) {
        intent.putExtra(param.first, param.second)
    }
    // The result is set before finish so the caller receives it together with every Bundle extra
    // added above.
    setResult(Activity.RESULT_OK, intent)
    finish()
}

fun Activity.backActivitySetResult(vararg params: Pair<String?, String?>?) {
    val intent = Intent()
    for (param in params) {
        // Null pairs and null keys or values are passed straight to putExtra without being
        // filtered out.
        intent.putExtra(param?.first, param?.second)
    }
    setResult(Activity.RESULT_OK, intent)
    finish()
}

fun Activity.isForeground(): Boolean {
    return isActivityOnTop(this, this::class.java.name)
}

private fun isActivityOnTop(context: Context?, className: String): Boolean {
    if (null == context || className.isEmpty()) return false
    val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    // Only the topmost task is fetched, and its top activity's class name is compared with the
    // caller's, so the answer is true only when this exact activity class is on top.
    val runningTasks = am.getRunningTasks(1)
    if (null != runningTasks && runningTasks.size > 0) {
        val info = runningTasks[0]
        val componentName = info.topActivity
        if (className == componentName.className) {
            return true
        }
    }
    return false
}

/**
 * 全面屏手势隐藏底部导航栏, 可重复调用
 */
fun Activity.hideVirtualKey() {
    // Both branches share the layout and hide flags; KITKAT and newer add sticky immersive mode,
    // so bars shown by a swipe hide again, and older versions use low-profile instead.
    val newUiOptions =if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_FULLSCREEN or
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
    } else {
        View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_FULLSCREEN or
                View.SYSTEM_UI_FLAG_LOW_PROFILE
    }
    window.decorView.systemUiVisibility = newUiOptions
}



/** 页面中调用需要传递的 */
fun Activity.startSipCall(phone: String?, phoneType: String? = "", callerId :String? = "", calleeId: String? = "", userRole: String, callSource: String) {
    callPhone(phone)
}

fun RecyclerView.interceptOnTouchListener(itemView: View) {
    setOnTouchListener(object :View.OnTouchListener{
        override fun onTouch(view: View, event: MotionEvent): Boolean {
            // Every touch on the list goes to itemView, and its return value decides consumption:
            // when itemView returns true, the RecyclerView's own touch handling, scrolling
            // included, does not run for that event.
            return itemView.onTouchEvent(event)
        }

    })
}

/**
 * 车辆信息，填写建议、填写故障描述
 */
fun Context.setCarWorkListView(recyclerView: RecyclerView, work : List<WorkDescInfo>?, isGrid:Boolean? = false) {
    val adapter =
        CarWorkListAdapter(this, work)
    // A null isGrid counts as false and gives a single horizontal row; true gives a two-column
    // vertical grid.
    val layoutManager = if(isGrid == true) GridLayoutManager(this,2) else LinearLayoutManager(this)
    if(isGrid != true){
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
    }
    recyclerView.visibility = View.VISIBLE
    recyclerView.layoutManager = layoutManager
    recyclerView.adapter = adapter
}

/**
 * 显示存在清洗作业
 */
fun Activity.showCleanWorkTips(chooseWorks : List<WorkDescInfo>?) : Boolean {
    // True only when the clean-work setting is on, more than one work is chosen and one of them is
    // CLEAN; for example [CLEAN] alone gives false, [CLEAN, other] gives true.
    return  AppPreferences2.configExistCleanWork && !chooseWorks.isNullOrEmpty() && chooseWorks.size > 1
            && (chooseWorks.find { i ->
            i.childTaskType == WorkTypeEnum.CLEAN.typeKey
    }) != null
}


@Suppress("DEPRECATION")
fun Activity.goToWebViewActivity(url: String?) {
    startActivity(
        Intent(this, WebViewActivity::class.java).apply {
            putExtra("h5Source", "reward")
            // The token is appended with '&', so it joins a query string already in url; a null
            // url stores a null h5Params.
            putExtra("h5Params", url?.let { "$it&token=${AppPreferences2.token}" })
        }
    )
}

@Suppress("DEPRECATION")
fun Activity.startWebViewActivity(type: String? = null, params: String? = null) {
    // Each known type picks a page. Every type except insurance adds cityCode, token and the
    // current time in milliseconds as r. Insurance appends params as given, and any other type,
    // null included, gets the default page.
    var urlPath = when (type) {
        "repair" -> "https://maintainmobile.carservice.example/#/maintain/order?cityCode=${AppPreferences2.cityCode}&token=${AppPreferences2.token}&r=${System.currentTimeMillis()}"
        "dmsCheck" -> "https://chkuserfont.carservice.example/#/inspectionGuide?cityCode=${AppPreferences2.cityCode}&token=${AppPreferences2.token}&r=${System.currentTimeMillis()}"
        "insurance" -> "https://app5.carservice.example/dist/#/accident/index?$params"
        "repairNew" -> "https://maintainmobile.carservice.example/#/carcheck/home?cityCode=${AppPreferences2.cityCode}&token=${AppPreferences2.token}&r=${System.currentTimeMillis()}"
        "accidentRisk" -> "https://maintainweb.carservice.example/#/accidentList?cityCode=${AppPreferences2.cityCode}&token=${AppPreferences2.token}&r=${System.currentTimeMillis()}"
        "carDamage" -> "https://maintainmobile.carservice.example/#/vehicleDamage/order?cityCode=${AppPreferences2.cityCode}&token=${AppPreferences2.token}&r=${System.currentTimeMillis()}"

        else -> "https://chkuserfont.carservice.example/#/car_service/training?cityCode=${AppPreferences2.cityCode}&token=${AppPreferences2.token}&r=${System.currentTimeMillis()}"
    }

    startActivity(
        Intent(this, WebViewActivity::class.java).apply {
            // A null type is sent as exam, matching the default page chosen above.
            putExtra("h5Source", type ?: "exam")
            putExtra("h5Params", urlPath)
        }
    )
}

@Suppress("DEPRECATION")
fun Activity.getAlbumImagePath(uri: Uri?): String? {
    if (uri == null) return null
    var cursor: Cursor? = null
    // Starts from the raw URI path. That value is returned for non-content schemes, when the query
    // gives no cursor, or when any step throws, because the catch leaves path unchanged.
    var path = uri.path
    try {
        if (uri.scheme == "content") {
            val proj = arrayOf<String>(MediaStore.Images.Media.DATA)
            cursor = contentResolver?.query(uri, proj, null, null, null)
            if (cursor != null) {
                // On an empty cursor moveToFirst fails and getString throws, which lands in the
                // catch.
                cursor!!.moveToFirst()
                path = cursor!!.getString(cursor!!.getColumnIndexOrThrow(proj[0]))
            }
        }
    } catch (e: Exception) {
    } finally {
        // The cursor is closed in every outcome, including after an exception.
        if (cursor != null && !cursor!!.isClosed) cursor!!.close()
    }
    return path
}

val Context.isNetworkConnected: Boolean
    get() {
        val cm = getSystemService(Context.CONNECTIVITY_SERVICE)
                as ConnectivityManager
        val networkInfo = cm.activeNetworkInfo
        // Only the currently active network is examined; with none active the result is false.
        return networkInfo != null && networkInfo.isAvailable && networkInfo.isConnected
    }



val Context.isWifiConnected: Boolean
    get() {
        val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = cm.activeNetworkInfo
        // Unlike isNetworkConnected, availability and connection state are not checked here; the
        // active network only has to be of Wi-Fi type.
        return networkInfo != null && networkInfo.type == ConnectivityManager.TYPE_WIFI
    }

fun Activity.showSoftInput(editText :EditText){
    editText.isFocusable = true
    editText.isFocusableInTouchMode = true
    editText.requestFocus()
    // Focus is first allowed and requested, then the window's soft-input mode asks for the
    // keyboard whenever this window gains input focus.
    window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
}


fun Activity.hideSoftInput() {
    val view = currentFocus
    // With no focused view there is no window token to pass, so nothing is hidden.
    if (view != null) {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
    }
}
