/*
 * Draws a bitmap stretched over the whole view and, when text is set, one line of white text near
 * the bottom edge on top of it. Both setters only store their value and invalidate. onDraw paints
 * the image first and the text second, and it never calls the superclass drawing. A pre-draw
 * listener recomputes bounds, viewRight and viewBottom from the current size before each frame, so
 * drawing always uses the latest size.
 */
package com.baidu.dutube.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;

import com.android.volley.toolbox.NetworkImageView;
import com.baidu.Funnypopularvideos.R;
import com.baidu.dutube.util.LanguageSettings;
import com.baidu.dutube.util.DensityUtils;

/**
 * video grid item play alum
 */
public class DutubePlayAlumView extends NetworkImageView implements LanguageSettings.DataSetObserver {
    /**
     * Kept here instead of being passed to the superclass, so only drawImage paints it.
     */
    private Bitmap bitmap;

    private String text;
    private Paint textPaint;
    int paddingLeft;
    int paddingRight;
    private int textPadding;

    private float lineHeight;
    private int textMargin;
    private float textWidth;
    private boolean isRtl = false;
    /** Bounding rectangle. */
    RectF bounds;
    int viewRight, viewBottom;

    @Override
    public void onChanged() {

    }

    public DutubePlayAlumView(Context context) {
        super(context);
        init(context);
    }

    public DutubePlayAlumView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DutubePlayAlumView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // The text direction is read once at construction. onChanged does nothing, so a view keeps
        // the direction it was built with.
        isRtl = LanguageSettings.isRtl();
        paddingRight = getPaddingRight();
        paddingLeft = getPaddingLeft();
        textPadding = DensityUtils.dpToPx(context, 3);

        textMargin = DensityUtils.dpToPx(context, 2);
        textPaint = new Paint();
        textPaint.setColor(0xFFFFFFFF);
        textPaint.setTextSize(context.getResources()
                .getDimension(R.dimen.video_alum_playlist_name_size));
        
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        float textHeight = -fontMetrics.ascent;

        lineHeight = textHeight + fontMetrics.leading;
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                // These are the right and bottom edges inside the padding. drawText uses viewRight
                // to right-align the text and viewBottom to place the baseline.
                viewRight = getWidth() - paddingRight;
                viewBottom = getHeight() - getPaddingBottom();
                bounds = new RectF(0, 0, getWidth(), getHeight());
                return true;
            }
        });
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        invalidate();

    }

    public void setText(String txt) {
        text = txt;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawImage(canvas);
        drawText(canvas);
    }

    private void drawImage(Canvas canvas) {
        if (bitmap != null) {
            canvas.save();
            // A null source rect with bounds as the destination scales the whole bitmap to fill
            // the view, without keeping its aspect ratio.
            canvas.drawBitmap(bitmap, null, bounds, null);
            canvas.restore();
        }
    }

    private void drawText(Canvas canvas) {
        String txt = text;
        if (!TextUtils.isEmpty(txt)) {
            canvas.save();
            // Clipping to the view stops text that is too long from spilling past the edges.
            canvas.clipRect(bounds);
            // Right-to-left layouts align the text to the right edge.
            if (isRtl) {
                textWidth = textPaint.measureText(text);
                // Example: with viewRight 200, text 50 pixels wide and a 2-pixel margin, the text
                // starts at x = 148. The baseline sits textPadding above viewBottom.
                canvas.drawText(txt, viewRight - textWidth - textMargin, viewBottom - textPadding, textPaint);
            } else {
                canvas.drawText(txt, textMargin, viewBottom - textPadding, textPaint);
            }
            canvas.restore();
        }
    }

}
