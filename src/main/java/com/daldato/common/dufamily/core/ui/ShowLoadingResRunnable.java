/*
 * Shows the owner's shared loading dialog with a caption from a string resource, first creating
 * the dialog and storing it on the owner if none exists. It does nothing while the activity is
 * finishing.
 */
package com.daldato.common.dufamily.core.ui;

class ShowLoadingResRunnable implements Runnable {

    final AdActionHelper owner;

    final int resId;

    ShowLoadingResRunnable(AdActionHelper owner, int resId) {
        this.owner = owner;
        this.resId = resId;
    }

    @Override
    public void run() {
        if (!owner.activity.isFinishing()) {
            if (owner.loadingDialog == null) {
                owner.loadingDialog = owner.createLoadingDialog();
            }
            owner.loadingDialog.setMessage(resId);
            owner.loadingDialog.show();
        }
    }

}
