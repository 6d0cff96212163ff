/*
 * Shows a single-choice list of cities passed in as JSON and applies the user's choice. A tap
 * stores the city in selectedCity and asks MainViewModel to check the change. The CityConfigState
 * the observer then receives picks one of two paths. The manual path updates the stored city and
 * coordinates, broadcasts a change and returns the city name as the result. The automatic path
 * also saves the city code, clears the token and restarts from login. Loading and error states
 * drive the progress and message display.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.view

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Route
import com.google.gson.Gson
import com.fenviren.dj.dalvivo.CarTaskContextUtils
import com.fenviren.dj.dalvivo.bus.StringBusState
import com.fenviren.dj.dalvivo.bus.sendBusMsg
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.common.extra.clickWithTrigger
import com.fenviren.dj.dalvivo_check_control.common.extra.extraProperty
import com.fenviren.dj.dalvivo_check_control.common.extra.setResultWithStrings
import com.fenviren.dj.dalvivo_check_control.common.extra.showErrorMsg
import com.fenviren.dj.dalvivo_check_control.common.util.ActivityStack
import com.fenviren.dj.dalvivo_check_control.common.util.AppPreferences
import com.fenviren.dj.dalvivo_check_control.common.util.AppPreferences2
import com.fenviren.dj.dalvivo_check_control.ui.base.activity.BaseMVVMActivity
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ErrorState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.LoadingState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.NoError
import com.fenviren.dj.dalvivo_check_control.ui.main.model.UserInfoBean
import com.fenviren.dj.dalvivo_check_control.ui.main.viewmodel.MainViewModel
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout

@Route(path = "/cartask/CityActivity")
class CityActivity : BaseMVVMActivity<MainViewModel>() {

    private var selectedCity: UserInfoBean.CityInfo? = null
    /**
     * JSON of a UserInfoBean read from the carInfo extra. When it is absent, no adapter is set and
     * the list stays empty.
     */
    private val mCityInfo: String? by extraProperty("carInfo")

    override fun getLayoutId(): Int {
        return R.layout.activity_city
    }

    override fun initView() {
        setStatusBarColor(android.R.color.white)
    }

    override fun initData() {
        super.initData()
        findViewById<TextView>(R.id.tv_title).text = "城市选择"
        findViewById<TextView>(R.id.tv_transfer).visibility = View.GONE

        // Limits the list to one selected tag, so onSelected receives at most one position.
        findViewById<TagFlowLayout>(R.id.fl_city).maxSelectCount = 1
        mCityInfo?.let {
            val cityInfo = Gson().fromJson(it, UserInfoBean::class.java)
            findViewById<TagFlowLayout>(R.id.fl_city).adapter = CityTagAdapter(cityInfo, cityInfo.listCity)
            findViewById<TagFlowLayout>(R.id.fl_city).setOnSelectListener(CitySelectListener(cityInfo, this))
        }
    }

    override fun initListener() {
        findViewById<ImageView>(R.id.iv_back).clickWithTrigger {
            finish()
        }
    }

    override fun getViewModelClass(): Class<MainViewModel> {
        return MainViewModel::class.java
    }

    override fun observeViewModel() {
        super.observeViewModel()
        // selectedCity must already be set when CityConfigState arrives, since both switch paths
        // read it and do nothing while it is null.
        getViewModel()?.stateLiveData?.observe(this, Observer { state ->
            when (state) {
                is LoadingState -> {
                    showLoading(getString(state.resId))
                }
                is NoError -> {
                    hideLoading()
                }
                is ErrorState -> {
                    showErrorMsg(state.errorMsg)
                }
                is MainViewModel.CityConfigState -> {
                    // Only enableAuto equal to 1 selects the restart path; any other value or a
                    // missing config bean falls back to the manual switch.
                    if (state.cityConfigBean?.enableAuto == 1) {
                        autoSwitchCity()
                    } else {
                        manualSwitchCity()
                    }
                }
            }
        })
    }

    override fun onPause() {
        super.onPause()
        // Page end and start use the same label, so each visit is tracked as one pair.
        onPageEnd("城市切换")
    }

    override fun onResume() {
        super.onResume()
        onPageStart("城市切换")
    }

    private class CityTagAdapter(cityInfo: UserInfoBean, data: List<UserInfoBean.CityInfo>) :
        TagAdapter<UserInfoBean.CityInfo>(data) {
        override fun getView(parent: FlowLayout?, position: Int, t: UserInfoBean.CityInfo?): View {
            // The item layout's root must be a TextView, or the cast below throws.
            val tv = LayoutInflater.from(parent?.context).inflate(R.layout.adapter_item_user_city, parent, false)
            (tv as TextView).text = t?.cityName
            return tv
        }
    }

    private fun selectCity(city: String?) {
        getViewModel()?.checkChangeCity(city.orEmpty())
    }

    private class CitySelectListener(private val cityInfo: UserInfoBean, private val activity: CityActivity) :
        TagFlowLayout.OnSelectListener {
        /**
         * Positions index into cityInfo.listCity, the same list the adapter shows. Deselecting the
         * only tag gives an empty set, which leaves selectedCity as it was and sends no request.
         */
        override fun onSelected(selectedPosSet: Set<Int>) {
            for (pos in selectedPosSet) {
                val city = cityInfo.listCity[pos]
                // selectedCity is written before the request so that the state handler sees this
                // choice.
                activity.selectedCity = city
                activity.selectCity(city.cityCode)
            }
        }
    }

    private fun manualSwitchCity() {
        selectedCity?.let {
            AppPreferences2.cityName = it.cityName
            AppPreferences2.cityCode = it.cityCode
            // For example, if the chosen cityCode equals locCityCode, the city coordinates just
            // written are replaced by locLat and locLng. For any other city they stay as written.
            AppPreferences2.lat = "${it.lat}"
            AppPreferences2.lng = "${it.lon}"

            // Inside the located city the current position is used
            if (AppPreferences2.cityCode == AppPreferences2.locCityCode) {
                AppPreferences2.lat = AppPreferences2.locLat
                AppPreferences2.lng = AppPreferences2.locLng
            }

            // Listeners on the bus for this key can refresh for the new city, and the result below
            // hands back the name just saved.
            StringBusState("cartask_changeCity").sendBusMsg()

            setResultWithStrings("cityName" to AppPreferences2.cityName)
        }
    }

    private fun autoSwitchCity() {
        selectedCity?.let {
            AppPreferences2.cityName = it.cityName
            AppPreferences2.cityCode = it.cityCode
            AppPreferences2.lat = "${it.lat}"
            AppPreferences2.lng = "${it.lon}"

            // Inside the located city the current position is used
            if (AppPreferences2.cityCode == AppPreferences2.locCityCode) {
                AppPreferences2.lat = AppPreferences2.locLat
                AppPreferences2.lng = AppPreferences2.locLng
            }

            // Unlike the manual path, the code is also saved through AppPreferences, and the
            // cleared token means the user has to sign in again after the restart.
            AppPreferences.setChangeCityCode(it.cityCode)
            AppPreferences.setNewChangeCityCode(it.cityCode)
            AppPreferences2.token = ""

            // Restart the app so the new city takes effect everywhere
            ActivityStack.getInstance().finishAll()
            // Login is opened only after the activity stack has been cleared.
            CarTaskContextUtils.openLogin()
        }
    }
}
