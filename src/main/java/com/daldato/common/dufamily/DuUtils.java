/*
 * Static helpers shared by the SDK: package checks and app launching, network state, MD5 hex keys,
 * gzip compression, HTTP date text, on-screen visibility of a view, and sampled bitmap decoding.
 * Bitmap loading goes through decodeSampledBitmap, which reads the image bounds first, asks
 * calculateSampleSize for a power-of-two factor, and then decodes. md5Key supplies the asset file
 * names that AssetCache looks up. The only shared state is a screen width that is cached on the
 * first call.
 */
package com.daldato.common.dufamily;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import java.io.Closeable;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DuUtils {

    /**
     * Returns true when the package manager resolves the name; a NameNotFoundException is the only
     * signal here that the package is not installed.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
           return false;
        }
    }

    /**
     * Does nothing when the package has no launch intent, and swallows any exception from the
     * lookup or the start, so the caller never learns of a failure. FLAG_ACTIVITY_NEW_TASK lets
     * the launch work from a context that is not an activity.
     */
    public static void launchApp(Context context, String pkgname) {
        try {
            PackageManager pm = context.getPackageManager();
            Intent intent = pm.getLaunchIntentForPackage(pkgname);
            if (intent != null) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                context.startActivity(intent);
            }
        } catch (Exception e) {
        }
    }
    
    /**
     * A connection that is still being set up counts as available, so true does not promise a
     * usable link yet.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();

        return info != null && info.isConnectedOrConnecting();
    }

    public static boolean isHoneycombOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }
    

    /**
     * Hashes the string's bytes in the platform default charset and returns lowercase hex, 32
     * characters for MD5. If MD5 is unavailable it returns the decimal hashCode instead, so keys
     * then have a different form.
     */
    public static String md5(String input) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(input.getBytes());
            byte[] bytes = digest.digest();

            return toHexString(bytes);
        } catch (NoSuchAlgorithmException e) {
            return String.valueOf(input.hashCode());
        }
    }

    public static String toHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF maps the signed byte to 0..255. For example, byte -1 gives "ff",
            // and byte 10 gives "a", which the next step pads to "0a", so every byte yields
            // exactly two characters.
            String hex = Integer.toHexString(0xFF & bytes[i]);
            if (hex.length() == 1) {
                sb.append('0');
            }
            sb.append(hex);
        }

        return sb.toString();
    }

    public static void closeQuietly(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
            }
        }
    }

    
    /**
     * Rejects zero and negative ids with IllegalArgumentException; any positive value passes.
     */
    public static void checkSid(int sid) {
        if (sid <= 0) {
            throw new IllegalArgumentException("your sid(" + sid + ") is invalid, Please check it ");
        }
    }
    
    /**
     * Null or empty input gives an empty array, not a gzip stream with an empty body.
     */
    public static byte[] gzipCompress(String originalString) throws IOException {
        if ((null == originalString) || (0 == originalString.length())) {
            return new byte[0];
        }

        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        java.util.zip.GZIPOutputStream gzip = new java.util.zip.GZIPOutputStream(out);
        gzip.write(originalString.getBytes("UTF-8"));
        // Closing the gzip stream writes its trailer, so it must happen before the bytes are taken
        // from the buffer.
        gzip.close();
        return out.toByteArray();
    }
    
    
    /**
     * Returns true only when the screen is on, the view is attached and VISIBLE, nearly opaque,
     * fits fully across the screen width, and keeps at least percent of height h on screen
     * vertically. The caller supplies w and h; they are not measured from the view.
     */
    public static boolean isViewVisible(Context context, View view , int w, int h , int percent) {
    	  PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
          final boolean isScreenOn = pm.isScreenOn();
    	  if(!isScreenOn){
    		  return false;
    	  }
          if (view == null || view.getParent() == null || view.getVisibility() != View.VISIBLE) {
              return false;
          }
          
          // getAlpha exists only from Honeycomb on, so older devices skip the opacity check.
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
              if (view.getAlpha() < 0.9f) {
                  return false;
              }
          }

          int[] pos = new int[2];
          view.getLocationOnScreen(pos);

          DisplayMetrics dm = context.getResources().getDisplayMetrics();
          // Requires the left edge to be on screen and the whole width w to fit to its right.
          if (pos[0] < 0 || dm.widthPixels - pos[0] < w) {
              return false;
          }

          // Largest number of pixels allowed to be cut off at the top or bottom of the screen
          int num = (int)(h*(100.0-percent)/100.0);
          // Example: h=100 and percent=50 give num=50. A top at -30 passes the top test. With a
          // screen height of 800, a top at 760 runs 60 pixels past the bottom and fails.
          boolean isVisible =  (pos[1] >= 0 || Math.abs(pos[1]) <= num) && pos[1] + h - dm.heightPixels <= num;
          return isVisible;
    }
    
    /**
     * Uses a US locale so day and month names stay English on any device, and GMT as the zone. A
     * new formatter is built on each call because SimpleDateFormat is not thread-safe.
     */
    public static String formatHttpDate(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        return sdf.format(date);
    }
    
    /**
     * The inverse of formatHttpDate; any other text layout throws ParseException.
     */
    public static Date parseHttpDate(String date) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        return sdf.parse(date);
    }
    
    public static String md5Key(String url) {
        return md5(url);
    }


    /**
     * Makes two passes over the same bytes. The first, with inJustDecodeBounds set, only fills
     * outWidth and outHeight. The second decodes at the chosen sample size in RGB_565, which uses
     * two bytes per pixel. BitmapFactory returns null when the bytes cannot be decoded.
     */
    public static Bitmap decodeSampledBitmap(byte[] data, int desWidth, int desHeight) {

        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);

        options.inSampleSize = calculateSampleSize(options, desWidth, desHeight);
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    /**
     * Returns 1 when the image fits both bounds. Otherwise it doubles the factor while both halved
     * sides still exceed the target, then keeps doubling until the estimated pixel count is at
     * most twice the target area. Example: a 4000x3000 image for a 1000x750 view reaches 2 in the
     * first loop. The estimate is then 6,000,000 against a cap of 1,500,000, so the second loop
     * ends at 8.
     */
    public static int calculateSampleSize(BitmapFactory.Options options, int viewWidth, int viewHeight) {
        int imageHeight = options.outHeight;
        int imageWidth  = options.outWidth;
        int inSampleSize = 1;
        if (imageHeight > viewHeight || imageWidth > viewWidth) {
            int halfHeight = imageHeight / 2;
            int halfWidth  = imageWidth / 2;
            while ((halfHeight/inSampleSize) > viewHeight && (halfWidth/inSampleSize) > viewWidth) {
                inSampleSize *= 2;
            }
            // Keep halving until the decoded pixel count is at most twice the requested area
            long totalPixels = imageWidth * imageHeight/inSampleSize;
            final long totalReqPixelsCap = viewWidth * viewHeight * 2;
            while (totalPixels > totalReqPixelsCap) {
                totalPixels /= 2;
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Filled on the first call that reads a non-zero width and never refreshed afterwards, so
     * later rotation or display changes do not show here.
     */
    private static int cachedScreenWidth = 0;

    public static int getScreenWidth(Context context) {
        if (cachedScreenWidth == 0) {
            DisplayMetrics dm = new DisplayMetrics();
            ((WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE))
                    .getDefaultDisplay().getMetrics(dm);

            cachedScreenWidth = dm.widthPixels;
        }

        return cachedScreenWidth;
    }

}
