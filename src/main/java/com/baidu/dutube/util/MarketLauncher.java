/*
 * Opens this app's store page. rateApp checks whether the Play Store package is installed; if it
 * is, openMarket sends a market details URI to the store's activity. When that start throws,
 * openMarket falls back to the web listing. Without the store installed, rateApp goes straight to
 * the web listing. Each start sets FLAG_ACTIVITY_NEW_TASK because rateApp uses the application
 * context. Failures are printed, not thrown.
 */
package com.baidu.dutube.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.baidu.dutube.main.MainApplication;

/**
 *
 * 应用市场跳转类
 */
public class MarketLauncher {

    /**
     * 单例
     */
    public static MarketLauncher instance = new MarketLauncher();

    /**
     * 打开Google Play市场
     * @param context 上下文
     * @param packageName 应用包名
     */
    public void openMarket(Context context, String packageName) {
        String url = buildMarketUrl(packageName);
        Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // The component is named explicitly, so if the store lacks this activity, startActivity
        // throws and the web fallback below runs.
        it.setClassName("com.android.vending",
                "com.android.vending.AssetBrowserActivity");
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try {
            context.startActivity(it);
        } catch (Exception e) {
            try {
                // The fallback page is the web listing of the same package.
                String appUrl = buildWebUrl(packageName);
                it = new Intent(Intent.ACTION_VIEW, Uri.parse(appUrl));
                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(it);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * 获取市场Intent的URL
     * @param packageName 包名
     * @return 市场Intent的URL
     */
    public String buildMarketUrl(String packageName) {
        // The market and web URLs differ only in prefix; both append the package name unencoded
        // after the id parameter.
        return "market://details?id=" + packageName;
    }

    /**
     *
     * @param packageName 包名
     * @return 通过Web跳转的链接
     */
    public final String buildWebUrl(String packageName) {
        return "https://play.google.com/store/apps/details?id=" + packageName;
    }

    /**
     *
     * @param context 上下文
     * @return 判断本机是否有安装应用市场
     */
    public boolean isPlayStoreInstalled(Context context) {
        try {
            // getPackageInfo throws NameNotFoundException for a missing package rather than
            // returning null, so in practice false comes from the catch.
            if (context.getPackageManager().getPackageInfo("com.android.vending",
                    PackageManager.GET_ACTIVITIES) != null) {

                return true;
            } else {
                return false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();

            return false;
        }
    }

    /**
     *
     * @return 评价应用, 如果没有安装应用市场, 则通过Web跳转
     */
    public boolean rateApp() {
        Logger.log("MarketLauncher", "rateApp " + MainApplication.getInstance().getPackageName());

        boolean success = true;
        Context context = MainApplication.getInstance().getApplicationContext();
        // success only reflects the web branch; openMarket handles its own failures and returns
        // nothing, so this branch always reports true.
        if (isPlayStoreInstalled(context)) {
            openMarket(context, MainApplication.getInstance().getPackageName());
        } else {
            try {
                String url = buildWebUrl(MainApplication.getInstance().getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                success = false;
            }
        }

        return success;
    }
}
