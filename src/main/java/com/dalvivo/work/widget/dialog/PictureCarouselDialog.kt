/*
 * Shows pictures in an auto-playing banner dialog. The layout comes from getLayoutId, and
 * applyDialogWindow attaches the adapter to the banner. setPictures fills both that adapter and
 * the list used to resolve taps. Playback starts in show and stops in dismiss.
 */
package com.dalvivo.work.widget.dialog

import android.content.Context
import android.widget.ImageView
import com.dalvivo.base.ext.setOnClickWithTrigger
import com.dalvivo.base.widget.banner.BannerView
import com.dalvivo.common.widget.base.BaseDialog
import com.dalvivo.work.R
import com.dalvivo.work.adapter.PictureCarouselAdapter
import com.dalvivo.work.ui.main.model.PictureCarouselBean

/**
 * 图片轮播：a looping carousel of pictures; a tap on one reports its h5 link to pictureClick.
 * setPictures must come after show, because the adapter looks up the inflated banner.
 */
class PictureCarouselDialog(context: Context, private val pictureClick: (String) -> Unit) : BaseDialog(context) {

    /**
     * The adapter is built on first access with the inflated banner, so that first access has to
     * come after the layout is set.
     */
    private val mPictureCarouselAdapter by lazy(LazyThreadSafetyMode.NONE) {
        PictureCarouselAdapter(findViewById<BannerView>(R.id.banner_view_picture))
    }

    /**
     * Kept separately so a tap position can be mapped back to its bean.
     */
    private var pictures: List<PictureCarouselBean> = emptyList()

    override fun getLayoutId() = R.layout.dialog_picture_carousel

    override fun applyDialogWindow() {
        super.applyDialogWindow()
        // The first access here builds the lazy adapter and attaches it to the banner.
        findViewById<BannerView>(R.id.banner_view_picture).setAdapter(mPictureCarouselAdapter)
    }

    override fun initListener() {
        findViewById<ImageView>(R.id.iv_close).setOnClickWithTrigger {
            dismiss()
        }
        // A picture without a link does nothing when tapped.
        findViewById<BannerView>(R.id.banner_view_picture).setOnBannerClickListener(object : BannerView.OnBannerClickListener {
            override fun onBannerClick(position: Int) {
                // getOrNull makes a position outside the list a no-op.
                pictures.getOrNull(position)?.h5JumpUrl?.let { pictureClick(it) }
            }
        })
    }

    override fun show() {
        super.show()
        // Playback starts only once the dialog is showing.
        findViewById<BannerView>(R.id.banner_view_picture).startPlay()
    }

    override fun dismiss() {
        super.dismiss()
        findViewById<BannerView>(R.id.banner_view_picture).stopPlay()
    }

    fun setPictures(list: List<PictureCarouselBean>) {
        pictures = list
        // The adapter receives its own mutable copy, while the click lookup keeps the caller's
        // list.
        mPictureCarouselAdapter.setPictures(list.toMutableList())
    }
}
