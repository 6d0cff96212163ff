/*
 * Lets the user pick a city from an indexed, letter-grouped list and returns the choice to the
 * calling screen as an activity result. On startup it shows the stored city name and asks the view
 * model for the city list. The observer receives that list inside a user-info state, converts it
 * to CityBean items and hands them to the adapter. Tapping an item puts its code and name into the
 * result intent with RESULT_OK and closes the screen.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.rescuing.view

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.adapter.CityPickerAdapter
import com.fenviren.dj.dalvivo_check_control.common.extra.showError
import com.fenviren.dj.dalvivo_check_control.common.util.AppPreferences2
import com.fenviren.dj.dalvivo_check_control.ui.base.activity.BaseMVVMActivity
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ErrorState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.LoadingState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.NoError
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ViewState
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.rescuing.model.CityBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.rescuing.viewmodel.RescuingCarViewModel
import com.fenviren.dj.dalvivo_check_control.ui.main.model.UserInfoBean
import com.fenviren.dj.dalvivo_check_control.ui.main.viewmodel.MainViewModel
import kotlinx.android.synthetic.main.cartask_activity_city_picker.*
import me.yokeyword.indexablerv.IndexableAdapter
import me.yokeyword.indexablerv.PinyinUtil

/**
 * <pre>
 * @description:城市选择
 * </pre>
 */
class CityPickerActivity : BaseMVVMActivity<RescuingCarViewModel>() {

    /**
     * Created on first use without synchronization; it is only touched from lifecycle and click
     * callbacks on the UI thread.
     */
    private val cityAdapter by lazy(mode = LazyThreadSafetyMode.NONE) {
        CityPickerAdapter(this)
    }
    override fun getLayoutId() = R.layout.cartask_activity_city_picker

    override fun initData() {
        super.initData()
        //设置城市
        val cityText = AppPreferences2.cityName
        // An empty stored name leaves the label as laid out; otherwise the last character is
        // dropped, so a five-character name shows its first four.
        if (cityText.isNotEmpty()) {
            tv_location_city.text = cityText.dropLast(1)
        }
        // The list arrives asynchronously through the state observer, not as a return value.
        requestCities()
    }

    override fun initListener() {
        super.initListener()
        // The caller must read the extras "cityCode" and "cityName" from the returned intent.
        cityAdapter.setOnItemContentClickListener(object : IndexableAdapter.OnItemContentClickListener<CityBean> {
            override fun onItemClick(v: View?, originalPosition: Int, currentPosition: Int, entity: CityBean) {
                val intent = Intent().apply {
                    putExtra("cityCode", entity.cityCode)
                    putExtra("cityName", entity.cityName)
                }
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        })
    }

    override fun initView() {
        super.initView()
        setStatusBarColor(android.R.color.white)
        tv_title.text = "选择城市"
        tv_transfer.visibility = View.GONE
        configureIndexLayout()
        setupIndexList()
    }

    override fun getViewModelClass() = RescuingCarViewModel::class.java

    override fun observeViewModel() {
        super.observeViewModel()
        // With a null view model nothing is observed and the list stays empty.
        viewModel?.getState?.observe(this, Observer<ViewState> {
            when (it) {
                is LoadingState -> showLoading(getString(it.resId))
                is NoError -> hideLoading()
                is MainViewModel.UserInfoState -> {
                    // A null user-info bean or missing listCity yields null, which showCities
                    // ignores.
                    val list = it.userInfoBean?.listCity
                    showCities(list)
                }
                is ErrorState -> showError(errorMsg = it.errorMsg)
            }
        })
    }
    //请求城市列表
    fun requestCities() {
        viewModel?.getCityList()
    }
    /**
     * 显示支持的城市
     * @param list
     */
    private fun showCities(list: List<UserInfoBean.CityInfo>?) {
        // Null or empty input returns early, so any list already shown is kept rather than
        // cleared.
        if (list.isNullOrEmpty()) return
        val cityList = mutableListOf<CityBean>()
        list.forEach {
            // Code, name, latitude and longitude are copied field by field in that order.
            val cityBean = CityBean(it.cityCode,it.cityName,it.lat,it.lon)
            cityList.add(cityBean)
        }
        // Replaces the adapter's data; the index layout groups the new items for display.
        cityAdapter.setDatas(cityList)
    }

    /**
     * 城市索引列表，显示
     */
    private fun setupIndexList() {
        index_layout.setAdapter(cityAdapter)
    }

    /**
     * 设置正导列表的样式
     */
    private fun configureIndexLayout() {
        // Pinyin support is configured with this context before the index layout is set up.
        PinyinUtil.configPinyin(this)
        // Layout manager and overlay style are set here, before setupIndexList attaches the
        // adapter.
        index_layout.apply {
            setLayoutManager(LinearLayoutManager(this@CityPickerActivity))
            setOverlayStyle_Center()
            setCompareMode(0)
            showAllLetter(false)
        }

    }

}
