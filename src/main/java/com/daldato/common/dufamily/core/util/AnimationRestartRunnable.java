/*
 * Restarts the dialog's frame animation from its first frame by stopping it and then starting it.
 */
package com.daldato.common.dufamily.core.util;

class AnimationRestartRunnable implements Runnable {
    final LoadingDialog dialog;

    AnimationRestartRunnable(LoadingDialog dialog) {
        this.dialog = dialog;
    }

    public void run() {
        this.dialog.animation.stop();
        this.dialog.animation.start();
    }
}
