/*
 * Title-bar delegate for the shuttle template activity. initView binds the layout's title bar and
 * the back handling, and createFragment hands the hosting activity and template id to
 * ShuttleFragmentFactory.
 */
package com.dalvivo.work.ui.shuttleTemplate.view

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.dalvivo.work.base.TitleBarDelegate
import com.dalvivo.work.databinding.ActivityShuttleTemplateBinding
import com.dalvivo.work.ui.fragment.ShuttleFragmentFactory

class ShuttleTemplateDelegate : TitleBarDelegate<ActivityShuttleTemplateBinding>() {
    fun createFragment(workTemplateId: Int): Fragment {
        // The root view's context must be an AppCompatActivity, or this cast throws.
        return ShuttleFragmentFactory().createShuttleFragment(rootView.context as AppCompatActivity,workTemplateId)
    }

    override fun initListener() {
        super.initListener()
    }

    override fun initView() {
        super.initView()
        bindTitleBinding(viewBinding.titleBar)
        setBackClickListener(rootView.context as AppCompatActivity) { false }
        initListener()
    }

}
