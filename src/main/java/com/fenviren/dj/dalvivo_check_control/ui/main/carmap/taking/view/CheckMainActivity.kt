/*
 * Shows the check steps as pages of a ViewPager2 that is filled only after onDataLoaded runs, with
 * each page taken from the inherited fragments list. Because swiping is turned off, only code can
 * change the page.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.view

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.fenviren.dj.dalvivo_check_control.R

class CheckMainActivity : BaseCheckActivity() {

    override fun getLayoutId() = R.layout.activity_check_main

    override fun initData() {
        super.initData()
    }

    override fun onDataLoaded() {
        // Each page is the fragment at the same position in fragments.
        findViewById<ViewPager2>(R.id.view_pager).adapter =
            object : FragmentStateAdapter(this) {
                override fun getItemCount(): Int {
                    return fragments.size
                }

                override fun createFragment(position: Int): Fragment {
                    return fragments[position]
                }

            }
        // Keeps up to three pages on each side of the current one alive, so their views and
        // entered values are not recreated while nearby.
        findViewById<ViewPager2>(R.id.view_pager).offscreenPageLimit = 3
        findViewById<ViewPager2>(R.id.view_pager).isUserInputEnabled = false
    }
}
