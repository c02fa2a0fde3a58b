/*
 * Singleton that lazily loads and holds shared drawables and paints from the application context,
 * so views reuse one instance each. The disc and load-icon drawables carry reference counts:
 * callers retain while using them and release when done. The cached drawable is dropped when its
 * count falls to zero or below and is reloaded on the next get. The shape drawable, gradient paint
 * and gradient rect are not built here; each holds whatever a caller last set, null until then.
 */
package com.baidu.dutube.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.util.Log;

import com.baidu.Funnypopularvideos.R;
import com.baidu.dutube.main.MainApplication;

/**
 * 资源缓存类
 */
public class ResourceCache {

    /**
     *
     * 圆盘Drawable资源Id
     */
    public static final int DISC_DRAWABLE_RES = R.drawable.dutube_right_disc;
    /**
     * 加载图标Drawable资源Id
     */
    public static final int LOAD_ICON_DRAWABLE_RES = R.drawable.default_load_icon;

    /**
     * 单例
     */
    public static final ResourceCache instance;

    static {
        // The static initializer calls MainApplication.getInstance(), so the first use of this
        // class must come after the application instance exists.
        instance = new ResourceCache();
    }

    private Context context = null;

    private ResourceCache() {
        // The application context is held so the cache does not keep any activity alive.
        context = MainApplication.getInstance().getApplicationContext();
    }

    private Drawable discDrawable = null;
    /**
     * The get methods never touch the counts, so retain and release must be called explicitly in
     * matching pairs.
     */
    private int discRefCount = 0;
    /**
     * @return 圆盘Drawable
     */
    public Drawable getDiscDrawable() {
        if (discDrawable == null) {
            discDrawable = context.getResources().getDrawable(R.drawable.dutube_right_disc);
        }

        return discDrawable;
    }

    /**
     * 引用圆盘
     */
    public void retainDisc() {
        discRefCount += 1;
    }

    /**
     * 释放圆盘
     */
    public void releaseDisc() {
        discRefCount -= 1;
        // After two retains and one release the count is 1 and the drawable stays; a further
        // release drops it. A release without a retain takes the count to -1, so one later retain
        // only brings it back to 0.
        if (discRefCount <= 0) {
            discDrawable = null;
        }
    }

    /**
     * Oval Drawable
     */
    private Drawable ovalDrawable = null;
    private int ovalRefCount = 0;

    /**
     *  引用Oval Drawable
     */
    public void retainOval() {
        ovalRefCount += 1;
    }

    /**
     * 释放Oval Drawable
     */
    public void releaseOval() {
        ovalRefCount -= 1;
        if (ovalRefCount <= 0) {
        }
    }

    /**
     *
     * @return oval图标Drawable
     */
    public Drawable getOvalDrawable() {
        if (ovalDrawable == null) {
            // The cast requires oval_default_src to resolve to a bitmap drawable; any other
            // drawable type throws ClassCastException.
            ovalDrawable = (BitmapDrawable) context.getResources().getDrawable(R.drawable.oval_default_src);
        }

        return ovalDrawable;
    }

    private ShapeDrawable shapeDrawable = null;

    public ShapeDrawable getShapeDrawable() {
        return shapeDrawable;
    }

    public void setShapeDrawable(ShapeDrawable shapeDrawable) {
        this.shapeDrawable = shapeDrawable;
    }

    /**
     * 加载图标Drawable
     */
    private Drawable loadIconDrawable = null;
    /**
     * 加载图标Drawable的引用数
     */
    private int loadIconRefCount = 0;

    /**
     *
     * @return 加载图标Drawable
     */
    public Drawable getLoadIconDrawable() {
        if (loadIconDrawable == null) {
            loadIconDrawable = context.getResources().getDrawable(R.drawable.default_load_icon);
        }

        return loadIconDrawable;
    }

    /**
     *  引用加载图标Drawable
     */
    public void retainLoadIcon() {
        loadIconRefCount += 1;
    }

    /**
     *  释放加载图标Drawable
     */
    public void releaseLoadIcon() {
        loadIconRefCount -= 1;

        if (loadIconRefCount <= 0) {
            loadIconDrawable = null;
        }
    }

    /**
     * 灰色画笔
     */
    private Paint grayPaint = null;

    /**
     *
     * @return 灰色画笔
     */
    public Paint getGrayPaint() {
        if (grayPaint == null) {
            grayPaint = new Paint();
            grayPaint.setAntiAlias(true);
            // setFlags replaces the whole flag set with anti-aliasing alone, and the dither call
            // after it then leaves dithering off.
            grayPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
            grayPaint.setDither(false);
            // The six-digit form gives a fully opaque colour; the light gray paint below is built
            // the same way.
            grayPaint.setColor(Color.parseColor("#999999"));
        }

        return grayPaint;
    }

    /**
     * 浅灰色画笔
     */
    private Paint lightGrayPaint = null;

    /**
     *
     * @return 浅灰色画笔
     */
    public Paint getLightGrayPaint() {
        if (lightGrayPaint == null) {
            lightGrayPaint = new Paint();
            lightGrayPaint.setAntiAlias(true);
            lightGrayPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
            lightGrayPaint.setDither(false);
            lightGrayPaint.setColor(Color.parseColor("#d8d8d8"));
        }

        return lightGrayPaint;
    }

    /**
     * 视频渐变背景
     */
    private Paint videoGradientPaint = null;

    /**
     *
     * @return 视频背景渐变paint
     */
    public Paint getVideoGradientPaint() {
        // The paint is null until setVideoGradientPaint is called, so drawing code must check for
        // null.
        return videoGradientPaint;
    }

    /**
     * 设置渐变色paint
     * @param videoGradientPaint 渐变背景色Paint
     */
    public void setVideoGradientPaint(Paint videoGradientPaint) {
        Log.v("fan8", "setVideoGradientPaint:" + videoGradientPaint);
        this.videoGradientPaint = videoGradientPaint;
    }

    private RectF gradientRect = null;

    public RectF getGradientRect() {
        return gradientRect;
    }

    public void setGradientRect(RectF gradientRect) {
        this.gradientRect = gradientRect;
    }
}
