/*
 * Saves the categories edited in the menu. A CategoryChangedPayload posted on the bus is written
 * through CategoryDao.updateAll, and a CategoryChangedEvent is posted back carrying the payload
 * and the result of that call. CategoryListEvent is a reply type that carries a category list;
 * nothing in this class posts it.
 */
package com.baidu.dutube.api.local;

import com.baidu.dutube.data.dao.CategoryDao;
import com.baidu.dutube.data.model.Category;
import com.baidu.dutube.event.BaseEventBusClient;
import com.baidu.dutube.event.BaseResponseEvent;

import de.greenrobot.event.EventBus;

import java.util.List;

/** Saves the categories edited in the category menu. */
public class CategoryEventSubscriber extends BaseEventBusClient {

    public CategoryEventSubscriber(EventBus bus) {
        super(bus);
    }

    public void onEvent(CategoryChangedPayload payload) {
        // The return value of updateAll becomes the success flag, so listeners learn whether the
        // save worked and still get the original payload.
        post(new CategoryChangedEvent(payload, CategoryDao.updateAll(payload.categories)));
    }

    /** param is the page to show after the change: an Integer index or a Category. */
    public static class CategoryChangedPayload extends BaseRequestEvent {
        public final List<Category> categories;
        public final boolean refresh;

        public CategoryChangedPayload(Object param, boolean cacheable, List<Category> categories,
                boolean refresh) {
            // The tag given to the base is null, and param carries the page to show after the
            // change.
            super(null, cacheable, param);
            this.categories = categories;
            this.refresh = refresh;
        }
    }

    public static class CategoryChangedEvent extends BaseResponseEvent {
        public CategoryChangedEvent(CategoryChangedPayload request, boolean success) {
            super(request, success);
        }
    }

    public static class CategoryListEvent extends BaseResponseEvent {
        public final List<Category> result;

        public CategoryListEvent(BaseRequestEvent request, boolean success, List<Category> result) {
            super(request, success);
            this.result = result;
        }
    }
}
