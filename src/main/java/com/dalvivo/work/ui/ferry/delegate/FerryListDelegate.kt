/*
 * Sets up the review list screen: a dark status bar and title bar, plus a two-page ViewPager2
 * linked to a TabLayout that uses custom tab views. Both pages are FerryUnReviewFragment
 * instances, told apart only by a "pos" argument. initView prepares only the title area, and
 * initUi builds the pager and the tabs. Inside initUi the adapter is set before the
 * TabLayoutMediator is attached, because attach needs the pager's adapter to be in place already.
 */
package com.dalvivo.work.ui.ferry.delegate

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.dalvivo.base.bean.TabItemInfo
import com.dalvivo.base.ext.dp2px
import com.dalvivo.work.R
import com.dalvivo.work.base.BlackTitleBarDelegate
import com.dalvivo.work.databinding.ActivityFerryListBinding
import com.dalvivo.work.ui.ferry.fragment.FerryUnReviewFragment
import com.dalvivo.work.ui.ferry.view.FerryListActivity
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

class FerryListDelegate : BlackTitleBarDelegate<ActivityFerryListBinding>() {

    override fun initView() {
        initStatusBar(R.color.c141E25)
        bindTitleBinding(getViewBinding().titleBar)
        // The handler returns false on every back click. The root view's context is cast to
        // AppCompatActivity, so this delegate only works inside one.
        setBackClickListener(getRootView().context as AppCompatActivity) {
            return@setBackClickListener false
        }
        setTitle(R.string.work_review)
        doNothing()
    }


    private fun initTabs() {

        // Both entries use the same fragment class and differ only in title text. The list has two
        // items to match getItemCount, and the mediator indexes it by page position, so adding a
        // page also needs another entry here.
        val tabs = arrayListOf<TabItemInfo>().apply {
            add(TabItemInfo(FerryUnReviewFragment()::class.java, R.string.ferry_un_review, R.drawable.sel_work_tab_item_bg))
            add(TabItemInfo(FerryUnReviewFragment()::class.java, R.string.ferry_review, R.drawable.sel_work_tab_item_bg))
        }

        getViewBinding().apply {
            val tabLayout = tabLayout
            tabLayout.styleTabLayout()
            // The mediator calls this lambda once per page and gives that tab the custom view
            // built from the entry at the same position.
            TabLayoutMediator(tabLayout, viewPager) { tab, position ->
                tab.customView = createTabView(tabs[position])
            }.attach()
        }

    }

    /**
     * 初始化Fragment
     */
    private fun initViewPager() {
        getViewBinding().viewPager.apply {
            // The context is cast to FerryListActivity, so the pages' fragments are owned by that
            // activity.
            adapter = object : FragmentStateAdapter(this@FerryListDelegate.getRootView().context as FerryListActivity) {
                override fun getItemCount(): Int {
                    return 2
                }

                override fun createFragment(position: Int): Fragment {
                    // Page 0 and page 1 each get a new fragment whose "pos" argument equals its
                    // position, which is the only thing that distinguishes the two lists.
                    return FerryUnReviewFragment().apply {
                        arguments = Bundle().apply {
                            putInt("pos", position)
                        }
                    }
                }
            }
        }
    }



    private fun TabLayout.styleTabLayout() {
        // Child 0 of a TabLayout is the strip that holds the tab views. Dividers are drawn only
        // between tabs, inset by 5 dp converted to pixels.
        val layout = getChildAt(0) as LinearLayout
        layout.showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
        layout.dividerDrawable = ContextCompat.getDrawable(context, R.drawable.shape_tab_item_divider)
        layout.dividerPadding = context.dp2px(5)
    }

    private fun createTabView(info: TabItemInfo): View {
        val tabView =
            LayoutInflater.from(getRootView().context as Activity).inflate(R.layout.layout_wrok_tab_item, null)
        tabView.apply {
            tabView.findViewById<AppCompatTextView>(R.id.tv_tab_item_title)
                .setText(info.nameResource)
            tabView.findViewById<AppCompatImageView>(R.id.iv_tab_item)
                .setImageResource(info.iconResource)
            tag = tabView
        }
        return tabView
    }

    /**
     * Needs the view binding to exist, and initView does not call it.
     */
    fun initUi() {
        // 初始化ViewPager2
        initViewPager()
        // 初始化TabLayout
        initTabs()
    }

    private fun doNothing() {

    }
}
