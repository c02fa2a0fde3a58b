/*
 * Dismisses the owner's shared loading dialog when run. It skips the call if the owner's activity
 * is finishing or no dialog has been created yet.
 */
package com.daldato.common.dufamily.core.ui;

class DismissLoadingRunnable implements Runnable {

    final AdActionHelper owner;

    DismissLoadingRunnable(AdActionHelper owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (!owner.activity.isFinishing() && owner.loadingDialog != null) {
            owner.loadingDialog.dismiss();
        }
    }

}
