/*
 * Supplies pager pages by creating a new instance of each listed fragment class through
 * reflection, in list order.
 */
package com.dalvivo.work.adapter

import android.content.Context

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class CleanFragmentAdapter(context: Context, fm: FragmentManager, tabItemInfoList: List<Class<out Fragment>>) : FragmentPagerAdapter(fm) {

    private val fragmentClasses = tabItemInfoList

    override fun getCount(): Int {
        return fragmentClasses.size
    }

    override fun getItem(position: Int): Fragment {
        return fragmentClasses[position].newInstance()
    }

    /**
     * Every page title is empty, so an attached tab strip gets no text from this adapter.
     */
    override fun getPageTitle(position: Int): CharSequence? {
        return ""
    }
}
