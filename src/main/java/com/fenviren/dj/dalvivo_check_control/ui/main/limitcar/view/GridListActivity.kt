/*
 * Shows a vertical list of grids loaded through LimitCarViewModel. When a grid is tapped, it opens
 * a follow-up screen chosen by the gridListType extra and passes along the tapped gridId. initData
 * starts the request through loadData and refreshData. Results return through the view model's
 * state LiveData, and observeViewModel turns each state into a loading indicator, a list
 * replacement or an error toast. A single lazily created adapter is shared by initRecyclerView,
 * the click listener and showGridList.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.limitcar.view

import android.content.Intent
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.adapter.GridListAdapter
import com.fenviren.dj.dalvivo_check_control.common.extra.extraProperty
import com.fenviren.dj.dalvivo_check_control.common.extra.showErrorToast
import com.fenviren.dj.dalvivo_check_control.ui.base.activity.BaseMVVMActivity
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ErrorState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.LoadingState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.NoError
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ViewState
import com.fenviren.dj.dalvivo_check_control.ui.main.limitcar.model.GridBean
import com.fenviren.dj.dalvivo_check_control.ui.main.limitcar.viewmodel.LimitCarViewModel
import com.fenviren.dj.dalvivo_check_control.ui.main.outcar.view.OutCarListActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.tool.view.NoOrderActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.tool.view.NotShelfActivity
import kotlinx.android.synthetic.main.activity_grid_list.*

class GridListActivity : BaseMVVMActivity<LimitCarViewModel>() {

    // The value comes from the launching intent and defaults to an empty string. An empty or
    // unrecognised value falls through to the else branch of the click handler.
    private val gridListType: String by extraProperty("gridListType", "")
    // The adapter is built on first access without synchronisation. The same instance is attached
    // to the RecyclerView and later refilled by showGridList.
    private val gridListAdapter: GridListAdapter by lazy(LazyThreadSafetyMode.NONE) {
        GridListAdapter(this, null)
    }

    override fun getViewModelClass(): Class<LimitCarViewModel> {
        return LimitCarViewModel::class.java
    }

    override fun initData() {
        super.initData()
        loadData()
    }

    override fun initListener() {
        super.initListener()
        // The position is checked against the current data size, so a click on a row that no
        // longer exists is ignored instead of indexing past the end.
        gridListAdapter.setOnItemClickListener { _, _, position ->
            if (position < gridListAdapter.data.size) {
                val gridId = gridListAdapter.data[position].gridId

                // Open the screen matching the list type; unknown types go to the not-shelf list
                when (this.gridListType) {
                    "onlyOutCar" -> {
                        val intent = Intent(this, OutCarListActivity::class.java)
                        intent.putExtra("gridId", gridId)
                        startActivity(intent)
                    }
                    "limitCar" -> {
                        val intent = Intent(this, LimitCarActivity::class.java)
                        intent.putExtra("gridId", gridId)
                        startActivity(intent)
                    }
                    "noOrder" -> {
                        val intent = Intent(this, NoOrderActivity::class.java)
                        intent.putExtra("gridId", gridId)
                        startActivity(intent)
                    }
                    else -> {
                        // Only this branch forwards gridListType. For example, when the type is
                        // "", NotShelfActivity receives "" as gridListType together with the
                        // gridId.
                        val intent = Intent(this, NotShelfActivity::class.java)
                        intent.putExtra("gridListType", gridListType)
                        intent.putExtra("gridId", gridId)
                        startActivity(intent)
                    }
                }
            }
        }
    }

    override fun initView() {
        super.initView()
        setStatusBarColor(android.R.color.white)
        tv_title.text = "选择网格"
        // The transfer view in the shared title bar is hidden because this screen does not use it.
        tv_transfer.visibility = View.GONE

        initRecyclerView()
    }

    private fun initRecyclerView() {
        recycler_view_grid.layoutManager = LinearLayoutManager(this)
        recycler_view_grid.adapter = gridListAdapter
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_grid_list
    }

    override fun observeViewModel() {
        super.observeViewModel()
        // If viewModel is null, no observer is registered, and the list stays empty.
        viewModel?.state?.observe(this, Observer<ViewState> { viewState ->
            viewState?.run {
                when (this) {
                    is LoadingState -> {
                        showLoading(getString(resId))
                    }
                    is NoError -> {
                        hideLoading()
                    }
                    is LimitCarViewModel.GridListState -> {
                        // This state only fills the list. Hiding the loading indicator is left to
                        // a separate NoError state.
                        showGridList(gridList)
                    }
                    is ErrorState -> {
                        showErrorToast(errorMsg)
                    }
                }
            }
        })
    }

    private fun showGridList(gridList: List<GridBean>?) {
        // A null list is replaced with an empty one, so the adapter is cleared rather than keeping
        // rows from an earlier load.
        gridListAdapter.replaceData(gridList ?: ArrayList())
    }

    // This public entry point only delegates, so other code can trigger a reload the same way
    // initData does.
    fun loadData() {
        refreshData()
    }

    private fun refreshData() {
        viewModel?.getGridList()
    }

}
