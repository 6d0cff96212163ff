/*
 * Extension functions on WorkMainActivity that react to permission checks, loaded data and dialog
 * callbacks by updating the activity's views, fields and AppPreferences. Several paths end in
 * queryWorkList, and the filter or status fields are set before it runs so the query sees them.
 * handleUserData and handleConfigData both end with showWorkListenGuide, which reads
 * tv_certification visibility, so the guide is rechecked after either changes the badge or the
 * preferences. Dialog callbacks dispatch on integer type and result codes, and tip type 19 links
 * checkLocationPermission to tipPopupDialogCallback through the shared mTipPopupDialog.
 */
package com.dalvivo.work.ui.main.view

import android.Manifest
import android.os.Bundle
import android.view.View

import androidx.collection.ArrayMap

import com.dalvivo.base.bean.WorkStatusEnum
import com.dalvivo.base.ext.handleWorkStatusDesc
import com.dalvivo.base.ext.dismissSafely
import com.dalvivo.base.ext.getTrimmedText
import com.dalvivo.base.ext.openMarket
import com.dalvivo.base.ext.openSetting
import com.dalvivo.base.router.RouterHelper
import com.dalvivo.base.util.ActivityStack
import com.dalvivo.base.util.AppPreferences
import com.dalvivo.base.widget.banner.BannerView
import com.dalvivo.common.common.model.AppVersionInfoBean
import com.dalvivo.work.R
import com.dalvivo.work.ui.main.model.BannerBean
import com.dalvivo.work.ui.main.model.CompanyAuthStatus
import com.dalvivo.work.ui.main.model.CompanyWorkFilterBean
import com.dalvivo.work.ui.main.model.ConfigDataBean
import com.dalvivo.work.ui.main.model.DMAuthStatus
import com.dalvivo.work.ui.main.model.DriverAuthStatus
import com.dalvivo.work.ui.main.model.PictureCarouselBean
import com.dalvivo.work.ui.main.model.RealAuthStatus
import com.dalvivo.work.ui.main.model.UserAuthResultBean
import com.dalvivo.work.ui.main.model.WorkFilterBean
import com.yanzhenjie.permission.AndPermission

import kotlinx.android.synthetic.main.activity_work_main.*

internal fun WorkMainActivity.checkLocationPermission() {
  // Both coarse and fine location must be granted. When they are, the shared tip dialog is
  // dismissed only if it shows the type 19 prompt, so a different tip shown in it stays open.
  if (AndPermission.hasPermissions(this,
          arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION,
              Manifest.permission.ACCESS_FINE_LOCATION))) {
    // 已开启
    if (mTipPopupDialog.type == 19) {
      mTipPopupDialog.dismissSafely()
    }
    return
  }
  val dialog = mTipPopupDialog
  // tipPopupDialogCallback checks type 19 to send a confirm to the settings screen. The dialog
  // cannot be cancelled, so the user leaves it through that button or by granting the permission.
  dialog.type = 19
  dialog.setTips(getString(R.string.location_permission_error))
  dialog.setCancelable(false)
  dialog.setCanceledOnTouchOutside(false)
  dialog.showSingleButton(getString(R.string.open_location), false)
  dialog.show()
}

internal fun WorkMainActivity.showFilterIcon(companyWorkFilterBean: CompanyWorkFilterBean) {
  // Counts selected grids and task codes together. Null lists count as zero, and selected == null
  // counts as unselected. For example, two selected grids and no task codes give 2, so the
  // selected icon is shown.
  val count = (companyWorkFilterBean.childGrids?.count { it.selected == true } ?: 0) +
      (companyWorkFilterBean.taskCodes?.count { it.selected == true } ?: 0)
  val iconRes = if (count > 0) R.drawable.ic_filter_selected else R.drawable.ic_filter
  iv_filter.setImageResource(iconRes)
}

internal fun WorkMainActivity.refreshWorkStatusView() {
  // currentWorkStatusId is synced from workStatusId before switchWorkStatus and the list query
  // run, so both see the newly applied status.
  currentWorkStatusId = workStatusId
  switchWorkStatus()
  tv_state.handleWorkStatusDesc(mWorkStatusDesc)
  tv_state_hide.setText(mWorkStatusDesc)
  queryWorkList()
}

