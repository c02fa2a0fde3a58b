/*
 * Turns a group position into one of three lists through withHotWords and isHistoryGroup.
 * getChild, getChildrenCount, getChildType and getGroupType each repeat that mapping, so a change
 * to one must go into all four. The group count comes from the titles list alone, so the titles
 * must line up with the groups the mapping yields. Word children bind the primary word and an
 * optional alias to two text views, whose click listeners log analytics and post the search on the
 * event bus. Topic children bind a cover and a name. The reading direction is read once at
 * construction and decides which side holds the primary word.
 */
package com.baidu.dutube.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.Funnypopularvideos.R;
import com.baidu.dutube.data.model.SearchTopic;
import com.baidu.dutube.main.MainApplication;
import com.baidu.dutube.util.LanguageSettings;
import com.baidu.dutube.widget.DutubePlayerView;

import java.util.List;

/**
 * Search suggestions shown in groups: history, hot words and topics, in this order, each only when
 * its list has items (as the titles are). The setters store references and do not call
 * notifyDataSetChanged.
 */
public class SearchExpandableAdapter extends BaseExpandableListAdapter {
  /**
   * These values double as child view types and must stay within 0 to getChildTypeCount() - 1.
   */
  public static final int TYPE_TOPIC = 0;
  public static final int TYPE_HOTWORD = 1;
  public static final int TYPE_HISTORY = 2;
  /**
   * Read once, so a later language change does not affect this instance.
   */
  private final boolean isRtl;

  private final Context context;
  private final LayoutInflater inflater;

  private List<String> groupTitles;
  private List<SearchTopic> topics;
  private List<SearchWord> hotWords;
  private List<SearchWord> historyItems;

  public SearchExpandableAdapter() {
    // Inflation uses the application context, so the adapter holds no reference to an Activity.
    context = MainApplication.getInstance().getApplicationContext();
    inflater = LayoutInflater.from(context);
    isRtl = LanguageSettings.isRtl();
  }

  public void setHistoryItems(List<SearchWord> dataSource) {
    // After changing any list, callers must keep the group titles in step and call
    // notifyDataSetChanged themselves.
    this.historyItems = dataSource;
  }

  public void setHotWords(List<SearchWord> dataSource) {
    this.hotWords = dataSource;
  }

  public List<SearchWord> getHotWords() {
    return hotWords;
  }

  public List<SearchTopic> getTopics() {
    return topics;
  }

  public void setTopics(List<SearchTopic> dataSource) {
    this.topics = dataSource;
  }

  public void setGroupTitles(List<String> dataSource) {
    this.groupTitles = dataSource;
  }

  public List<String> getGroupTitles() {
    return groupTitles;
  }

  private class ChildHolder {
    public TextView leftText;
    public TextView rightText;
    public DutubePlayerView coverView;
  }

  private class GroupHolder {
    public TextView titleView;
    public ImageView deleteButton;
  }

  /**
   * Also serves as the object posted on the event bus when a word is tapped.
   */
  public static class SearchWord {
    public String word;
    public String alias;
    public int searchType; // 2 : hotwords, 6: history
  }

  /** A group's position as if the hot words had a group: they have none when empty. */
  private int withHotWords(int groupPosition) {
    boolean noHotWords = hotWords == null || hotWords.isEmpty();
    // The hot-word slot is 1 with history and 0 without. For example, with history and no hot
    // words, group 0 stays 0 (history) and group 1 becomes 2 (topics). With neither, group 0
    // becomes 1 (topics).
    return noHotWords && groupPosition >= (isHistoryGroup(0) ? 1 : 0) ? groupPosition + 1 : groupPosition;
  }

  @Override
  public Object getChild(int groupPosition, int childPosition) {
    // Whether history has a group decides which list each group shows. This mapping must match
    // getChildrenCount and getChildType.
    groupPosition = withHotWords(groupPosition);
    if (!isHistoryGroup(0)) {
      if (groupPosition == 0) {
        if (hotWords != null) {
          return hotWords.get(childPosition);
        }
      } else if (groupPosition == 1) {
        if (topics != null) {
          return topics.get(childPosition);
        }
      }
    } else {
      if (groupPosition == 0) {
        if (historyItems != null && historyItems.size()>0) {
          return historyItems.get(childPosition);
        }
      } else if (groupPosition == 1) {
        if (hotWords != null) {
          return hotWords.get(childPosition);
        }
      } else if (groupPosition == 2) {
        if (topics != null) {
          return topics.get(childPosition);
        }
      }
    }

    // Positions the mapping does not cover, or a null list, give null, and getChildView then binds
    // nothing.
    return null;
  }

