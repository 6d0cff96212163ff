package com.dalvivo.work.ui

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.MediaStore
import java.io.File
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * The device's side of "take a photo" (the host's part): a media store that hands out image uris backed by files,
 * and a camera app that writes a picture to the uri it was given and answers RESULT_OK.
 */
class CameraStandIn : ContentProvider() {
    override fun onCreate() = true
    override fun insert(uri: Uri, values: ContentValues?): Uri =
        Uri.withAppendedPath(uri, "${files.size + 1}").also { files[it] = File.createTempFile("camera", ".jpg") }
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?): Cursor =
        MatrixCursor(arrayOf(MediaStore.MediaColumns.DATA)).apply { files[uri]?.let { addRow(arrayOf(it.path)) } }
    override fun getType(uri: Uri) = "image/jpeg"
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0

    companion object {
        private val files = mutableMapOf<Uri, File>()

        fun install() {
            files.clear()
            Robolectric.setupContentProvider(CameraStandIn::class.java, MediaStore.AUTHORITY)
        }

        /** Answers the camera intent [activity] started last: a picture at its EXTRA_OUTPUT uri, RESULT_OK. */
        fun takePhoto(activity: Activity) {
            val started = shadowOf(activity).nextStartedActivityForResult
            val uri = started.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
            files.getValue(uri).writeBytes(byteArrayOf(1, 2, 3))
            shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null)
        }
    }
}
