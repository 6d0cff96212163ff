/*
 * Shows a letter-indexed city list loaded through the view model and lets the user switch work
 * city. Tapping a row stores it in selectedCity and asks the view model whether a change is
 * allowed. The answer arrives in startObserve and goes to checkWorkMode, which relies on
 * selectedCity being set by the tap. If the change is allowed, the code is saved and either login
 * is reopened or the name is returned to the caller; otherwise a toast appears.
 */
package com.dalvivo.center.ui.citypicker.view

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalvivo.base.ext.putExtras
import com.dalvivo.base.ext.toast
import com.dalvivo.base.router.RouterHelper
import com.dalvivo.base.util.ActivityStack
import com.dalvivo.base.util.AppPreferences
import com.dalvivo.center.R
import com.dalvivo.center.adapter.CityPickerAdapter
import com.dalvivo.center.ui.citypicker.model.CityBean
import com.dalvivo.center.ui.citypicker.viewmodel.CityPickerViewModel
import com.dalvivo.common.base.activity.BaseMVVMActivity
import com.dalvivo.common.base.viewmodel.CodeState
import com.dalvivo.common.base.viewmodel.EmptyState
import com.dalvivo.common.base.viewmodel.ErrorInfo
import com.dalvivo.newcommon.cache.CacheStore
import com.dalvivo.newcommon.common.ui.bean.UserWorkModeBean
import com.fenviren.dj.dalvivo.CarTaskContextUtils
import com.fenviren.dj.dalvivo.bus.BusState
import com.fenviren.dj.dalvivo.bus.sendBusMsg
import com.fenviren.dj.dalvivo_check_control.common.util.AppPreferences2
import kotlinx.android.synthetic.main.activity_city_picker.*
import me.yokeyword.indexablerv.IndexableAdapter
import me.yokeyword.indexablerv.IndexableLayout
import me.yokeyword.indexablerv.PinyinUtil

@Route(path = "/center/CityPickerActivity")
class CityPickerActivity : BaseMVVMActivity<CityPickerViewModel>() {
    /**
     * Set on each row tap and read when the answer arrives; while it is null, nothing is saved or
     * returned.
     */
    private var selectedCity: CityBean? = null

    private val cityAdapter: CityPickerAdapter by lazy(LazyThreadSafetyMode.NONE) { CityPickerAdapter(this) }
    override fun getLayoutId() = R.layout.activity_city_picker
    override fun getViewModelClass() = CityPickerViewModel::class.java

    override fun initView() {
        super.initView()
        initStatusBar(android.R.color.white)
        setTitleText(getString(R.string.center_work_city))
        //根据中文排序
        setupIndexLayout()
        setupAdapter()
    }

    private fun setupIndexLayout() {
        // Runs from initView, before initData starts loading, so the index is configured before
        // any data reaches the adapter.
        PinyinUtil.configPinyin(this)
        index_layout.run {
            setLayoutManager(LinearLayoutManager(this@CityPickerActivity))
            setOverlayStyle_Center() //设置字母提示框显示模式
            setCompareMode(IndexableLayout.MODE_FAST)
            showAllLetter(false)//不显示全部字母
        }
    }

    private fun setupAdapter() {
        index_layout.setAdapter(cityAdapter)
    }

    override fun initListener() {
        super.initListener()
        cityAdapter.setOnItemContentClickListener(object :
            IndexableAdapter.OnItemContentClickListener<CityBean> {
            override fun onItemClick(v: View?, originalPosition: Int, currentPosition: Int, entity: CityBean?) {
                selectedCity = entity
                // The !! throws on a null entity; this only asks for a check, and the switch waits
                // for UserWorkModeSuccess.
                requestChangeCity(entity?.cityCode!!)
            }
        })
    }

    override fun initData() {
        super.initData()
        val city = AppPreferences.getCityName()
        if (city.length>0){
            // Drops the last character, so a five-character stored name shows its first four; an
            // empty name leaves the label untouched.
            tv_location_city.text = city.dropLast(1)
        }
        loadData()
    }

    override fun startObserve() {
        super.startObserve()
        observeState(getViewModel()?.getState(), this) {
            when (it) {
                is CodeState -> {
                    showLoading(it.value)
                }
                is EmptyState -> {
                    dismissLoading()
                }
                is ErrorInfo -> toast(it.message)
                is CityPickerViewModel.CityListSuccess -> {
                    // An empty list is ignored, so the adapter keeps its previous rows.
                    if (it.cityList.size > 0) {
                        cityAdapter.setDatas(it.cityList)
                    }
                }
                is CityPickerViewModel.UserWorkModeSuccess -> {
                    checkWorkMode(it.userWorkMode)
                }
            }
        }
    }

    fun loadData() {
        loadCityList()
    }

    private fun loadCityList() {
        getViewModel()?.run {
            getCityList()
        }
    }

    private fun requestChangeCity(cityCode: String) {
        getViewModel()?.run {
            checkChangeCity(cityCode)
        }
    }

    private fun checkWorkMode(userWorkModeBean: UserWorkModeBean?) {
        // A null bean counts as a refusal and shows the toast.
        if (userWorkModeBean?.canChangeCity == true) {
            selectedCity?.run {
                AppPreferences.setChangeCityCode(cityCode)
                AppPreferences.setNewChangeCityCode(cityCode)
                CacheStore.put("cityCode", cityCode, 2)
            }
            // && binds tighter than ||, so this holds for the saved FREE_WORK mode, or when both
            // free-model flags are true.
            if (AppPreferences.getWorkModePreferences() == CarTaskContextUtils.WorkModeEnum.FREE_WORK.workModeId
                    || userWorkModeBean?.newCityOpenFreeModel == true && userWorkModeBean?.userHasFreeModel == true) {
                saveCityAndNotify()
                // Every activity is closed before login opens, so no earlier screen stays on the
                // old city.
                ActivityStack.inStance.finishAll()
                AppPreferences.setWorkListenOpen(false)
                RouterHelper.navigate("/app/NewLoginActivity")
            } else {
                // Hands the chosen name back as the "cityName" extra and closes this screen.
                selectedCity?.run {
                    putExtras(Pair("cityName", cityName))
                    finish()
                }
            }
        } else {
            toast("您还有未完成的工单，请先完成后再切换！")
        }
    }

    private fun saveCityAndNotify() {
        selectedCity?.run {
            AppPreferences2.cityName = cityName?:""
            AppPreferences2.cityCode = cityCode
            // A missing coordinate keeps its previously stored value.
            lat?.run {
                AppPreferences2.lat = toString()
            }
            lon?.run {
                AppPreferences2.lng = toString()
            }
            // Picking the located city replaces its stored coordinates with the located ones.
            if (AppPreferences2.cityCode == AppPreferences2.locCityCode) {
                AppPreferences2.lat = AppPreferences2.locLat
                AppPreferences2.lng = AppPreferences2.locLng
            }
            // Sent after all preferences are written, so listeners read the new values.
            BusState.StringBusState("cartask_changeCity").sendBusMsg()
        }
    }
}
