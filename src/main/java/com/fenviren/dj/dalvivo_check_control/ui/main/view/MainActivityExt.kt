/*
 * Extension functions on MainActivity that drive the personal-center drawer, the click handlers
 * inside it, the bottom tabs that switch between three fragments, and the shown user profile.
 * Every prompt goes through the one shared tipPopupDialog. The type set on it (1 clock in or out,
 * 2 notification settings, 3 exit, 35 market) is what tapTipPopupDialog later branches on. The
 * activity fields mapFragment, transferWorkFragment and toolsFragment are shared state:
 * showFragment creates them on its first call, and hideFragment and showFragment reuse them after
 * that. setUserInfo fills searchKeyword and workStartTime, and the city and clock-in handlers read
 * back state it leaves behind.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.view

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.app.NotificationManagerCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.FragmentTransaction
import com.fenviren.dj.dalvivo.bus.BusState.StringBusState
import com.fenviren.dj.dalvivo.bus.sendBusMsg
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.common.extra.clickWithTrigger
import com.fenviren.dj.dalvivo_check_control.common.extra.getStringById
import com.fenviren.dj.dalvivo_check_control.common.extra.getViewText
import com.fenviren.dj.dalvivo_check_control.common.extra.openMarket
import com.fenviren.dj.dalvivo_check_control.common.extra.showToast
import com.fenviren.dj.dalvivo_check_control.common.extra.startWebViewActivity
import com.fenviren.dj.dalvivo_check_control.common.util.ActivityStack
import com.fenviren.dj.dalvivo_check_control.common.util.DateUtils
import com.fenviren.dj.dalvivo_check_control.common.util.JsonUtils
import com.fenviren.dj.dalvivo_check_control.common.util.UserSession
import com.fenviren.dj.dalvivo_check_control.ui.main.collect.view.CollectListActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.finishdetail.view.FinishDetailActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.h5.ExternalH5Activity
import com.fenviren.dj.dalvivo_check_control.ui.main.map.view.MapFragment
import com.fenviren.dj.dalvivo_check_control.ui.main.model.UserInfoBean
import com.fenviren.dj.dalvivo_check_control.ui.main.msg.view.MsgActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.point.view.PointActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.punch.PunchActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.rank.view.RankActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.setting.view.SettingActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.tool.view.ToolsFragment
import com.fenviren.dj.dalvivo_check_control.ui.main.transfer.view.TransferWorkFragment
import com.fenviren.dj.dalvivo_check_control.ui.main.verified.VerifiedActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.workrecord.view.WorkRecordActivity
import com.fenviren.dj.dalvivo_check_control.widget.WorkUpDownButton
import com.umeng.analytics.MobclickAgent

/**
 * Closes the drawer only when its start side is open, so calling it with the drawer already closed
 * does nothing.
 */
fun MainActivity.closeLeftDrawer(){
    if (findViewById<DrawerLayout>(R.id.drawer_layout).isDrawerOpen(Gravity.START)) {
        findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(Gravity.START)
    }
}

fun MainActivity.initDrawerLayout() {
    // The drawer is locked closed, so a swipe gesture cannot open it; it opens only when code
    // opens it.
    findViewById<DrawerLayout>(R.id.drawer_layout)
        .setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
    findViewById<DrawerLayout>(R.id.drawer_layout).addDrawerListener(object : DrawerLayout.DrawerListener{
        override fun onDrawerStateChanged(newState: Int) {
        }

        override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
        }

        // Drawer close and drawer open report the same page name to onPageEnd and onPageStart, so
        // each visit to the personal center is tracked as one page.
        override fun onDrawerClosed(drawerView: View) {
            onPageEnd("个人中心")
        }

        override fun onDrawerOpened(drawerView: View) {
            // Each time the drawer opens, the transfer work is refreshed and viewStubUser is made
            // visible again.
            refreshTransferWork()
            var drawerLeftLayout = viewStubUser
            drawerLeftLayout.visibility = View.VISIBLE
            onPageStart("个人中心")
        }
    })
}

fun MainActivity.initNotificationManager() {
    val notificationManagerCompat = NotificationManagerCompat.from(this);
    val areNotificationsEnabled = notificationManagerCompat.areNotificationsEnabled()
    // The prompt appears only when notifications are off and no other prompt is showing. Type 2
    // makes the confirm button open this app's settings page in tapTipPopupDialog.
    if (!areNotificationsEnabled && !tipPopupDialog.isShowing) {
        tipPopupDialog.show()
        tipPopupDialog.setType(2)
        tipPopupDialog.showButtons("不用了", "去开启")
        tipPopupDialog.showContent("您已关闭车务系统消息通知提示，若不开启您将接收不了工单消息提示，请前往开启！")
    }

}

