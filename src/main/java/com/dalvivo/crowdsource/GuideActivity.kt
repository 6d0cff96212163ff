/*
 * Shows two guide images as a swipeable horizontal pager. Tapping the second image opens
 * LoginActivity when no token is stored, or WorkMainActivity otherwise, and then closes the guide.
 */
package com.dalvivo.crowdsource

import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import com.dalvivo.base.ext.keepVirtualKeysHidden
import com.dalvivo.base.util.AppPreferences
import com.dalvivo.common.base.activity.BaseActivity
import com.dalvivo.crowdsource.adapter.GuideAdapter
import com.dalvivo.crowdsource.login.view.LoginActivity
import com.dalvivo.work.ui.main.view.WorkMainActivity
import kotlinx.android.synthetic.main.activity_guide.*

class GuideActivity : BaseActivity() {
    // Set in getTipsDialog from initView. initListener reaches it through a safe call, so the
    // click listener is attached only if initView has already run.
    private var adapter: GuideAdapter? = null

    override fun getLayoutId(): Int = R.layout.activity_guide

    override fun initData() {
    }

    private fun getTipsDialog() {
        val list: List<Int> =
            mutableListOf(R.drawable.img_guide_1, R.drawable.img_guide_2)
        adapter = GuideAdapter(this, list)
        val linearLayoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        recycler_view.layoutManager = linearLayoutManager
        recycler_view.adapter = adapter
        val snapHelper = PagerSnapHelper()
        // Snaps each swipe so that one full image is shown at a time.
        snapHelper.attachToRecyclerView(recycler_view)
    }

    override fun initListener() {
        adapter?.setOnItemClickListener { adapter, view, position ->
            if (position >= adapter.data.size) {
                return@setOnItemClickListener
            }
            // Position 1 is the second and last image, so tapping the first image does nothing.
            if (position == 1) {
                if (AppPreferences.token.isEmpty()) {
                    startActivity(Intent(this, LoginActivity::class.java))
                } else {
                    startActivity(Intent(this, WorkMainActivity::class.java))
                }
                // Closes the guide so that Back does not return to it.
                finish()
            }
        }
    }

    override fun initView() {
        keepVirtualKeysHidden(this)
        getTipsDialog()
    }
}
