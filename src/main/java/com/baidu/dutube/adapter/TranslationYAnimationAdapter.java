package com.baidu.dutube.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.BaseAdapter;

public class TranslationYAnimationAdapter extends com.b.a.g {

    private static final String translationProperty = "translationY";

    public TranslationYAnimationAdapter(BaseAdapter baseAdapter) {
        super(baseAdapter);
    }

    /**
     * Values run from half the parent's measured height down to 0. A 1000 px parent starts at 500,
     * a 1001 px parent also at 500 after the shift, and an unmeasured parent gives 0 to 0.
     */
    @Override
    protected com.c.a.a_2 a(ViewGroup parent, View view) {
        com.c.a.a_2 animator = com.c.a.m.a(view, translationProperty, new float[]{parent.getMeasuredHeight() >> 1, 0.0F});
        animator.a(new AccelerateDecelerateInterpolator());
        return animator;
    }
}