/**
 * 初始化事件
 */
fun MainActivity.initUserListener() {

    /** 查看个人信息 */
    findViewById<FrameLayout>(R.id.fl_center_head).clickWithTrigger {
        startActivity(Intent(this, VerifiedActivity::class.java))
    }
    /** 上下班设置 */
    findViewById<WorkUpDownButton>(R.id.btn_work_up_down).clickWithTrigger {
        // The isShowing guard keeps a second tap from reopening the dialog. Type 1 sends confirm
        // to startWorkUpOrDown, which gets the button's selected state.
        if (!tipPopupDialog.isShowing) {
            tipPopupDialog.show()
            tipPopupDialog.setType(1)
            tipPopupDialog.showButtons("取消", "确定")
            // The button is selected while on duty, as setUserInfo sets it, so a selected button
            // shows the end-of-work tips.
            if (it.isSelected) {
                tipPopupDialog.showContent(getString(R.string.center_end_work_tips))
            } else {
                tipPopupDialog.showContent(getString(R.string.center_start_work_tips))
            }
        }
    }
    /** 切换城市 */
    findViewById<TextView>(R.id.tv_work_city).clickWithTrigger {
        val upOrDown = findViewById<WorkUpDownButton>(R.id.btn_work_up_down)
        // The button text equals work_down only while on duty, because setUserInfo sets that text
        // when onWorkTime is non-zero. So changing city is blocked until the user clocks out.
        if (upOrDown.getViewText() == getString(R.string.work_down)) {
            showToast("请先下班打卡再切换城市")
        } else {
            val intent = Intent(this, CityActivity::class.java)
            // searchKeyword holds the JSON of the last UserInfoBean passed to setUserInfo and is
            // handed to the city screen under "carInfo"; request code 1 marks its result.
            intent.putExtra("carInfo", searchKeyword)
            startActivityForResult(intent, 1)
        }
    }
    /** 今日工单 */
    findViewById<LinearLayout>(R.id.ll_today_work_num).clickWithTrigger {
        trackEvent(
            "个人中心",
            "今日工单",
            "点击"
        )
        val intent = Intent(this, FinishDetailActivity::class.java)
        // The same FinishDetailActivity serves today and month; only the finishWorkType string
        // extra tells them apart.
        intent.putExtra("finishWorkType", getString(R.string.finish_work_today))
        startActivity(intent)
    }
    /** 本月工单 */
    findViewById<LinearLayout>(R.id.ll_month_work_num).clickWithTrigger {
        trackEvent(
            "个人中心",
            "本月工单",
            "点击"
        )
        val intent = Intent(this, FinishDetailActivity::class.java)
        intent.putExtra("finishWorkType", getString(R.string.finish_work_month))
        startActivity(intent)
    }
    /** 今日工分 */
    findViewById<LinearLayout>(R.id.ll_today_work_point).clickWithTrigger {
        trackEvent(
            "个人中心",
            "今日工分",
            "点击"
        )
        val intent = Intent(this, PointActivity::class.java)
        // PointActivity tells today and month apart by the pointType string extra.
        intent.putExtra("pointType", getString(R.string.point_today))
        startActivity(intent)
    }
    /** 本月工分 */
    findViewById<LinearLayout>(R.id.ll_month_work_point).clickWithTrigger {
        trackEvent(
            "个人中心",
            "本月工分",
            "点击"
        )
        val intent = Intent(this, PointActivity::class.java)
        intent.putExtra("pointType", getString(R.string.point_month))
        startActivity(intent)
    }
    /** 排行榜 */
    findViewById<TextView>(R.id.tv_leader_board).clickWithTrigger {
        startActivity(Intent(this, RankActivity::class.java))
    }
    /** 工作记录 */
    findViewById<TextView>(R.id.tv_work_record).clickWithTrigger {
        startActivity(Intent(this, WorkRecordActivity::class.java))
    }
    /** 消息中心 */
    findViewById<LinearLayout>(R.id.ll_msg_center).clickWithTrigger {
        startActivity(Intent(this, MsgActivity::class.java))
    }
    /** 收藏 */
    findViewById<TextView>(R.id.tv_collect).clickWithTrigger {
        trackEvent(
            "个人中心",
            "我的收藏",
            "点击"
        )
        startActivity(Intent(this, CollectListActivity::class.java))
    }
    /** 设置 */
    findViewById<TextView>(R.id.tv_setting).clickWithTrigger {
        startActivity(Intent(this, SettingActivity::class.java))
    }
    /** 意见反馈 */
    findViewById<TextView>(R.id.tv_feed_back).clickWithTrigger {
        startActivity(Intent(this, FeedbackH5Activity::class.java))
    }
    /** 当前车辆交通违章 */
    findViewById<TextView>(R.id.tv_traffic_violation).clickWithTrigger {
        val intent = Intent(this, ExternalH5Activity::class.java)
        intent.putExtra("h5Source", "trafficViolation")
        startActivity(intent)
    }
    /** 众包登录 */
    findViewById<TextView>(R.id.tv_switch_crowdsource).clickWithTrigger {
        // viewModel may be null, and then this tap does nothing.
        viewModel?.checkSwitchToCrowdSource()
    }
    /** 考试大厅 */
    findViewById<TextView>(R.id.tv_examination_hall).clickWithTrigger {
        startWebViewActivity()
    }

}

