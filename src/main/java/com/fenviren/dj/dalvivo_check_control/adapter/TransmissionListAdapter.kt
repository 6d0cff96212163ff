/*
 * Shows recorded videos queued for upload, with plate, car type, completion time and an upload
 * status cell. The status has three cases, checked in order: uploading, partly uploaded (content
 * not empty) and waiting. content is shown as the percentage. Taps on the status cell go to the
 * child-click listener.
 */
package com.fenviren.dj.dalvivo_check_control.adapter

import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.common.util.DateUtils
import com.fenviren.dj.dalvivo_check_control.db.VideoEntity

/**
 * 传输任务列表
 */
class TransmissionListAdapter(data: List<VideoEntity>?) : BaseQuickAdapter<VideoEntity, BaseViewHolder>(
    R.layout.adapter_item_transmission, data) {

    override fun convert(helper: BaseViewHolder, item: VideoEntity?) {

        val tvUpload = helper.getView<TextView>(R.id.tv_upload)

        helper.setText(R.id.tv_plate_num, item!!.plateNum)
            .setText(R.id.tv_car_type, item.carType)
            .setText(R.id.tv_time, DateUtils.instance.formatMonthDayTime(item.completedTime))

        // isUploading wins over content, so an uploading item with content "40" reads "上传中40%". A
        // non-uploading item with "40" reads "已上传40%". Empty content gives the waiting text.
        when {
            item.isUploading -> {
                tvUpload.setTextColor(ContextCompat.getColor(mContext, R.color.c14db4d))
                // The drawable is placed above the text. Each branch resets colour and icon
                // because the view is recycled.
                tvUpload.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(mContext, R.drawable.ic_suspend), null, null)
                helper.setText(R.id.tv_upload, "上传中${item.content}%")
            }
            item.content.isNotEmpty() -> {
                tvUpload.setTextColor(ContextCompat.getColor(mContext, R.color.cAEB8BF))
                tvUpload.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(mContext, R.drawable.ic_waitting_upload), null, null)
                helper.setText(R.id.tv_upload, "已上传${item.content}%")
            }
            else -> {
                tvUpload.setTextColor(ContextCompat.getColor(mContext, R.color.cAEB8BF))
                tvUpload.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(mContext, R.drawable.ic_waitting_upload), null, null)
                helper.setText(R.id.tv_upload, "等待上传")
            }
        }
        helper.addOnClickListener(R.id.tv_upload)
    }

}
