/*
 * Builds the verification list screen: a dark status bar, a title bar with a back action, and a
 * two-page ViewPager2 linked to a TabLayout. Each page is a VerifyFragment that receives its
 * position under "pos". setupViews sets the pager adapter before setupTabs attaches the
 * TabLayoutMediator, because the mediator reads the page count from that adapter. Each tab gets a
 * custom view built from the TabItemInfo at the same position.
 */
package com.dalvivo.work.ui.verify.delegate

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
import com.dalvivo.work.ui.ferry.fragment.FerryUnReviewFragment
import com.dalvivo.work.ui.verify.fragment.VerifyFragment
import com.dalvivo.work.ui.verify.view.VerifyListActivity
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.dalvivo.work.databinding.ActivityVerifyListBinding

class VerifyListDelegate : BlackTitleBarDelegate<ActivityVerifyListBinding>() {

    /**
     * Only calls super; initDefaultStatusBar calls it last, after the views are set up.
     */
    override fun onViewInit() {
        super.onViewInit()
    }

    override fun initDefaultStatusBar() {
        super.initDefaultStatusBar()
        initStatusBar(R.color.c141E25)
        bindTitleBinding(viewBinding.titleBar)
        // The root view's context must be an AppCompatActivity for this cast.
        setBackClickListener(rootView.context as AppCompatActivity) { false }
        setTitle(R.string.work_car_verify)
        setupViews()
        onViewInit()
    }

    private fun setupViewPager() {
        viewBinding.viewPager2.apply {
            // The adapter is tied to the hosting VerifyListActivity, which must be the root view's
            // context.
            adapter = object :
                FragmentStateAdapter(this@VerifyListDelegate.rootView.context as VerifyListActivity) {
                // Fixed at two pages, matching the two entries in tabItemInfoArray that the tabs
                // index by position.
                override fun getItemCount() = 2

                override fun createFragment(position: Int): Fragment {
                    return VerifyFragment().apply {
                        arguments = Bundle().apply {
                            // The page index, 0 or 1, tells each fragment which page it is.
                            putInt("pos", position)
                        }
                    }
                }
            }
        }
    }

    private fun setupTabs() {
        // Only nameResource and iconResource are read, so the first tab shows ferry_un_review, the
        // second shows verify_offline, and both use the same icon drawable.
        val tabItemInfoArray = arrayListOf(
            TabItemInfo(FerryUnReviewFragment()::class.java, R.string.ferry_un_review,R.drawable.sel_work_tab_item_bg),
            TabItemInfo(FerryUnReviewFragment()::class.java, R.string.verify_offline,R.drawable.sel_work_tab_item_bg)
        )
        viewBinding.tabLayout.apply {
            styleTabLayout(this)
            // The mediator builds one tab per pager page and passes that page's position to the
            // strategy.
            TabLayoutMediator(viewBinding.tabLayout, viewBinding.viewPager2,
                TabLayoutMediator.TabConfigurationStrategy { tab, position ->
                    tab.customView = inflateTabView(tabItemInfoArray[position])
                }
            ).attach()
        }
    }

    fun setupViews() {
        setupViewPager()
        setupTabs()
    }

    private fun styleTabLayout(layout: TabLayout) {
        (layout.getChildAt(0) as LinearLayout).apply {
            showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
            dividerDrawable = ContextCompat.getDrawable(
                layout.context,

                R.drawable.shape_tab_item_divider
            )
            // Converts 5 dp to pixels for this device.
            dividerPadding = layout.context.dp2px(5)


        }
    }



    private fun inflateTabView(info: TabItemInfo): View {
        // No parent is given, so the layout's root parameters are not applied at inflate time.
        return LayoutInflater.from(rootView.context as Activity)
            .inflate(R.layout.layout_wrok_tab_item, null)
            .apply {
                findViewById<AppCompatTextView>(R.id.tv_tab_item_title).setText(info.nameResource)
                findViewById<AppCompatImageView>(R.id.iv_tab_item).setImageResource(info.iconResource)

                tag = this
            }
    }
}
