/*
 * Feeds pictures to a looping BannerView. setPictures replaces the adapter's own list and notifies
 * the pager. getRealCount reports that list's size, and getView inflates a fresh page for a
 * position and loads the picture's image with rounded corners.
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
import com.dalvivo.work.ui.main.model.PictureCarouselBean

class PictureCarouselAdapter(bannerView: BannerView) : AbsLoopPagerAdapter(bannerView) {

    private var pictures: MutableList<PictureCarouselBean> = mutableListOf()

    /**
     * Copies the entries into the adapter's own list, so later changes to bannerList don't reach
     * the pager.
     */
    fun setPictures(bannerList: MutableList<PictureCarouselBean>) {
        pictures.clear()
        pictures.addAll(bannerList)
        notifyDataSetChanged()
    }

    override fun getRealCount(): Int {

        return pictures.size
    }

    override fun getView(group: ViewGroup?, position: Int): View {
        val rootView = LayoutInflater.from(group?.context).inflate(R.layout.adapter_item_picture_carousel, group, false)
        var ivBanner = rootView.findViewById(R.id.iv_banner) as ImageView
        // position indexes pictures directly and must be below getRealCount. A null
        // rotationPicture is passed on as an empty URL.
        var url = pictures[position].rotationPicture ?: ""

        ivBanner.setTag(R.id.iv_banner, position)

        if (ivBanner.getTag(R.id.iv_banner) == position) {
            ImageLoader.loadRoundedImage(url, ivBanner, ImageView.ScaleType.FIT_XY, 30f)
        }
        return rootView
    }
}
