/*
 * A single shared instance that serves as the verified button's click listener.
 */
package com.dalvivo.crowdsource

import android.view.View

internal object OpenVerifiedClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
    }
}
