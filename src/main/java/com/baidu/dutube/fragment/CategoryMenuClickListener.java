/*
 * Toggles the category menu when its title-bar button is tapped. It hands the opening and closing
 * work to CategoryMenuController, and the shared currentMenuFragment decides which of the two
 * happens.
 */
package com.baidu.dutube.fragment;

import android.view.View;

import com.baidu.Funnypopularvideos.R;
import com.baidu.dutube.util.Analytics;
import com.nineoldandroids.view.ViewHelper;

class CategoryMenuClickListener implements View.OnClickListener {
    final CategoryMenuController controller;
    final MainViewHandler viewHandler;

    CategoryMenuClickListener(CategoryMenuController controller, MainViewHandler viewHandler) {
        this.controller = controller;
        this.viewHandler = viewHandler;
    }

    @Override
    public void onClick(View view) {
        // Taps during an icon rotation are dropped, because animating stays true until that
        // rotation ends.
        if (controller.animating) {
            return;
        }
        if (CategoryMenuController.currentMenuFragment == null) {
            view.setBackgroundResource(R.color.white);

            boolean showFirstCategoryMenu = false;
            if (viewHandler != null && viewHandler.indicator != null) {
                // An indicator at Y 0 makes showCategoryMenu add the menu to
                // category_menu_container2 instead of category_menu_container.
                float offsetFromFirst = ViewHelper.getY(viewHandler.indicator);
                showFirstCategoryMenu = offsetFromFirst == 0f;
            }
            if (viewHandler != null) {
                controller.showCategoryMenu(viewHandler.getSelectedCategory(), showFirstCategoryMenu);
            }

            // Only opening the menu is logged.
            Analytics.sendEvent("click_details", "cate_pull", "");
        } else {
            view.setBackgroundResource(R.color.white);
            controller.dismissCategoryMenu();
        }
    }
}
