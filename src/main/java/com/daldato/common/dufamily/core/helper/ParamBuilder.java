/*
 * Returns a fresh mutable list holding ls, pkg, vc, lc and sdk in that order. Callers such as
 * AdLoadTask extend it with their own parameters.
 */
package com.daldato.common.dufamily.core.helper;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The query parameters that every ad and stats request carries.
 */
public class ParamBuilder {

    public static List<NameValuePair> buildParams(Context context, String ls) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("ls", ls));
        params.add(new BasicNameValuePair("pkg", context.getPackageName()));
        int versionCode = 0;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        params.add(new BasicNameValuePair("vc", String.valueOf(versionCode)));
        // Locale.toString gives forms such as en_US, or just en when there is no country.
        params.add(new BasicNameValuePair("lc", Locale.getDefault().toString()));
        params.add(new BasicNameValuePair("sdk", String.valueOf(Build.VERSION.SDK_INT)));
        return params;
    }
}
