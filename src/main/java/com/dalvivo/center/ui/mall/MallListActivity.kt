/*
 * Shows the mall screen. initView colours the status bar white and sets the title, and
 * initListener makes a tap on tv_production open WebViewActivity. The layout and the
 * CenterMainViewModel class are handed to BaseMVVMActivity through the two overrides.
 */
package com.dalvivo.center.ui.mall

import android.content.Intent
import android.os.Bundle
import com.dalvivo.base.ext.setOnClickWithTrigger
import com.dalvivo.center.R
import com.dalvivo.center.ui.main.viewmodel.CenterMainViewModel
import com.dalvivo.common.base.activity.BaseMVVMActivity
import com.dalvivo.newcommon.util.putValue
import com.dalvivo.newcommon.webview.view.WebViewActivity
import kotlinx.android.synthetic.main.activity_mall_list.*

class MallListActivity :
    BaseMVVMActivity<CenterMainViewModel>() {

    override fun getLayoutId(): Int {
        return R.layout.activity_mall_list
    }

    override fun getViewModelClass(): Class<CenterMainViewModel> = CenterMainViewModel::class.java

    override fun initListener() {
        super.initListener()
        tv_production.setOnClickWithTrigger {
            // Each pair is written into one Bundle via putValue and attached as extras, so
            // WebViewActivity receives h5Source set to h5SourceMall. Adding pairs here passes more
            // extras without changing the loop.
            val pairs = arrayOf("h5Source" to "h5SourceMall")
            val intent = Intent(this@MallListActivity, WebViewActivity::class.java)
            val bundle = Bundle()
            for ((key, value) in pairs) {
                bundle.putValue(key, value)
            }
            intent.putExtras(bundle)
            this@MallListActivity.startActivity(intent)
        }

    }

    override fun initView() {
        super.initView()
        initStatusBar(android.R.color.white)

        setTitleText(getString(R.string.center_mall))
    }


}
