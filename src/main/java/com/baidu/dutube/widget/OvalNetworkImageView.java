/*
 * Draws a loaded bitmap clipped to an oval. With no bitmap, it draws a light gray circle with a
 * cached placeholder drawable centered on it. setImageBitmap and setFrame rebuild either the
 * bitmap oval (updateShapeDrawable) or the placeholder layout (updateDrawable) whenever the image
 * or the size changes, and onDraw picks a path by whether a bitmap and its ShapeDrawable both
 * exist. Both paths reuse one Matrix instance. Attaching retains the cached oval resources and
 * registers a pre-draw listener that recomputes the circle radius; detaching releases them,
 * unregisters the listener and drops the bitmap state.
 */
package com.baidu.dutube.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;

import com.baidu.dutube.util.ResourceCache;

public class OvalNetworkImageView extends LoaderImageView {

	private Paint paint;

	private PaintFlagsDrawFilter drawFilter;

	private ShapeDrawable shapeDrawable;

	private BitmapShader shader;

	private Bitmap bitmap;

	/**
	 * Refers to the shared matrix once a bitmap has been laid out at a nonzero size; null until
	 * then.
	 */
	private Matrix shapeMatrix = null;

	private Drawable drawable;

	/**
	 * Also refers to the shared matrix once the view has a size; while null, onDraw draws only the
	 * gray circle.
	 */
	private Matrix drawableMatrix = null;

	/**
	 * Placeholder circle radius, written by PreDrawListener from the current size before each
	 * draw.
	 */
	float radius;

	/**
	 * Fixed to CENTER_CROP in init; updateDrawable lays out the placeholder only for this value.
	 */
	private ScaleType scaleType;

	private Matrix matrix = null;

	/** Registered while the view is attached. */
	private PreDrawListener preDrawListener;

	public OvalNetworkImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public OvalNetworkImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public OvalNetworkImageView(Context context) {
		super(context);
		init();
	}

