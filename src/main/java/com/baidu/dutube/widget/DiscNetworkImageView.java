/*
 * Draws a loaded image cropped to a square on the left of the view, a disc background scaled to
 * the view height and aligned to the right edge, and an optional overlay centered over the image.
 * While no image is set, it draws a gray rectangle with a centered loading icon instead.
 * setImageBitmap and setFrame compute the matrices and drawable bounds, and onDraw only applies
 * them; it draws nothing while the view has zero size. The gray paint and disc drawable come from
 * ResourceCache, and the disc is retained on attach and released on detach.
 */
package com.baidu.dutube.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.baidu.dutube.util.ResourceCache;

public class DiscNetworkImageView extends LoaderImageView {

    /**
     * Pixel width of the left image area. updateImageMatrix sets it to the view height, and it is
     * 0 until then; while it is 0, onDraw draws nothing for a loaded image.
     */
    private int imageAreaWidth;

    /**
     * Loading icon shown while image is null; updatePlaceholderMatrix fetches it lazily from
     * ResourceCache.
     */
    private Drawable placeholder;

    /**
     * Drawable set through setImageResource and drawn on top of the image area.
     */
    private Drawable overlay;

    /**
     * Last resource id applied; setImageResource ignores a repeat of the same id.
     */
    private int resourceId;

    // 预设背景图片
    private Drawable background;

    private Drawable image;

    private Paint paint;
    /**
     * Matrices applied by onDraw. Each is null until first computed, after which it points at a
     * base matrix that is reused instead of reallocated.
     */
    private Matrix imageMatrix = null, backgroundMatrix = null,
            overlayMatrix = null, placeholderMatrix = null;

    private Matrix backgroundBaseMatrix, placeholderBaseMatrix,
            overlayBaseMatrix;

    private Context context;

    public DiscNetworkImageView(Context context) {
        super(context);
        initView(context);
    }

