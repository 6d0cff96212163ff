package com.dalvivo.crowdsource.testing;

import android.content.Context;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Bugly's crash handler ends the whole test JVM on any uncaught exception of a background thread, hiding it;
 * in tests the app starts without it, so such an exception is printed and fails only its own test.
 */
@Implements(className = "com.tencent.bugly.Bugly", isInAndroidSdk = false)
public class ShadowBugly {

    @Implementation
    protected static void init(Context context, String appId, boolean debug) {
    }
}