internal fun WorkMainActivity.showWorkListenGuide() {
  // The guide shows only when both preference flags are on and the certification badge is gone.
  // handleUserData hides that badge only for fully certified users.
  if (AppPreferences.instance.cityDistributeTaskSwitch &&
      AppPreferences.instance.workListenEnterGuide &&
      tv_certification.visibility == View.GONE) {
    fl_work_listen_enter_guide.visibility = View.VISIBLE
  } else {
    fl_work_listen_enter_guide.visibility = View.GONE
  }
}

internal fun WorkMainActivity.workFilterDialogCallback(typeList: List<WorkFilterBean>) {
  // The list is stored before querying so queryWorkList uses the new filters.
  workFilters = typeList
  queryWorkList()
}

internal fun WorkMainActivity.handleCommonData(bean: AppVersionInfoBean?) {
  if (null == bean) {
    return
  }
  // A forced update makes the dialog non-cancellable with a single update button. Otherwise a
  // cancel button is offered, and updateTipsDialogCallback ignores it. A null bean shows nothing.
  mUpdateTipsDialog.apply {
    setTips(getString(R.string.update_app_tips))
    if (bean.forceUpdate) {
      setCancelable(false)
      setCanceledOnTouchOutside(false)
      showSingleButton(getString(R.string.update_app))
    } else {
      setButtonTexts(getString(R.string.cancel), getString(R.string.update_app))
    }
  }.show()
}

internal fun WorkMainActivity.handleNoticeData(list: List<PictureCarouselBean>?) {
  if (list.isNullOrEmpty()) {
    return
  }
  // show is skipped when the dialog is already open, so repeated notice data only replaces the
  // pictures.
  if (!mPictureCarouselDialog.isShowing) {
    mPictureCarouselDialog.show()
  }
  mPictureCarouselDialog.setPictures(list)
}

internal fun WorkMainActivity.initBannerView() {
  banner_view.setAdapter(mBannerAdapter)
  // The list reference is taken once here. Clicks index into it, and positions past its end are
  // ignored.
  val banners = mBannerAdapter.getBannerList()
  banner_view.setOnBannerClickListener(object : BannerView.OnBannerClickListener {
    override fun onBannerClick(position: Int) {
      if (position >= banners.size) {
        return
      }
      // Invite banners open the inviting screen with the activity id and skip the URL check. Other
      // banners need a non-empty activityUrl, which gets activityId appended as a query parameter:
      // URL "u" with id "9" becomes "u?activityId=9".
      if (banners[position].activityType == BannerBean.INVITING_NEW) {
        val bundle = Bundle()
        bundle.putString("verifiedResult", verifiedResult)
        bundle.putString("activityId", banners[position].activityId)
        RouterHelper.navigateWithContext("/center/InvitingActivity", bundle)
        return
      }
      val h5Url = banners[position].activityUrl
      if (h5Url.isNullOrEmpty()) {
        return
      }
      val bundle = Bundle()
      bundle.putString("h5Url", h5Url + "?activityId=" + banners[position].activityId)
      bundle.putString("verifiedResult", verifiedResult)
      RouterHelper.navigateWithContext("/center/ActivityH5Activity", bundle)
    }
  })
  mBannerAdapter.setOnBannerChildClickListener {
    joinActivity(it, AppPreferences.instance.userId)
  }
}

internal fun WorkMainActivity.handleUserData(bean: UserAuthResultBean?) {
  // Stored before the null check, so a null bean clears the cached result.
  userAuthResult = bean
  if (null == bean) {
    return
  }
  AppPreferences.instance.useNewDmApprove = bean.usableNewDianMiApprove
  AppPreferences.instance.userId = bean.userId.orEmpty()
  iv_verify.visibility = if (bean.carExceptionOffAuth) View.VISIBLE else View.GONE
  // Fully certified means the real-name and driver checks succeeded, either the platform or the
  // company check succeeded, and lineTrain and depositStatus are both true. A null in either of
  // the last two counts as not certified.
  if (bean.realAuthenStatus == RealAuthStatus.SUCCESS && bean.driverAuthenStatus == DriverAuthStatus.SUCCESS
      && ((bean.dianmiAuthenStatus == DMAuthStatus.PLATFORM_SUCCESS || bean.companyAuthStatus == CompanyAuthStatus.SUCCESS)
          && bean.lineTrain == true && bean.depositStatus == true)) {
    mNewCertificationDialog.dismissSafely()
    tv_no_state.visibility = View.GONE
    tv_state.visibility = View.VISIBLE
    tv_certification.visibility = View.GONE
    showWorkListenGuide()
    return
  }
  // The certification dialog opens by itself only while isWorkAuth is false. Its contents are
  // refreshed with the result either way, so an already open dialog stays current.
  if (!isWorkAuth && mNewCertificationDialog.isShowing == false) {
    mNewCertificationDialog.show()
  }
  mNewCertificationDialog.showAuthResult(bean)
  tv_no_state.visibility = View.VISIBLE
  tv_state.visibility = View.GONE
  tv_certification.visibility = View.VISIBLE
  showWorkListenGuide()
}

