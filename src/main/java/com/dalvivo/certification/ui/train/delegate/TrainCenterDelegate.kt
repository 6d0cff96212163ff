/*
 * Runs the training centre screen. It fills the header from a TrainInfo, builds a two-page
 * ViewPager2 tied to a TabLayout, and forwards clicks on the entry cards to a callback supplied by
 * the host as type codes 0 to 3. initView registers the tab listener before the mediator attaches.
 * TabLayout selects the first tab when it is added, so that tab gets its custom count view right
 * away, showing 0 until bindInfo runs. bindInfo sets the counts that onTabSelected reads, and it
 * sets the company-entry tag that the click handler checks.
 */
package com.dalvivo.certification.ui.train.delegate

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.dalvivo.base.ext.dp2px
import com.dalvivo.base.ext.setOnClickWithTrigger
import com.dalvivo.base.router.RouterHelper
import com.dalvivo.base.util.AppPreferences
import com.dalvivo.certification.R
import com.dalvivo.certification.core.WhiteTitleBarDelegate
import com.dalvivo.certification.databinding.ActivityTrainCenterBinding
import com.dalvivo.certification.ui.train.fragment.TrainCompleteFragment
import com.dalvivo.certification.ui.train.fragment.TrainSkillFragment
import com.dalvivo.certification.ui.train.model.TrainInfo
import com.dalvivo.certification.ui.train.view.TrainCenterActivity
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.fenviren.dj.dalvivo.CarTaskContextUtils

class TrainCenterDelegate : WhiteTitleBarDelegate<ActivityTrainCenterBinding>() {
    /**
     * The counts are cached so that a custom view inflated on a later tab selection shows the
     * latest value rather than 0.
     */
    private var skillCount = 0
    private var completeCount = 0
    /**
     * Stays null until setCallBack is called, and until then notifyCallback does nothing.
     */
    private var callBack: ((type: Int) -> Unit)? = null

    companion object {
        private val TabConfigStrategy =
            TabLayoutMediator.TabConfigurationStrategy { tab, position ->
                run {
                    // These are plain titles without counts, and bindInfo later replaces them with
                    // titles that include the counts.
                    tab.text = if (position == 0) "我的技能" else "完成培训"
                }
            }
    }

    private fun openSearch() {
        RouterHelper.navigate("/certification/TrainSearchActivity")
    }

    private fun openMain() {
        RouterHelper.navigate("/certification/TrainMainActivity")
    }

    private fun initViewPager() {
        // The cast requires the delegate to be hosted in TrainCenterActivity; any other context
        // throws ClassCastException.
        viewBinding.viewPager.adapter = object : FragmentStateAdapter(rootView.context as TrainCenterActivity) {
            override fun createFragment(position: Int): Fragment {
                return when (position) {
                    // Position 0 is the skills page and any other position is the completed page,
                    // matching the tab titles for the two items.
                    0 -> TrainSkillFragment()
                    else -> TrainCompleteFragment()
                }
            }

            override fun getItemCount(): Int {
                return 2
            }
        }
        TabLayoutMediator(
            viewBinding.tabLayout,
            viewBinding.viewPager,
            TabConfigStrategy
        ).attach()
        // The cast assumes the TabLayout's first child is the LinearLayout holding the tab views,
        // so the divider is drawn between the two tabs with 8dp of padding.
        viewBinding.tabLayout.getChildAt(0).run {
            val tabLayout = this as LinearLayout
            tabLayout.showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
            tabLayout.dividerDrawable =
                ContextCompat.getDrawable(this@TrainCenterDelegate.rootView.context as Activity, R.drawable.ic_table_divider)
            tabLayout.dividerPadding = viewBinding.tabLayout.context.dp2px(8)
        }
    }

