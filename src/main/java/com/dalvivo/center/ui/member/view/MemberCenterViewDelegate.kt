/*
 * Renders member center data into ActivityMemberCenterBinding in three parts: a header with level
 * progress, rank radio buttons over a four-column grid of the chosen rank's benefits, and a growth
 * history list. showMemberInfo stores rankCode. showBenefits and addRankButtons later read it to
 * pick the first rank shown, so the preselection only works if member info arrives first. initView
 * binds the title bar, listeners and both RecyclerViews. Tapping the rules text or a benefit opens
 * WebViewActivity with a source key and an optional URL.
 */
package com.dalvivo.center.ui.member.view

import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.dalvivo.base.ext.setOnClickWithTrigger
import com.dalvivo.base.image.ImageLoader
import com.dalvivo.base.util.DateUtils
import com.dalvivo.center.R
import com.dalvivo.center.adapter.MemberBenefitsAdapter
import com.dalvivo.center.adapter.MemberExperienceAdapter
import com.dalvivo.center.common.MemberLevelEnum
import com.dalvivo.center.databinding.ActivityMemberCenterBinding
import com.dalvivo.center.titlebar.TitleBarDelegate
import com.dalvivo.center.ui.member.bean.MemberBenefitsBean
import com.dalvivo.center.ui.member.bean.MemberExperienceBean
import com.dalvivo.center.ui.member.bean.MemberExperienceInfoBean
import com.dalvivo.center.ui.member.bean.MemberInfoBean
import com.dalvivo.newcommon.util.putValue
import com.dalvivo.newcommon.util.setOnItemClick
import com.dalvivo.newcommon.webview.view.WebViewActivity

class MemberCenterViewDelegate : TitleBarDelegate<ActivityMemberCenterBinding>() {
    /**
     * LazyThreadSafetyMode.NONE skips locking, so these adapters must only be touched from one
     * thread. They are first reached from initView.
     */
    private val mMemberBenefitsAdapter by lazy(LazyThreadSafetyMode.NONE) { MemberBenefitsAdapter(null) }
    private val mMemberExperienceAdapter by lazy(LazyThreadSafetyMode.NONE) { MemberExperienceAdapter(null) }
    /**
     * Copied from the latest member info and null until then. Benefits use it to choose which
     * rank's rights appear first and which button starts checked.
     */
    private var rankCode: String? = null

    /**
     * Appends one RadioButton per rank to radioGroup. All buttons share one LayoutParams with
     * weight 1, so they split the spare width equally.
     */
    private fun addRankButtons(list: List<MemberBenefitsBean>) {
        // Holds the button that matched rankCode when the buttons were built. It is never
        // reassigned, so the listeners below always refer to that first selection.
        var selectRadio: RadioButton? = null
        val layoutParams = RadioGroup.LayoutParams(
            RadioGroup.LayoutParams.WRAP_CONTENT,
            RadioGroup.LayoutParams.MATCH_PARENT
        )
        layoutParams.setMargins(0, 0, 0, 0)
        layoutParams.weight = 1.0f
        // For example, with ranks A, B and C and rankCode B, button B starts checked at 14sp while
        // A and C start unchecked at 12sp.
        list.forEach { element ->
            RadioButton(context).also {
                it.layoutParams = layoutParams
                // Plain equality, so a null rankCode matches only a bean whose rankCode is also
                // null.
                if (element.rankCode == rankCode) {
                    selectRadio = it
                    it.isChecked = true
                    it.textSize = 14f
                } else {
                    it.isChecked = false
                    it.textSize = 12f
                }
                it.text = element.rankName
                // The tag carries the rank code so the change listener can look up that rank's
                // benefits.
                it.tag = element.rankCode
                it.setTypeface(Typeface.DEFAULT_BOLD)
                it.setButtonDrawable(android.R.color.transparent)
                it.gravity = Gravity.CENTER
                it.setPadding(0, 0, 0, 0)
                it.setTextColor(
                    it.resources.getColorStateList(
                        R.color.sel_c778690_c141e25
                    )
                )
                it.background =
                    ContextCompat.getDrawable(
                        it.context,
                        R.drawable.sel_level_desc_bg
                    )
                viewBinding.radioGroup.addView(it)
                // This listener is attached after the initial isChecked, so building the buttons
                // triggers no callback. showBenefits shows the first rank's rights itself. On a
                // later check, the listener enlarges the text and swaps the grid. On an uncheck,
                // it shrinks the text back to 12sp.
                it.setOnCheckedChangeListener { buttonView, isChecked ->
                    var textSize = 12f
                    if (isChecked) {
                        textSize = 14f
                        showRankRights(buttonView.tag as? String, list)
                        // The initial button is unchecked and shrunk explicitly here whenever a
                        // different button gets checked.
                        if (buttonView != selectRadio) {
                            selectRadio?.isChecked = false
                            selectRadio?.textSize = 12f
                        }
                    }
                    buttonView.textSize = textSize
                }
            }
        }
    }

    private fun setupBenefitsList() {
        // rootView's context must be an Activity, or this cast throws ClassCastException.
        viewBinding.recyclerViewBenefits.layoutManager = GridLayoutManager(rootView.context as Activity, 4)
        viewBinding.recyclerViewBenefits.adapter = mMemberBenefitsAdapter
    }

    private fun setupExperienceList() {
        viewBinding.recyclerViewExperience.layoutManager = LinearLayoutManager(rootView.context as Activity)
        viewBinding.recyclerViewExperience.adapter = mMemberExperienceAdapter
    }

