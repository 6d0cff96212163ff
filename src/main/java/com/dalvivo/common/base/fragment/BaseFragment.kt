/*
 * Inflates the layout from getLayoutId and runs initView, initData and initListener, in that
 * order, once the view exists. It then calls loadData in onActivityCreated unless
 * setSkipAutoLoad(true) was called first. Views found by id are cached per id, and the cache is
 * cleared when the view is destroyed, when the lazily built loading dialog is also dismissed.
 * initRefreshView must run before getRecyclerView or getRefreshLayout.
 */
package com.dalvivo.common.base.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.dalvivo.base.ext.dismissSafely
import com.dalvivo.base.widget.dialog.LoadingDialog
import com.dalvivo.common.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout

abstract class BaseFragment : Fragment() {

    /**
     * Stays null until the first findViewCached call. An id that was not found is stored as null,
     * so it is looked up again next time.
     */
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Built on first use. If the fragment had no context then, the null is kept for the life of
     * the instance.
     */
    private val mLoadingDialog by lazy {
        context?.let { LoadingDialog(it) }
    }
    private lateinit var recyclerView: RecyclerView
    private lateinit var refreshLayout: SmartRefreshLayout

    /**
     * Only takes effect if set before onActivityCreated.
     */
    private var skipAutoLoad = false

    fun setSkipAutoLoad(skip: Boolean) {
        this.skipAutoLoad = skip
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (!skipAutoLoad) {
            loadData()
        }
    }

    fun getRecyclerView(): RecyclerView {
        return recyclerView
    }

    fun getRefreshLayout(): SmartRefreshLayout {
        return refreshLayout
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        getLoadingDialog().dismissSafely()
        // Without clearing, a recreated view would get views from the destroyed hierarchy.
        clearViewCache()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.initView()
        this.initData()
        this.initListener()
    }


    /**
     * 设置layoutId
     * */
    @LayoutRes
    abstract fun getLayoutId(): Int

    open fun initListener() {

    }

    /**
     * 页面数据加载，监听，或许调用方法都可调用
     * */
    abstract fun initData()

    /**
     * 初始化控件
     * */
    abstract fun initView()

    /**
     * 初始化刷新布局和列表控件
     * */
    open fun initRefreshView() {
        // These casts throw if the view is not created yet or the layout lacks either id.
        this.refreshLayout = findViewCached(R.id.refresh_layout) as SmartRefreshLayout
        this.recyclerView = findViewCached(R.id.recycler_view) as RecyclerView
    }

    /**
     * 页面开始显示加载数据方法
     * */
    abstract fun loadData()

    fun getLoadingDialog(): LoadingDialog? {
        return mLoadingDialog
    }

    /**
     * Looks an id up once per view lifetime. A second call with the same id returns the stored
     * view without searching the tree.
     */
    open fun findViewCached(@IdRes id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }

        var view = viewCache!![id]
        if (view == null) {
            // Before onCreateView or after onDestroyView this returns null and caches nothing.
            val root = this.view ?: return null
            view = root.findViewById(id)
            viewCache!![id] = view
        }
        return view
    }

    open fun clearViewCache() {
        viewCache?.clear()
    }
}
