/*
 * LinearLayout of tool views that asks its ancestors not to intercept a gesture landing inside any
 * of them, so a scrolling parent does not take, for example, the banner's horizontal swipe; only
 * views added through addToolView are checked.
 */
package com.daldato.common.dufamily.core.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class HeaderLayout extends LinearLayout {

    private Rect rect = new Rect();

    private List<IToolView> views = new ArrayList<IToolView>();

    public HeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        for (View v : views) {
            // getHitRect gives bounds in this layout's coordinates, the same space as the event's
            // x and y here.
            v.getHitRect(rect);
            if (rect.contains((int) ev.getX(), (int) ev.getY())) {
                requestDisallowInterceptTouchEvent(true);
                break;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    public void addToolView(IToolView v) {
        views.add(v);
        addView(v);
    }
}
