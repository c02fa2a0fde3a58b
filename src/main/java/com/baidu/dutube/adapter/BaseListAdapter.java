/*
 * Abstract base for list adapters: subclasses must accept a generic item list and a
 * two-dimensional topic tag array, while the array and callback setters do nothing unless
 * overridden.
 */
package com.baidu.dutube.adapter;

import android.widget.BaseAdapter;

import com.baidu.dutube.data.model.SearchTopic;
import com.baidu.dutube.data.model.VideoItem;
import com.baidu.dutube.util.VideoEventHub;

import java.util.List;

public abstract class BaseListAdapter extends BaseAdapter {
     public abstract void setItemList(List<?> list);
     public abstract void setTopicTags(SearchTopic[][] tagsList);

     public void setItemArray(VideoItem[] array) {

     }

     public void setItemsWithCallback(List<VideoItem> videos, VideoEventHub.LoadResult result) {

    }
}
