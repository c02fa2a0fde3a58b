/*
 * Stateless: each tap flips the label inside the tapped view between VISIBLE and GONE, so a hidden
 * label gives up its space in the layout.
 */
package com.baidu.dutube.fragment;

import android.view.View;

import com.baidu.Funnypopularvideos.R;

/**
 * Shows or hides the category label of the title bar that was tapped.
 */
class TitleClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        // The tapped view must contain a view with id label; otherwise findViewById returns null.
        View label = v.findViewById(R.id.label);
        label.setVisibility(label.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }
}
