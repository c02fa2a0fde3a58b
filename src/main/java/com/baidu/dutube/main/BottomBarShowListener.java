/*
 * Hands the activity to BottomBarHideListener and adds nothing of its own, so it behaves exactly
 * as that listener does.
 */
package com.baidu.dutube.main;

/**
 * Moves the bottom bar back in, as BottomBarHideListener moves it out.
 */
class BottomBarShowListener extends BottomBarHideListener {

    BottomBarShowListener(MainActivity activity) {
        super(activity);
    }
}
