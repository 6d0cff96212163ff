package com.dalvivo.base.widget.banner

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

/**
 * Pager adapter of a BannerView. Subclasses give the real page count and the view of a real page;
 * with more than one page the pages repeat, so the banner can loop.
 */
abstract class AbsLoopPagerAdapter(private val bannerView: BannerView) : PagerAdapter() {

    abstract fun getRealCount(): Int

    abstract fun getView(container: ViewGroup?, position: Int): View

    override fun getCount(): Int {
        val realCount = getRealCount()
        return if (realCount <= 1) realCount else realCount * LOOP_TIMES
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean = view === `object`

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val realPosition = position % getRealCount()
        val view = getView(container, realPosition)
        view.setOnClickListener { bannerView.notifyBannerClick(realPosition) }
        (view.parent as? ViewGroup)?.removeView(view)
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    override fun getItemPosition(`object`: Any): Int = POSITION_NONE

    companion object {
        private const val LOOP_TIMES = 500
    }
}
