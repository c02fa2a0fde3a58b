/*
 * Hands every broadcast it receives, with its context, to a shared handleBroadcast call, and
 * prints the stack trace of any exception that call throws.
 */
package com.baidu.dutube.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.daldato.common.dufamily.core.DuFamilyManager;

/**
 * 广播接收者
 * PackageInstallReceiver
 */
public class PackageInstallReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Catching Exception keeps a handler failure from escaping onReceive.
        try {
            DuFamilyManager.handleBroadcast(context, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
