/*
 * Static entry points that post tasks either to the main thread or to one background
 * HandlerThread, each through a lazily created ScheduledRunner. The background thread is started
 * in the static initializer, so its Looper exists before the first background post. The lazy
 * getters do no locking.
 */
package com.dalvivo.camerakit.thread;

import android.os.HandlerThread;
import android.os.Looper;

public class ThreadDispatcher {

    private static ScheduledRunner mainHandler;
    private static HandlerThread backgroundThread;
    private static ScheduledRunner backgroundHandler;

    static {
        backgroundThread = new HandlerThread("dalvivo");
        backgroundThread.start();
    }

    private static ScheduledRunner getMainHandler() {
        if (null == mainHandler) {
            mainHandler = new ScheduledRunner(Looper.getMainLooper());
        }
        return mainHandler;
    }

    public static void postOnMainThread(Runnable task) {
        postOnMainThread(task, 0);
    }

    /**
     * A delay of 0 still queues the task; it is never run inline on the calling thread.
     */
    public static void postOnMainThread(Runnable task, long delay) {
        getMainHandler().postDelayed(task, delay);
    }

    private static ScheduledRunner getBackgroundHandler() {
        if (null == backgroundHandler) {
            backgroundHandler = new ScheduledRunner(backgroundThread.getLooper());
        }
        return backgroundHandler;
    }

    public static void postOnBackground(Runnable task) {
        postOnBackground(task, 0);
    }

    public static void postOnBackground(Runnable task, long delay) {
        getBackgroundHandler().postDelayed(task, delay);
    }
}