internal fun WorkMainActivity.workStatusPopCallback(statusDesc: String, workStatusId: Int) {
  // Leaving REST goes through getFaceToken unless the account is special; the face result then
  // carries the new status. Other transitions apply directly.
  if (tv_state_hide.getTrimmedText() == WorkStatusEnum.REST.statusDesc) {
    this.mWorkStatusDesc = statusDesc
    this.workStatusId = workStatusId
    if (AppPreferences.instance.specialAccount) {
      updateWorkStatus(statusDesc)
    } else {
      getFaceToken()
    }
  } else {
    this.workStatusId = workStatusId
    this.mWorkStatusDesc = statusDesc
    updateWorkStatus(statusDesc)
  }
}

internal fun WorkMainActivity.certificationDialogCallback(workAuth: Boolean, certType: Int, resultCode: Int) {
  // isWorkAuth is set before routing. handleUserData reads it to decide whether the certification
  // dialog may open by itself.
  isWorkAuth = workAuth
  when (certType) {
    // certType picks the check and resultCode picks the screen. Types 1 and 2 open the entry
    // screen on result 1 and the result screen otherwise.
    1 -> {
      if (resultCode == 1) {
        val bundle = Bundle()
        bundle.putString("verifiedResult", verifiedResult)
        RouterHelper.navigateWithContext("/certification/VerifiedMainActivity", bundle)
      } else {
        val bundle = Bundle()
        bundle.putString("verifiedResult", verifiedResult)
        RouterHelper.navigateWithContext("/certification/VerifiedResultActivity", bundle)
      }
    }
    2 -> {
      if (resultCode == 1) {
        RouterHelper.navigate("/certification/DriverLicenseActivity")
      } else {
        RouterHelper.navigate("/certification/DriverLicenseResultActivity")
      }
    }
    // Type 4 opens the deposit screen on result 0 and otherwise an H5 page with source
    // "depositDesc".
    4 -> {
      if (resultCode == 0) {
        RouterHelper.navigate("/center/DepositActivity")
      } else {
        val bundle = Bundle()
        bundle.putString("h5Source", "depositDesc")
        RouterHelper.navigateWithContext("/center/ActivityH5Activity", bundle)
      }
    }
    else -> {
      // Any other certType is routed by resultCode alone, and codes not listed here do nothing.
      when (resultCode) {
        -2, -1, 16, 17 -> {
          RouterHelper.navigate("/certification/DMH5Activity")
        }
        1, 3, 6 -> {
          openAssessment(false)
        }
        2 -> {
          RouterHelper.navigate("/work/ScannerActivity")
        }
        7, 8, 13, 14, 15 -> {
          val bundle = Bundle()
          bundle.putInt("trainType", 3)
          RouterHelper.navigateWithContext("/certification/TrainTypeListActivity", bundle)
        }
      }
    }
  }
}

internal fun WorkMainActivity.companyWorkFilterDialogCallback(companyWorkFilterBean: CompanyWorkFilterBean) {
  showFilterIcon(companyWorkFilterBean)
  companyWorkFilter = companyWorkFilterBean
  queryWorkList()
}

