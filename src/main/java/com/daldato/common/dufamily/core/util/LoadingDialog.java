/*
 * Dialog showing a frame animation and a message from the loading_dialog layout. The message can
 * be set before or after show: it is stored, then written to the view in onStart, or at once while
 * the dialog is showing. onStart restarts the animation through a posted AnimationRestartRunnable.
 */
package com.daldato.common.dufamily.core.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldato.common.dufamily.DuFamilyResources;

public class LoadingDialog extends Dialog {
    private Context context;
    private TextView messageView;
    private ImageView animationView;
    /**
     * Taken from the ImageView's drawable, so the layout must give that view an AnimationDrawable
     * or the cast in the constructor fails.
     */
    AnimationDrawable animation;
    private String message;

    private Runnable startAnimation = new AnimationRestartRunnable(this);

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        setContentView(DuFamilyResources.Layouts.loading_dialog);
        this.messageView = (TextView) findViewById(DuFamilyResources.Dimens.loading_message);
        this.animationView = (ImageView) findViewById(DuFamilyResources.Dimens.loading_animation);
        this.animation = (AnimationDrawable) animationView.getDrawable();
    }

    private void startAnimationLoop() {
        // Removing a pending restart first keeps repeated onStart calls from queuing more than
        // one; posting defers the restart to the view's message queue.
        this.animationView.removeCallbacks(this.startAnimation);
        this.animationView.post(this.startAnimation);
    }

    protected void onStart() {
        super.onStart();
        startAnimationLoop();
        updateMessageView();
    }

    public void setMessage(int resid) {
        message = context.getString(resid);
        if (isShowing()) {
            updateMessageView();
        }
    }

    private void updateMessageView() {
        this.messageView.setText(message);
    }

    public void setMessage(String message) {
        this.message = message;
        if (isShowing()) {
            updateMessageView();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The search key is consumed so it does nothing while the dialog is up.
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
