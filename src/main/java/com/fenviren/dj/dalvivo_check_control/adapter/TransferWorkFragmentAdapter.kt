/*
 * Feeds a tabbed pager from a list of TabItemInfo. Each page's fragment is built from its class,
 * and its title comes from a string resource. The list starts empty, so there are no pages until
 * setTabItemList is called.
 */
package com.fenviren.dj.dalvivo_check_control.adapter

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.fenviren.dj.dalvivo_check_control.bean.TabItemInfo

/**
 * 转派fragment适配器
 */
class TransferWorkFragmentAdapter(
    private val context: Context,
    fm: FragmentManager,
    private val initialTabItems: List<TabItemInfo>
) : FragmentPagerAdapter(fm) {

    /**
     * 实际fragment列表
     */
    private var tabItemList: MutableList<TabItemInfo> = mutableListOf()

    override fun getCount(): Int {
        return tabItemList.size
    }

    override fun getItem(position: Int): Fragment {
        // Each call makes a new instance through the no-argument constructor.
        return tabItemList[position].fragmentClass.newInstance() as Fragment
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return context.getString(tabItemList[position].nameResource)
    }

    /**
     * 添加fragment：需要进行去重操作
     */
    fun addTabItem(tabItemInfo: TabItemInfo) {
        //去重
        if (tabItemList.contains(tabItemInfo).not()) {
            // Inserting at index 1 needs at least one tab already present.
            tabItemList.add(1, tabItemInfo) //添加在第二个
            notifyDataSetChanged()
        }
    }

    fun setTabItemList(tabItemList: MutableList<TabItemInfo>) {
        // The list is kept as given, so a later addTabItem also changes the caller's list.
        this.tabItemList = tabItemList
        notifyDataSetChanged()
    }
}
