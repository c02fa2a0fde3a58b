/*
 * ImageView that fills a progress bar with a sliding two-colour gradient. setProgress clamps the
 * value to 0..max and onDraw clips the fill to that fraction of the width. Each draw posts a
 * ScrollTask 50 ms later that shifts offset by 10 pixels and invalidates, so the gradient keeps
 * moving while the view draws.
 */
package com.daldato.common.dufamily.core.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.daldato.common.dufamily.DuFamilyResources;
import com.daldato.common.dufamily.DuUtils;

public class DXCommonProgressbar extends ImageView {
    private int progress = 0;
    private int max = 100;
    private int width;
    private int height;
    int offset;
    private Paint paint = new Paint();

    @SuppressWarnings("deprecation")
    public DXCommonProgressbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setAntiAlias(true);
        // The gradient spans one third of the screen width and MIRROR repeats it reversed, so on a
        // 1080-pixel screen the fill shows 360-pixel bands.
        paint.setShader(new LinearGradient(0, 0, DuUtils.getScreenWidth(context) / 3, 0, new int[]{
                context.getResources().getColor(DuFamilyResources.Colors.progressStart),
                context.getResources().getColor(DuFamilyResources.Colors.progressEnd)}, null,
                Shader.TileMode.MIRROR));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        // Multiplying before dividing keeps integer precision: progress 30, width 600 and max 100
        // clip to 180 pixels.
        canvas.clipRect(0, 0, getProgress() * width / max, height);
        canvas.translate(offset, 0);
        canvas.drawPaint(paint);
        this.postDelayed(new ScrollTask(this), 50);
        canvas.restore();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        if (progress > max) {
            this.progress = max;
        } else if (progress < 0) {
            this.progress = 0;
        } else {
            this.progress = progress;
        }
        invalidate();
    }

    public void setMax(int max) {
        this.max = max;
    }
}
