/*
 * Feeds a looping BannerView with preview photos. setBannerUrls replaces the URL list and notifies
 * the pager, and getRealCount reports how many distinct pages exist. getView inflates a fresh page
 * for a position and loads that page's URL as a rounded FIT_XY image.
 */
package com.dalvivo.work.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.dalvivo.base.image.ImageLoader
import com.dalvivo.base.widget.banner.AbsLoopPagerAdapter
import com.dalvivo.base.widget.banner.BannerView
import com.dalvivo.work.R

class PreviewPhotoAdapter(bannerView: BannerView) : AbsLoopPagerAdapter(bannerView) {
    /**
     * This is a private copy that setBannerUrls refills in place, so later changes to the caller's
     * list do not reach it.
     */
    private val bannerUrls: MutableList<String> = ArrayList()
    fun setBannerUrls(bannerList: List<String>) {
        bannerUrls.clear()
        bannerUrls.addAll(bannerList)
        notifyDataSetChanged()
    }

    /**
     * The count is zero until setBannerUrls has run with a non-empty list.
     */
    override fun getRealCount(): Int {
        return bannerUrls.size
    }

    /**
     * position indexes bannerUrls directly, so it must be below getRealCount().
     */
    override fun getView(group: ViewGroup?, position: Int): View {
        val view: View = LayoutInflater.from(group?.context)
            .inflate(R.layout.adapter_item_preview_photo, group, false)
        val ivBanner = view.findViewById<ImageView>(R.id.iv_banner)
        val url = bannerUrls[position]
        ivBanner.setTag(R.id.iv_banner, position)
        if (ivBanner.getTag(R.id.iv_banner) == position) {
            ImageLoader.loadRoundedImage(url, ivBanner, ImageView.ScaleType.FIT_XY)
        }
        return view
    }


}
