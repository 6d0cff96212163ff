/*
 * Drives a car-damage inspection form made of damage entries, each with a comment and photo slots,
 * plus a cleanliness choice and an agreement toggle. Two index-aligned lists are kept: carDamages
 * backs the adapter and holds local photo paths for display, while damageCopies holds the comments
 * and cloud paths that get submitted. An adapter click records the current entry and photo slot,
 * and clearPhoto and updatePhotoPath later write to that slot. initDefaultStatusBar wires the
 * listeners, attaches the adapter and preselects the normal option; bindCarCheck can then load
 * saved data, and submit validates a copy of damageCopies before passing a CarCheck to the
 * next-step callback.
 */
package com.dalvivo.work.ui.carorder.view

import android.app.Activity
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.collection.ArrayMap
import com.dalvivo.base.AndroidVersion
import com.dalvivo.base.ext.getRealPathFromUri
import com.dalvivo.base.ext.setOnClickWithTrigger
import com.dalvivo.base.util.ImageCompressor
import com.dalvivo.work.R
import com.dalvivo.work.adapter.CarOrderDamageAdapter
import com.dalvivo.work.adapter.CarOrderDamagePhotoAdapter
import com.dalvivo.work.databinding.ActivityCarOrderDamageBinding
import com.dalvivo.work.ui.carorder.bean.CarCheck
import com.dalvivo.work.ui.carorder.bean.CarDamage
import com.dalvivo.work.ui.worktemplate.base.CameraCapture
import com.dalvivo.work.widget.MaxHeightLayoutManager
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

class CarOrderDamageDelegate : CameraCapture<ActivityCarOrderDamageBinding>() {

    /**
     * Receives the absolute path of the compressed photo from uploadPhoto.
     */
    private var uploadFilesCallback: ((path: String) -> Unit)? = null
    private var photoAdapter: CarOrderDamagePhotoAdapter? = null
    /**
     * Receives a map holding the built CarCheck under the key "carCheck", only after submit passes
     * every check.
     */
    private var nextDownCallback: ((params: ArrayMap<String, Any>) -> Unit)? = null
    /**
     * The chosen cleanliness option; submit parses its tag as the clean status.
     */
    private var selectedCommentView: AppCompatTextView? = null
    private var carDamages: MutableList<CarDamage> = mutableListOf()
    /**
     * Same length and order as carDamages, but photo slots hold cloud paths, or "" once cleared;
     * this list, not carDamages, is what submit sends.
     */
    private var damageCopies: MutableList<CarDamage> = mutableListOf()
    /**
     * Built on first access, which happens when onViewInit registers the child-click listener;
     * NONE skips lock overhead.
     */
    private val damageAdapterLazy = lazy(LazyThreadSafetyMode.NONE) {
        CarOrderDamageAdapter(
            carDamages,
            childClick = { photoAdapter, viewId, position, photoPos ->
                this@CarOrderDamageDelegate.photoAdapter = photoAdapter
                currentItemIndex = position
                photoPosition = photoPos
                when (viewId) {
                    R.id.tv_add_photo, R.id.fl_upload_again -> launchCamera()
                    R.id.iv_clear -> clearPhoto()
                }
            },
            editChange = { text, position ->
                ensureDamageCopies()
                carDamages[position].comment = text
                damageCopies[position].comment = text
            }
        )
    }
    private val damageAdapter: CarOrderDamageAdapter get() = damageAdapterLazy.value

    /**
     * Entry and photo slot from the last child click, both starting at 0; clearPhoto and
     * updatePhotoPath use them.
     */
    private var currentItemIndex = 0
    private var photoPosition = 0

    override fun onViewInit() {
        super.onViewInit()
        getViewBinding().tvAgree.setOnClickWithTrigger {
            it.isSelected = !it.isSelected
        }

        getViewBinding().tvCommentGood.setOnClickWithTrigger {
            selectCommentView(it)
        }

        getViewBinding().tvCommentNormal.setOnClickWithTrigger {
            selectCommentView(it)
        }

        getViewBinding().tvCommentBad.setOnClickWithTrigger {
            selectCommentView(it)
        }

        getViewBinding().btnDone.setOnClickWithTrigger {
            // Any exception thrown by submit is swallowed, so the button then does nothing.
            try {
                submit()
            } catch (e: Exception) {
                //no-op
            }
        }

        getViewBinding().tvAddPhoto.setOnClickWithTrigger {
            // At most 10 entries, counted on damageCopies.
            if (damageCopies.size >= 10) {
                return@setOnClickWithTrigger
            }

            val newDamage = CarDamage(comment = null, images = mutableListOf())
            carDamages.add(newDamage)
            damageAdapter.addData(newDamage)
            getViewBinding().recyclerView.smoothScrollToPosition(carDamages.size - 1)
            // A separate instance goes into damageCopies, so both lists stay the same length and
            // index.
            damageCopies.add(CarDamage(comment = null, images = mutableListOf()))
        }

        // Removes the same position from carDamages, the adapter and damageCopies so the lists
        // stay aligned.
        damageAdapter.setOnItemChildClickListener { _, _, position ->
            carDamages.removeAt(position)
            damageAdapter.remove(position)
            damageCopies.removeAt(position)
        }
    }

    private fun clearPhoto() {
        // The slot is set to "" instead of removed so the other photos keep their positions;
        // submit filters the empties out.
        carDamages[currentItemIndex].images[photoPosition] = ""
        damageCopies[currentItemIndex].images[photoPosition] = ""
        photoAdapter?.notifyItemChanged(photoPosition)
    }

