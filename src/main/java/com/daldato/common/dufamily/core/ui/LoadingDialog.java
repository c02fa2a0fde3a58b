/*
 * Builds a dialog with no title and a transparent background, holding a progress spinner above a
 * grey caption that starts as a fixed loading text. Callers can change the caption by resource id
 * or by string at any time. The new text is stored in a field and is pushed to the view at once if
 * the dialog is showing; otherwise onStart applies it the next time the dialog is shown.
 */
package com.daldato.common.dufamily.core.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Loading indicator dialog.
 */
public class LoadingDialog extends Dialog {
    private static final String LOADING_TEXT = "Loading...";

    private ProgressBar progressBar;

    private TextView messageView;

    private String message;

    private Context context;

    public LoadingDialog(Context context) {
        super(context);

        this.context = context;
        // The no-title feature must be requested before setContentView, so it comes first in the
        // constructor.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(createContentView());
    }

    private View createContentView() {
        LinearLayout contentView = new LinearLayout(context);
        contentView.setOrientation(LinearLayout.VERTICAL);
        contentView.setGravity(Gravity.CENTER_HORIZONTAL);

        progressBar = new ProgressBar(context);
        contentView.addView(progressBar);

        messageView = new TextView(context);
        messageView.setTextAppearance(context, android.R.style.TextAppearance_Small);
        messageView.setTextColor(Color.parseColor("#b3b3b3"));
        messageView.setText(LOADING_TEXT);
        contentView.addView(messageView);

        return contentView;
    }

    public void setMessage(int messageResId) {
        this.message = context.getString(messageResId);
        if (isShowing()) {
            updateMessageView();
        }
    }

    private void updateMessageView() {
        messageView.setText(message);
    }

    public void setMessage(String message) {
        this.message = message;
        if (isShowing()) {
            updateMessageView();
        }
    }

    // Apply a message that was set while the dialog was hidden.
    @Override
    protected void onStart() {
        super.onStart();
        // A null message leaves the default loading text in place.
        if (message != null) {
            updateMessageView();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the search key so it never reaches the default dialog handling; every other key
        // goes on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