    fun showMemberInfo(bean: MemberInfoBean?) {
        // A null bean returns early and leaves the earlier views and rankCode untouched.
        bean ?: return
        this.rankCode = bean.rankCode
        viewBinding.tvUserName.text = bean.userName
        ImageLoader.loadRoundedImage(
            bean.rankBackUrl,
            viewBinding.ivLevel,
            ImageView.ScaleType.FIT_XY
        )
        viewBinding.tvLevelDesc.text = bean.memberInspireInfo
        val nextUpdateTime = DateUtils.formatWithPattern(bean.nextUpdateTime, "yyyy/MM/dd")
        viewBinding.tvLevelNextUpdateTime.text = "下次更新时间：$nextUpdateTime"

        viewBinding.tvCurrentLevel.text = bean.currentCredit.toString()
        viewBinding.tvTotalLevel.text = "/${bean.nextLevelCredit}"

        val progressBar = viewBinding.progressBarLevel

        progressBar.setProgressColor(MemberLevelEnum.colorResIdOf(bean.rankId).toInt())
        val (normalResId, selectedResId) = MemberLevelEnum.iconResIdsOf(bean.rankId)
        progressBar.setLevelIcons(normalResId, selectedResId)

        // A zero nextLevelCredit skips the division and shows 0.
        if (bean.nextLevelCredit == 0) {
            progressBar.setProgress(0)
        } else {
            // The percentage uses integer math. For example, 250 of 500 gives 50, and 3 of 500
            // gives 0, which the when below turns into 1 so any nonzero credit shows some
            // progress. A currentCredit of 0 stays at 0.
            val targetProgress = (bean.currentCredit * 100) / bean.nextLevelCredit
            progressBar.setProgress(
                when {
                    bean.currentCredit == 0 -> 0
                    targetProgress == 0 -> 1
                    else -> targetProgress
                }
            )
        }
    }

    fun showBenefits(list: List<MemberBenefitsBean>?) {
        // A null or empty list returns before anything changes, so no rank buttons are built.
        if (list.isNullOrEmpty()) {
            return
        }
        // Rights are filled before the buttons exist because the initial check fires no listener.
        showRankRights(rankCode, list)
        addRankButtons(list)
    }

    private fun showRankRights(
        selectedRankCode: String?,
        list: List<MemberBenefitsBean>
    ) {
        // Takes the first bean whose rankCode matches. With no match, the grid is replaced by an
        // empty list and cleared.
        val bean = list.find {
            it.rankCode == selectedRankCode
        }
        mMemberBenefitsAdapter.replaceData(bean?.rankRightsResponseList ?: arrayListOf())
    }

    /**
     * Flattens the periods into one adapter list: each period becomes a header item carrying only
     * periodDesc, followed by one item per detail. For example, periods with 2 and 0 details give
     * four items: header, detail, detail, header. A null details list adds only the header.
     */
    fun showExperience(list: List<MemberExperienceBean>?) {
        if (list.isNullOrEmpty()) {
            return
        }
        // llExperience is made visible only here. A null or empty list leaves it as it was.
        viewBinding.llExperience.visibility = View.VISIBLE
        val data = arrayListOf<MemberExperienceInfoBean>()
        list.forEachIndexed { _, memberExperienceBean ->
            val title = MemberExperienceInfoBean().also {
                it.periodDesc = memberExperienceBean.periodDesc
            }
            data.add(title)
            memberExperienceBean.details?.forEach { info ->
                val detailsInfo = MemberExperienceInfoBean().also {
                    it.changeDate = info.changeDate
                    it.changeScore = info.changeScore
                    it.changeDesc = info.changeDesc
                }
                data.add(detailsInfo)
            }
        }
        mMemberExperienceAdapter.replaceData(data)
    }

    override fun initListener() {
        super.initListener()
        viewBinding.tvMemberRules.setOnClickWithTrigger {
            openWebPage("h5MemberRule", null)
        }

        // The cast assumes the grid's items are MemberBenefitsInfo, as filled by showRankRights.
        // The item's detailUrl is passed as the page URL.
        mMemberBenefitsAdapter.setOnItemClick { adapter, _, position ->
            val data = adapter.data[position] as MemberBenefitsBean.MemberBenefitsInfo
            openWebPage("h5MemberBenefits", data.detailUrl)
        }
    }

    private fun openWebPage(source: String, url: String?) {
        // rootView's context must be MemberCenterActivity, or this cast throws.
        val activity = rootView.context as MemberCenterActivity
        // Both pairs are always written, so the URL entry is passed to putValue even when it is
        // null, as it is for the rules page.
        val pairs = arrayOf(
            Pair("h5Source", source),
            Pair("h5Url", url)
        )
        val intent = Intent(activity, WebViewActivity::class.java)
        val bundle = Bundle()
        for (pair in pairs) {
            bundle.putValue(pair.first, pair.second)
        }
        intent.putExtras(bundle)
        activity.startActivity(intent)
    }

    override fun initView() {
        super.initView()
        // 导航条
        bindTitleBar(viewBinding.titleBar)
        setTitle(R.string.center_member_center)
        initDefaultStatusBar()
        // Listeners are attached before the lists are set up. This works because both paths reach
        // the same lazily created adapters.
        initListener()
        setupBenefitsList()
        setupExperienceList()
    }
}
