/*
 * Applies a language picked in a dialog and returns to the home tab. It then posts a
 * CategoryListAdapter.NetRestoredEvent on the view handler's event bus.
 */
package com.baidu.dutube.fragment;

import android.content.DialogInterface;

import com.baidu.Funnypopularvideos.R;
import com.baidu.dutube.adapter.CategoryListAdapter;
import com.baidu.dutube.main.MainActivity;
import com.baidu.dutube.util.LanguageSettings;

class LanguageChoiceListener implements DialogInterface.OnClickListener {
    final MainViewHandler viewHandler;

    LanguageChoiceListener(MainViewHandler viewHandler) {
        this.viewHandler = viewHandler;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int position) {
        // The dialog position indexes the laguaage_locale array, so the dialog items must follow
        // the array's order.
        String[] locales = viewHandler.resources.getStringArray(R.array.laguaage_locale);
        LanguageSettings.setLanguage(locales[position]);
        ((MainActivity) viewHandler.activity).goToHomeTab();
        viewHandler.eventBus.post(new CategoryListAdapter.NetRestoredEvent());
    }
}
