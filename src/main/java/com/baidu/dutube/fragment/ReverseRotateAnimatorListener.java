/*
 * Listens to the closing turn of the menu icon, from 180 to 360 degrees, that rotateIconToRest
 * starts. Once the turn ends, CategoryMenuClickListener accepts taps again.
 */
package com.baidu.dutube.fragment;

import com.nineoldandroids.animation.Animator;

/**
 * Only onAnimationEnd has a body, and it clears animating.
 */
class ReverseRotateAnimatorListener implements Animator.AnimatorListener {
    final CategoryMenuController controller;

    ReverseRotateAnimatorListener(CategoryMenuController controller) {
        this.controller = controller;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    /**
     * Called after the 300 ms rotation finishes.
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        controller.animating = false;
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
