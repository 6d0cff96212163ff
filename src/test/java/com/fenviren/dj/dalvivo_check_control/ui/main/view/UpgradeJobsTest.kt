/*
 * Builds the upgrade screen with no optional upgrade data and checks it cannot be dismissed: the
 * cancel text is hidden and a back key press is consumed without the activity finishing.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.view

import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import com.fenviren.dj.dalvivo_check_control.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UpgradeJobsTest {

    /** C2-49: without an optional upgrade from Bugly's Beta the upgrade screen is modal: no cancel, back swallowed. */
    @Test
    fun upgradeWithoutOptionalInfoStaysModal() {
        val screen = Robolectric.buildActivity(UpgradeActivity::class.java).setup().get()
        assertEquals(View.GONE, screen.findViewById<TextView>(R.id.tv_beta_cancel).visibility)
        // onKeyDown returning true means the screen handled the back key itself, so the default
        // handling that would finish the activity does not run.
        assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)))
        assertFalse(screen.isFinishing)
    }
}
