/*
 * Moves a WebView's custom view (such as fullscreen video) into a black, full-size container on
 * the activity's decor view, and takes it out again. enterFullscreen stores the view, the
 * container and the WebView's callback in fields, and exitFullscreen reads them back to remove the
 * container, clear the window flags and report the view hidden. The calls are meant to alternate.
 * A second enterFullscreen while a view is already shown hides the new view at once instead of
 * replacing the old one.
 */
package com.dalvivo.crowdsource.webview.remotewebview.chrome;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;

/**
 * @Description 全屏辅助
 **/
public class FullscreenHelper {

    /**
     * Activity whose window and decor view are changed; it is fixed at construction.
     */
    private Activity activity;

    /**
     * Wrapper added to the decor view while a custom view is shown; it is null otherwise.
     */
    private FrameLayout container;

    /**
     * Non-null exactly while a custom view is on screen; both methods use it as the "is
     * fullscreen" flag.
     */
    private View customView;

    /**
     * Set together with customView, so it is non-null whenever exitFullscreen gets past its early
     * return.
     */
    private WebChromeClient.CustomViewCallback customViewCallback;

    /**
     * 构造函数
     */
    FullscreenHelper(Activity activity) {
        this.activity = activity;

    }

    /**
     * 全屏展示
     */
    public void enterFullscreen(View view, WebChromeClient.CustomViewCallback callback) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        //当前判断是否正在播放其他视频
        if (customView != null) {
            // The keep-screen-on flag and portrait-sensor orientation above were already applied
            // before this early return.
            callback.onCustomViewHidden();
            return;
        }

        // Casting the decor view to FrameLayout throws a ClassCastException if the window's decor
        // is some other view type.
        FrameLayout decor = (FrameLayout) (activity.getWindow().getDecorView());
        container = new FrameLayout(activity);
        container.setBackgroundColor(0xff000000);
        container.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        container.addView(view, layoutParams);

        decor.addView(container, layoutParams);

        customView = view;
        activity.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.customViewCallback = callback;

    }

    /**
     * 退出全屏视图
     */
    public void exitFullscreen() {
        // Orientation is reset to portrait even when no custom view is showing.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (customView == null) {
            return;
        }

        // Passing 0 as the value under the FLAG_FULLSCREEN mask clears only that bit.
        activity.getWindow().setFlags(0,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        FrameLayout decor = (FrameLayout) activity.getWindow().getDecorView();
        decor.removeView(container);
        container = null;
        customView = null;
        // The callback is invoked after the fields are cleared, so a re-entrant onShowCustomView
        // sees no active view.
        customViewCallback.onCustomViewHidden();
    }
}
