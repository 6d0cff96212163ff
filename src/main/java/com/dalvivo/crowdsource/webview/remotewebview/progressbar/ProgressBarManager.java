/*
 * A lazily created singleton that passes page progress to the WebProgressBar bound last. Updates
 * that arrive before any bind are dropped.
 */
package com.dalvivo.crowdsource.webview.remotewebview.progressbar;

import android.view.View;

/**
 * Shows loading progress on the bound progress bar: visible while loading, hidden at 100.
 */
public class ProgressBarManager {

    private static ProgressBarManager instance;

    private WebProgressBar progressBar;

    private ProgressBarManager() {
    }

    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized ProgressBarManager getInstance() {
        if (instance == null) {
            instance = new ProgressBarManager();
        }
        return instance;
    }

    public void bindProgressBar(WebProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    public void updateProgress(int newProgress) {
        if (progressBar == null) {
            return;
        }
        progressBar.setProgress(newProgress);
        // For example, 99 keeps the bar visible and 100 hides it; values above 100 hide it too.
        progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
    }
}