/**展示地图界面*/
fun MainActivity.showMainFragment() {
    closeLeftDrawer()
    showFragment(R.id.ll_map)
}
/**展示调度界面*/
fun MainActivity.showTransferWorkPage() {
    // If the transfer tab is already selected, only the bus message is sent. Otherwise the page is
    // shown first and the same message follows, so the message goes out in both cases.
    closeLeftDrawer()
    val textView = findViewById<TextView>(R.id.tv_transfer_work)
    if (textView.isSelected) {
        sendBusMsg(StringBusState("cartask_goReserveGrabbed"))
    } else {
        showFragment(R.id.ll_transfer_work)
        sendBusMsg(StringBusState("cartask_goReserveGrabbed"))
    }
}

/**
 * The first call adds all three fragments to fl_content in one transaction; later calls only hide
 * and show. Any id other than ll_map or ll_transfer_work shows the tools page.
 */
fun MainActivity.showFragment(id: Int) {
    val ft = supportFragmentManager.beginTransaction()
    if (mapFragment == null) {
        mapFragment = MapFragment()
        ft.add(R.id.fl_content, mapFragment!!)
    }
    if (transferWorkFragment == null) {
        transferWorkFragment = TransferWorkFragment()
        ft.add(R.id.fl_content, transferWorkFragment!!)
    }
    if (toolsFragment == null) {
        toolsFragment = ToolsFragment()
        ft.add(R.id.fl_content, toolsFragment!!)
    }
    //显示一个 隐藏其他
    hideFragment(ft)
    when (id) {
        R.id.ll_map -> {//地图界面
            setBottomNaviBarStatus(true, false)
            // The header card is visible only on the map page.
            findViewById<CardView>(R.id.card_view_header).visibility = View.VISIBLE
            mapFragment?.let { ft.show(it) }
        }
        R.id.ll_transfer_work -> {//转单界面
            setBottomNaviBarStatus(false, true)
            findViewById<CardView>(R.id.card_view_header).visibility = View.GONE
            transferWorkFragment?.let { ft.show(it) }
        }
        else -> {//工具界面
            setBottomNaviBarStatus(false, false)
            findViewById<CardView>(R.id.card_view_header).visibility = View.GONE
            toolsFragment?.let { ft.show(it) }
        }
    }
    // commitAllowingStateLoss does not throw if the activity state is already saved, but this
    // switch can be lost if that state is restored.
    ft.commitAllowingStateLoss()
}


/**
 * map wins over transferWork when both are true, so (true, true) selects only tv_map. (false,
 * false) selects tv_tools.
 */
fun MainActivity.setBottomNaviBarStatus(map: Boolean, transferWork: Boolean) {
    when {
        map -> {
            findViewById<TextView>(R.id.tv_map).isSelected = true
            findViewById<TextView>(R.id.tv_transfer_work).isSelected = !map
            findViewById<TextView>(R.id.tv_tools).isSelected = !map
        }
        transferWork -> {
            findViewById<TextView>(R.id.tv_map).isSelected = !transferWork
            findViewById<TextView>(R.id.tv_transfer_work).isSelected = transferWork
            findViewById<TextView>(R.id.tv_tools).isSelected = !transferWork
        }
        else -> {
            findViewById<TextView>(R.id.tv_map).isSelected = false
            findViewById<TextView>(R.id.tv_transfer_work).isSelected = false
            findViewById<TextView>(R.id.tv_tools).isSelected = true
        }
    }
}

fun MainActivity.hideFragment(ft: FragmentTransaction) {
    //如果不为空，就先隐藏起来
    mapFragment?.let { ft.hide(it) }
    transferWorkFragment?.let { ft.hide(it) }
    toolsFragment?.let { ft.hide(it) }
}

/**
 * 上下班打卡。false:上班，true:下班
 */
fun MainActivity.startWorkUpOrDown(hasUp: Boolean) {
    // hasUp true means currently on duty, so work ends through viewModel. false opens
    // PunchActivity with request code 3 to clock in.
    if (hasUp) {//下班
        viewModel?.startWorkUpOrDown(hasUp)
    } else {//上班
        startActivityForResult(Intent(this, PunchActivity::class.java), 3)
    }
}

