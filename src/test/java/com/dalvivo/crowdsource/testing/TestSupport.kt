package com.dalvivo.crowdsource.testing

import android.os.Looper
import com.dalvivo.standin.BackendStandIn
import java.io.File
import org.robolectric.Shadows.shadowOf

/** Shared bits of the tests: the backend stand-in with a data file, and waiting for work on other threads. */
object TestSupport {

    /** Starts the backend stand-in answering from src/test/resources/backend/[name]. */
    fun backend(name: String): BackendStandIn =
        BackendStandIn.start(File(TestSupport::class.java.getResource("/backend/$name")!!.toURI()), null)

    /** Idles the main looper with short real sleeps until [done] holds (at most [timeoutMs]). */
    fun waitUntil(timeoutMs: Long = 60000, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return true
            if (System.currentTimeMillis() > end) return false
            Thread.sleep(20)
        }
    }
}
