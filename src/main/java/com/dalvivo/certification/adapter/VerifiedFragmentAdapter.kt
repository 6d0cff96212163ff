/*
 * Supplies a ViewPager with one fragment per tab entry and builds matching custom tab views.
 * Fragments are created by reflection from each entry's fragmentClass, and the page count is the
 * list size. createTabView must be called with a position inside that list, one per tab.
 */
package com.dalvivo.certification.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.dalvivo.base.bean.TabItemInfo
import com.dalvivo.certification.R

class VerifiedFragmentAdapter(private val context: Context,fm: FragmentManager, private val tabItemInfoList: List<TabItemInfo>) : FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment {
        val tabItemInfo = tabItemInfoList[position]
        // newInstance needs a public no-argument constructor; FragmentPagerAdapter calls getItem
        // only when it holds no fragment for that position yet.
        return tabItemInfo.fragmentClass.newInstance() as Fragment
    }

    override fun getCount(): Int {
        return tabItemInfoList.size
    }

    /**
     * 创建顶部的图标
     */
    fun createTabView(position: Int): View {
        val tabItemInfo = tabItemInfoList[position]
        // Inflating with a null parent drops the layout params of the layout's root.
        val rootView = LayoutInflater.from(context).inflate(R.layout.layout_verified_tab_item, null)
        rootView.findViewById<AppCompatTextView>(R.id.tv_tab_item_title).setText(tabItemInfo.nameResource)
        rootView.findViewById<AppCompatImageView>(R.id.iv_tab_item).setImageResource(tabItemInfo.iconResource)
        // The first tab shows only its right-side view, and every later tab shows only its
        // left-side view.
        if (position != 0) {
            rootView.findViewById<View>(R.id.view_left).visibility = View.VISIBLE
            rootView.findViewById<View>(R.id.view_right).visibility = View.GONE
        } else {
            rootView.findViewById<View>(R.id.view_left).visibility = View.GONE
            rootView.findViewById<View>(R.id.view_right).visibility = View.VISIBLE
        }
        // The root view is stored as its own tag.
        rootView.tag = rootView
        return rootView
    }

}
