/*
 * Supplies pages to a looping BannerView, one per car task activity. Each page shows a background
 * image, title, description, date range and a more icon. setBanners replaces the whole list and
 * notifies the adapter, and getRealCount reports the list size.
 */
package com.dalvivo.work.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.dalvivo.base.image.ImageLoader
import com.dalvivo.base.util.DateUtils
import com.dalvivo.base.widget.banner.AbsLoopPagerAdapter
import com.dalvivo.base.widget.banner.BannerView
import com.dalvivo.newcommon.util.setVisible
import com.dalvivo.work.R
import com.dalvivo.work.ui.cartaskmap.bean.CarTaskActivityBean

class CarTaskBannerAdapter(bannerView: BannerView) : AbsLoopPagerAdapter(bannerView) {
    private val banners: MutableList<CarTaskActivityBean> = mutableListOf()

    fun setBanners(bannerList: List<CarTaskActivityBean>) {
        // The entries are copied into banners, so later changes to the caller's list reach the
        // pager only through another setBanners call.
        banners.clear()
        banners.addAll(bannerList)
        notifyDataSetChanged()
    }

    fun getBanners(): List<CarTaskActivityBean> {
        // Returns the adapter's own list rather than a copy, so its contents change whenever
        // setBanners runs.
        return banners
    }


    override fun getRealCount(): Int = banners.size

    override fun getView(viewGroup: ViewGroup?, position: Int): View {
        val inflater = LayoutInflater.from(viewGroup?.context)
        // Each getView call inflates a new page view instead of reusing an old one.
        val view = inflater.inflate(R.layout.adapter_item_cartask_banner, viewGroup, false)
        val ivBanner = view.findViewById<ImageView>(R.id.iv_banner)
        val tvTitle = view.findViewById<TextView>(R.id.tv_title)
        val tvContent = view.findViewById<TextView>(R.id.tv_content)
        val tvDate = view.findViewById<TextView>(R.id.tv_date)
        val ivMore = view.findViewById<ImageView>(R.id.iv_more)

        // position indexes banners directly and must be below getRealCount.
        val activityBean = banners[position]
        val imgUrl = activityBean.appBannerBackImg

        ivBanner.setTag(R.id.iv_banner, position)
        if (ivBanner.getTag(R.id.iv_banner) == position){
            ImageLoader.loadImage(ivBanner, imgUrl, 10)
        }

        tvTitle.text = activityBean.name
        tvContent.text = activityBean.desc
        // Both ends of the range are formatted with formatDateMinute and joined by " - ".
        tvDate.text = "${DateUtils.instance.formatDateMinute(activityBean.startTime)} - ${DateUtils.instance.formatDateMinute(activityBean.endTime)}"
        // The more icon shows only when activityDetailUrl is non-null.
        ivMore.setVisible(activityBean.activityDetailUrl != null)

        return view
    }

}
