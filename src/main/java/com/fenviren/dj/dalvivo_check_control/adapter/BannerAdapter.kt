/*
 * Feeds activity banners into a looping banner pager. setBanners replaces the stored list and
 * notifies the pager. getRealCount reports how many banners are stored. getView inflates a fresh
 * page on every call. Each page shows a rounded background image, the activity name and
 * description, and its start-to-end time. The more icon is hidden when the activity has no detail
 * URL.
 */
package com.fenviren.dj.dalvivo_check_control.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.dalvivo.base.image.ImageLoader
import com.dalvivo.base.util.DateUtils
import com.dalvivo.base.widget.banner.AbsLoopPagerAdapter
import com.dalvivo.base.widget.banner.BannerView
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.ui.main.map.model.UserActivityInfo

class BannerAdapter(bannerView: BannerView) : AbsLoopPagerAdapter(bannerView) {

    /**
     * The adapter owns this list and refills it in place. getBanners returns this same list, so a
     * later setBanners also changes what earlier callers hold.
     */
    private val items: MutableList<UserActivityInfo> = ArrayList()

    fun setBanners(bannerList: List<UserActivityInfo>) {
        this.items.clear()
        this.items.addAll(bannerList)
        notifyDataSetChanged()
    }

    fun getBanners(): List<UserActivityInfo> {
        return items
    }

    /**
     * This is the stored banner count, and it is also the bound for the position that getView
     * indexes with.
     */
    override fun getRealCount(): Int {
        return items.size
    }

    override fun getView(group: ViewGroup?, position: Int): View {
        val view = LayoutInflater.from(group?.context).inflate(R.layout.adapter_item_banner, group, false)

        val ivBanner: ImageView = view.findViewById(R.id.iv_banner)
        val tvTitle: TextView = view.findViewById(R.id.tv_title)
        val tvContent: TextView = view.findViewById(R.id.tv_content)
        val tvDate: TextView = view.findViewById(R.id.tv_date)
        val ivIconMore: ImageView = view.findViewById(R.id.iv_more)

        // position indexes items directly, so it must be below getRealCount. A larger value throws
        // IndexOutOfBoundsException.
        val item = items[position]
        val resUrl = item.appBannerBackImg
        ivBanner.setTag(R.id.iv_banner, position)
        if (ivBanner.getTag(R.id.iv_banner) == position) {
            ImageLoader.loadRoundedImage(resUrl, ivBanner, ImageView.ScaleType.FIT_XY,20f)
        }

        tvTitle.text = item.name
        tvContent.text = item.desc

        val startDate = DateUtils.formatDateMinute(item.startTime)
        val endDate = DateUtils.formatDateMinute(item.endTime)

        // The two minute-precision timestamps are joined with " - ", giving a single start-to-end
        // range string.
        tvDate.text = startDate + " - " + endDate

        // hide icon more
        if (item.activityDetailUrl == null) {
            // The icon is only ever hidden here. Because every page is freshly inflated, it
            // otherwise keeps the layout's default visibility.
            ivIconMore.visibility = View.GONE
        }
        return view
    }

}
