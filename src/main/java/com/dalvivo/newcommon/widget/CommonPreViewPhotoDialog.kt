/*
 * A full-screen dialog that shows photos in a horizontal RecyclerView. A PagerSnapHelper snaps
 * each swipe to a single photo. showPhotos replaces the adapter's data and then jumps to the
 * requested index.
 */
package com.dalvivo.newcommon.widget

import android.app.Dialog
import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.dalvivo.newcommon.R
import com.dalvivo.newcommon.adapter.CommonPreViewPhotoAdapter

/**
 * Full-screen photo preview: the photos side by side, one page each, opened at a chosen photo.
 * A tap outside the photos closes it.
 */
class CommonPreViewPhotoDialog(context: Context) : Dialog(context, R.style.BaseDialogStyle) {

    class PreviewPhoto(val photoUrl: String?)

    private val adapter = CommonPreViewPhotoAdapter(mutableListOf())
    private val recyclerView: RecyclerView

    init {
        setContentView(R.layout.common_dialog_preview_photo)
        // Runs after setContentView so the dialog window stretches across the whole screen.
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        setCanceledOnTouchOutside(true)
        recyclerView = findViewById(R.id.rv_preview_photos)
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        // Makes a fling stop on exactly one photo instead of scrolling freely.
        PagerSnapHelper().attachToRecyclerView(recyclerView)
        recyclerView.adapter = adapter
    }

    fun showPhotos(photos: List<PreviewPhoto>, position: Int) {
        adapter.replaceData(photos)
        // Jumps without animation. For example, position 2 opens on the third photo.
        recyclerView.scrollToPosition(position)
    }
}
