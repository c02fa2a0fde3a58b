/*
 * Holds layout settings read from XML attributes and keeps each one within its allowed values.
 * Orientation is horizontal or vertical, spacing is never negative, gravity always has both a
 * horizontal and a vertical part, and divider mode is 0 or 1. The constructor reads the styled
 * attributes and passes each through its setter, so the same rules apply to values from XML and
 * from code.
 */
package com.baidu.dutube.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.baidu.common.res.StyleableAttrs;

class LayoutConfiguration {

    private int orientation = LinearLayout.HORIZONTAL;
    private boolean enabled = false;
    private float spacing = 0;
    private int gravity = Gravity.LEFT | Gravity.TOP;
    private int dividerMode = 0;

    public LayoutConfiguration(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, StyleableAttrs.LAYOUT_CONFIG_ATTRS);
        try {
            setOrientation(array.getInteger(1, LinearLayout.HORIZONTAL));
            setEnabled(array.getBoolean(3, false));
            setSpacing(array.getFloat(4, 0));
            // A missing gravity attribute gives 0, which setGravity turns into LEFT | TOP.
            setGravity(array.getInteger(0, 0));
            setDividerMode(array.getInteger(2, 0));
        } finally {
            // recycle runs in finally so the TypedArray is released even if a read throws.
            array.recycle();
        }
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        if (orientation == LinearLayout.VERTICAL) {
            this.orientation = orientation;
        } else {
            // All illegal values will be set to default.
            this.orientation = LinearLayout.HORIZONTAL;
        }
    }

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public float getSpacing() {
        return spacing;
    }

    public void setSpacing(float spacing) {
        this.spacing = Math.max(0, spacing);
    }

    public int getGravity() {
        return gravity;
    }

    public void setGravity(int gravity) {

        // Horizontal must be contained in gravity.
        int hGravity = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        // Example: CENTER_HORIZONTAL alone has a horizontal part but no vertical one, so TOP is
        // added.
        if (hGravity == 0) {
            gravity |= Gravity.LEFT;
        }

        // Vertical must be contained in gravity.
        int vGravity = gravity & Gravity.VERTICAL_GRAVITY_MASK;
        if (vGravity == 0) {
            gravity |= Gravity.TOP;
        }
        this.gravity = gravity;
    }

    public int getDividerMode() {
        return dividerMode;
    }

    public void setDividerMode(int dividerMode) {
        // Any value other than 1 becomes 0.
        if (dividerMode == 1) {
            this.dividerMode = dividerMode;
        } else {
            this.dividerMode = 0;
        }
    }

}
