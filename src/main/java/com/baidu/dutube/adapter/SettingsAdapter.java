/*
 * Builds the settings rows from the me_setting_items string array using the platform's one-line
 * list layout, so the row order follows that array.
 */
package com.baidu.dutube.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.baidu.Funnypopularvideos.R;

/** The rows of SettingActivity: language, feedback, the version check. */
public class SettingsAdapter extends ArrayAdapter<String> {

    public SettingsAdapter(Context context) {
        super(context, android.R.layout.simple_list_item_1,
                context.getResources().getStringArray(R.array.me_setting_items));
    }
}
