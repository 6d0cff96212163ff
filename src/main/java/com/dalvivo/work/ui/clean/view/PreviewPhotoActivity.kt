/*
 * Shows a full-screen preview of one photo URL and returns the user's choice. Taking the photo
 * again returns photoOption "", and using the photo returns "use". Both buttons set the result and
 * then finish.
 */
package com.dalvivo.work.ui.clean.view

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalvivo.base.ext.hideStatusBar
import com.dalvivo.base.ext.setOnClickWithTrigger
import com.dalvivo.base.ext.setResultData
import com.dalvivo.base.image.ImageLoader
import com.dalvivo.common.base.activity.BaseMVVMActivity
import com.dalvivo.work.R
import com.dalvivo.work.ui.clean.viewmodel.CleanViewModel

@Route(path = "/work/PreviewPhotoActivity")
class PreviewPhotoActivity : BaseMVVMActivity<CleanViewModel>() {

    private lateinit var photoUrl: String

    override fun getLayoutId(): Int {
        return R.layout.activity_preview_photo
    }

    override fun initData() {
        super.initData()
        // A missing extra becomes "", and then no image is loaded.
        photoUrl = intent.extras?.getString("photoUrl") ?: ""
        if (photoUrl.isNotEmpty()) {
            ImageLoader.loadRoundedImage(photoUrl, findViewById<AppCompatImageView>(R.id.iv_photo))
        }
    }

    override fun initView() {
        super.initView()
        hideStatusBar(this)
    }

    override fun initListener() {
        super.initListener()
        findViewById<AppCompatTextView>(R.id.tv_take_photo).setOnClickWithTrigger {
            // An empty option means the photo should be taken again.
            setResultData("photoOption" to "")
            finish()
        }
        findViewById<AppCompatTextView>(R.id.tv_use_photo).setOnClickWithTrigger {
            setResultData("photoOption" to "use")
            finish()
        }
    }

    /**
     * Together with isBaseOnWidth returning false, this gives a 375 dp design size measured along
     * the screen height.
     */
    override fun getSizeInDp(): Float {
        return 375f
    }

    override fun isBaseOnWidth(): Boolean {
        return false
    }
}
