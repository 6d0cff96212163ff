/*
 * Maps a face-recognition camera status onto the fragment's tip panel, the three tip texts, the
 * retry button and the face preview. Each of the three named statuses sets all of these, so moving
 * between them leaves no stale text. A null or unmatched status hides only the panel and the
 * preview.
 */
package com.dalvivo.certification.ui.verified.view

import android.view.View
import com.dalvivo.base.image.ImageLoader
import com.dalvivo.certification.R
import com.dalvivo.common.camera.CameraHelper
import kotlinx.android.synthetic.main.fragment_face_recognition.*

fun FaceRecognitionFragment.setFaceStatus(
    status: CameraHelper.FaceStatusEnum? = null,
    path: String? = null
) {
    when (status) {
        CameraHelper.FaceStatusEnum.START_STATUS -> {
            cl_face_tips.visibility = View.VISIBLE
            tv_do_face_tips.setText(R.string.face_shake_head)
            tv_do_face_tips_desc.setText(R.string.face_shake_head_tips)
            tv_do_face_error_tips.setText("")
            btn_retry.visibility = View.GONE
            iv_face.visibility = View.GONE
        }
        CameraHelper.FaceStatusEnum.FAILED_STATUS -> {
            cl_face_tips.visibility = View.VISIBLE
            tv_do_face_tips.setText("")
            tv_do_face_tips_desc.setText(R.string.face_error_tips)
            tv_do_face_error_tips.setText(R.string.face_error)
            btn_retry.visibility = View.VISIBLE
            iv_face.visibility = View.GONE
        }
        CameraHelper.FaceStatusEnum.SUCCESS_STATUS -> {
            cl_face_tips.visibility = View.VISIBLE
            tv_do_face_tips.setText(R.string.face_success)
            tv_do_face_tips_desc.setText(R.string.face_success_tips)
            tv_do_face_error_tips.setText("")
            btn_retry.visibility = View.GONE
            iv_face.visibility = View.VISIBLE
            // The image loads only when a path is given. A success with a null path shows the
            // preview view without loading anything new into it.
            path?.let {
                ImageLoader.loadRoundedImage(it, iv_face, radius = 40f)
            }
        }
        else -> {
            cl_face_tips.visibility = View.GONE
            iv_face.visibility = View.GONE
        }
    }
}
