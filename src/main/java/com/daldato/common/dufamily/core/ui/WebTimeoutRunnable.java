/*
 * Ends a WebLoadTask that ran too long by marking it timed out and stopping its WebView. If the
 * task had already started, only a canceled-start stat is reported. Otherwise the item's target
 * url opens in a browser and the owner is told the task has finished.
 */
package com.daldato.common.dufamily.core.ui;

import com.daldato.common.dufamily.DuLog;
import com.daldato.common.dufamily.stats.StatsReporter;

class WebTimeoutRunnable implements Runnable {

    final AdActionHelper.WebLoadTask task;

    WebTimeoutRunnable(AdActionHelper.WebLoadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (DuLog.isEnabled()) {
            DuLog.logDebug("ToolClickHandler", "[WebView] Timeout TIMEOUT_START.");
        }

        // Because timedOut is set before any action, a second run for the same task returns here
        // and repeats nothing.
        if (task.timedOut) {
            return;
        }

        task.timedOut = true;
        task.webView.stopLoading();

        if (task.started) {
            if (DuLog.isEnabled()) {
                DuLog.logDebug("ToolClickHandler", "[WebView] StartRunnable canceled.");
            }
            StatsReporter.reportStartCanceled(task.owner.activity, task.item);
        } else {
            task.owner.openInBrowser(task.item, task.item.getTargetUrl());
            task.owner.onTaskFinished();
        }
    }
}
