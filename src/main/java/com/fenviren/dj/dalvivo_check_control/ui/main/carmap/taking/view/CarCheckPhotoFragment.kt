/*
 * A fragment for VIN confirmation and car photos: a VIN consistency toggle, one VIN photo and a
 * three-column grid of body photos. Tapping a photo sends an index-to-photo map and the tapped
 * index to the camera screen, and the map that comes back under request code 25 is uploaded
 * through the view model. The view model's state LiveData then delivers either the body photo
 * types, which build the grid, or the uploaded URLs, which are written into the shared check bean
 * and the grid items. A non-null tag on the last tapped view routes a result to the VIN map
 * instead of the body map.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.collection.ArrayMap
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager

import com.dalvivo.base.image.ImageLoader
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.adapter.CheckPhotoAdapter
import com.fenviren.dj.dalvivo_check_control.bean.SerializableMap
import com.fenviren.dj.dalvivo_check_control.common.extra.clickWithTrigger
import com.fenviren.dj.dalvivo_check_control.ui.main.camera.view.CameraActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.model.CarPhoto
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.viewmodel.TakingCarViewModel

import kotlinx.android.synthetic.main.fragment_check_photo.*

import kotlin.LazyThreadSafetyMode

/**
 * 拍摄车辆页面-车辆照片（含VIN码确认、车身照片）
 */
class CarCheckPhotoFragment : BaseCheckFragment() {

    /**
     * Body photo slots keyed from 1 in grid order, so grid position p uses key p + 1.
     */
    private var photoMap: HashMap<Int, Any?> = hashMapOf()
    /**
     * VIN photo slot; only key 1 is read here.
     */
    private var viewPhotoMap: HashMap<Int, Any?> = hashMapOf()
    /**
     * Key to body photo type name, using the same 1-based keys as photoMap; the names are the keys
     * of carBodyPhotos in the bean.
     */
    private var photoNames: HashMap<Int, String> = hashMapOf()
    private var currentPosition: Int = 0
    private var rootView: View? = null
    /**
     * Lazy, so it binds to recycler_view on first use, which has to come after the view exists.
     */
    private val photoAdapter by lazy(LazyThreadSafetyMode.NONE) {
        CheckPhotoAdapter(null).apply {
            bindToRecyclerView(recycler_view)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_check_photo
    }

    override fun initData() {
        super.initData()
    }

    override fun initListener() {
        super.initListener()
        clickWithTrigger(tv_confirm) {
            it.isSelected = !it.isSelected
            mActivity.carCheckBean?.base?.vinConsistent = it.isSelected
        }
        clickWithTrigger(iv_photo) {
            rootView = it
            startCameraActivity(viewPhotoMap, 1)
        }
        photoAdapter.setOnItemClickListener { _, view, position ->
            rootView = view
            // Converts to a 1-based key, e.g. grid position 2 gives key 3; it is kept for the
            // upload result loop.
            currentPosition = position + 1
            startCameraActivity(photoMap, currentPosition)
        }
    }

    override fun initView() {
        super.initView()
        recycler_view?.apply {
            adapter = photoAdapter
            layoutManager = GridLayoutManager(activity, 3)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result for the request started in startCameraActivity counts; a
        // missing bundle or map ends the method quietly.
        if (requestCode == 25 && resultCode == Activity.RESULT_OK) {
            val intentBundle = data?.getBundleExtra("photoInfo") ?: return
            val map = (intentBundle.getSerializable("photoMap") as SerializableMap?)?.map ?: return
            if (rootView?.tag != null) {
                if (viewPhotoMap != map) {
                    viewPhotoMap = map
                }
            } else {
                if (photoMap != map) {
                    photoMap = map
                }
            }
            // The whole returned map is uploaded, not only the new slot.
            mViewModel?.uploadPhotos(map)
        }
    }

    override fun observeViewModel() {
        super.observeViewModel()
        mViewModel?.stateLiveData?.observe(this, Observer {
            when (it) {
                is TakingCarViewModel.PhotoMapState -> {
                    populatePhotoList(it.map)
                }
                is TakingCarViewModel.UploadPhotosState -> {
                    if (rootView?.tag != null) {
                        // The VIN branch takes the first uploaded URL, while the image view shows
                        // the local entry under key 1.
                        mActivity.carCheckBean?.base?.vinPhoto = it.photoList?.get(0)
                        ImageLoader.loadImage(iv_photo, viewPhotoMap[1] as String)
                    } else {
                        if (it.photoList != null) {
                            // Starts at the tapped slot, e.g. currentPosition 3 with five uploaded
                            // items gives i = 2..4, which fills names 3..5. photoList[i] pairs
                            // with key i + 1, and earlier slots are left as they are.
                            for (i in currentPosition - 1 until it.photoList.size) {
                                mActivity.carCheckBean?.base?.carBodyPhotos?.put(photoNames[i+1], it.photoList[i])
                                (photoAdapter.data[i] as CarPhoto).url = photoMap[i+1] as String
                            }
                            photoAdapter.notifyDataSetChanged()
                        }
                    }
                }
            }
        })
    }

    override fun initStepView() {
        tv_plate_num.text = mActivity.carCheckBean?.base?.vin
        // The body types come back as PhotoMapState and build the grid.
        mViewModel?.getCarBodyTypes()
    }

    private fun startCameraActivity(photoMap: HashMap<Int, Any?>, photoIndex: Int) {
        // The wrapper holds the map passed in, so the slot cleared below is the one that is sent.
        val serializableMap = SerializableMap()
        serializableMap.map = photoMap
        // Clear the slot so the camera screen shoots this photo again
        photoMap[photoIndex] = null
        val intent = activity?.let {
            Intent(it, CameraActivity::class.java).apply {
                val bundle = Bundle().apply {
                    putSerializable("photoMap", serializableMap)
                    putInt("photoIndex", photoIndex)
                    putString("photoSource", "checkPhoto")
                }
                putExtra("photoInfo", bundle)
            }
        }
        startActivityForResult(intent, 25)
    }

    /**
     * Rebuilds keys 1..n in the map's iteration order. Each slot, name and bean entry is reset to
     * null, and a null map leaves everything unchanged.
     */
    private fun populatePhotoList(carBodyMap: Map<String, String>?) {
        if (carBodyMap != null) {
            val carPhotoList: ArrayList<CarPhoto> = arrayListOf()
            var i = 1
            for ((key, value) in carBodyMap) {
                photoMap[i] = null
                photoNames[i] = key
                if (mActivity.carCheckBean?.base?.carBodyPhotos == null) {
                    mActivity.carCheckBean?.base?.carBodyPhotos = ArrayMap()
                }
                mActivity.carCheckBean?.base?.carBodyPhotos?.put(key, null)
                // The photo URL starts as null until an upload fills it.
                carPhotoList.add(CarPhoto(null, key, value))
                i++
            }
            photoAdapter.setNewData(carPhotoList)
        }
    }
}
