/*
 * Delivers the category menu's delayed messages on the thread that created this handler, which is
 * the thread that built CategoryMenuController. Edits reach subscribers through
 * MediaCacheManager's event bus, while a plain index goes straight to
 * MainViewHandler.onCategoryIndexChanged.
 */
package com.baidu.dutube.fragment;

import android.os.Handler;

import com.baidu.dutube.bus.MediaCacheManager;

import de.greenrobot.event.EventBus;

class CategoryMenuHandler extends Handler {
    final CategoryMenuController controller;

    CategoryMenuHandler(CategoryMenuController controller) {
        super();
        this.controller = controller;
    }

    @Override
    public void handleMessage(android.os.Message msg) {
        super.handleMessage(msg);
        // Messages with a payload go to the event bus, the others carry the selected index
        if (msg.obj != null) {
            // An obj of any other type fails this cast.
            CategoryMenuController.CategoryMenuMessage message = (CategoryMenuController.CategoryMenuMessage) msg.obj;
            EventBus eventBus = MediaCacheManager.getInstance().getEventBus();
            eventBus.post(message);
        } else {
            controller.viewHandler.onCategoryIndexChanged(msg.what);
        }
    }
}
