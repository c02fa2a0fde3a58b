package com.duapps.ad;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import org.json.JSONObject;

import java.io.File;

// Stand-in for the DU ad SDK's native ad: loads the ad of its pid from the ad store and tells the
// listener on the main thread; a registered view opens the ad's url when clicked.
public class c {

    private final Context context;
    private final int pid;
    private b listener;
    private JSONObject ad;

    public c(Context context, int pid, int count) {
        this.context = context.getApplicationContext();
        this.pid = pid;
    }

    public void a(b listener) {
        this.listener = listener;
    }

    /** Loads the ad. */
    public void a() {
        final JSONObject found = e.a(context).ad(pid);
        new Handler(Looper.getMainLooper()).post(() -> {
            ad = found;
            if (listener == null) {
                return;
            }
            if (found != null) {
                listener.a(this);
            } else {
                listener.a(this, new a_2("no ad for pid " + pid));
            }
        });
    }

    /** Loads the ad. */
    public void d() {
        a();
    }

    /** Image url; a bare file name is taken beside the ads file. */
    public String j() {
        String image = ad.optString("image");
        return image.contains("://") ? image : Uri.fromFile(new File(e.file().getParentFile(), image)).toString();
    }

    /** Call to action. */
    public String l() {
        return ad.optString("cta");
    }

    /** Title. */
    public String g() {
        return ad.optString("title");
    }

    /** Body. */
    public String h() {
        return ad.optString("body");
    }

    /** Registers the view that shows this ad for clicks. */
    public void a(View view) {
        view.setOnClickListener(v -> {
            if (listener != null) {
                listener.b(this);
            }
            String url = ad.optString("url");
            if (!TextUtils.isEmpty(url)) {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        });
    }
}
