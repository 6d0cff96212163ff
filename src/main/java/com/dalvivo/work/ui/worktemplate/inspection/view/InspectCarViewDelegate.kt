/*
 * Drives the inspection car screen: it sets up the title bar and shows one of three inspection
 * steps built by InspectCarFragmentFactory, keeping the shown step in tabIndex. Back clicks and
 * isStatusBarEnabled both go through switchTab, which moves from step 3 to 2 or from 2 to 1 and
 * finishes from step 1. bindParams sets the plate-based title and shows a guide button, which
 * opens a web page, only when dmsSwitch is true.
 */
package com.dalvivo.work.ui.worktemplate.inspection.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.dalvivo.newcommon.util.putValue
import com.dalvivo.newcommon.webview.view.WebViewActivity
import com.dalvivo.work.R
import com.dalvivo.work.base.TitleBarDelegate
import com.dalvivo.work.databinding.ActivityInspectCarBinding
import com.dalvivo.work.ui.inspection.InspectCarFragmentFactory
import com.dalvivo.work.ui.worktemplate.inspection.bean.InspectCarParamsBean

class InspectCarViewDelegate : TitleBarDelegate<ActivityInspectCarBinding>() {

    /**
     * Step currently shown. Only createFragment sets it, and initView starts it at 1.
     */
    private var tabIndex = 1


    override fun initListener() {
        super.initListener()

    }

    // Steps back one tab; only on the first tab is the back action passed on.
    private fun switchTab(isShowTitle: Boolean): Boolean {
        return when (tabIndex) {
            2 -> {
                createFragment(1)
                true
            }
            3 -> {
                createFragment(2)
                true
            }
            else -> {
                finishWithResult()
                isShowTitle
            }
        }
    }

    fun createFragment(type: Int): Fragment {
        // Records the step first, so the next back click steps back from it.
        tabIndex = type
        val inspectCarFragmentFactory = InspectCarFragmentFactory()
        return inspectCarFragmentFactory.createInspectFragment(getRootView().context as AppCompatActivity, type)
    }

    override fun initView() {
        super.initView()
        initListener()
        getViewBinding().titleBar.run {
            bindTitleBinding(this)

            setBackClickListener(getRootView().context as AppCompatActivity) {
                switchTab(false)
            }
        }
        createFragment(1)
    }

    override fun isStatusBarEnabled(): Boolean {
        // switchTab runs here too, so this call steps back or finishes just as a back click does.
        // On step 1 it returns the base class's value.
        return switchTab(super.isStatusBarEnabled())
    }

    private fun openGuideWeb() {
        val activity: Activity = getRootView().context as InspectCarActivity
        val pairs = arrayOf("h5Source" to "inspectCarGuide")
        val intent = Intent(activity, WebViewActivity::class.java)
        val bundle = Bundle()
        for ((key, value) in pairs) {
            // Each pair becomes one bundle extra through putValue.
            bundle.putValue(key, value)
        }
        intent.putExtras(bundle)
        activity.startActivity(intent)
    }


    fun bindParams(params: InspectCarParamsBean?) {
        // A null plate number leaves only the suffix as the title.
        setTitle("${params?.plateNum ?: ""}巡检")
        showRightButton(R.string.work_inspect_car_guide, params?.dmsSwitch == true) {
            openGuideWeb()
        }
    }

}
