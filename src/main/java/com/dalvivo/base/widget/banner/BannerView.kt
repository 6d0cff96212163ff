/*
 * Ties the pager, its listeners and a self-reposting timer together. setAdapter starts mid-way
 * through the repeated pages. Page changes and adapter taps are reported modulo the real page
 * count. playTask turns one page per interval until stopPlay or detaching clears the playing flag
 * and the queued task.
 */
package com.dalvivo.base.widget.banner

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.viewpager.widget.ViewPager

/**
 * A looping banner: a ViewPager whose adapter (AbsLoopPagerAdapter) repeats the real pages, turned
 * to the next page every [interval] ms between startPlay and stopPlay.
 */
class BannerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    interface OnBannerClickListener {
        fun onBannerClick(position: Int)
    }

    interface OnPageListener {
        fun onPageSelected(position: Int)
    }

    val viewPager: ViewPager = ViewPager(context)

    /**
     * Read on each repost, so a change takes effect after the delay already queued.
     */
    var interval: Long = 3000L

    private var adapter: AbsLoopPagerAdapter? = null
    private var bannerClickListener: OnBannerClickListener? = null
    private var pageListener: OnPageListener? = null
    private var playing = false
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Reposts itself only while playing and the adapter has at least two pages, so with fewer the
     * loop ends after one run.
     */
    private val playTask = object : Runnable {
        override fun run() {
            val count = adapter?.count ?: 0
            if (playing && count > 1) {
                viewPager.setCurrentItem(viewPager.currentItem + 1, true)
                handler.postDelayed(this, interval)
            }
        }
    }

    init {
        addView(viewPager, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                val realCount = adapter?.getRealCount() ?: 0
                // Skips the callback when there is no adapter or no data, where the modulo would
                // divide by zero.
                if (realCount > 0) {
                    pageListener?.onPageSelected(position % realCount)
                }
            }
        })
    }

    fun setAdapter(adapter: AbsLoopPagerAdapter) {
        this.adapter = adapter
        viewPager.adapter = adapter
        // Start in the middle of the repeated pages so the user can also swipe backwards.
        val realCount = adapter.getRealCount()
        if (realCount > 1) {
            val middle = adapter.count / 2
            // Aligning down to a multiple of realCount makes the first shown page real page 0: 3
            // pages give 1500 items, middle 750, 750 % 3 = 0.
            viewPager.setCurrentItem(middle - middle % realCount, false)
        }
    }

    fun setOnBannerClickListener(listener: OnBannerClickListener?) {
        bannerClickListener = listener
    }

    fun setOnPageListener(listener: OnPageListener?) {
        pageListener = listener
    }

    /** Called by the adapter when the page at [realPosition] is tapped. */
    internal fun notifyBannerClick(realPosition: Int) {
        bannerClickListener?.onBannerClick(realPosition)
    }

    fun startPlay() {
        // Clearing first keeps at most one playTask queued, so repeated calls do not speed up the
        // turning.
        stopPlay()
        playing = true
        handler.postDelayed(playTask, interval)
    }

    fun stopPlay() {
        playing = false
        handler.removeCallbacks(playTask)
    }

    override fun onDetachedFromWindow() {
        stopPlay()
        super.onDetachedFromWindow()
    }
}
