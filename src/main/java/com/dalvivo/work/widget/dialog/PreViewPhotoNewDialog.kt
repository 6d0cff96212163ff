/*
 * Shows photos full screen in a horizontal list of pages on a black window. The list snaps one
 * photo per swipe. showPhotos replaces the content and jumps to the requested page, and a tap on
 * any photo dismisses the dialog.
 */
package com.dalvivo.work.widget.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.ViewGroup
import android.view.WindowManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.dalvivo.work.adapter.PreViewPhotoNewAdapter

/**
 * Full-screen photo preview: one photo a page (image URLs or PhotoInfo items), swiped sideways,
 * opening at the tapped photo. A tap on a photo closes it.
 */
class PreViewPhotoNewDialog(context: Context) : Dialog(context) {

    /**
     * The adapter starts empty and is filled only through showPhotos.
     */
    private val photoAdapter = PreViewPhotoNewAdapter(mutableListOf())

    private val recyclerView = RecyclerView(context).apply {
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
    }

    init {
        setContentView(recyclerView)
        window?.setBackgroundDrawable(ColorDrawable(Color.BLACK))
        // The snap helper stops scrolling on exactly one page at a time.
        PagerSnapHelper().attachToRecyclerView(recyclerView)
        // This binds the adapter to this list, so the adapter's click listener fires on item taps.
        photoAdapter.bindToRecyclerView(recyclerView)
        photoAdapter.setOnItemClickListener { _, _, _ -> dismiss() }
    }

    override fun show() {
        super.show()
        // The window is stretched to full screen after super.show, once the dialog's window is in
        // use.
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
    }

    fun showPhotos(photos: List<*>, index: Int) {
        // Null entries are dropped, so the index counts positions in the filtered list.
        photoAdapter.replaceData(photos.filterNotNull())
        recyclerView.scrollToPosition(index)
    }
}
