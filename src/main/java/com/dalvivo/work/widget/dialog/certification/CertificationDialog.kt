/*
 * Bottom sheet that pages through caller-supplied views with a matching indicator. pages must be
 * assigned before show(), because every show reads it to size the indicator and fill the pager.
 * The adapter is created once and reused on later shows. Each showing resets the indicator and
 * pager to page 0 and replaces the page listener.
 */
package com.dalvivo.work.widget.dialog.certification

import android.content.Context
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.dalvivo.base.ext.setOnClickWithTrigger
import com.dalvivo.common.widget.base.BaseBottomSheetDialog
import com.dalvivo.work.R
import com.dalvivo.work.adapter.ViewPagerAdapter
import com.dalvivo.work.widget.IndicatorView
import kotlinx.android.synthetic.main.dialog_certification.*

class CertificationDialog(context: Context) : BaseBottomSheetDialog(context, 0) {

    // Reading this before it is assigned throws; assign a new list and call show() again to change
    // the content.
    lateinit var pages:List<View>

    private lateinit var mViewPagerAdapter: ViewPagerAdapter

    companion object {

    }

    private fun initDialog() {

        indicator_view.indicatorCount = pages.size
        indicator_view.currentIndex = 0

        // Only the first show creates the adapter and attaches it; later shows just swap its
        // views.
        if (!::mViewPagerAdapter.isInitialized) {
            mViewPagerAdapter = ViewPagerAdapter()
            view_pager.adapter = mViewPagerAdapter
        }

        mViewPagerAdapter.setViews(pages)
        view_pager.currentItem = 0
        // Clearing first keeps repeated shows from stacking page listeners.
        view_pager.clearOnPageChangeListeners()
        view_pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(pos: Int) {
                // Keeps the indicator in step with the selected page, e.g. swiping to the third
                // page sets index 2.
                indicator_view.currentIndex = pos
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
    }

    override fun initListeners() {
        iv_collapse.setOnClickWithTrigger {
            dismiss()
        }
    }

    override fun inflateContent() {
        setContentView(layoutInflater.inflate(R.layout.dialog_certification, null))
    }

    override fun show() {
        super.show()
        // initDialog runs after super.show() on every show, so the synthetic view accessors are
        // used once the dialog is showing.
        initDialog()
    }
}
