/*
 * Reacts to edits in SearchVideoFragment's search box by switching between the hot word list and
 * live suggestions. A cleared box shows the hot words, cancels pending requests through a
 * CancelRequestEvent on the event bus, and resets searchState. Any text shows the clear button and
 * requests suggestions for that text. The fragment's searching flag makes the next change skip the
 * suggestion path once.
 */
package com.baidu.dutube.fragment;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.baidu.dutube.api.BaseMusicRequester;
import com.baidu.dutube.bus.MediaCacheManager;
import com.baidu.dutube.data.model.VideoItem;

class SearchTextWatcher implements TextWatcher {
    final SearchVideoFragment fragment;

    SearchTextWatcher(SearchVideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // One-shot flag: this change only resets the views when the text was cleared
        if (fragment.searching) {
            // Cleared before anything else, so only one change is skipped and the next edit takes
            // the full path.
            fragment.searching = false;
            if (TextUtils.isEmpty(s)) {
                BaseMusicRequester.CancelRequestEvent cancelRequestEvent = new BaseMusicRequester.CancelRequestEvent(fragment);
                MediaCacheManager.getInstance().getEventBus().post(cancelRequestEvent);

                fragment.clearButton.setVisibility(View.GONE);
                fragment.resultList.setVisibility(View.GONE);
                fragment.hotwordsList.setVisibility(View.VISIBLE);
                fragment.loadingBar.setVisibility(View.GONE);
                fragment.searchState = SearchVideoFragment.SEARCH_STATE_START;
                fragment.showCancelButton();
            }
            return;
        }
        // Reached on every ordinary edit, whether the text is empty or not.
        fragment.inputEdit.setCursorVisible(true);

        fragment.requestInputFocus(false);
        // Empty text brings back the hot words, sets searchState to SEARCH_STATE_START and
        // cancels pending requests.
        if (TextUtils.isEmpty(s)) {
            fragment.clearButton.setVisibility(View.GONE);
            fragment.resultList.setVisibility(View.GONE);
            fragment.hotwordsList.setVisibility(View.VISIBLE);
            fragment.loadingBar.setVisibility(View.GONE);
            fragment.searchState = SearchVideoFragment.SEARCH_STATE_START;
            fragment.showCancelButton();
            BaseMusicRequester.CancelRequestEvent cancelRequestEvent = new BaseMusicRequester.CancelRequestEvent(fragment);
            MediaCacheManager.getInstance().getEventBus().post(cancelRequestEvent);
        } else {
            // Non-empty text shows the clear button and calls showSearchButton, where empty text
            // calls showCancelButton instead.
            fragment.clearButton.setVisibility(View.VISIBLE);
            fragment.showSearchButton();
        }
        // Old results are dropped on each ordinary edit, before new suggestions are asked for.
        if (fragment.resultAdapter != null) {
            fragment.resultAdapter.setItemArray((VideoItem[]) null);
        }
        // Suggestions are requested only for non-empty text, after VIEW_STATE_INPUT is shown.
        if (!TextUtils.isEmpty(s)) {
            fragment.showViewState(SearchVideoFragment.VIEW_STATE_INPUT);
            // Example: typing "ca" and then "cat" requests suggestions for each text in turn,
            // while deleting back to empty requests none.
            fragment.requestSuggestions(s.toString());
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
