/*
 * LinearLayout that records whether any touch event has reached it; the flag is set on the first
 * dispatched event, never reset, and read through isTouched, while each event is logged and passed
 * on unchanged.
 */
package com.daldato.common.dufamily.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.daldato.common.dufamily.DuLog;

public class ContainerView extends LinearLayout {
    private boolean touched = false;

    public ContainerView(Context context) {
        this(context, null);
    }

    public ContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        DuLog.logInfo("ContainerView", " dispatchTouchEvent");
        touched = true;
        return super.dispatchTouchEvent(ev);
    }

    public boolean isTouched() {
        return touched;
    }
}
