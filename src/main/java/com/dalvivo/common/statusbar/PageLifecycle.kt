package com.dalvivo.common.statusbar

import android.os.Bundle

/**
 * Hooks BaseActivity calls from its own lifecycle. Every callback defaults to a no-op, so
 * implementers override only the stages they need.
 */
interface PageLifecycle {
    fun handleCreateState(savedInstanceState: Bundle?) {}
    fun handleSaveState(bundle: Bundle?) {}
    fun onLifecycleResume() {}
    fun onLifecyclePause() {}
    fun onLifecycleDestroy() {}
}
