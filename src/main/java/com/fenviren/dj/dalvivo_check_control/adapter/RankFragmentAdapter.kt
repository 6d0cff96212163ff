/*
 * Feeds a pager with one fragment per TabItemInfo and builds a matching custom tab view for each.
 * getItem and getTabView index the same list, so tab n and page n always come from the same entry,
 * and getCount is that list's size.
 */
package com.fenviren.dj.dalvivo_check_control.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.bean.TabItemInfo

class RankFragmentAdapter(private val context: Context, fm: FragmentManager, private val tabItemInfoList: List<TabItemInfo>) : FragmentPagerAdapter(fm) {

    fun getTabView(position: Int): View {
        val tabItemInfo = tabItemInfoList[position]
        val view = LayoutInflater.from(context).inflate(R.layout.layout_rank_tab_item, null)
        view.findViewById<TextView>(R.id.tv_tab_item_title).setText(tabItemInfo.nameResource)
        view.findViewById<ImageView>(R.id.iv_tab_item).setImageResource(tabItemInfo.iconResource)
        // The view stores itself as its own tag.
        view.tag = view
        return view
    }

    override fun getCount(): Int {
        return tabItemInfoList.size
    }

    override fun getItem(position: Int): Fragment {
        // Each call creates a new fragment by reflection through the class's no-argument
        // constructor and casts it to Fragment.
        return tabItemInfoList[position].fragmentClass.newInstance() as Fragment
    }

}
