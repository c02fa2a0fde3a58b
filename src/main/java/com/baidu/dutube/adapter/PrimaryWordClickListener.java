/*
 * Handles a tap on a suggestion's primary word in the right-to-left layout. It logs the tap to two
 * analytics services as history or hot word and sets the item's search type. It then posts the
 * list's own SearchWord object on the app event bus.
 */
package com.baidu.dutube.adapter;

import android.view.View;

import com.baidu.dutube.bus.MediaCacheManager;
import com.baidu.dutube.stats.AnalyticsUtils;
import com.baidu.dutube.util.Analytics;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

class PrimaryWordClickListener implements View.OnClickListener {
  final SearchExpandableAdapter adapter;
  final int type;
  final SearchExpandableAdapter.SearchWord word;

  PrimaryWordClickListener(SearchExpandableAdapter adapter, int type, SearchExpandableAdapter.SearchWord word) {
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
      eventParams.put("wd", word.word);
      AnalyticsUtils.logEvent("search", "visit", eventParams);
      // The search type is set after logging; it only has to be in place before the post below.
      word.searchType = 6;
    } else {
      Analytics.sendEvent("search_details", "hotwords_click", null);
      HashMap<String, String> eventParams = new HashMap<String, String>(4);
      eventParams.put("type", String.valueOf(2));
      eventParams.put("wd", word.word);
      AnalyticsUtils.logEvent("search", "visit", eventParams);
      word.searchType = 2;
    }
    EventBus bus = MediaCacheManager.getInstance().getEventBus();
    // The same instance the adapter holds is posted, so the list item keeps the search type set
    // here.
    bus.post(word);
  }
}
