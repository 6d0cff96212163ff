/*
 * Adds no behavior to AppCompatActivity; its companion object is empty.
 */
package com.dalvivo.work.ui.grabwork.aspect

import androidx.appcompat.app.AppCompatActivity

class GrabWorkAspectActivity : AppCompatActivity() {


    companion object {
    }
}
