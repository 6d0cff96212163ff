/*
 * Supplies pages for a looping banner, each showing an activity's background image, name,
 * description, time range and a pick button. setBannerList replaces the contents and notifies the
 * pager. getRealCount reports the real number of banners to the looping base class, and getView
 * builds a fresh page for a real index. Taps on the pick button are forwarded as the banner's
 * activityId to the listener set through setOnBannerChildClickListener.
 */
package com.dalvivo.work.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import com.dalvivo.base.ext.setOnClickWithTrigger
import com.dalvivo.base.image.ImageLoader
import com.dalvivo.base.widget.banner.AbsLoopPagerAdapter
import com.dalvivo.base.widget.banner.BannerView
import com.dalvivo.newcommon.util.setVisible
import com.dalvivo.work.R
import com.dalvivo.work.ui.main.model.BannerBean

class BannerAdapter(bannerView: BannerView) : AbsLoopPagerAdapter(bannerView) {
    private val bannerList = mutableListOf<BannerBean>()
    /**
     * Returns the backing list itself, so edits made through it are not followed by
     * notifyDataSetChanged.
     */
    fun getBannerList(): MutableList<BannerBean> {
        return bannerList
    }

    private var onBannerChildClickListener: ((String) -> Unit)? = null

    /**
     * Copies the items into the adapter's own list, so later changes to the caller's list do not
     * reach the pager until this is called again.
     */
    fun setBannerList(bannerList: MutableList<BannerBean>) {
        this.bannerList.clear()
        this.bannerList.addAll(bannerList)
        notifyDataSetChanged()
    }

    override fun getRealCount(): Int = bannerList.size

    /**
     * A new view is inflated on every call, and position is used directly as an index into
     * bannerList, so it must lie in 0 until getRealCount().
     */
    override fun getView(parent: ViewGroup?, position: Int): View {
        val itemView: View = LayoutInflater.from(parent?.context)
            .inflate(R.layout.adapter_item_banner, parent, false)
        val ivBanner: ImageView = itemView.findViewById(R.id.iv_banner)
        val tvTitle: TextView = itemView.findViewById(R.id.tv_title)
        val tvContent: TextView = itemView.findViewById(R.id.tv_content)
        val tvDate: TextView = itemView.findViewById(R.id.tv_date)
        val groupPickActivity: Group = itemView.findViewById(R.id.group_pick_activity)
        val btnPickActivity: TextView = itemView.findViewById(R.id.btn_pick_activity)

        val bannerBean = bannerList[position]
        // A null backgroundUrl is passed on to the image loader as an empty string.
        val url: String = bannerBean.backgroundUrl ?: ""
        ivBanner.setTag(R.id.iv_banner, position)
        if (ivBanner.getTag(R.id.iv_banner) == position) {
            ImageLoader.loadRoundedImage(
                url,
                ivBanner,
                type = ImageView.ScaleType.FIT_XY,
                radius = 20f
            )
        }
        // A pickStatus of 3 hides the pick group, and 1 enables the button with the pick label.
        // Any other value, such as 2, shows the picked label on a disabled button.
        groupPickActivity.setVisible(bannerBean.pickStatus != 3)
        btnPickActivity.isEnabled = bannerBean.pickStatus == 1
        tvTitle.text = bannerBean.name
        tvContent.text = bannerBean.desc
        btnPickActivity.setText(
            if (bannerBean.pickStatus == 1) {
                R.string.work_pick_activity
            } else {
                R.string.work_picked_activity
            }
        )
        // If no listener has been set, taps on the button do nothing.
        btnPickActivity.setOnClickWithTrigger {
            onBannerChildClickListener?.invoke(bannerBean.activityId)
        }
        tvDate.text = bannerBean.timeRangeDesc
        return itemView
    }

    fun setOnBannerChildClickListener(onBannerChildClickListener: (String) -> Unit) {
        this.onBannerChildClickListener = onBannerChildClickListener
    }
}
