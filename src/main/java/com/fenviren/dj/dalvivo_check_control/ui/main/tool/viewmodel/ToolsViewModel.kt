/*
 * Builds the grouped tool menu for the tools screen and runs the paged vehicle queries behind some
 * of its entries. getSortBeans joins three group lists, each opened by a title entry and gated by
 * flags in AppPreferences2. Each network method passes a request lambda, a result handler and an
 * error handler to launchOnUITryCatch, and publishes outcomes to one shared uiState that observers
 * reach through cancelJobs. Two page counters, one per paged list, move forward before each load
 * and step back when a non-refresh load fails.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.tool.viewmodel

import androidx.collection.ArrayMap
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.api.exception.ApiErrorCode
import com.fenviren.dj.dalvivo_check_control.api.exception.ExceptionHandler
import com.fenviren.dj.dalvivo_check_control.common.util.AppPreferences2
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.BaseViewModel
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ErrorState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.LoadingState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.NoError
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ViewState
import com.fenviren.dj.dalvivo_check_control.ui.main.api.mMainAPiService
import com.fenviren.dj.dalvivo_check_control.ui.main.tool.model.CancelTimesCarBean
import com.fenviren.dj.dalvivo_check_control.ui.main.tool.model.NewToolsBean
import com.fenviren.dj.dalvivo_check_control.ui.main.tool.model.NoOrderCarBean
import com.fenviren.dj.dalvivo_check_control.ui.main.tool.model.NoOrderTimeRuleBean

class ToolsViewModel : BaseViewModel() {

    /**
     * Page of the no-order car list, read by buildQueryMap, so it must be updated before the map
     * is built.
     */
    private var pageNum = 1
    /**
     * Page of the repeated-cancel car list, passed straight into the request and kept apart from
     * pageNum so the two lists page independently.
     */
    private var cancelPageNum = 1

    data class NoOrderTimeRuleState(val noOrderTimeRuleBean: NoOrderTimeRuleBean?) : ViewState()
    /**
     * method echoes the caller's argument so the view can tell a "refresh" result, which replaces
     * the list, from a next-page result.
     */
    data class NoOrderCarListState(val method: String, val noOrderCarBean: NoOrderCarBean?) : ViewState()
    data class CancelTimesCarListState(val method: String, val cancelTimesCarBean: CancelTimesCarBean?) : ViewState()


    /**
     * One stream is shared by all requests, so loading, error and result states from different
     * calls all reach the same observer.
     */
    private val uiState: MutableLiveData<ViewState> = MutableLiveData()

    /**
     * 获取车辆查询工具条目
     */
    private fun getVehicleQueryItems(): List<NewToolsBean.SortBean> {
        val list = ArrayList<NewToolsBean.SortBean>()
        /**
         * Entries built with true and only a title head a group; the false entries that follow
         * repeat the title and add an icon and a string resource.
         */
        list.add(NewToolsBean.SortBean(true, "车辆查询"))

        list.add(NewToolsBean.SortBean(false, "车辆查询", R.drawable.ic_tools_limited_vehicle,
            R.string.tools_limited_vehicle))

        // 反复取消
        list.add(NewToolsBean.SortBean(false, "车辆查询", R.drawable.ic_tools_cancel_repeatedly,
            R.string.tools_cancel_repeatedly))

        // 无订单
        list.add(NewToolsBean.SortBean(false, "车辆查询", R.drawable.ic_tools_no_order,
            R.string.tools_no_order))

        // 未还车
        if (AppPreferences2.configTenancyNoReturnUrl.isNotEmpty()) {
            // Shown only when the no-return URL setting is non-empty; with both gated entries
            // present the group has 7 entries, otherwise 5.
            list.add(NewToolsBean.SortBean(false, "车辆查询", R.drawable.ic_tools_no_return,
                R.string.tools_no_return))
        }

        // 仅出车
        list.add(NewToolsBean.SortBean(false, "车辆查询", R.drawable.ic_callout_car,
            R.string.tools_only_out_car))

        if (AppPreferences2.configTenancyNoReturnUrl.isNotEmpty()) {
            list.add(NewToolsBean.SortBean(false, "车辆查询", R.drawable.ic_fenshi_tip,
                R.string.tools_fenshi_tip))
        }

        return list
    }

    /**
     * 获取维修查询工具条目
     */
    private fun getRepairQueryItems(): List<NewToolsBean.SortBean> {
        val list = ArrayList<NewToolsBean.SortBean>()
        list.add(NewToolsBean.SortBean(true, "维修查询"))

        // Version 1 shows only the repair entry and version 2 only the repair factory entry; any
        // other value, such as 0, shows both, which makes the group 7 entries instead of 6.
        if (AppPreferences2.configSystemVersion == 1)  {
            // 维修
            list.add(NewToolsBean.SortBean(false, "维修查询", R.drawable.ic_tools_repair,
                R.string.tools_repair))
        } else if (AppPreferences2.configSystemVersion == 2)  {
            // 维修厂
            list.add(NewToolsBean.SortBean(false, "维修查询", R.drawable.ic_tools_repair_factory,
                R.string.tools_repair_factory))
        } else {
            // 维修
            list.add(NewToolsBean.SortBean(false, "维修查询", R.drawable.ic_tools_repair,
                R.string.tools_repair))
            // 维修厂
            list.add(NewToolsBean.SortBean(false, "维修查询", R.drawable.ic_tools_repair_factory,
                R.string.tools_repair_factory))
        }

        // 审批
        list.add(NewToolsBean.SortBean(false, "维修查询", R.drawable.ic_tools_approval,
            R.string.tools_approval))

        // 车辆维修
        list.add(NewToolsBean.SortBean(false, "维修查询", R.drawable.ic_tools_repair_car,
            R.string.tools_repair_car))

        // 新版维修
        list.add(NewToolsBean.SortBean(false, "维修查询", R.drawable.ic_tools_car_check,
            R.string.tools_repair_new))

        // 车辆损坏查询
        list.add(NewToolsBean.SortBean(false, "维修查询", R.drawable.ic_tools_car_damage,
            R.string.tools_car_damage))

        return list
    }

    /**
     * 获取工单查询工具条目
     */
    private fun getWorkOrderQueryItems(): List<NewToolsBean.SortBean> {
        val list = ArrayList<NewToolsBean.SortBean>()
        list.add(NewToolsBean.SortBean(true, "工单查询"))

        // 工单中心
        list.add(NewToolsBean.SortBean(false, "工单查询", R.drawable.ic_tools_work_center,
            R.string.tools_work_center))

        // 数据表格
        list.add(NewToolsBean.SortBean(false, "工单查询", R.drawable.ic_tools_data_table,
            R.string.tools_data_table))

        //事故风险
        if(AppPreferences2.showAccidentRiskEnter){
            // Gated by showAccidentRiskEnter, so this group has 3 or 4 entries.
            list.add(NewToolsBean.SortBean(false, "工单查询", R.drawable.ic_tools_accident_risk,
                R.string.tools_accident_risk))
        }

        return list
    }

    /**
     * 获取全部工具条目
     */
    fun getSortBeans(): List<NewToolsBean.SortBean> {
        val allItems = ArrayList<NewToolsBean.SortBean>()
        // The order of the addAll calls fixes the order of the groups: vehicle, then repair, then
        // work order.
        allItems.addAll(getVehicleQueryItems())
        allItems.addAll(getRepairQueryItems())
        allItems.addAll(getWorkOrderQueryItems())
        return allItems
    }

    /**
     * 刷新Token
     */
    fun refreshToken() {
        // The result and final handlers are empty, and the error message is computed but never
        // posted to uiState.
        launchOnUITryCatch(
            { mMainAPiService.refreshToken()},
            { },
            { ExceptionHandler.ErrorMessages.getErrorMessage(it) },
            { },
            true
        )
    }

    /**
     * 界面状态
     */
    fun cancelJobs(): LiveData<ViewState> {
        // Exposes the mutable uiState as read-only LiveData for observers.
        return uiState
    }

    /**
     * 获取无订单时间规则
     */
    fun getNoOrderTimeRule() {
        launchOnUITryCatch(
            {
                // LoadingState is posted inside the request lambda, just before the rule call.
                uiState.value = LoadingState(R.string.dialog_loading)
                mMainAPiService.getNoOrderDispatchRule()},
            {
                // A response that arrives with a non-success code is reported with its own message
                // and code, while thrown errors go through the third lambda instead.
                if (it.code == ApiErrorCode.successCode) {
                    uiState.value = NoOrderTimeRuleState(it.result)
                } else {
                    uiState.value = ErrorState(it.message, it.code)
                }
            },
            { ExceptionHandler.ErrorMessages.getErrorMessage(it).run {
                uiState.value = ErrorState(this)
            } },
            { uiState.value = NoError.instance },
            true
        )
    }

    /**
     * 获取无订单车辆数据
     */
    fun getNoOrderCarList(method: String, gridId: String, startTime: Int, endTime: Int?) {
        // Any method other than "refresh" counts as load-more, so for example pageNum 1 becomes 2
        // for the next page.
        when(method) {
            "refresh" -> pageNum = 1
            else -> pageNum ++
        }

        // The map is built after the page update, so it holds the new page, and the request lambda
        // uses this captured map.
        var map = buildQueryMap(gridId, startTime, endTime)

        // Unlike the other loaders, this one posts no LoadingState and its last handler is empty.
        launchOnUITryCatch(
            { mMainAPiService.getNoOrderCars(map)},
            {
                if (it.code == ApiErrorCode.successCode) {
                    uiState.value = NoOrderCarListState(method, it.result)
                } else {
                    // Stepping back undoes the increment. After a failed load-more from page 1 to
                    // 2, the counter returns to 1, so the next load-more asks for page 2 again. A
                    // refresh is left at 1.
                    if (method != "refresh") pageNum--
                    uiState.value = ErrorState(it.message, it.code)
                }
            },
            { ExceptionHandler.ErrorMessages.getErrorMessage(it).run {
                // Thrown errors, mapped to a message by ExceptionHandler, step the page back in
                // the same way.
                if (method != "refresh") pageNum--
                uiState.value = ErrorState(this)
            } },
            { },
            true
        )
    }

    /**
     * 获取反复取消订单车辆数据
     */
    fun getCancelTimesCarList(method: String, gridId: String) {
        when(method) {
            "refresh" -> cancelPageNum = 1
            else -> cancelPageNum ++
        }

        launchOnUITryCatch(
            {
                uiState.value = LoadingState(R.string.dialog_loading)
                // The page size of 20 is fixed here, as it is in buildQueryMap.
                mMainAPiService.getCancelOrderCarList(gridId, cancelPageNum, 20)},
            {
                if (it.code == ApiErrorCode.successCode) {
                    uiState.value = CancelTimesCarListState(method, it.result)
                } else {
                    // Same step-back as the no-order list, so a failed next page is requested
                    // again on the next load-more.
                    if (method != "refresh") cancelPageNum--
                    uiState.value = ErrorState(it.message, it.code)
                }
            },
            { ExceptionHandler.ErrorMessages.getErrorMessage(it).run {
                // Thrown errors step cancelPageNum back in the same way as non-success responses.
                if (method != "refresh") cancelPageNum--
                uiState.value = ErrorState(this)
            } },
            { uiState.value = NoError.instance },
            true
        )
    }

    /**
     * 构建无订单车辆查询参数
     */
    private fun buildQueryMap(gridId: String, startTime: Int, endTime: Int?): ArrayMap<String, Any> {
        // The keys of this ArrayMap become the request's query fields, and pageSize is always 20.
        val map = ArrayMap<String, Any>()
        map["pageNum"] = pageNum
        map["pageSize"] = 20
        map["gridId"] = gridId
        map["startTime"] = startTime
        // When endTime is null it is left out of the map instead of being sent as null; for
        // example, startTime 8 with no endTime gives a map of only four keys.
        if (endTime != null){
            map["endTime"] = endTime
        }
        return map
    }
}
