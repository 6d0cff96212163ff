// Stand-in for DoraemonKit (com.didichuxing.doraemonkit.DoraemonKit), a plain stand-in: the debugging panel is
// not part of this build, so installing it does nothing.
package com.didichuxing.doraemonkit;

import android.app.Application;

public class DoraemonKit {
    public static void install(Application app, String productId) {
    }

    public static void install(Application app) {
    }
}
