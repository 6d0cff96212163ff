/*
 * Final check step where the user writes a remark, may take one photo, and saves the whole check.
 * Tapping the photo opens CameraActivity with a one-slot photo map; on return the photo is shown
 * and handed to the view model for upload. When the view model later reports UploadPhotosState,
 * the first entry becomes base.remarkPhoto. The save button copies the remark into the bean and
 * passes mActivity.checkParams() to mActivity.saveCheck.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Observer
import com.dalvivo.base.image.ImageLoader
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.bean.SerializableMap
import com.fenviren.dj.dalvivo_check_control.common.extra.clickWithTrigger
import com.fenviren.dj.dalvivo_check_control.ui.main.camera.view.CameraActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.viewmodel.TakingCarViewModel
import kotlinx.android.synthetic.main.fragment_check_comment.*

class CheckCommentFragment : BaseCheckFragment() {

    override fun observeViewModel() {
        super.observeViewModel()
        mViewModel?.stateLiveData?.observe(this, Observer { it ->

            when (it) {
                is TakingCarViewModel.UploadPhotosState -> {

                    // Only the first uploaded entry is kept, matching the single slot sent to the
                    // camera; a null list stores null.
                    mActivity.carCheckBean?.base?.remarkPhoto = it.photoList?.get(0)
                }
            }
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_check_comment
    }

    override fun initListener() {
        super.initListener()
        iv_photo.clickWithTrigger {
            startCamera()
        }
        btn_save.clickWithTrigger {
            //保存备注
            mActivity.carCheckBean?.base?.remark = et_comment?.text?.toString()
            // The remark is written just before checkParams is built, so the saved data has the
            // current text; remarkPhoto is whatever the last finished upload set, possibly null.
            mActivity.saveCheck(mActivity.checkParams())
        }
    }

    override fun initView() {
        super.initView()
        mActivity.setTitleText("添加备注")
    }

    private fun startCamera() {
        // Builds a one-entry map with slot 1 set to null and sends it with photoIndex 1;
        // onActivityResult reads slot 1 back from the returned bundle under the same keys.
        var map: SerializableMap? = SerializableMap()
        var maps: HashMap<Int, Any?> = HashMap()
        maps[1] = null
        map?.map = maps
        val bundle = Bundle()
        bundle.putSerializable("photoMap", map)
        bundle.putInt("photoIndex", 1)
        val intent = activity?.let {
            Intent(it, CameraActivity::class.java)
        }
        intent?.putExtra("photoInfo", bundle);
        // 25 is the request code checked in onActivityResult.
        startActivityForResult(intent, 25)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 25 && resultCode == Activity.RESULT_OK) {
            var bundle: Bundle? = data?.getBundleExtra("photoInfo")
            var photoMap: SerializableMap? = bundle?.getSerializable("photoMap") as SerializableMap?
            val maps = photoMap?.map

            // Slot 1 still null means no photo came back, so nothing is shown or uploaded;
            // otherwise its value is cast to String and loaded as the image.
            if (maps != null && maps[1] != null) {
                ImageLoader.loadImage(iv_photo, maps[1] as String)
                mViewModel?.uploadPhotos(maps)
            }
        }
    }

    override fun initStepView() {
    }
}
