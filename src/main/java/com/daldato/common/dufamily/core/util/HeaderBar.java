/*
 * Drives a title bar with a left icon, a title and a right icon, all found by resource id inside a
 * root view taken from an Activity or from another View. The two constructors differ only in where
 * the root is looked up and which listener class they attach, and both listener classes call the
 * one shared callback field. Titles are shown in upper case, and setting a right icon hides the
 * title.
 */
package com.daldato.common.dufamily.core.util;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldato.common.dufamily.DuFamilyResources;

/**
 * Wraps the header layout found under rootViewResId; setters return this for chaining. Only one
 * callback is kept, and setLeftIcon, setRightIcon and setCallback each replace it. The icons'
 * listeners invoke it.
 */
public final class HeaderBar {

    public static final long ANIMATION_DURATION = 400L;

    private static final int DEFAULT_DURATION_MS = 400;
    private View root;
    private LinearLayout container;
    private ImageView leftIcon;
    private TextView titleText;
    private ImageView rightIcon;

    ActionCallback callback;

    private View.OnClickListener clickListener;

    public static HeaderBar create(Activity activity, int rootViewResId) {
        return new HeaderBar(activity, rootViewResId);
    }

    public static HeaderBar create(View rootView, int rootViewResId) {
        return new HeaderBar(rootView, rootViewResId);
    }

    private HeaderBar(Activity activity, int rootViewResId) {
        root = activity.findViewById(rootViewResId);
        // The root must contain every header child id; a missing one leaves a null field and the
        // setOnClickListener calls below throw.
        container = (LinearLayout) root.findViewById(DuFamilyResources.Dimens.header_container);

        leftIcon = (ImageView) root.findViewById(DuFamilyResources.Dimens.header_left_icon);
        leftIcon.setOnClickListener(new HeaderBarActivityClickListener(this));

        titleText = (TextView) root.findViewById(DuFamilyResources.Dimens.header_title);

        rightIcon = (ImageView) root.findViewById(DuFamilyResources.Dimens.header_right_icon);
        rightIcon.setOnClickListener(new HeaderBarActivityClickListener(this));
    }

    private HeaderBar(View rootView, int rootViewResId) {
        root = rootView.findViewById(rootViewResId);
        container = (LinearLayout) root.findViewById(DuFamilyResources.Dimens.header_container);

        leftIcon = (ImageView) root.findViewById(DuFamilyResources.Dimens.header_left_icon);
        leftIcon.setOnClickListener(new HeaderBarViewClickListener(this));

        titleText = (TextView) root.findViewById(DuFamilyResources.Dimens.header_title);

        rightIcon = (ImageView) root.findViewById(DuFamilyResources.Dimens.header_right_icon);
        rightIcon.setOnClickListener(new HeaderBarViewClickListener(this));
    }

    public HeaderBar setTitle(CharSequence text) {
        // Null or empty text clears the title; other text is upper-cased, so "Settings" shows as
        // "SETTINGS".
        if (TextUtils.isEmpty(text)) {
            titleText.setText("");
        } else {
            String title = text.toString();
            titleText.setText(title.toUpperCase());
        }
        return this;
    }

    public HeaderBar setTitle(int resId) {
        // Resource ids are positive, so 0 or less is treated as no title and clears it.
        if (resId > 0) {
            titleText.setText(root.getContext().getString(resId).toUpperCase());
        } else {
            titleText.setText("");
        }

        return this;
    }

    public HeaderBar setRightIcon(int resId, ActionCallback callback) {
        // Showing a right icon hides the title and makes this callback the one both icons fire.
        rightIcon.setVisibility(View.VISIBLE);
        rightIcon.setImageResource(resId);
        titleText.setVisibility(View.GONE);
        this.callback = callback;

        return this;
    }

    public HeaderBar setLeftIcon(int resId) {
        return setLeftIcon(resId, null);
    }

    public HeaderBar setLeftIcon(int resId, ActionCallback callback) {
        // A resId of 0 or less hides the left icon; the callback is replaced either way, so
        // setLeftIcon(resId) clears a callback set earlier.
        if (resId > 0) {
            leftIcon.setVisibility(View.VISIBLE);
            leftIcon.setImageResource(resId);
        } else {
            leftIcon.setVisibility(View.GONE);
        }

        this.callback = callback;
        return this;
    }

    public HeaderBar setCallback(ActionCallback callback) {
        // A non-null callback also reveals the left icon; null clears the callback but leaves the
        // icon's visibility alone.
        if (callback != null) {
            showLeftIcon();
        }
        this.callback = callback;
        return this;
    }

    public HeaderBar alignTitleStart() {
        // LEFT is an absolute gravity, so the title stays on the left in right-to-left layouts
        // too.
        this.titleText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        return this;
    }

    public HeaderBar hideLeftIcon() {
        leftIcon.setVisibility(View.GONE);
        return this;
    }

    public HeaderBar showLeftIcon() {
        leftIcon.setVisibility(View.VISIBLE);
        return this;
    }

    public void setVisibility(int visibility) {
        // Shows or hides the whole header through its root view.
        root.setVisibility(visibility);
    }
}
