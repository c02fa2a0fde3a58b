/*
 * Shows a bitmap scaled to cover the view and centred, or, while there is no bitmap, a gray
 * background with a small centred placeholder icon. Image loading comes from the LoaderImageView
 * base, whose callbacks call setImageBitmap here. That method stores the bitmap, may run the alpha
 * animators and rebuilds the matching transform. setFrame rebuilds the same transform when the
 * size changes. A pre-draw listener, registered only while the view is attached, refreshes bounds
 * before each frame. The optional border, read from XML attributes, is a stroked rectangle over
 * the bitmap or a thin line under the placeholder.
 */
package com.baidu.dutube.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.baidu.common.res.StyleableAttrs;
import com.baidu.dutube.util.LanguageSettings;
import com.baidu.dutube.util.DensityUtils;
import com.baidu.dutube.util.ResourceCache;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class DutubePlayerView extends LoaderImageView implements LanguageSettings.DataSetObserver,
        ImageLoadingListener {
    private static final String TAG = "DutubePlayerView";
    public int[] gradientColors = {0x30ffffff, 0, 0, 0xdd000000};
    public float[] gradientStops = {0.0f, 0.2f, 0.4f, 1.0f};
    public static final int DEFAULT_PADDING_DP = 5;
    public static final int DEFAULT_MARGIN_DP = 5;
    public static final int DEFAULT_STROKE_DP = 2;
    public static final int DEFAULT_RADIUS_DP = 2;
    /** Bound image. */
    private Bitmap bitmap;
    /** Bitmap transformation matrix. */
    private Matrix bitmapMatrix = null;
    /** Matrix transforming drawable into final size. */
    private Matrix placeholderMatrix = null;
    /** Bounding rectangles. */
    RectF bounds;
    /** Paints. */
    private Paint backgroundPaint, linePaint;
    Paint highlightPaint;
    /** A matrix for temp drawing stuff. */
    private Matrix scratchMatrix = null;
    /** Show border or not. */
    private boolean drawBorder = false;
    /** Drawable to use in case we do not have a bitmap. */
    private Drawable placeholder;

    private boolean animateAlpha = false;
    private static final String ALPHA_PROPERTY = "alpha";
    private Animator fadeInAnimator;
    private Animator fadeOutAnimator;
    /** Rebuilds bounds; registered while the view is attached. */
    private ViewTreeObserver.OnPreDrawListener preDrawListener;

    private float lineWidth;

    public DutubePlayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.init(context, attrs);
    }

    public DutubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context, attrs);
    }

    public DutubePlayerView(Context context) {
        super(context);
        this.init(context, null);
    }

    private void init(Context context, AttributeSet attr) {
        this.setWillNotCacheDrawing(true);
        // A null attribute set from the one-argument constructor is accepted; both flags then keep
        // their false defaults.
        TypedArray a = getContext().obtainStyledAttributes(attr, StyleableAttrs.PLAYER_VIEW_ATTRS);
        // Index 3: draw border, index 4: animate alpha.
        drawBorder = a.getBoolean(3, false);
        animateAlpha = a.getBoolean(4, false);

        // The animators exist only when alpha animation is on, and setImageBitmap checks
        // fadeInAnimator for null before touching either one.
        if (animateAlpha) {
            fadeInAnimator = this.createFadeInAnimator();
            fadeOutAnimator = this.createFadeOutAnimator();
        }
        a.recycle();
        // Prepare gray paint.
        backgroundPaint = ResourceCache.instance.getGrayPaint();

        // bitmapMatrix and placeholderMatrix both end up pointing at this one Matrix, so it holds
        // only the transform from the most recent update.
        scratchMatrix = new Matrix();
        highlightPaint = newHighlightPaint();

        lineWidth = DensityUtils.dpToPx(0.8f);
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setDither(false);
        linePaint.setColor(Color.BLACK);
        linePaint.setStrokeWidth(lineWidth);
        linePaint.setStyle(Paint.Style.FILL);

        // bounds is null until the first pre-draw after attaching and again after detaching, which
        // is why the border helpers check it.
        preDrawListener = new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                bounds = new RectF(0, 0, getWidth(), getHeight());
                return true;
            }
        };
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // A null bitmap switches to the placeholder path, which needs its own transform for the
        // current size.
        if (bm == null) {
            bitmap = null;
            if (animateAlpha && fadeInAnimator != null) {
                fadeInAnimator.cancel();
                fadeOutAnimator.start();
            }
            updatePlaceholderMatrix();
            invalidate();
        } else {
            // Setting the same bitmap again does nothing, so a repeated load result does not
            // restart the fade.
            if (bm != bitmap) {
                bitmap = bm;
                if (animateAlpha && fadeInAnimator != null) {
                    fadeInAnimator.cancel();
                    fadeOutAnimator.start();
                }
                updateBitmapMatrix();
                invalidate();
                // The fade-in starts after invalidate and animates alpha from 0 to 1 over 600 ms.
                if (animateAlpha && fadeInAnimator != null) {
                    fadeInAnimator.start();
                }
            }
        }
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        // Layout size changes arrive here, so the active transform is recomputed for the new width
        // and height before the next draw.
        boolean changed = super.setFrame(l, t, r, b);
        if (bitmap != null) {
            this.updateBitmapMatrix();
        } else {
            this.updatePlaceholderMatrix();
        }
        this.invalidate();
        return changed;
    }

    private void updatePlaceholderMatrix() {
        final int canvasWidth = this.getWidth();
        final int canvasHeight = this.getHeight();
        // A view that has not been laid out has no size to centre in, so placeholderMatrix stays
        // as it was.
        if (canvasWidth == 0 || canvasHeight == 0)
            return;

        Drawable image = placeholder;
        if (image == null) {
            // The icon is fetched from ResourceCache the first time it is needed and kept until
            // detach.
            image = ResourceCache.instance.getLoadIconDrawable();
            placeholder = image;
        }
        int drawableWidth = image.getIntrinsicWidth();
        int drawableHeight = image.getIntrinsicHeight();
        // Scale. Make image width a fifth of the view width.
        float h = canvasWidth * 0.20f;
        float scale = h / drawableWidth;
        Matrix m = this.placeholderMatrix = scratchMatrix;
        // Icons are only ever shrunk: if the target of a fifth of the width is above 0.9 of the
        // intrinsic width, the icon keeps its size. Example: a 100-pixel icon in a 250-pixel view
        // gives scale 0.5 and 50-pixel bounds, while in a 500-pixel view the scale becomes 1.0.
        if (scale > 0.9f) {
            image.setBounds(0, 0, drawableWidth, drawableHeight);
            scale = 1.0f;
        } else {
            drawableWidth = (int) (drawableWidth * scale);
            drawableHeight = (int) (drawableHeight * scale);
            image.setBounds(0, 0, drawableWidth, drawableHeight);
        }
        // Translation. Align image center with view center.
        int dx = (int) (0.5f + 0.5f * (canvasWidth - drawableWidth));
        int dy = (int) (0.5f + 0.5f * (canvasHeight - drawableHeight));
        m.setScale(scale, scale);
        m.setTranslate(dx, dy);
    }

    private void updateBitmapMatrix() {
        final Bitmap bitmap = this.bitmap;
        if (bitmap == null) {
            return;
        }

        final int bmWidth = bitmap.getWidth();
        final int bmHeight = bitmap.getHeight();
        final int width = getWidth();
        final int height = getHeight();

        final Matrix m = this.bitmapMatrix = scratchMatrix;
        float dx = 0, dy = 0, scale;

        // This cross-multiplied aspect comparison avoids a division; it is true when the bitmap is
        // relatively wider than the view. Example: a 400x200 bitmap in a 100x100 view gives scale
        // 0.5 and dx -50, so the 200-pixel scaled width is cut evenly on both sides.
        if (bmWidth * height > width * bmHeight) {
            // Height fits layout, width overflows layout and is centered.
            scale = (float) height / bmHeight;
            dx = 0.5f * (width - bmWidth * scale);
        } else {
            // Otherwise the width fits, and the taller overflow is centred vertically with a
            // negative dy.
            scale = (float) width / bmWidth;
            dy = 0.5f * (height - bmHeight * scale);
        }
        m.setScale(scale, scale);
        m.postTranslate((int) (dx + 0.5f), (int) (dy + 0.5f));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final Bitmap bitmap = this.bitmap;
        if (bitmap == null) {
            // Draw background.
            canvas.drawRect(bounds, backgroundPaint);

            // Draw placeholder.
            Drawable placeholder = this.placeholder;
            if (placeholder != null) {
                Matrix placeholderMatrix = this.placeholderMatrix;
                if (placeholderMatrix != null) {
                    canvas.save();
                    canvas.concat(placeholderMatrix);
                    placeholder.draw(canvas);
                    canvas.restore();
                }
            }
            // On the placeholder path the border is only a line along the bottom edge.
            this.drawBottomLine(canvas);
        } else {
            Matrix bitmapMatrix = this.bitmapMatrix;
            if (bitmapMatrix != null) {
                canvas.drawBitmap(bitmap, bitmapMatrix, null);
            }
            // With a bitmap, the border is a stroked rectangle around the whole view.
            this.drawHighlight(canvas);
        }
    }

    private void drawHighlight(Canvas canvas) {
        if (drawBorder && bounds != null) {
            canvas.save();
            canvas.drawRect(bounds, highlightPaint);
            canvas.restore();
        }

    }

    private void drawBottomLine(Canvas canvas) {
        if (drawBorder && bounds != null) {
            // The line is drawn lineWidth above the bottom so that its full stroke stays inside
            // the view.
            canvas.drawLine(0, this.getHeight() - lineWidth, this.getWidth(), this.getHeight() - lineWidth, linePaint);
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        // Clearing these drops the icon and the border paint while the view is detached. super
        // then runs through LoaderImageView, whose setImageBitmap(null) reaches this class's
        // override and can fetch the icon and build its transform again.
        placeholder = null;
        placeholderMatrix = null;
        bounds = null;
        highlightPaint = null;
        getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The listener is added here and removed in onDetachedFromWindow, so it is registered only
        // while the view is attached.
        getViewTreeObserver().addOnPreDrawListener(preDrawListener);
        // onDetachedFromWindow drops the paint, so a view attached again makes a new one.
        if (highlightPaint == null) {
            highlightPaint = newHighlightPaint();
        }
    }

    /** The border's paint: a line, not a fill over the image. */
    private static Paint newHighlightPaint() {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(false);
        paint.setStyle(Paint.Style.STROKE);
        return paint;
    }

    /**
     * Delegates to loadImage in the base class, which skips a URL that is the same reference as
     * the current one.
     */
    public void setImageUri(String uri) {
        loadImage(uri);
    }

    @Override
    public void onChanged() {

    }

    private Animator createFadeInAnimator() {
        Animator animator = ObjectAnimator.ofFloat(this, ALPHA_PROPERTY, 0.0f, 1.0f);
        animator.setDuration(600);// ms
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        return animator;
    }

    private Animator createFadeOutAnimator() {
        Animator animator = ObjectAnimator.ofFloat(this, ALPHA_PROPERTY, 1.0f, 1.0f);
        animator.setDuration(0);
        return animator;
    }

}
