/*
 * Builds and shows an alert dialog offering an app update, titled with the version tag. Its
 * positive and negative buttons report the user's choice through listeners that read this object's
 * context and UpdateInfo.
 */
package com.baidu.dutube.util;

import android.app.AlertDialog;
import android.content.Context;

import com.baidu.update.UpdateInfo;

/**
 * 应用更新对话框类
 */
public class UpdateDialog {

    /**
     * context and updateInfo are package-private because ConfirmUpdateListener and
     * LaterUpdateListener read them when reporting.
     */
    Context context = null;
    private String versionTag = null;
    //服务端返回的版本信息，用于上报结果的时候传入
    final UpdateInfo updateInfo;

    /**
     *
     * @param context Context对象
     * @param versionTag 版本标签
     * @param updateInfo 服务器返回的版本信息
     */
    public UpdateDialog(Context context, String versionTag, UpdateInfo updateInfo) {
        this.context = context;
        this.versionTag = versionTag;
        this.updateInfo = updateInfo;
    }

    /**
     * 显示
     * @param releaseNote 未使用
     * @param message 对话框显示的信息
     */
    public void show(String releaseNote, String message) {
        showUpdateDialog(releaseNote, message);
    }

    private void showUpdateDialog(String releaseNote, String message) {
        // The context must be able to host a window, such as an Activity, for the dialog to show.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("update:" + versionTag);
        builder.setMessage(message);
        builder.setPositiveButton("现在升级", new ConfirmUpdateListener(this));
        builder.setNegativeButton("暂不升级", new LaterUpdateListener(this));
        // The dialog is not kept. Dismissal is reported only through the two buttons; cancelling
        // in any other way reports no choice.
        builder.create().show();
    }
}
