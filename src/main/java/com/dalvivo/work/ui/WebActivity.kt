/*
 * Hosts a CommonWebFragment that loads a fixed page, with the "params" extra appended as its query
 * string. initData builds the URL and replaces the content of R.id.web_view_fragment with the
 * fragment.
 */
package com.dalvivo.work.ui

import android.view.KeyEvent
import androidx.fragment.app.Fragment
import com.dalvivo.common.base.activity.BaseActivity
import com.dalvivo.crowdsource.webview.CommonWebFragment
import com.dalvivo.work.R

class WebActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_web
    }

    override fun initData() {
        val params = intent?.extras?.getString("params")
        // A missing extra concatenates as the text "null", giving "...illegal-list?null".
        val baseUrl = "http://static.web.example/#/traffic-illegal/illegal-list?" + params

        fragment = CommonWebFragment.newInstance(baseUrl)
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.web_view_fragment, fragment!!).commit()
    }

    override fun initView() {
    }

    override fun initListener() {

    }

    private var fragment: Fragment? = null


    /**
     * Key events go straight to the base class unchanged.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return super.onKeyDown(keyCode, event)
    }
}