/**
 * 设置个人信息
 */
fun MainActivity.setUserInfo(userInfo: UserInfoBean?) {
    // A null bean leaves the session and the views as they were.
    if (userInfo == null) {
        return
    }
    UserSession.userName = userInfo.userName
    UserSession.userPhone = userInfo.sim
    UserSession.roleName = userInfo.roleName ?: ""
    findViewById<TextView>(R.id.tv_user_name).text = userInfo.userName
    // Only the last four characters of sim are shown, for example "13812345678" becomes "**5678".
    findViewById<TextView>(R.id.tv_user_phone).text = "**" + userInfo.sim.substring(userInfo.sim.length - 4, userInfo.sim.length)
    findViewById<TextView>(R.id.tv_user_job).text = userInfo.roleName
    // When the bean has no cityName, the session's cityName is used and also stored as the work
    // city.
    val cityName = userInfo.cityName ?: UserSession.cityName
    UserSession.workCityName = cityName
    findViewById<TextView>(R.id.tv_work_city).text = cityName
    findViewById<TextView>(R.id.tv_work_area).text = userInfo.gridName
    findViewById<TextView>(R.id.tv_today_work_num).text = userInfo.dayCount.toString()
    // Points above 99.0 show the work_point_limit string. For example 120.5 shows that string,
    // while 99.0 shows "99.0".
    findViewById<TextView>(R.id.tv_today_work_rank).text =
        if (userInfo.dayPoint > 99.0) getString(R.string.work_point_limit) else userInfo.dayPoint.toString()
    findViewById<TextView>(R.id.tv_month_work_num).text = userInfo.monthCount.toString()
    findViewById<TextView>(R.id.tv_month_work_rank).text =
        if (userInfo.monthPoint > 99.0) getString(R.string.work_point_limit) else userInfo.monthPoint.toString()
    // The whole bean is serialized so the city screen can get it through the "carInfo" extra.
    searchKeyword = JsonUtils.toJson(userInfo)
    //是否在工作中
    findViewById<WorkUpDownButton>(R.id.btn_work_up_down).text =
        if (userInfo.onWorkTime == 0L) {
            findViewById<TextView>(R.id.tv_work_time).visibility = View.GONE
            findViewById<WorkUpDownButton>(R.id.btn_work_up_down).isSelected = false
            getStringById(R.string.work_up)
        } else {
            findViewById<TextView>(R.id.tv_work_time).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_work_time).text =
                DateUtils.formatElapsedHms(userInfo.onWorkTime)
            // Pending ticks are removed before posting, so repeated setUserInfo calls do not stack
            // timers on the shared MainActivity.mTimerHandler. The next tick runs after 1000 ms.
            MainActivity.mTimerHandler.removeCallbacks(MainActivity.timerRunnable)
            workStartTime = userInfo.onWorkTime
            MainActivity.mTimerHandler.postDelayed(MainActivity.timerRunnable, 1000)
            findViewById<WorkUpDownButton>(R.id.btn_work_up_down).isSelected = true
            getStringById(R.string.work_down)
        }
    findViewById<TextView>(R.id.tv_switch_crowdsource).visibility =
        if (userInfo.showEnterCrowd == true) View.VISIBLE else View.GONE
}

/**
 * isCancel false means the confirm button was pressed. Types 1, 2 and 35 act only on confirm, type
 * 3 acts only on cancel, and any other combination does nothing.
 */
fun MainActivity.tapTipPopupDialog(isCancel: Boolean, type: Int) {
    if (!isCancel) {
        when (type) {
            1 -> {//上下班打卡
                // The button's selected state (on duty) becomes hasUp, so confirming while
                // selected ends work and confirming while unselected opens the clock-in screen.
                startWorkUpOrDown(findViewById<WorkUpDownButton>(R.id.btn_work_up_down).isSelected)
            }
            2 -> {//去开启通知
                val intent = Intent()
                intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                // A "package" URI with this app's packageName makes the system open this app's own
                // details page, where the user can turn notifications back on.
                intent.data = Uri.fromParts("package", packageName, null)
                startActivity(intent)
            }
            35 -> {
                openMarket()
            }
        }
    } else {
        // For type 3 the cancel button exits. Listeners get the exitApp bus message first, then
        // MobclickAgent records the process end, then ActivityStack closes the app.
        if (type == 3) {//退出程序
            sendBusMsg(StringBusState("exitApp"))
            //友盟退出应用统计
            MobclickAgent.onKillProcess(this)
            ActivityStack.getInstance().exitApp(this)
        }
    }
}
