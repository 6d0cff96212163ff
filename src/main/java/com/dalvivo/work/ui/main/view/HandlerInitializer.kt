/*
 * Lazily creates one Handler bound to the Looper of the first accessing thread.
 */
package com.dalvivo.work.ui.main.view

import android.os.Handler

private val handler by lazy {
    Handler()
}