	private void init() {
		setWillNotCacheDrawing(true);
		preDrawListener = new PreDrawListener(this);
		matrix = new Matrix();
		scaleType = ScaleType.CENTER_CROP;
		paint = ResourceCache.instance.getLightGrayPaint();
		drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The filter adds anti-aliasing and bitmap filtering to every paint used on this canvas,
		// smoothing the oval edge and the scaled bitmap.
		canvas.setDrawFilter(drawFilter);
		// A bitmap without a ShapeDrawable occurs when it was set while the view still had zero
		// width or height, so the placeholder shows until setFrame builds the shape.
		if (bitmap == null || shapeDrawable == null) {
			canvas.drawCircle(radius, radius, radius, paint);
			canvas.save();
			if (drawableMatrix != null) {
				canvas.concat(drawableMatrix);
				drawable.draw(canvas);
			}
			canvas.restore();
		} else {
			canvas.save();
			if (shapeMatrix != null) {
				canvas.concat(shapeMatrix);
			}
			shapeDrawable.draw(canvas);
			canvas.restore();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Paired with retainOval in onAttachedToWindow. Dropping the bitmap, shader and shape
		// means a reattached view shows the placeholder until a new bitmap is set.
		ResourceCache.instance.releaseOval();
		getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
		shader = null;
		shapeDrawable = null;
		bitmap = null;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		ResourceCache.instance.retainOval();
		getViewTreeObserver().addOnPreDrawListener(preDrawListener);
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		if (bm != null) {
			bitmap = bm;
			updateShapeDrawable();
		} else {
			bitmap = null;
			shader = null;
			shapeDrawable = null;
			updateDrawable();
		}
		invalidate();
	}

	/**
	 * Runs on each layout pass, so a size change rebuilds whichever of the bitmap oval or the
	 * placeholder is in use.
	 */
	@Override
	protected boolean setFrame(int l, int t, int r, int b) {
		boolean result = super.setFrame(l, t, r, b);
		if (bitmap != null) {
			updateShapeDrawable();
		} else {
			updateDrawable();
		}
		invalidate();
		return result;
	}

	private void updateShapeDrawable() {
		if (bitmap != null) {
			shader = new BitmapShader(this.bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
			int intrinsicWidth = this.bitmap.getWidth();
			int intrinsicHeight = this.bitmap.getHeight();
			int dwidth = getWidth();
			int dheight = getHeight();
			if (dwidth != 0 && dheight != 0) {
				shapeMatrix = matrix;
				int rheight = dheight;
				int rwidth = dwidth;
				float scale;
				float dx = 0, dy = 0;
				// Compares aspect ratios by cross-multiplying. A relatively wider bitmap is scaled
				// to the view height and shifted left by half its overflow; otherwise it is scaled
				// to the width and shifted up. For a 100x200 bitmap in a 100x100 view, 10000 is
				// not greater than 20000, so scale = 1 and dy = -50.
				if (intrinsicWidth * rheight > rwidth * intrinsicHeight) {
					scale = (float) rheight / (float) intrinsicHeight;
					dx = (rwidth - intrinsicWidth * scale) * 0.5f;
				} else {
					scale = (float) rwidth / (float) intrinsicWidth;
					dy = (rheight - intrinsicHeight * scale) * 0.5f;
				}
				shapeMatrix.setScale(scale, scale);
				shapeMatrix.postTranslate((int) (dx + 0.5f), (int) (dy + 0.5f));
				shapeDrawable = new ShapeDrawable(new OvalShape());
				shapeDrawable.getPaint().setShader(shader);
				// Bounds are the view's rectangle taken back through the matrix, so the oval fills
				// the view. For a 100x100 view and a 200x100 bitmap, scale = 1 and dx = -50, so
				// the bounds are (50, 0, 150, 100).
				shapeDrawable.setBounds((int) (-dx / scale), (int) (-dy / scale),
						(int) ((dwidth - dx) / scale), (int) ((dheight - dy) / scale));
			}
		}
	}

	private void updateDrawable() {
		Drawable d = ResourceCache.instance.getOvalDrawable();
		int intrinsicWidth = d.getIntrinsicWidth();
		int intrinsicHeight = d.getIntrinsicHeight();
		int dwidth = getWidth();
		int dheight = getHeight();
		if (dwidth != 0 && dheight != 0) {
			if (ScaleType.CENTER_CROP == scaleType) {
				drawableMatrix = matrix;
				float scale;
				float dx = 0, dy = 0;
				// The placeholder aims at 80% of the view width, and a scale above 0.9 keeps it at
				// its natural size. A 200px-wide drawable in a 100px view gets scale 0.4 and 80px
				// bounds; in a 300px view the scale is 1.2, so it stays 200px.
				scale = dwidth * 0.8f / intrinsicWidth;
				if (scale > 0.9f) {
					scale = 1;
					d.setBounds(0, 0, intrinsicWidth, intrinsicHeight);
				} else {
					intrinsicWidth = (int) (intrinsicWidth * scale);
					intrinsicHeight = (int) (intrinsicHeight * scale);
					d.setBounds(0, 0, intrinsicWidth, intrinsicHeight);
				}
				// Centers the sized bounds in the view: 80x80 bounds in a 100x100 view give dx =
				// dy = 10.
				dx = (dwidth - intrinsicWidth) * 0.5f;
				dy = (dheight - intrinsicHeight) * 0.5f;
				drawableMatrix.setScale(scale, scale);
				drawableMatrix.setTranslate((int) (dx + 0.5f), (int) (dy + 0.5f));
				drawable = d;
			}
		} else {
			// With zero size, onDraw skips the placeholder drawable and draws only the circle.
			drawableMatrix = null;
		}
	}

	/** Keeps radius at half the shorter side for the placeholder circle. */
	static class PreDrawListener implements ViewTreeObserver.OnPreDrawListener {
		final OvalNetworkImageView view;

		PreDrawListener(OvalNetworkImageView view) {
			this.view = view;
		}

		@Override
		public boolean onPreDraw() {
			// Half the shorter side, so a 120x80 view gets radius 40 and the circle at (40, 40)
			// touches the top, bottom and left edges.
			view.radius = Math.min(view.getWidth(), view.getHeight()) / 2f;
			return true;
		}
	}
}
