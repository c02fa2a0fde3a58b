/*
 * Handles a tap on a search suggestion's alias text. It logs the tap to two analytics services,
 * labelled as history or hot word according to the type the adapter passed in. It then records the
 * matching search type on the shown word. Finally it posts a new SearchWord on the app event bus,
 * with the alias as the search term.
 */
package com.baidu.dutube.adapter;

import android.view.View;

import com.baidu.dutube.bus.MediaCacheManager;
import com.baidu.dutube.stats.AnalyticsUtils;
import com.baidu.dutube.util.Analytics;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

class AliasWordClickListener implements View.OnClickListener {
  final SearchExpandableAdapter adapter;
  final int type;
  final SearchExpandableAdapter.SearchWord word;

  AliasWordClickListener(SearchExpandableAdapter adapter, int type, SearchExpandableAdapter.SearchWord word) {
    this.adapter = adapter;
    this.type = type;
    this.word = word;
  }

  @Override
  public void onClick(View view) {
    // Any type other than TYPE_HISTORY, TYPE_HOTWORD included, takes the hot-word branch and gets
    // search type 2.
    if (type == SearchExpandableAdapter.TYPE_HISTORY) {
      Analytics.sendEvent("search_details", "se_history_click", null);
      HashMap<String, String> eventParams = new HashMap<String, String>(4);
      eventParams.put("type", String.valueOf(6));
      eventParams.put("wd", word.alias);
      word.searchType = 6;
      AnalyticsUtils.logEvent("search", "visit", eventParams);
    } else {
      Analytics.sendEvent("search_details", "hotwords_click", null);
      HashMap<String, String> eventParams = new HashMap<String, String>(4);
      eventParams.put("type", String.valueOf(2));
      eventParams.put("wd", word.alias);
      word.searchType = 2;
      AnalyticsUtils.logEvent("search", "visit", eventParams);
    }

    // A new object is posted so the term can be the alias without overwriting the list item's own
    // word. Its alias field stays unset.
    SearchExpandableAdapter.SearchWord newWord = new SearchExpandableAdapter.SearchWord();
    newWord.word = word.alias;
    newWord.searchType = word.searchType;
    EventBus bus = MediaCacheManager.getInstance().getEventBus();
    bus.post(newWord);
  }
}
