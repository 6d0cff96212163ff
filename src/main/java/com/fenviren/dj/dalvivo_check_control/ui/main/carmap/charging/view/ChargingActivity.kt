/*
 * Collects a charging pile code, a brand and an optional time or charge-level limit, then asks
 * ChargingViewModel either to close a ground lock or to start charging. Starting values come from
 * a JSON intent extra parsed by parseExtraBean, and a brand picked in SelectBrandActivity can
 * replace the operator id and the brand text. The two switches store the chosen limit in
 * chargingType and chargingValue, which go out with the start-charging request. ViewModel states
 * then drive the loading display, the visibility of tv_transfer, the result toasts and the closing
 * of the charging screens on success.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.charging.view

import android.content.Intent
import android.text.Editable
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.google.gson.Gson
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.common.extra.clickWithTrigger
import com.fenviren.dj.dalvivo_check_control.common.extra.dismissDialog
import com.fenviren.dj.dalvivo_check_control.common.extra.extraProperty
import com.fenviren.dj.dalvivo_check_control.common.extra.inputText
import com.fenviren.dj.dalvivo_check_control.common.extra.isValidChargeCode
import com.fenviren.dj.dalvivo_check_control.common.extra.sanitize
import com.fenviren.dj.dalvivo_check_control.common.extra.showToast
import com.fenviren.dj.dalvivo_check_control.common.extra.textOf
import com.fenviren.dj.dalvivo_check_control.common.text.TextWatcherCallbacks
import com.fenviren.dj.dalvivo_check_control.common.util.ActivityStack
import com.fenviren.dj.dalvivo_check_control.ui.base.activity.BaseMVVMActivity
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ErrorState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.LoadingState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.NoError
import com.fenviren.dj.dalvivo_check_control.ui.main.capture.view.CaptureImplActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.charging.model.ChargingBrandBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.charging.model.ChargingExtraBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.charging.model.ChargingGroundLockBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.charging.model.ChargingTypeEnum
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.charging.model.CloseGroundLockBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.charging.viewmodel.ChargingViewModel
import com.fenviren.dj.dalvivo_check_control.widget.SwitchView
import com.fenviren.dj.dalvivo_check_control.widget.dialog.LoopViewDialog
import kotlinx.android.synthetic.main.activity_charging.*

class ChargingActivity : BaseMVVMActivity<ChargingViewModel>(), SwitchView.OnStateChangedListener {

  companion object {
    /**
     * Request code passed to startActivityForResult when opening SelectBrandActivity.
     */
    private const val RQ_SELECT_BRAND = 0x11
  }

  // Created lazily on first use, and it reports picks back through selectedValue.
  private val mLoopViewDialog by lazy { LoopViewDialog(this, this::selectedValue) }
  // JSON text that parseExtraBean maps onto the fields below.
  private val mChargingInfo by extraProperty("chargingInfo", "")
  private var carId = ""
  private var plateNum = ""
  private var companyName = ""
  private var operatorId = ""
  private var cooperationOperatorId = ""
  private var brandCode = ""
  private var decodeResult = ""
  // Kept as text and read with toBoolean, so only "true" in any letter case turns the clock switch
  // on.
  private var openChargingRemind = "false"
  private var workNo = ""
  // Both stay null while no switch is open, and updateSwitchLayout resets them to null whenever a
  // switch closes.
  private var chargingType: Int? = null
  private var chargingValue: Int? = null
  private var gunSelectable = false
  // Stays null until a radio button is picked, and requestCloseGroundLock then falls back to "A".
  private var gunLetter: String? = null

  override fun initView() {
    super.initView()
    setStatusBarColor(android.R.color.white)
  }

  override fun getLayoutId(): Int = R.layout.activity_charging

  override fun initData() {
    super.initData()
    parseExtraBean()
    tv_transfer.text = getString(R.string.charging_close_ground_lock)
    tv_title.text = getString(R.string.charging)
    // Starts from the extra's operator id; a brand chosen in onActivityResult may later replace
    // it.
    cooperationOperatorId = operatorId
    if (companyName.isEmpty()) {
      updateBrandView(getString(R.string.unkown), R.color.cA1216C)
    } else {
      updateBrandView(companyName, R.color.c272828)
    }

    et_charge_code.setText(brandCode)
    if (brandCode.isNotEmpty()) {
      // A code that came with the extra is locked, and btn_charging then skips its validity check.
      et_charge_code.isEnabled = false
    }
    // updateBrandView ran before the code field was filled, so enablement is set again here once
    // both values are known.
    if (companyName.isNotEmpty() && brandCode.isNotEmpty()) {
      btn_charging.isEnabled = true
    }
    // A remind flag opens the clock switch and hides the charge-level option entirely.
    if (openChargingRemind.toBoolean()) {
      switch_view_clock.setOpened(true)
      updateSwitchLayout(switch_view_clock)
      tv_charge_electricity_tips.visibility = View.GONE
      switch_view_electricity.visibility = View.GONE
    }
    updateGunVisibility()
  }

  override fun initListener() {
    super.initListener()
    switch_view_clock.setOnStateChangedListener(this)
    switch_view_electricity.setOnStateChangedListener(this)
    tv_transfer.clickWithTrigger {
      // This is an exact match against the unknown label, while the enable rule elsewhere uses
      // contains.
      if (getString(R.string.unkown) == tv_charge_brand.textOf) {
        showToast("请选择充电品牌")
        return@clickWithTrigger
      }
      if (!et_charge_code.inputText.isValidChargeCode()) {
        showToast("请输入合法的充电桩编号")
        return@clickWithTrigger
      }
      // Despite its name, requestCharge sends the closeGroundLock request.
      requestCharge()
    }

    ll_charge_clock_time_tips.clickWithTrigger {
      mLoopViewDialog.show()
      mLoopViewDialog.setChargeValue(tv_charge_clock_time.textOf, ChargingTypeEnum.CHARGING_TYPE_TIME)
    }

    ll_charge_electricity_value_tips.clickWithTrigger {
      mLoopViewDialog.show()
      mLoopViewDialog.setChargeValue(tv_charge_electricity_value.textOf, ChargingTypeEnum.CHARGING_TYPE_ELE)
    }

    ll_charge_brand_tips.clickWithTrigger {
      val intent = Intent(this@ChargingActivity, SelectBrandActivity::class.java)
      this@ChargingActivity.startActivityForResult(intent, RQ_SELECT_BRAND)
    }

    // Both branches end in requestCloseGroundLock, which calls startCharging. Only an editable
    // code is validated first.
    btn_charging.clickWithTrigger {
      if (et_charge_code.isEnabled) {
        if (!et_charge_code.inputText.isValidChargeCode()) {
          showToast("请输入合法的充电桩编号")
          return@clickWithTrigger
        }
        requestCloseGroundLock()
      } else {
        requestCloseGroundLock()
      }
    }

    et_charge_code.addTextChangedListener(object : TextWatcherCallbacks {
      override fun afterTextChanged(s: Editable?) {
        super.afterTextChanged(s)
        // Uses the same rule as updateBrandView: a known brand and a non-empty code.
        btn_charging.isEnabled = !tv_charge_brand.textOf.contains(getString(R.string.unkown))
            && et_charge_code.inputText.isNotEmpty()
        // The gun row depends on the trailing x, so it is rechecked on every edit.
        updateGunVisibility()
      }
    })

    rg_gun.setOnCheckedChangeListener { _, checkedId ->
      if (!et_charge_code.inputText.endsWith("x", ignoreCase = true)) {
        return@setOnCheckedChangeListener
      }
      gunLetter = when (checkedId) {
        // Each radio button's tag holds its gun letter, and the cast throws if a tag is not a
        // String.
        R.id.rb_gun_black -> rb_gun_black.tag as String
        else -> rb_gun_blue.tag as String
      }
    }
  }

  override fun getViewModelClass(): Class<ChargingViewModel> = ChargingViewModel::class.java

  override fun observeViewModel() {
    super.observeViewModel()
    viewModel?.stateLiveData?.observe(this, Observer { state ->
      when (state) {
        is LoadingState -> showLoading(getString(state.resId))
        is NoError -> hideLoading()
        is ChargingViewModel.GroundLockInfoState -> updateGroundLockView(state.chargingGroundLockBean)
        is ChargingViewModel.CloseGroundLockState -> showCloseResult(state.closeGroundLockBean)
        is ChargingViewModel.StartChargingState -> {
          showToast("启动充电成功")
          // On a successful start, the station and capture screens are closed as well as this one.
          ActivityStack.getInstance().finishActivity(ChargingStationActivity::class.java)
          ActivityStack.getInstance().finishActivity(CaptureImplActivity::class.java)
          finish()
        }
        is ErrorState -> showToast(state.errorMsg)
      }
    })
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    // Only the result code is checked here; requestCode is not.
    if (resultCode != RESULT_OK) {
      return
    }
    val brandInfo = data?.getSerializableExtra("brandInfo") as ChargingBrandBean?
    cooperationOperatorId = brandInfo?.cooperationOperatorId ?: ""
    updateBrandView(brandInfo?.companyName ?: "", R.color.c272828)
    updateGunVisibility()
  }

  override fun onDestroy() {
    super.onDestroy()
    // Reading the lazy property here creates the dialog if it was never shown.
    dismissDialog(mLoopViewDialog)
  }

  // 开关切换到关闭状态时的回调
  override fun toggleToOff(view: View) {
    if (view == switch_view_clock) {
      if (switch_view_clock.isOpened()) {
        switch_view_clock.setOpened(false)
      }
    } else {
      if (switch_view_electricity.isOpened()) {
        switch_view_electricity.setOpened(false)
      }
    }
    // updateSwitchLayout clears chargingType and chargingValue for the closed switch.
    updateSwitchLayout(view as SwitchView)
  }

  // 开关切换到开启状态时的回调，两个开关互斥
  override fun toggleToOn(view: View) {
    if (view == switch_view_clock) {
      if (!switch_view_clock.isOpened()) {
        switch_view_clock.setOpened(true)
      }
      if (switch_view_electricity.isOpened()) {
        // The other switch is closed and laid out first, so its reset to null runs before the
        // final call below sets the values from the switch just opened.
        switch_view_electricity.setOpened(false)
        updateSwitchLayout(switch_view_electricity)
      }
    } else {
      if (switch_view_clock.isOpened()) {
        switch_view_clock.setOpened(false)
        updateSwitchLayout(switch_view_clock)
      }
      if (!switch_view_electricity.isOpened()) {
        switch_view_electricity.setOpened(true)
      }
    }
    updateSwitchLayout(view as SwitchView)
  }

  private fun parseExtraBean() {
    // Any failure is swallowed. Fields assigned before the failure keep their parsed values, and
    // the rest keep their defaults.
    try {
      val chargingExtraBean = Gson().fromJson(mChargingInfo, ChargingExtraBean::class.java)
      carId = chargingExtraBean.carId
      plateNum = chargingExtraBean.plateNum
      operatorId = chargingExtraBean.operatorId
      brandCode = chargingExtraBean.brandCode
      companyName = chargingExtraBean.companyName
      decodeResult = chargingExtraBean.decodeResult
      openChargingRemind = chargingExtraBean.openChargingRemind
      workNo = chargingExtraBean.workNo
    } catch (e: Exception) {
    }
  }

  private fun selectedValue(chargingType: Int, text: String) {
    this.chargingType = chargingType
    // The picked text goes through sanitize before toInt, which throws NumberFormatException if
    // the result is not an integer.
    chargingValue = text.sanitize().toInt()
    if (chargingType == ChargingTypeEnum.CHARGING_TYPE_TIME.chargingType) {
      tv_charge_clock_time.text = text
    } else {
      tv_charge_electricity_value.text = text
    }
  }

  private fun updateBrandView(text: String, colorId: Int) {
    tv_charge_brand.text = text
    tv_charge_brand.setTextColor(ContextCompat.getColor(this@ChargingActivity, colorId))
    // Enables the action button only when the brand text does not contain the unknown label and a
    // code has been entered.
    btn_charging.isEnabled = !text.contains(getString(R.string.unkown)) && et_charge_code.inputText.isNotEmpty()
  }

  private fun updateSwitchLayout(switchView: SwitchView) {
    if (switchView.isOpened()) {
      if (switchView == switch_view_clock) {
        ll_charge_clock_time_tips.visibility = View.VISIBLE
        // Opening a switch resets its shown limit to a default, and chargingValue is parsed back
        // from that text.
        tv_charge_clock_time.text = "45分钟"
        chargingValue = tv_charge_clock_time.textOf.sanitize().toInt()
        chargingType = ChargingTypeEnum.CHARGING_TYPE_TIME.chargingType
      } else {
        ll_charge_electricity_value_tips.visibility = View.VISIBLE
        tv_charge_electricity_value.text = "80%"
        chargingValue = tv_charge_electricity_value.textOf.sanitize().toInt()
        chargingType = ChargingTypeEnum.CHARGING_TYPE_ELE.chargingType
      }
    } else {
      chargingType = null
      chargingValue = null
      if (switchView == switch_view_clock) {
        ll_charge_clock_time_tips.visibility = View.GONE
      } else {
        ll_charge_electricity_value_tips.visibility = View.GONE
      }
    }
  }

  // 特定运营商且桩编号以 x 结尾时才需要选择充电枪
  private fun updateGunVisibility() {
    // The operator id is compared with a fixed literal, and the x check ignores case.
    gunSelectable = cooperationOperatorId == "320513112"
        && et_charge_code.inputText.endsWith("x", ignoreCase = true)
    ll_charge_gun.visibility = if (gunSelectable) View.VISIBLE else View.GONE
  }

  private fun updateGroundLockView(chargingGroundLockBean: ChargingGroundLockBean?) {
    // Shown only when lockStatus is 0; a null bean or any other status hides it.
    tv_transfer.visibility = if (chargingGroundLockBean?.lockStatus == 0) {
      View.VISIBLE
    } else {
      View.GONE
    }
  }

  private fun showCloseResult(closeGroundLockBean: CloseGroundLockBean?) {
    // Any billStatus other than 2, 3 or 4 shows no toast.
    when {
      closeGroundLockBean == null -> showToast("降地锁失败")
      closeGroundLockBean.billStatus == "2" -> showToast("降地锁成功")
      closeGroundLockBean.billStatus == "3" || closeGroundLockBean.billStatus == "4" -> {
        // When failReason is null, the generic failure message is shown.
        showToast(closeGroundLockBean.failReason ?: "降地锁失败")
      }
    }
  }

  private fun requestCloseGroundLock() {
    val resolvedCode = if (gunSelectable && et_charge_code.inputText.endsWith("x", ignoreCase = true)) {
      // replace swaps every x in either case. For example, "12x4x" with gun "B" becomes "12B4B".
      et_charge_code.inputText.replace("x", gunLetter ?: "A", ignoreCase = true)
    } else {
      et_charge_code.inputText
    }
    // chargingType and chargingValue are null when no switch is open.
    viewModel?.startCharging(carId, decodeResult, cooperationOperatorId, resolvedCode, chargingType, chargingValue, workNo)
  }

  private fun requestCharge() {
    // Sends the raw code with no gun substitution, together with the plate number from the extra.
    viewModel?.closeGroundLock(cooperationOperatorId, et_charge_code.inputText, plateNum)
  }
}
