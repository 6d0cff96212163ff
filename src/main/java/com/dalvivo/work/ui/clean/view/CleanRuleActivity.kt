/*
 * Shows the cleaning rules under a title, with a done button that closes the page. CleanActivity
 * opens it on the first visit and from its right title button.
 */
package com.dalvivo.work.ui.clean.view

import android.widget.Button
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalvivo.base.ext.setOnClickWithTrigger
import com.dalvivo.common.base.activity.BaseMVVMActivity
import com.dalvivo.work.R
import com.dalvivo.work.ui.clean.viewmodel.CleanViewModel

@Route(path = "/work/CleanRuleActivity")
class CleanRuleActivity : BaseMVVMActivity<CleanViewModel>() {

    override fun getLayoutId(): Int {
        return R.layout.activity_clean_rule
    }

    override fun initData() {
        super.initData()
    }

    override fun initView() {
        super.initView()
        initStatusBar(android.R.color.white)
        setTitleText(getString(R.string.work_car_clean_rule_desc))
    }

    override fun initListener() {
        super.initListener()
        // Closing simply returns to the previous page with no result.
        findViewById<Button>(R.id.btn_done).setOnClickWithTrigger {
            finish()
        }
    }

}
