package com.dalvivo.base.text

import android.text.Editable
import android.text.TextWatcher

/**
 * [TextWatcher] with empty default implementations, so implementers override only what they need.
 */
interface DefaultTextWatcher : TextWatcher {

    /**
     * The default bodies live in the interface, so implementers keep their superclass free.
     */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    override fun afterTextChanged(s: Editable?) {

    }
}