internal fun WorkMainActivity.updateFerryEntrance(showFerry: Boolean, showReview: Boolean) {
  // Converts 15 and 5 dp to pixels, rounding to nearest. At density 2.0, 15 dp gives (30 +
  // 0.5).toInt() = 30 px.
  val padding15 = (15 * resources.displayMetrics.density + 0.5f).toInt()
  val padding5 = (5 * resources.displayMetrics.density + 0.5f).toInt()

  tv_ferry.visibility = if (showFerry) View.VISIBLE else View.GONE
  tv_review.visibility = if (showReview) View.VISIBLE else View.GONE
  // When both are shown, ferry gets the full label and review gets only right padding. Ferry alone
  // gets the noLine label. The last branch also runs when neither is shown.
  if (showFerry && showReview) {
    tv_ferry.setBackgroundResource(R.drawable.shape_certification_float_view_bg)
    tv_ferry.setText(R.string.work_ferry)
    tv_review.setBackgroundResource(R.drawable.shape_review_float_view_bg)
    tv_review.setPadding(0, 0, padding5, 0)
  } else if (showFerry) {
    // 单派渡运
    tv_ferry.setBackgroundResource(R.drawable.shape_certification_float_view_bg)
    tv_ferry.setText(R.string.work_ferry_noLine)
  } else {
    tv_review.setBackgroundResource(R.drawable.shape_certification_float_view_bg)
    tv_review.setPadding(padding15, 0, padding5, 0)
  }
}

internal fun WorkMainActivity.tipPopupDialogCallback(confirmed: Boolean, tipType: Int) {
  // Dismissing tip type 6 calls killBackgroundApps, and other dismissals do nothing.
  if (!confirmed) {
    if (tipType == 6) {
      ActivityStack.instance.killBackgroundApps(this)
    }
    return
  }
  if (tipType == 7) {
    getFaceToken()
  } else if (tipType == 19) {
    // On return from settings the permissions are checked again, and the prompt is dismissed only
    // if both location permissions are now granted.
    this.openSetting {
      if (AndPermission.hasPermissions(this,
              arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION,
                  Manifest.permission.ACCESS_FINE_LOCATION))) {
        mTipPopupDialog.dismissSafely()
      }
    }
  } else if (tipType == 23) {
    // Type 23 clears the stored token, opens the login route and finishes this activity.
    AppPreferences.instance.setToken("")
    RouterHelper.navigate("/app/NewLoginActivity")
    finish()
  } else if (tipType == 24) {
    cancelReserve()
  }
}

internal fun WorkMainActivity.updateTipsDialogCallback(confirmed: Boolean) {
  if (!confirmed) {
    return
  }
  openMarket()
}

internal fun WorkMainActivity.handleConfigData(bean: ConfigDataBean?) {
  // A null bean leaves verifiedResult null and makes both company flags false.
  verifiedResult = bean?.platformAuthDesc
  hasSpecialOrder = bean?.companyFlag == 1
  AppPreferences.instance.bindCompany = bean?.companyFlag == 1
  val params = ArrayMap<String, Any>()
  // Missing values fall back to the defaults here before applyRemoteConfig. No flashlightTime
  // gives "18-6", and no taskRecommendGrapTimes gives 600.
  params["flashlightTime"] = bean?.flashlightTime ?: "18-6"
  params["enablePickCar"] = bean?.enablePickCar ?: true
  params["enableReturnCar"] = bean?.enableReturnCar ?: false
  params["switchNewCustomerService"] = bean?.switchNewCustomerService ?: false
  params["taskRecommendGrapTimes"] = bean?.taskRecommendGrapTimes ?: 600
  params["taskRecommendGrapIntervalTimes"] = bean?.taskRecommendGrapIntervalTimes ?: 5
  params["cityDistributeTaskSwitch"] = bean?.cityDistributeTaskSwitch ?: false
  params["taskDispatchCountDownTime"] = bean?.taskDispatchCountDownTime ?: 10
  AppPreferences.instance.applyRemoteConfig(params)
  // Rechecked after the remote config is applied, since the guide reads
  // AppPreferences.instance.cityDistributeTaskSwitch.
  showWorkListenGuide()
}

internal fun WorkMainActivity.handleHomeData(data: List<BannerBean>?) {
  if (data.isNullOrEmpty()) {
    fl_banner.visibility = View.GONE
  } else {
    fl_banner.visibility = View.VISIBLE
    // The adapter gets a mutable copy. A null or empty list hides the banner area instead and
    // leaves the adapter's previous list in place.
    mBannerAdapter.setBannerList(data.toMutableList())
  }
}