    private fun submit() {
        val params = ArrayMap<String, Any>()

        if (selectedCommentView == null) {
            showTips("请选择清洁情况")
            return
        }

        if (!getViewBinding().tvAgree.isSelected) {
            showTips("请勾选同意协议")
            return
        }

        // Works on a deep copy so dropping empty images does not change the lists shown on screen;
        // if copying fails, an empty list is submitted.
        val copies = deepCopy(damageCopies) ?: mutableListOf()
        // With no entries, validation is skipped and an empty damage list is sent.
        if (copies.size >= 1) {
            for (damage in copies) {
                if (damage.comment.isNullOrEmpty()) {
                    showTips("请添加车损备注")
                    return
                }

                // 去除空元素
                damage.images = damage.images.filter { it.isNotEmpty() }.toMutableList()

                if (damage.images.isEmpty()) {
                    showTips("请添加至少一张照片")
                    return
                }
            }
        }

        // The tag must be a numeric string, e.g. a tag of "2" gives cleanStatus 2.
        val cleanStatus = if (selectedCommentView != null) selectedCommentView?.tag.toString().toInt() else 1
        val carCheck = CarCheck(null, null, copies, cleanStatus, 1)

        params["carCheck"] = carCheck
        nextDownCallback?.invoke(params)
    }


    private fun setupRecyclerView() {
        getViewBinding().recyclerView.run {
            adapter = damageAdapter
            layoutManager = MaxHeightLayoutManager(this@CarOrderDamageDelegate.getContext())
        }
    }

    /**
     * Copies only when damageCopies is empty; an existing list, with its cloud paths, is left
     * untouched.
     */
    private fun ensureDamageCopies() {
        if (damageCopies.isEmpty()) {
            damageCopies = deepCopy(carDamages) ?: mutableListOf()
        }
    }

    private fun selectCommentView(view: AppCompatTextView) {
        // Clicking the option that is already selected keeps it selected instead of toggling it
        // off.
        if (view == selectedCommentView) {
            return
        }
        view.isSelected = true
        selectedCommentView?.isSelected = false
        selectedCommentView = view
    }

    override fun initDefaultStatusBar() {
        super.initDefaultStatusBar()
        bindTitleBinding(getViewBinding().titleBar)
        setTitle(getContext().getString(R.string.car_order_damage_title))
        setBackClickListener(rootView.context as AppCompatActivity) {
            false
        }
        // onViewInit runs before setupRecyclerView, and both are only called from here.
        onViewInit()
        setupRecyclerView()
        // The normal option is selected by default; bindCarCheck may change it later.
        selectedCommentView = getViewBinding().tvCommentNormal
        selectedCommentView?.isSelected = true
    }

    fun uploadPhoto() {
        // On Android Q and later, tempFile is rebuilt from the capture URI; on older versions the
        // tempFile already set is used.
        if (AndroidVersion.isAndroidQOrLater()) {
            getRealPathFromUri(rootView.context as CarOrderDamageActivity, getCaptureUri())?.let { tempFile = File(it) }
        }

        if (tempFile == null) {
            showTips("图片路径不存在，请重试！")
            return
        }
        ImageCompressor.compress(rootView.context as Activity, tempFile!!, 100) {
            uploadFilesCallback?.invoke(it.absolutePath)
        }
    }

    fun setUploadFilesCallback(uploadFilesCallBack: (path: String) -> Unit) {
        this.uploadFilesCallback = uploadFilesCallBack
    }

    fun setNextDownCallback(nextDown: (params: ArrayMap<String, Any>) -> Unit) {
        this.nextDownCallback = nextDown
    }

    /**
     * The local path goes to the displayed list and cloudPath to the submitted list; a null path
     * changes nothing, and a null cloudPath stores "", which submit drops.
     */
    fun updatePhotoPath(path: String?, cloudPath: String?) {
        try {
            ensureDamageCopies()
            path?.let {
                carDamages[currentItemIndex].images[photoPosition] = it
                damageCopies[currentItemIndex].images[photoPosition] = cloudPath ?: ""
                photoAdapter?.notifyItemChanged(photoPosition)
            }
        } catch (e: Exception) {
            showTips("错误")
            e.printStackTrace()
        }
    }

    fun bindCarCheck(check: CarCheck?) {
        if (check?.carDamageList != null) {
            // carDamages becomes the same list object held by check, so edits on screen change
            // that list too, while damageCopies gets an independent copy.
            carDamages = check.carDamageList!!
            damageCopies = deepCopy(carDamages) ?: mutableListOf()
            damageAdapter.replaceData(carDamages)
            // Status 1, 2 and 3 map to good, normal and bad; any other value keeps the current
            // selection.
            when (check.cleanStatus) {
                1 -> selectCommentView(getViewBinding().tvCommentGood)
                2 -> selectCommentView(getViewBinding().tvCommentNormal)
                3 -> selectCommentView(getViewBinding().tvCommentBad)
            }
        }
    }

    // Deep copy through Java serialization
    fun <T> deepCopy(list: List<T>?): MutableList<T>? {
        // Every element must be Serializable; a write or read failure prints the stack trace and
        // returns null, which callers replace with an empty list.
        val byteArrayOutputStream = ByteArrayOutputStream()
        try {
            val objectOutputStream = ObjectOutputStream(byteArrayOutputStream)
            objectOutputStream.writeObject(list)
            val byteArrayInputStream = ByteArrayInputStream(byteArrayOutputStream.toByteArray())
            val objectInputStream = ObjectInputStream(byteArrayInputStream)
            @Suppress("UNCHECKED_CAST")
            return objectInputStream.readObject() as MutableList<T>
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
        }
        return null
    }
}
