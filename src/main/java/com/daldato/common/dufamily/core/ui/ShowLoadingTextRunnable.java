/*
 * Works like the resource-based runnable but takes a literal caption: it lazily creates the
 * owner's shared loading dialog, then shows it, unless the activity is finishing.
 */
package com.daldato.common.dufamily.core.ui;

class ShowLoadingTextRunnable implements Runnable {

    final AdActionHelper owner;

    final String text;

    ShowLoadingTextRunnable(AdActionHelper owner, String text) {
        this.owner = owner;
        this.text = text;
    }

    @Override
    public void run() {
        if (!owner.activity.isFinishing()) {
            if (owner.loadingDialog == null) {
                owner.loadingDialog = owner.createLoadingDialog();
            }
            owner.loadingDialog.setMessage(text);
            owner.loadingDialog.show();
        }
    }

}
