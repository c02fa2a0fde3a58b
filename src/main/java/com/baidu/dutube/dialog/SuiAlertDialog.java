/*
 * Wraps a platform AlertDialog behind a small builder that offers only a title and a list of
 * items. Builder.create wraps the built dialog, and show displays it.
 */
package com.baidu.dutube.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The app's alert dialog (a title and a list of choices), built like AlertDialog.
 */
public class SuiAlertDialog {
    private final AlertDialog dialog;

    /**
     * Private, so instances come only from Builder.create.
     */
    private SuiAlertDialog(AlertDialog dialog) {
        this.dialog = dialog;
    }

    public void show() {
        dialog.show();
    }

    public static class Builder {
        /**
         * Every setter forwards to this builder and returns this Builder, so calls can be chained.
         */
        private final AlertDialog.Builder builder;

        public Builder(Context context) {
            builder = new AlertDialog.Builder(context);
        }

        public Builder setTitle(int titleId) {
            builder.setTitle(titleId);
            return this;
        }

        /** listener gets the index of the chosen item. */
        public Builder setItems(int itemsId, DialogInterface.OnClickListener listener) {
            builder.setItems(itemsId, listener);
            return this;
        }

        /**
         * Each call makes a new AlertDialog from the builder's current settings, so calling it
         * twice gives two separate dialogs.
         */
        public SuiAlertDialog create() {
            return new SuiAlertDialog(builder.create());
        }
    }
}
