/*
 * Runs Runnables on a given Looper after a delay, but the Handler only ever holds a WeakRunnable
 * wrapper. Each posted task gets a TaskNode that is linked into a doubly linked list behind the
 * head sentinel, and that list is what strongly holds the task until it runs. On execution the
 * wrapper unlinks its node first and then calls the task if it is still reachable. All list edits
 * of one runner share one lock, so posting and running may happen on different threads.
 */
package com.dalvivo.camerakit.thread;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import java.lang.ref.WeakReference;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 将任务包装为弱引用任务后投递到指定 Looper，执行时自动从链表中移除
 */
public class ScheduledRunner {

    private final SafeHandler handler;
    /**
     * One lock per runner, handed to every node so that all links of the list are edited under the
     * same lock.
     */
    private Lock lock = new ReentrantLock();

    /**
     * Sentinel with a null runnable; new nodes go right after it, so the list runs from newest to
     * oldest.
     */
    @VisibleForTesting
    final TaskNode head = new TaskNode(lock, null);


    public ScheduledRunner(@NonNull Looper looper) {
        this.handler = new SafeHandler(looper);
    }


    /**
     * Returns the Handler's result, which is false when the message could not be queued.
     */
    public final boolean postDelayed(Runnable r, long delayMillis) {
        return this.handler.postDelayed(wrapTask(r), delayMillis);
    }


    /**
     * The node is linked before its wrapper is handed out, so the task is strongly held from the
     * moment it is posted; a null task throws NullPointerException.
     */
    private WeakRunnable wrapTask(@NonNull Runnable r) {
        if (r == null) {
            throw new NullPointerException("Runnable can't be null");
        }
        TaskNode node = new TaskNode(lock, r);
        head.insertAfter(node);
        return node.handle;
    }

    static class TaskNode {

        @NonNull
        final Runnable runnable;
        @NonNull
        final WeakRunnable handle;
        @NonNull
        Lock lock;
        @Nullable
        TaskNode next;
        @Nullable
        TaskNode prev;

        public TaskNode(@NonNull Lock lock, @NonNull Runnable runnable) {
            this.runnable = runnable;
            this.lock = lock;
            // The wrapper refers to both the task and this node only weakly, so the Handler queue
            // alone keeps neither alive.
            this.handle = new WeakRunnable(new WeakReference<>(runnable), new WeakReference<>(this));
        }

        /**
         * Unlinks this node from its neighbours and clears its own links, so a second call changes
         * nothing; returns the wrapper.
         */
        public WeakRunnable remove() {
            lock.lock();
            try {
                if (prev != null) {
                    prev.next = next;
                }
                if (next != null) {
                    next.prev = prev;
                }
                prev = next = null;
            } finally {
                lock.unlock();
            }
            return handle;
        }

        /**
         * Splices node2Insert between this node and its current successor; with no successor it
         * becomes the tail.
         */
        public void insertAfter(@NonNull TaskNode node2Insert) {
            lock.lock();
            try {
                if (next != null) {
                    next.prev = node2Insert;
                }
                node2Insert.next = next;
                next = node2Insert;
                node2Insert.prev = this;
            } finally {
                lock.unlock();
            }
        }
    }

    static class WeakRunnable implements Runnable {
        private final WeakReference<Runnable> runnableRef;
        private final WeakReference<TaskNode> nodeRef;

        WeakRunnable(WeakReference<Runnable> runnableRef, WeakReference<TaskNode> nodeRef) {
            this.runnableRef = runnableRef;
            this.nodeRef = nodeRef;
        }

        @Override
        public void run() {
            // Both references are copied into locals before unlinking, so the task stays reachable
            // while it runs even after the list drops it.
            Runnable runnable = runnableRef.get();
            TaskNode node = nodeRef.get();
            if (node != null) {
                node.remove();
            }

            if (runnable != null) {
                runnable.run();
            }
        }
    }


    /**
     * 捕获分发消息时抛出的异常，避免崩溃
     */
    private static class SafeHandler extends Handler {

        @SuppressWarnings("all")
        private final WeakReference<Callback> callbackRef = null;

        SafeHandler(Looper l) {
            super(l);
        }

        /**
         * Any Throwable from a posted task is printed and swallowed here, so it does not escape
         * the Looper's loop.
         */
        @Override
        public void dispatchMessage(Message msg) {
            try {
                super.dispatchMessage(msg);
            } catch (Throwable thr) {
                thr.printStackTrace();
            }
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            if (callbackRef == null) {
                return;
            }
            Callback callback = callbackRef.get();
            if (callback == null) {
                return;
            }
            try {
                callback.handleMessage(msg);
            } catch (Throwable thr) {
                thr.printStackTrace();
            }
        }
    }
}
