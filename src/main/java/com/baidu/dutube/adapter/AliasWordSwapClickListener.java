/*
 * Handles a tap on the alias in the left-to-right layout, where the alias sits on the right-hand
 * text. It logs the tap as history or hot word in two analytics calls and records the search type
 * on the list item. It then posts a fresh SearchWord on the event bus whose term is the alias.
 */
package com.baidu.dutube.adapter;

import android.view.View;

import com.baidu.dutube.bus.MediaCacheManager;
import com.baidu.dutube.stats.AnalyticsUtils;
import com.baidu.dutube.util.Analytics;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

class AliasWordSwapClickListener  implements View.OnClickListener {
  final SearchExpandableAdapter adapter;
  final int type;
  final SearchExpandableAdapter.SearchWord word;

  AliasWordSwapClickListener(SearchExpandableAdapter adapter, int type, SearchExpandableAdapter.SearchWord word) {
    this.adapter = adapter;
    this.type = type;
    this.word = word;
  }

  @Override
  public void onClick(View view) {
    if (type == SearchExpandableAdapter.TYPE_HISTORY) {
      Analytics.sendEvent("search_details", "se_history_click", null);
      HashMap<String, String> eventParams = new HashMap<String, String>(4);
      eventParams.put("type", String.valueOf(6));
      // The type is stored on the list item before it is copied into the posted object below, so
      // both carry 6 here, or 2 in the other branch.
      word.searchType = 6;
      eventParams.put("wd", word.alias);
      AnalyticsUtils.logEvent("search", "visit", eventParams);
    } else {
      Analytics.sendEvent("search_details", "hotwords_click", null);
      HashMap<String, String> eventParams = new HashMap<String, String>(4);
      eventParams.put("type", String.valueOf(2));
      word.searchType = 2;
      eventParams.put("wd", word.alias);
      AnalyticsUtils.logEvent("search", "visit", eventParams);
    }

    // Only word and searchType are filled. For example, an item with word "a" and alias "b" posts
    // a SearchWord whose word is "b".
    SearchExpandableAdapter.SearchWord newWord = new SearchExpandableAdapter.SearchWord();
    newWord.word = word.alias;
    newWord.searchType = word.searchType;
    EventBus bus = MediaCacheManager.getInstance().getEventBus();
    bus.post(newWord);
  }
}
