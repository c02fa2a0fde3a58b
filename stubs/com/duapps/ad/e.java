package com.duapps.ad;

import android.content.Context;

import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

// Stand-in for the DU ad SDK's shared ad store: the ads of stubs/ads.json (or -Dstubs.ads) by pid;
// a() releases them, so the next load reads the file again.
public class e {

    private static e instance;
    private JSONObject ads;

    public static synchronized e a(Context context) {
        if (instance == null) {
            instance = new e();
        }
        return instance;
    }

    static File file() {
        return new File(System.getProperty("stubs.ads", "stubs/ads.json")).getAbsoluteFile();
    }

    synchronized JSONObject ad(int pid) {
        if (ads == null) {
            try {
                ads = new JSONObject(new String(Files.readAllBytes(file().toPath()), StandardCharsets.UTF_8));
            } catch (Exception ex) {
                ex.printStackTrace();
                return null;
            }
        }
        return ads.optJSONObject(String.valueOf(pid));
    }

    public synchronized void a() {
        ads = null;
    }
}
