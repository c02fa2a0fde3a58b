package com.baidu.c;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.update.CheckUpdateCallback;
import com.baidu.update.UpdateInfo;

import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

// Stand-in for the Baidu update SDK's check: reads the latest version from stubs/update.json
// (or the file named by -Dstubs.update) and calls back only when it is newer than this app.
public class d {

    public static void a(Context context, boolean silent, final CheckUpdateCallback callback) {
        try {
            File file = new File(System.getProperty("stubs.update", "stubs/update.json"));
            JSONObject latest = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            int current = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            final UpdateInfo info = new UpdateInfo(latest.getInt("versionCode"),
                    latest.optString("versionName"), latest.optString("releaseNote"));
            if (info.versionCode > current) {
                new Handler(Looper.getMainLooper()).post(() -> callback.onCheckUpdate(info));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
