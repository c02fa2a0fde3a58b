package com.daldato.common.dufamily.core.ui;

import android.widget.Toast;

class ShowToastRunnable implements Runnable {
    final BaseClickHandler owner;
    final String text;

    ShowToastRunnable(BaseClickHandler owner, String text) {
        this.owner = owner;
        this.text = text;
    }

    /**
     * Nothing is shown once the activity is finishing. One Toast per handler is reused, so a new
     * message replaces the visible text instead of queuing another toast.
     */
    public void run() {
        if (!((BaseClickHandler) owner).activity.isFinishing()) {
            if (((BaseClickHandler) owner).toast == null) {
                ((BaseClickHandler) owner).toast = Toast.makeText(((BaseClickHandler) owner).activity, text, Toast.LENGTH_SHORT);
            }
            ((BaseClickHandler) owner).toast.setText(text);
            ((BaseClickHandler) owner).toast.show();
        }
    }
}
