/*
 * Receives callbacks from CategoryMenuFragment for the menu that CategoryMenuController opened,
 * and updates the controller's shared state. A detach clears animating, finishing an edit clears
 * the open menu and turns the icon back, and picking a category closes the menu and reports the
 * choice. The resume, create and destroy callbacks do nothing.
 */
package com.baidu.dutube.fragment;

import android.os.Message;
import android.support.v4.app.FragmentTransaction;

import com.baidu.Funnypopularvideos.R;

class CategoryMenuListener implements com.baidu.dutube.fragment.CategoryMenuFragment.CategoryMenuListener {
    final CategoryMenuController controller;

    CategoryMenuListener(CategoryMenuController controller) {
        this.controller = controller;
    }

    @Override
    public void onMenuResumed() {

    }

    @Override
    public void onMenuDetached() {
        // The flag is cleared here as well as at the end of each icon rotation.
        controller.animating = false;
    }

    @Override
    public void onMenuCreated() {

    }

    @Override
    public void onMenuDestroyed() {

    }

    @Override
    public void onEditFinished() {
        // Only the reference is cleared here, so the next tap on the menu button opens a new menu.
        CategoryMenuController.currentMenuFragment = null;
        controller.rotateIconToRest();
    }

    @Override
    public void onCategoryMoved(int index) {

        // The fragment is removed, but the static reference is kept because the check below still
        // reads dataChanged.
        if (CategoryMenuController.currentMenuFragment != null) {
            controller.rotateIconToRest();
            FragmentTransaction ft = controller.activity.getSupportFragmentManager()
                    .beginTransaction();
            ft.setCustomAnimations(R.anim.sliding_in_from_top,
                    R.anim.sliding_out_to_top);
            ft.remove(CategoryMenuController.currentMenuFragment).commit();
        }

        // Example: picking index 3 after edits sends a message with index 3, which reaches the
        // event bus 300 ms later. Without edits, index 3 goes straight to onCategoryIndexChanged.
        if (CategoryMenuController.currentMenuFragment != null && CategoryMenuController.currentMenuFragment.dataChanged) {
            CategoryMenuController.CategoryMenuMessage msg = new CategoryMenuController.CategoryMenuMessage(index);
            msg.allCategories = CategoryMenuController.currentMenuFragment.getAllCategories();
            msg.addedCategories = CategoryMenuController.currentMenuFragment.getAddedCategories();
            msg.notAddedCategories = CategoryMenuController.currentMenuFragment.getNotAddedCategories();
            msg.category = null;

            Message message = Message.obtain();
            message.obj = msg;

            controller.handler.sendMessageDelayed(message, 300);
        } else {
            controller.viewHandler.onCategoryIndexChanged(index);
            CategoryMenuController.currentMenuFragment = null;
        }
    }
}
