/*
 * Static helpers used across the app. They find the current process name, read manifest meta-data
 * and start activities from the application context. They also download a bitmap over HTTP, read
 * the weekday and screen orientation, add or remove a home-screen shortcut through launcher
 * broadcasts, and parse JSON. Most helpers take their Context from MainApplication.getInstance(),
 * so they need the application instance to exist first. Several helpers catch their failures and
 * return null or false instead of throwing.
 */
package com.baidu.dutube.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.Funnypopularvideos.R;
import com.baidu.dutube.data.model.VideoItem;
import com.baidu.dutube.main.MainApplication;
import com.baidu.dutube.main.UserGuideActivity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用基础工具库类
 */
public class AppUtils {

    public NotificationManager notificationManager = null;

    public void reset() {

    }

    /**
     *
     * 获取进程名字
     * @return 当前进程名字
     */
    public static String getProcessName() {
        // The method matches this process's pid against the running app processes and returns that
        // entry's name; if no entry matches, it returns null.
        int pid = android.os.Process.myPid();

        ActivityManager manager = (ActivityManager)
                MainApplication.getInstance().getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
            if (processInfo.pid == pid) {
                return processInfo.processName;
            }
        }

        return null;
    }

    /**
     *
     * 获取AndroidManifest中的MetaData中的key对应的Value
     * @param context 上下文
     * @param key 对应的key
     * @return 对应key的value
     */
    public static String getMetaData(Context context, String key) {
        // A null context or key, a missing package, or a manifest with no meta-data block all give
        // null; a key that is present but does not hold a string also gives null from getString.
        if (context != null && key != null) {
            try {
                ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                        context.getPackageName(), PackageManager.GET_META_DATA
                );

                Bundle metaData = (info != null) ? info.metaData : null;
                return (metaData != null) ? metaData.getString(key) : null;

            } catch (PackageManager.NameNotFoundException e) {
                //
            }
        }

        return null;
    }

    /**
     *
     * 启动Activity
     * @param intent 启动Activity的Intent
     * @return 是否启动成功
     */
    public static boolean startActivitySafely(Intent intent) {
        Context context = MainApplication.getInstance().getApplicationContext();
        boolean success = false;
        try {
            // setFlags replaces every flag the caller set with FLAG_ACTIVITY_NEW_TASK alone.
            // NEW_TASK is needed because the start comes from the application context, not from an
            // activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            // Any exception from the start, such as no activity matching the intent, leaves
            // success false.
            success = true;
        } catch (Exception e) {
            //
        }

        return success;
    }

    /**
     *
     * 通过URL获取Bitmap资源
     * @param url Bitmap资源的URL
     * @return 获取后Bitmap
     */
    public static Bitmap downloadBitmap(String url) {
        Bitmap bitmap = null;

        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // Only the connect phase is limited, to 6 seconds.
            conn.setConnectTimeout(6000);
            conn.setDoInput(true);
            conn.setUseCaches(false);

            InputStream inputStream = conn.getInputStream();
            // decodeStream returns null when the bytes are not a decodable image; a bad URL or a
            // network error is printed and also gives null.
            bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     *
     * @return 系统当前日期是星期几的int数值
     */
    public static int getDayOfWeek() {
        Calendar c = Calendar.getInstance();
        Date date = c.getTime();
        // Date.getDay counts from 0 for Sunday to 6 for Saturday, in the device's default time
        // zone.
        return date.getDay();
    }

    /**
     * @return Activity方向
     */
    public static int getOrientation(Activity activity) {
        return activity.getRequestedOrientation();
    }

    /**
     *
     * @param activity 对应Activity
     * @param orientation 对应屏幕方向
     */
    public static void setOrientation(Activity activity, int orientation) {
        activity.setRequestedOrientation(orientation);
    }

    public static void addLauncherShortcut() {
        Context context = MainApplication.getInstance().getApplicationContext();

        // The shortcut is requested by broadcast to the launcher. Its name comes from app_name,
        // its icon from ic_launcher, and it opens UserGuideActivity as a MAIN/LAUNCHER entry.
        Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");

        Intent.ShortcutIconResource iconResource =
                Intent.ShortcutIconResource.fromContext(context, R.drawable.ic_launcher);

        Intent intentLaunch = new Intent(context, UserGuideActivity.class);
        intentLaunch.setAction("android.intent.action.MAIN");
        intentLaunch.addCategory("android.intent.category.LAUNCHER");

        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getResources().getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intentLaunch);
        // 不允许重复创建
        intent.putExtra("duplicate", false);
        context.sendBroadcast(intent);
    }

    public static void removeLauncherShortcut() {
        Context context = MainApplication.getInstance().getApplicationContext();

        // Removal uses the same name and the same UserGuideActivity MAIN/LAUNCHER target as
        // addLauncherShortcut. The two must stay identical so the launcher can match the shortcut
        // it created.
        Intent shortcutIntent = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME,
                context.getResources().getString(R.string.app_name));
        Intent intentLaunch = new Intent();
        intentLaunch.setClass(context, UserGuideActivity.class);
        intentLaunch.setAction("android.intent.action.MAIN");
        intentLaunch.addCategory("android.intent.category.LAUNCHER");

        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intentLaunch);

        context.sendBroadcast(shortcutIntent);
    }

    public static JSONObject parseJson(String jsonStr) {
        JSONObject jsonObject = null;
        // A null or empty string gives null without parsing, and malformed JSON is printed and
        // also gives null, so callers must check for null.
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                jsonObject = new JSONObject(jsonStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonObject;
    }

    public static boolean isUrlEmpty(VideoItem videoItem) {
        // videoItem must be non-null; a null url and an empty url both count as empty.
        return TextUtils.isEmpty(videoItem.url);
    }

    public static int launchCount = 0;
}
