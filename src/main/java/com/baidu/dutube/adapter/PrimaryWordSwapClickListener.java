/*
 * Left-to-right counterpart of the primary-word tap. It logs history or hot-word analytics, stamps
 * the search type on the item, and posts the item itself on the app event bus with its own word as
 * the term.
 */
package com.baidu.dutube.adapter;

import android.view.View;

import com.baidu.dutube.bus.MediaCacheManager;
import com.baidu.dutube.stats.AnalyticsUtils;
import com.baidu.dutube.util.Analytics;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

class PrimaryWordSwapClickListener implements View.OnClickListener {
  final SearchExpandableAdapter adapter;
  final int type;
  final SearchExpandableAdapter.SearchWord word;

  PrimaryWordSwapClickListener(SearchExpandableAdapter adapter, int type, SearchExpandableAdapter.SearchWord word) {
    this.adapter = adapter;
    this.type = type;
    this.word = word;
  }

  @Override
  public void onClick(View view) {
    // TYPE_HISTORY gives search type 6; every other type, hot words included, gives 2.
    if (type == SearchExpandableAdapter.TYPE_HISTORY) {
      Analytics.sendEvent("search_details", "se_history_click", null);
      HashMap<String, String> eventParams = new HashMap<String, String>(4);
      eventParams.put("type", String.valueOf(6));
      eventParams.put("wd", word.word);
      word.searchType = 6;
      AnalyticsUtils.logEvent("search", "visit", eventParams);
    } else {
      Analytics.sendEvent("search_details", "hotwords_click", null);
      HashMap<String, String> eventParams = new HashMap<String, String>(4);
      eventParams.put("type", String.valueOf(2));
      word.searchType = 2;
      eventParams.put("wd", word.word);
      AnalyticsUtils.logEvent("search", "visit", eventParams);
    }

    EventBus bus = MediaCacheManager.getInstance().getEventBus();
    // Unlike the alias listeners, no copy is made, so subscribers receive the adapter's own
    // object.
    bus.post(word);
  }
}