  @Override
  public long getChildId(int groupPosition, int childPosition) {
    // Ids are constant, which is allowed because hasStableIds returns false.
    return 0;
  }

  @Override
  public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                           View convertView, ViewGroup parent) {

    ChildHolder holder = null;
    if (convertView == null) {
      // The layout is chosen only when inflating. A recycled view is taken to match because the
      // list passes back only convertViews of the same child type.
      switch (getChildType(groupPosition, childPosition)) {
        case TYPE_TOPIC:
          convertView = inflater.inflate(R.layout.search_child_topic_item, parent, false);
          holder = new ChildHolder();
          holder.coverView = (DutubePlayerView) convertView.findViewById(R.id.search_group_topic_cover);
          holder.leftText = (TextView) convertView.findViewById(R.id.topic_name);
          convertView.setTag(holder);
          break;

        case TYPE_HOTWORD:
        case TYPE_HISTORY:
          try {
            convertView = inflater.inflate(R.layout.search_history_child_item, parent, false);
            holder = new ChildHolder();
            holder.leftText = (TextView) convertView.findViewById(R.id.search_group_left_item);
            holder.rightText = (TextView) convertView.findViewById(R.id.search_group_right_item);
            convertView.setTag(holder);
          } catch (Exception e) {
            e.printStackTrace();
          }
          break;

        default:
          break;
      }
    } else {
      holder = (ChildHolder) convertView.getTag();
    }

    // The child and its type are looked up again for binding, since a recycled view skips the
    // switch above.
    Object item = getChild(groupPosition, childPosition);
    int type = getChildType(groupPosition, childPosition);
    if (item instanceof SearchWord) {
      SearchWord word = (SearchWord) item;

      // Right-to-left puts the primary word on the right and the alias on the left. Left-to-right
      // mirrors this and uses the Swap listeners.
      if (isRtl) {
        if (holder.rightText != null) {
          holder.rightText.setText(word.word);
          // A new listener on each bind replaces the one a recycled view carried for its previous
          // word.
          holder.rightText.setOnClickListener(new PrimaryWordClickListener(this, type, word));
        }

        if (holder.leftText != null) {
          if (!TextUtils.isEmpty(word.alias)) {
            holder.leftText.setVisibility(View.VISIBLE);
            holder.leftText.setText(word.alias);
            holder.leftText.setOnClickListener(new AliasWordClickListener(this, type, word));
          } else {
            // INVISIBLE rather than GONE keeps the alias's space, so the primary word does not
            // shift.
            holder.leftText.setVisibility(View.INVISIBLE);
          }
        }

      } else {
        if (holder.leftText != null) {
          holder.leftText.setText(word.word);
          holder.leftText.setOnClickListener(new PrimaryWordSwapClickListener(this, type, word));
        }

        if (holder.rightText != null) {
          if (!TextUtils.isEmpty(word.alias)) {
            holder.rightText.setVisibility(View.VISIBLE);
            holder.rightText.setText(word.alias);
            holder.rightText.setOnClickListener(new AliasWordSwapClickListener(this, type, word));
          } else {
            holder.rightText.setVisibility(View.INVISIBLE);
          }
        }
      }

    } else if (item instanceof SearchTopic) {
      SearchTopic topic = (SearchTopic) item;
      if (holder.coverView != null) {
        if (!TextUtils.isEmpty(topic.thumb)) {
          holder.coverView.loadImage(topic.thumb);
        }
        // The listener is set only on the cover, so tapping the topic name text does nothing.
        holder.coverView.setOnClickListener(new TopicTagClickListener(this, topic));
      }

      if (holder.leftText != null) {
        holder.leftText.setText(topic.name);
      }
    }

    return convertView;
  }

  @Override
  public int getChildrenCount(int groupPosition) {
    int count = 0;
    // For example, with history and hot words both present, group 3 maps to nothing and counts 0
    // children.
    groupPosition = withHotWords(groupPosition);
    if (!isHistoryGroup(0)) {
      if (groupPosition == 0) {
        if (hotWords != null) {
          count = hotWords.size();
        }
      } else if (groupPosition == 1) {
        if (topics != null) {
          count = topics.size();
        }
      }
    } else {
      if (groupPosition == 0) {
        if (historyItems != null) {
          count = historyItems.size();
        }
      } else if (groupPosition == 1) {
        if (hotWords != null) {
          count = hotWords.size();
        }
      } else if (groupPosition == 2) {
        if (topics != null) {
          count = topics.size();
        }
      }
    }

    return count;
  }

  @Override
  public Object getGroup(int groupPosition) {
    return groupTitles != null? groupTitles.get(groupPosition) : null;
  }

  @Override
  public int getGroupCount() {
    // The count depends only on the titles, not on which lists have items.
    return groupTitles != null? groupTitles.size() : 0;
  }

  public boolean isHistoryGroup(int index){
    // History, when it has items, is the first group.
    return index == 0 && historyItems != null && historyItems.size() > 0;
  }

  @Override
  public long getGroupId(int groupPosition) {
    return 0;
  }

  @Override
  public View getGroupView(int groupPosition, boolean isExpanded,
                           View convertView, ViewGroup parent) {
    GroupHolder holder;
    if (convertView == null) {
      // Type 0 inflates the first group layout and type 1 the second. Reuse relies on the list
      // passing views only between groups of the same type.
      if (getGroupType(groupPosition) == 0) {
        convertView = inflater.inflate(R.layout.hotwords_group_item, parent, false);
      } else {
        convertView = inflater.inflate(R.layout.hotwords_group_item2, parent, false);
      }
      holder = new GroupHolder();
      holder.titleView = (TextView) convertView.findViewById(R.id.search_lable_type);
      holder.deleteButton = (ImageView) convertView.findViewById(R.id.delete_history_btn);
      convertView.setTag(holder);
    } else {
      holder = (GroupHolder) convertView.getTag();
    }

    String title = (String) getGroup(groupPosition);
    holder.titleView.setText(title);
    // The clear-history button appears only on the history group.
    if (isHistoryGroup(groupPosition)) {
      holder.deleteButton.setVisibility(View.VISIBLE);
      holder.deleteButton.setOnClickListener(new SearchHistoryClearListener(this));
    } else {
      holder.deleteButton.setVisibility(View.GONE);
    }

    return convertView;
  }

  @Override
  public boolean hasStableIds() {
    return false;
  }

  @Override
  public boolean isChildSelectable(int groupPosition, int childPosition) {
    // Children are not selectable as list items; taps are handled by the listeners that
    // getChildView sets on their inner views.
    return false;
  }

  @Override
  public int getChildType(int groupPosition, int childPosition) {
    // For example, without history, group 0 holds hot words and group 1 holds topics. With
    // history, 0 is history, 1 is hot words and 2 is topics.
    int result = TYPE_HOTWORD;
    groupPosition = withHotWords(groupPosition);
    if (!isHistoryGroup(0)) {
      if (groupPosition != 0) {
        result = TYPE_TOPIC;
      }
    } else {
      if (groupPosition == 0) {
        result = TYPE_HISTORY;
      } else if (groupPosition == 1) {
        result = TYPE_HOTWORD;
      } else {
        result = TYPE_TOPIC;
      }
    }

    return result;
  }

  @Override
  public int getChildTypeCount() {
    // The count must cover every value getChildType returns: types 0 to 2 with history, only
    // 0 and 1 otherwise.
    return !isHistoryGroup(0) ? 2 : 3;
  }

  @Override
  public int getGroupType(int groupPosition) {
    // With history, history and hot words share type 0 and topics use type 1. Without, group 0 is
    // type 0 and the rest are type 1.
    int result = 1;
    // For example, with neither history nor hot words, group 0 maps to 1 and gets type 1, so the
    // topics group uses the second layout.
    groupPosition = withHotWords(groupPosition);
    if (!isHistoryGroup(0)) {
      if (groupPosition == 0) {
        result = 0;
      } else {
        result = 1;
      }
    } else {
      if (groupPosition == 0) {
        result = 0;
      } else if (groupPosition == 1) {
        result = 0;
      } else {
        result = 1;
      }
    }
    return result;
  }

  @Override
  public int getGroupTypeCount() {
    // Matches getGroupType, which returns only 0 or 1.
    return 2;
  }
}
