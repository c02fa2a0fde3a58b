package com.baidu.dutube.fragment;

/**
 * Only callback c has a body, and it clears animating.
 */
class ReverseRotateAnimatorListener implements com.c.a.a_2.a_3 {
    final CategoryMenuController controller;

    ReverseRotateAnimatorListener(CategoryMenuController controller) {
        this.controller = controller;
    }

    @Override
    public void a(com.c.a.a_2 animation) {

    }

    /**
     * Clearing the flag after the turn back lets the menu button accept clicks again.
     */
    @Override
    public void c(com.c.a.a_2 animation) {
        controller.animating = false;
    }

    @Override
    public void d(com.c.a.a_2 animation) {

    }

    @Override
    public void b(com.c.a.a_2 animation) {

    }
}