    public DiscNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DiscNetworkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        setWillNotCacheDrawing(true);
        placeholderBaseMatrix = new Matrix();
        overlayBaseMatrix = new Matrix();
        backgroundBaseMatrix = new Matrix();
        // The paint and disc drawable are fetched from the ResourceCache singleton rather than
        // created for each view.
        paint = ResourceCache.instance.getGrayPaint();
        background = ResourceCache.instance.getDiscDrawable();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Pairs with retainDisc in onAttachedToWindow, so each attach is matched by one release.
        ResourceCache.instance.releaseDisc();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        ResourceCache.instance.retainDisc();
        super.onAttachedToWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (0 == getWidth() || 0 == getHeight()) {
            return;
        } else if (null == image) {
            // No image yet: fill the whole view with the gray paint, then draw the placeholder
            // only once its matrix has been computed.
            canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
            if (null != placeholder && null != placeholderMatrix) {
                canvas.save();
                canvas.concat(placeholderMatrix);
                placeholder.draw(canvas);
                canvas.restore();
            }
        } else if (imageAreaWidth > 0) {

            // The drawing order sets the layering: the disc goes first, then the image clipped to
            // the left imageAreaWidth pixels so it cannot spill onto the disc, then the overlay on
            // top.
            canvas.save();
            if (null != backgroundMatrix) {
                canvas.concat(backgroundMatrix);
            }
            background.draw(canvas);
            canvas.restore();

            canvas.save();
            canvas.clipRect(0, 0, imageAreaWidth, getHeight());
            if (null != imageMatrix) {
                canvas.concat(imageMatrix);
            }
            image.draw(canvas);
            canvas.restore();

            canvas.save();
            if (null != overlay && null != overlayMatrix) {
                canvas.concat(overlayMatrix);
                overlay.draw(canvas);
            }
            canvas.restore();

        }
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        if (null != bitmap) {
            // The bitmap is wrapped with the view's resources so the screen density applies, and
            // the matrix is updated before invalidate so the next draw uses the new layout.
            image = new BitmapDrawable(context.getResources(), bitmap);
            updateImageMatrix();
        } else {
            // Clearing the image sends onDraw back to the gray placeholder state.
            image = null;
            updatePlaceholderMatrix();
        }
        invalidate();
    }

    @Override
    public void setImageResource(int resourceId) {
        Resources resources;
        Drawable drawable = null;

        // Ignores ids of zero or below, a repeat of the current id, and calls made while resources
        // are unavailable. The id is stored before loading, so calling again with an id whose load
        // failed does nothing.
        if (resourceId > 0 && this.resourceId != resourceId
                && (resources = getResources()) != null) {
            this.resourceId = resourceId;
            if (this.resourceId != 0) {
                try {
                    // Load errors, including OutOfMemoryError, are swallowed and leave the
                    // previous overlay in place.
                    drawable = resources.getDrawable(this.resourceId);
                } catch (Exception | OutOfMemoryError ignored) {
                }

                // The overlay's position is not computed here. updateOverlayMatrix() sets it the
                // next time updateImageMatrix runs.
                if (drawable != null) {
                    this.overlay = drawable;
                }
            }

        }

    }

    // 将覆盖图居中放在图片区域内，过大时按比例缩小
    private void updateOverlayMatrix() {
        if (overlay != null) {
            int drawableWidth = overlay.getIntrinsicWidth();
            int drawableHeight = overlay.getIntrinsicHeight();
            int width = imageAreaWidth;
            int height = getHeight();

            // Example: a 100-pixel-wide overlay in a 200-pixel area gives a scale of 2.0, which is
            // above 0.9, so the overlay keeps its natural size; in an 80-pixel area the scale is
            // 0.8, so its bounds shrink to 80 percent.
            float scale = width / (float) drawableWidth;
            overlayMatrix = overlayBaseMatrix;

            if (scale > 0.9f) {
                scale = 1.0f;
                overlay.setBounds(0, 0, (int) drawableWidth,
                        (int) drawableHeight);
            } else {
                drawableWidth = (int) (drawableWidth * scale);
                drawableHeight = (int) (drawableHeight * scale);
                overlay.setBounds(0, 0, (int) drawableWidth,
                        (int) drawableHeight);
            }
            overlayMatrix.setScale(scale, scale);
            // Centers the possibly shrunk bounds within the image area; a 200-pixel area with a
            // 100-pixel overlay gives (int)(50 + 0.5) = 50.
            overlayMatrix.setTranslate((int) ((width - drawableWidth) * 0.5f + 0.5f),
                    (int) ((height - drawableHeight) * 0.5f + 0.5f));
        }
    }

    /**
     * Centers the loading icon in the whole view, capped at 35 percent of the view width; does
     * nothing while the view has no size.
     */
    private void updatePlaceholderMatrix() {
        int width = getWidth();
        int height = getHeight();
        if (0 == width || 0 == height) {
            return;
        }

        Drawable drawable = placeholder;
        if (null == drawable) {
            placeholder = drawable = ResourceCache.instance
                    .getLoadIconDrawable();
        }
        int drawableWidth = drawable.getIntrinsicWidth();
        int drawableHeight = drawable.getIntrinsicHeight();
        // Example: a 400-wide view gives 140 pixels, so a 200-pixel icon gets a scale of 0.7 and
        // bounds 140 wide, while a 100-pixel icon gets 1.4, which is above 0.9, so it keeps its
        // natural size.
        float scale = (width * 0.35f) / drawableWidth;
        placeholderMatrix = placeholderBaseMatrix;
        if (scale > 0.9f) {
            scale = 1.0f;
            drawable.setBounds(0, 0, (int) drawableWidth,
                    (int) drawableHeight);
        } else {
            drawableWidth = (int) (drawableWidth * scale);
            drawableHeight = (int) (drawableHeight * scale);
            drawable.setBounds(0, 0, (int) drawableWidth,
                    (int) drawableHeight);
        }
        placeholderMatrix.setScale(scale, scale);
        placeholderMatrix.setTranslate((int) ((width - drawableWidth) * 0.5f + 0.5f),
                (int) ((height - drawableHeight) * 0.5f + 0.5f));
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        // Runs on every frame change, so each layout recomputes whichever matrix fits the current
        // state, image or placeholder.
        final boolean setFrame = super.setFrame(l, t, r, b);

        if (null != image) {
            updateImageMatrix();
        } else {
            updatePlaceholderMatrix();
        }

        invalidate();

        return setFrame;
    }

    // 图片裁剪为左侧边长等于控件高度的正方形，唱片背景按高度缩放并靠右对齐
    private void updateImageMatrix() {

        // Skipped until the view has a width; setFrame calls this again once it does.
        if (null != image && getWidth() != 0) {
            int drawableWidth = image.getIntrinsicWidth();
            int drawableHeight = image.getIntrinsicHeight();
            int bgWidth = background.getIntrinsicWidth();
            int bgHeight = background.getIntrinsicHeight();
            float scale;
            float dx = 0, dy = 0;

            image.setBounds(0, 0, drawableWidth, drawableHeight);
            background.setBounds(0, 0, bgWidth, bgHeight);

            imageMatrix = placeholderBaseMatrix;

            // The test reduces to drawableWidth > drawableHeight. A wide image is scaled to the
            // view height and centered horizontally; any other image is scaled to the square's
            // width and centered vertically. Example: a 300x200 image in a 100-high view gets a
            // scale of 0.5 and dx = (100 - 150) * 0.5 = -25, and the clip in onDraw cuts off the
            // overflow.
            if (drawableWidth * getHeight() > getHeight() * drawableHeight) {
                imageAreaWidth = getHeight();
                scale = getHeight() / (float) drawableHeight;
                dx = (getHeight() - drawableWidth * scale) * 0.5f;
            } else {
                imageAreaWidth = getHeight();
                scale = getHeight() / (float) drawableWidth;
                dy = (getHeight() - drawableHeight * scale) * 0.5f;
            }
            imageMatrix.setScale(scale, scale);
            // Offsets become whole pixels through (int)(value + 0.5); the cast truncates toward
            // zero, so the -25 above becomes -24.
            imageMatrix.postTranslate((int) (dx + 0.5f), (int) (dy + 0.5f));

            backgroundMatrix = backgroundBaseMatrix;

            int bgAreaWidth = getWidth() - imageAreaWidth;
            // The disc is scaled so its height equals the view height, then shifted so its right
            // edge lands on the view's right edge; for example, a 200x200 disc in a 500x100 view
            // becomes 100x100 and starts at x = 400.
            float bgScale = getHeight() / (float) bgHeight;
            float bgDx = (bgAreaWidth - bgWidth * bgScale) * 0.5f;
            backgroundMatrix.setScale(bgScale, bgScale);
            backgroundMatrix.postTranslate(getWidth() - bgScale * bgWidth, 0);

            // updateOverlayMatrix() needs a positive area width; a view with zero height leaves
            // imageAreaWidth at 0.
            if (imageAreaWidth > 0) {
                updateOverlayMatrix();
            }
        }
    }

}
