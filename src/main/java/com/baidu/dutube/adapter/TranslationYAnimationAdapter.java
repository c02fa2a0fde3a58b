/*
 * Wraps another adapter so that rows slide up into place as they appear, using one translationY
 * animator handed to the list animation library.
 */
package com.baidu.dutube.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.BaseAdapter;

import com.nhaarman.listviewanimations.swinginadapters.SingleAnimationAdapter;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

public class TranslationYAnimationAdapter extends SingleAnimationAdapter {

    private static final String translationProperty = "translationY";

    public TranslationYAnimationAdapter(BaseAdapter baseAdapter) {
        super(baseAdapter);
    }

    @Override
    protected Animator getAnimator(ViewGroup parent, View view) {
        // The animation starts at half the parent's measured height, so a height of 800 puts the
        // row 400 pixels below. It ends at 0, the row's laid-out position.
        Animator animator = ObjectAnimator.ofFloat(view, translationProperty, new float[]{parent.getMeasuredHeight() >> 1, 0.0F});
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        return animator;
    }
}
