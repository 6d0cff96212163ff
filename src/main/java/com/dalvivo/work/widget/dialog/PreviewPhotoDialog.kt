/*
 * Full-screen photo viewer with two banners: the upper one shows the photos, and the lower one
 * gets one blank entry per photo and follows the upper one's page. show and dismiss start and stop
 * play on both banners, and a tap on the root layout or on a photo closes the dialog.
 */
package com.dalvivo.work.widget.dialog

import android.content.Context
import android.view.WindowManager
import androidx.constraintlayout.widget.ConstraintLayout
import com.dalvivo.base.ext.setOnClickWithTrigger
import com.dalvivo.base.widget.banner.BannerView
import com.dalvivo.common.widget.base.BaseDialog
import com.dalvivo.work.R
import com.dalvivo.work.adapter.PreviewPhotoAdapter

/** 查看大图 */
class PreviewPhotoDialog(context: Context) : BaseDialog(context) {

    /**
     * Created on first access, and looks up the upper banner at that moment.
     */
    private val mPreviewPhotoAdapter by lazy(LazyThreadSafetyMode.NONE) { PreviewPhotoAdapter(findViewById<BannerView>(R.id.banner_view_preview)) }
    /**
     * The same adapter class drives the lower banner, which receives only blank entries from
     * loadPhotos.
     */
    private val mPointAdapter by lazy(LazyThreadSafetyMode.NONE) { PreviewPhotoAdapter(findViewById<BannerView>(R.id.banner_view_bottom)) }

    override fun getLayoutId() = R.layout.dialog_preview_photo
    override fun applyDialogWindow() {
        super.applyDialogWindow()
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        bindAdapters()
    }

    override fun dismiss() {
        super.dismiss()
        findViewById<BannerView>(R.id.banner_view_preview).stopPlay()
        findViewById<BannerView>(R.id.banner_view_bottom).stopPlay()
    }

    override fun initListener() {
        findViewById<ConstraintLayout>(R.id.cl_root_view).setOnClickWithTrigger {
            dismiss()
        }

        findViewById<BannerView>(R.id.banner_view_preview).setOnBannerClickListener(object : BannerView.OnBannerClickListener {
            override fun onBannerClick(position: Int) {
                dismiss()
            }
        })

        // 大图翻页时同步底部指示点
        findViewById<BannerView>(R.id.banner_view_preview).setOnPageListener(object : BannerView.OnPageListener {
            override fun onPageSelected(position: Int) {
                // Keeps the lower banner on the same index as the photo; for example, selecting
                // the third photo (position 2) moves the lower banner to item 2.
                findViewById<BannerView>(R.id.banner_view_bottom).viewPager.currentItem = position
            }
        })
    }

    private fun bindAdapters() {
        findViewById<BannerView>(R.id.banner_view_preview).setAdapter(mPreviewPhotoAdapter)
        findViewById<BannerView>(R.id.banner_view_bottom).setAdapter(mPointAdapter)
    }

    override fun show() {
        super.show()
        findViewById<BannerView>(R.id.banner_view_preview).startPlay()
        findViewById<BannerView>(R.id.banner_view_bottom).startPlay()
    }


    /**
     * For example, three URLs give the lower banner a list of three empty strings, so both banners
     * have the same page count and the index sync above stays in range.
     */
    fun loadPhotos(photos: List<String>) {
        mPreviewPhotoAdapter.setBannerUrls(photos)
        val listPoint = mutableListOf<String>()
        for (index in photos.indices) {
            listPoint.add("")
        }
        mPointAdapter.setBannerUrls(listPoint)
    }
}
