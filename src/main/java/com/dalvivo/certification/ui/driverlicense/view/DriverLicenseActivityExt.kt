/*
 * Extension functions for DriverLicenseActivity covering two steps of the photo flow.
 * checkPermission makes sure storage and camera access are in place before ExCardHelper is set up,
 * and closes the activity if access is still missing after a trip to the settings screen.
 * showPhotoModeDialog decides what tapping the current photo slot does, based on the slot's upload
 * state and the image path kept in its tag.
 */
package com.dalvivo.certification.ui.driverlicense.view

import android.Manifest
import com.dalvivo.base.ext.checkPermissions
import com.dalvivo.base.ext.openSetting
import com.dalvivo.base.ext.toastRes
import com.dalvivo.certification.R
import com.dalvivo.certification.widget.state.IState
import com.dalvivo.certification.widget.state.UploadErrorState
import com.dalvivo.certification.widget.state.UploadingState
import com.dalvivo.commonlib.excard.ExCardHelper
import com.yanzhenjie.permission.AndPermission

fun DriverLicenseActivity.checkPermission() {
    val permissions = arrayOf( Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA )
    checkPermissions( permissions, {
        // ExCardHelper is set up here on the grant path and again after returning from settings,
        // so both routes end in the same set-up.
        ExCardHelper.init( this@checkPermission )
    }, {
        // Permission denied: let the user grant it in the settings, then check again
        openSetting {
            // Permissions are checked again on return because the user may leave settings without
            // granting them; the activity then closes instead of running without camera or storage
            // access.
            if ( !AndPermission.hasPermissions( this, permissions ) ) {
                toastRes( R.string.camera_permission_error )
                finish()
            } else {
                ExCardHelper.init( this@checkPermission )
            }
        }
    } )
}

fun DriverLicenseActivity.showPhotoModeDialog(state: IState) {
    when (state) {
        is UploadingState -> return

        else -> {

            // This requires mCurrentView's tag to hold the slot's image path as a String, where an
            // empty string means no photo has been chosen yet.
            val imagePath = mCurrentView.tag as String

            // After a failed upload with a known path, the same image is passed back to
            // showPhotoPath instead of opening the dialog; with an empty path the user is asked
            // for a new photo.
            if (state is UploadErrorState && imagePath.isNotEmpty()) {
                mCurrentView.applyState(1, imagePath = imagePath)
                showPhotoPath(imagePath)
            } else {
                mPhotoModeDialog.show()
            }
        }
    }
}