    private fun initTabLayout() {
        viewBinding.tabLayout.addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                // Clearing the custom view makes the tab fall back to its plain text, which is why
                // bindInfo also sets tab.text.
                tab?.customView = null
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                // The text is built from the current counts, so a selection made before bindInfo
                // shows "（0）".
                tab?.customView = LayoutInflater.from(rootView.context as Activity)
                    .inflate(R.layout.tab_train_select_text, null).apply {
                        this as AppCompatTextView
                        this.text = if (tab?.position == 0) {
                            "我的技能（$skillCount）"
                        } else {
                            "完成培训（$completeCount）"
                        }
                    }
            }

        })
    }

    override fun initListener() {
        super.initListener()
        // Type codes: 0 is platform, 1 is city, 2 is company and 3 is must-train; the host tells
        // them apart by these numbers.
        viewBinding.tvPlatformTrain.setOnClickWithTrigger {
            notifyCallback(0)
        }
        viewBinding.tvCityTrain.setOnClickWithTrigger {
            notifyCallback(1)
        }

        viewBinding.tvCompanyTrain.setOnClickWithTrigger {
            // The tag is set only by bindInfo, so before it runs the tag is null and the toast is
            // shown.
            if (it.tag == true) {
                notifyCallback(2)
            } else {
                showToast(R.string.train_company_not_bind)
            }
        }

        viewBinding.cardMustTrain.setOnClickWithTrigger {
            notifyCallback(3)
        }

        viewBinding.etSearch.setOnClickWithTrigger {
            openSearch()
        }
        viewBinding.cardFreeMode.setOnClickWithTrigger {
            openMain()
        }
    }

    override fun initView() {
        super.initView()
        bindTitleBar(viewBinding.titleBar)
        setTitle(R.string.train_center_title)
        bindLeftClick(rootView.context as AppCompatActivity) { false }
        initTabLayout()
        initViewPager()
        initListener()
    }

    private fun notifyCallback(type: Int) {
        callBack?.invoke(type)
    }

    fun setCallBack(callBack: (type: Int) -> Unit) {
        this.callBack = callBack
    }

    /**
     * A null info changes nothing, not even the company tag. Cards are only ever made visible here
     * and never hidden again.
     */
    fun bindInfo(info: TrainInfo?, cityName: String?, hasCompanyEntry: Boolean) {
        if (info != null) {
            // A null name falls back to a fixed default label.
            viewBinding.tvName.text = info.name ?: "众包小伙伴"
            viewBinding.tvTime.text = info.enrollDesc
            viewBinding.tvScore.text = info.score
            viewBinding.tvScoreTotal.text = info.totalScore
            viewBinding.tvCompanyTrain.tag = hasCompanyEntry
            skillCount = info.skillCount
            completeCount = info.completeCount
            cityName?.run {
                viewBinding.tvCity.text = this
            }
            // The free-mode card appears only when the stored work mode equals the FREE_WORK id.
            if (AppPreferences.getWorkModePreferences() == CarTaskContextUtils.WorkModeEnum.FREE_WORK.workModeId) {
                viewBinding.cardFreeMode.visibility = View.VISIBLE
            }
            // With mustCount 0 the card keeps its visibility from the layout, and the count text
            // is not touched.
            if (info.mustCount != 0) {
                viewBinding.cardMustTrain.visibility = View.VISIBLE
                viewBinding.tvMustTrainCount.text = info.mustCount.toString()
            }
            // A tab without a custom view is skipped by the safe casts, and the title updates
            // below still run.
            try {
                (viewBinding.tabLayout.getTabAt(0)?.customView as? AppCompatTextView)?.text = "我的技能（$skillCount）"
                (viewBinding.tabLayout.getTabAt(1)?.customView as? AppCompatTextView)?.text = "完成培训（$completeCount）"
                // Setting tab.text as well keeps the counts visible on an unselected tab, whose
                // custom view has been cleared.
                viewBinding.tabLayout.getTabAt(0)?.text = "我的技能（$skillCount）"
                viewBinding.tabLayout.getTabAt(1)?.text = "完成培训（$completeCount）"
            } catch (e: Exception) {
            }
        }
    }
}
