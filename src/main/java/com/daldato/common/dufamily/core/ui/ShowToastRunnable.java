/*
 * Shows a handler's toast unless its activity is finishing, creating the owner's one Toast on
 * first use and afterwards only replacing its text.
 */
package com.daldato.common.dufamily.core.ui;

import android.widget.Toast;

class ShowToastRunnable implements Runnable {
    final BaseClickHandler owner;
    final String text;

    ShowToastRunnable(BaseClickHandler owner, String text) {
        this.owner = owner;
        this.text = text;
    }

    public void run() {
        if (!owner.activity.isFinishing()) {
            if (owner.toast == null) {
                owner.toast = Toast.makeText(owner.activity, text, Toast.LENGTH_SHORT);
            }
            owner.toast.setText(text);
            owner.toast.show();
        }
    }
}
