/*
 * Hosts a two-page ViewPager2 of service order lists, with a tab strip above it. Each page is a
 * separate ServiceOrderFragment that receives its page index as an argument. The tabs are linked
 * to the pager by index. selectPage lets a hosted fragment switch the visible page.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.serviceorder

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayoutMediator
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.ui.base.activity.BaseMVVMActivity

class ServiceOrderActivity : BaseMVVMActivity<ServiceOrderViewModel>() {

    override fun getLayoutId(): Int {
        return R.layout.cartask_activity_service_order
    }

    override fun initView() {
        super.initView()
        setStatusBarColor(android.R.color.white)
        // The pager adapter must be set before setupTabs runs, because TabLayoutMediator.attach
        // throws if the ViewPager2 has no adapter yet.
        setupPager()
        setupTabs()
    }

    private fun setupTabs() {
        // The mediator makes one tab per adapter item, so two tabs. Position 0 gets the un_grab
        // label and any other index gets the grabbed label.
        TabLayoutMediator(
                findViewById(R.id.tab_layout),
                findViewById(R.id.view_pager)
        ) { tab, position ->
            tab.text =
                    if (position == 0) getString(R.string.un_grab) else getString(R.string.work_grabbed)
        }.attach()
    }

    override fun getViewModelClass(): Class<ServiceOrderViewModel> {
        return ServiceOrderViewModel::class.java
    }

    private fun setupPager() {
        val pager: ViewPager2 = findViewById(R.id.view_pager)
        pager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int {
                return 2
            }

            override fun createFragment(position: Int): Fragment {
                val f = ServiceOrderFragment()
                val bundle = Bundle()
                // The fragment reads this "position" key as its work status, so the page index is
                // also the status filter it sends with every order request.
                bundle.putInt("position", position)
                f.arguments = bundle
                return f
            }
        }
    }

    /**
     * Called by a fragment after a grab succeeds, to move to page 1.
     */
    fun selectPage(index: Int) {
        val pager: ViewPager2 = findViewById(R.id.view_pager)
        pager.currentItem = index
    }
}
