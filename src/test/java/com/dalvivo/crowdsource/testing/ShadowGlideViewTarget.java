package com.dalvivo.crowdsource.testing;

import java.lang.reflect.Field;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Glide refuses ViewTarget.setTagId once any image went into a view; a process calls it once (MainApplication), but
 * Robolectric makes a new Application for each test in the same JVM. Here a later call sets the id again.
 */
@Implements(className = "com.bumptech.glide.request.target.ViewTarget", isInAndroidSdk = false)
public class ShadowGlideViewTarget {

    @Implementation
    protected static void setTagId(int tagId) throws ReflectiveOperationException {
        Field field = Class.forName("com.bumptech.glide.request.target.ViewTarget").getDeclaredField("tagId");
        field.setAccessible(true);
        field.setInt(null, tagId);
    }
}
