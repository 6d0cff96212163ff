package com.dalvivo.common.statusbar

import android.os.Bundle

/**
 * Every callback defaults to a no-op, so implementers override only the stages they need.
 */
interface PageLifecycle {
    fun onStart() {}
    fun onCreate(savedInstanceState: Bundle?) {}
    fun onStop() {}
    fun onSaveState(outState: Bundle?) {}
    fun onDestroy() {}
}
