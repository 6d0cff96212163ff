/*
 * Backs a fragment pager from a list of tab descriptions, where the same index selects both the
 * page and its tab. getItem builds each page's fragment from the tab's fragment class.
 * createTabView inflates a custom tab header with that tab's title and icon. The page count is the
 * list size.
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

/**
 * @Description 更多界面FragmentAdapter
 */
class MoreFragmentAdapter(private val context: Context, fm: FragmentManager, private val tabItemInfoList: List<TabItemInfo>) : FragmentPagerAdapter(fm) {

    fun createTabView(pos: Int): View {
        val item = tabItemInfoList[pos]
        // The header is inflated with a null parent, so the root's layout params from XML are not
        // applied.
        val inflate = LayoutInflater.from(context).inflate(R.layout.layout_top_tab_item, null)
        inflate.findViewById<TextView>(R.id.tv_tab_item_title).setText(item.nameResource)
        inflate.findViewById<ImageView>(R.id.iv_tab_item).setImageResource(item.iconResource)
        // The tag holds the inflated view itself.
        inflate.tag = inflate

        return inflate
    }

    override fun getItem(position: Int): Fragment {
        // newInstance needs a public no-argument constructor. FragmentPagerAdapter asks for a new
        // fragment only when the manager holds none for this position.
        return tabItemInfoList[position].fragmentClass.newInstance()
    }

    override fun getCount(): Int = tabItemInfoList.size

}
