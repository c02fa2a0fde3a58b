/*
 * Listens on an EventBus for CategoryRequestEvent and runs each one through the shared requester
 * base, which answers with a CategoryResultEvent. Every request shares one CategoryResponseParser,
 * and getApiPath supplies the category list endpoint.
 */
package com.baidu.dutube.api;

import com.baidu.dutube.bus.ApiPaths;
import com.baidu.dutube.util.LanguageSettings;
import com.jakewharton.disklrucache.DiskLruCache;

import de.greenrobot.event.EventBus;

/** Loads the category list of the current language. */
public class CategoryListRequester extends BaseMusicRequester {

    public CategoryListRequester(EventBus bus, DiskLruCache config) {
        super(bus, config);
    }

    /**
     * EventBus delivers events to methods named onEvent by their parameter type, so this name must
     * stay for requests to arrive.
     */
    public void onEvent(CategoryRequestEvent request) {
        execute(request, CategoryResultEvent.class);
    }

    /** param is the language the list is asked for. */
    public static class CategoryRequestEvent extends NetworkRequest {
        private static final ResponseParser PARSER = new CategoryResponseParser();

        public CategoryRequestEvent() {
            // The language is read when the event is built, so a request made before a language
            // change still asks for the old language.
            super(LanguageSettings.getLanguage(), null, true, PARSER);
        }

        @Override
        protected String getApiPath() {
            return ApiPaths.CATEGORY_LIST_API;
        }
    }

    public static class CategoryResultEvent extends ResponseEvent {
        public CategoryResultEvent(NetworkRequest request, Boolean success, Object data) {
            super(request, success, data);
        }
    }
}
