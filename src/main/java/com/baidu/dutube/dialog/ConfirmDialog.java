/*
 * An AlertDialog bound to a LikesFragment: the constructor fills the message and buttons from the
 * fragment's strings, and only the positive button calls back into the fragment.
 */
package com.baidu.dutube.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.baidu.Funnypopularvideos.R;
import com.baidu.dutube.fragment.LikesFragment;

/**
 * Asks before every liked video is deleted; OK deletes them.
 */
public class ConfirmDialog extends AlertDialog implements DialogInterface.OnClickListener {
    private final LikesFragment fragment;

    public ConfirmDialog(LikesFragment fragment, int theme) {
        // The dialog needs a Context, so the fragment must already be attached to an activity.
        super(fragment.getActivity(), theme);
        this.fragment = fragment;
        setMessage(fragment.getString(R.string.core_confirm_delete_all));
        setButton(BUTTON_POSITIVE, fragment.getString(R.string.core_ok), this);
        // A null listener makes Cancel just dismiss the dialog.
        setButton(BUTTON_NEGATIVE, fragment.getString(R.string.cancel), (OnClickListener) null);
    }

    /**
     * This is registered only for BUTTON_POSITIVE, so which is never checked.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.deleteSelected();
    }
}
