/*
 * Backs a tabbed pager with one fragment per TabItemInfo. getItem creates that tab's fragment
 * class and passes it its index. createTabView inflates the matching tab header with the tab's
 * title and icon.
 */
package com.dalvivo.work.adapter

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.dalvivo.base.bean.TabItemInfo
import com.dalvivo.work.R

class WorkFragmentAdapter(
    private val context: Context,
    fm: FragmentManager,
    private val tabItemInfoList: List<TabItemInfo>
) : FragmentPagerAdapter(fm) {

    override fun getCount(): Int = tabItemInfoList.size

    override fun getItem(position: Int): Fragment {
        // The reflective creation needs a no-argument constructor on the fragment class. The tab
        // index goes in as the int argument "pos".
        val fragment = tabItemInfoList[position].fragmentClass.newInstance()
        val bundle = Bundle()
        bundle.putInt("pos",position)
        fragment.arguments = bundle
        return fragment
    }


    fun createTabView(position: Int): View {
        val info = tabItemInfoList[position]
        // The view is inflated without a parent, so the root layout params from the XML are not
        // applied here.
        val view = LayoutInflater.from(context).inflate(R.layout.layout_wrok_tab_item, null)
        view.findViewById<AppCompatTextView>(R.id.tv_tab_item_title).setText(info.nameResource)
        view.findViewById<AppCompatImageView>(R.id.iv_tab_item).setImageResource(info.iconResource)
        view.tag = view
        return view
    }
}
