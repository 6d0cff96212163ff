/*
 * Pages through fragments built from a list of tab descriptors and builds the matching custom tab
 * views. getItem creates a fresh instance of the descriptor's fragment class by reflection
 * whenever the pager asks for a page. Each listed class therefore needs a public no-argument
 * constructor. createTabView inflates a tab with the descriptor's title and icon and sets which
 * side connectors show by index.
 */
package com.dalvivo.work.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.dalvivo.base.bean.TabItemInfo
import com.dalvivo.work.R

class CheckCleanFragmentAdapter(
        private val context: Context,
        fm: FragmentManager,
        tabItemInfoList: List<TabItemInfo>)
    : FragmentPagerAdapter(fm) {
    /**
     * This list fixes both page order and tab order, because getItem, getCount and createTabView
     * all index into it.
     */
    private val tabItems = tabItemInfoList

    override fun getItem(position: Int): Fragment {
        val fragmentClass = tabItems[position].fragmentClass
        return fragmentClass.newInstance()
    }

    override fun getCount(): Int {
        return tabItems.size
    }

    /**
     * 构造 Tab View
     */
    fun createTabView(index: Int): View {
        val bean = tabItems[index]
        // The view is inflated with a null parent, so the root's layout params are not applied
        // until the tab is attached.
        val tabItemView = LayoutInflater.from(context).inflate(R.layout.view_check_clean_tab_item, null)
        tabItemView.findViewById<AppCompatTextView>(R.id.tv_tab_item_title).setText(bean.nameResource)
        tabItemView.findViewById<AppCompatImageView>(R.id.iv_tab_item).setImageResource(bean.iconResource)
        // Index 0 hides the left view, index 1 shows both, and any later index hides the right
        // view.
        when (index) {
            0 -> {
                tabItemView.findViewById<View>(R.id.view_left).visibility = View.GONE
                tabItemView.findViewById<View>(R.id.view_right).visibility = View.VISIBLE
            }
            1 -> {
                tabItemView.findViewById<View>(R.id.view_left).visibility = View.VISIBLE
                tabItemView.findViewById<View>(R.id.view_right).visibility = View.VISIBLE
            }
            else -> {
                tabItemView.findViewById<View>(R.id.view_left).visibility = View.VISIBLE
                tabItemView.findViewById<View>(R.id.view_right).visibility = View.GONE
            }
        }
        tabItemView.tag = tabItemView
        return tabItemView
    }
}
