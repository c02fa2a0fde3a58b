/*
 * Binds a list of VideoItem into music rows that show a poster, duration, title and view count. A
 * row tap goes through ItemClickListener to postPlayEvent, and the more button goes through
 * MoreClickListener. Both build the same source id from the adapter's category, sourceId and
 * sourceName, then post on the event bus held by MediaCacheManager. The charts category also shows
 * the author and a rank badge. setSource should run before any tap so the id carries the real
 * source.
 */
package com.baidu.dutube.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.Funnypopularvideos.R;
import com.baidu.dutube.event.PlayEvent;
import com.baidu.dutube.bus.MediaCacheManager;
import com.baidu.dutube.data.model.VideoItem;
import com.baidu.dutube.util.Analytics;
import com.baidu.dutube.util.LanguageSettings;
import com.baidu.dutube.util.FormatUtils;
import com.baidu.dutube.widget.DutubePlayerView;

import de.greenrobot.event.EventBus;

import java.util.List;

public class MusicListAdapter extends BaseAdapter {
  private List<VideoItem> items;
  private LayoutInflater inflater;
  /**
   * These are package-private so the click listeners can read them. category selects the chart
   * layout and the category name used in source ids.
   */
  int category;
  String label;

  /**
   * These are zero and null until setSource is called, and string concatenation then yields, for
   * example, "0_music_hot_null" as the source id.
   */
  int sourceId;
  String sourceName;

  public MusicListAdapter(Context context, List<VideoItem> data,
      int category, String label) {
    this.items = data;
    this.category = category;
    this.label = label;
    inflater = LayoutInflater.from(context);
  }

  public void setSource(int id, String name) {
    this.sourceId = id;
    this.sourceName = name;
  }

  @Override
  public int getCount() {
    return items != null ? items.size() : 0;
  }

  public VideoItem getItemAt(int pos) {
    // Returns null only when items is null; a position outside the list still throws from
    // List.get.
    return items != null ? items.get(pos) : null;
  }

  @Override
  public Object getItem(int i) {
    return getItemAt(i);
  }

  @Override
  public long getItemId(int i) {
    // The id is just the position, so an item's id changes when items shift.
    return i;
  }

  private static class ViewHolder {
    private RelativeLayout itemView;
    public DutubePlayerView posterView;
    public TextView durationView;
    public TextView viewCountView;
    public TextView titleView;
    public TextView numTagView;
    public TextView tagView;
    public ImageView moreView;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ViewHolder holder;
    // Views are inflated only when none is recycled. The holder stored as the tag saves repeated
    // findViewById calls on reuse.
    if (convertView == null) {
      holder = new ViewHolder();
      convertView = inflater.inflate(R.layout.music_hot_list_item, parent, false);
      holder.itemView = (RelativeLayout) convertView.findViewById(R.id.mItem);
      holder.posterView = (DutubePlayerView) convertView.findViewById(R.id.mPoster);
      holder.durationView = (TextView) convertView.findViewById(R.id.mDuration);
      holder.numTagView = (TextView) convertView.findViewById(R.id.mNumTag);
      holder.titleView = (TextView) convertView.findViewById(R.id.mTitle);
      holder.viewCountView = (TextView) convertView.findViewById(R.id.mViewCount);
      holder.tagView = (TextView) convertView.findViewById(R.id.mTag);
      holder.moreView = (ImageView) convertView.findViewById(R.id.more);
      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }

    VideoItem item = getItemAt(position);

    if (item != null && holder != null) {

      // Listeners are replaced on every bind, so a recycled row never acts on the item it showed
      // before.
      holder.itemView.setOnClickListener(new ItemClickListener(this, item, position));
      holder.posterView.loadImage(item.smallThumbnail);
      holder.durationView.setText(FormatUtils.formatDuration(item.vtime));
      holder.titleView.setText(item.title);
      holder.viewCountView.setText(FormatUtils.formatCount(item.vcount));
      // category 7 is the charts list
      if (category == 7) {
        holder.tagView.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(item.author)) {
          // For Arabic the separator goes after the author rather than before it.
          if (LanguageSettings.getLanguage().equals("ar")) {
            holder.tagView.setText(item.author + " • ");
          } else {
            holder.tagView.setText(" • " + item.author);
          }
        } else {
          holder.tagView.setText("");
        }
        holder.numTagView.setVisibility(View.VISIBLE);
        // The rank is one-based. Position 0 shows "1" with the first-place background, positions 1
        // and 2 get their own backgrounds, and from position 3 on a plain color is used.
        holder.numTagView.setText(String.valueOf(position + 1));
        if (position == 0) {
          holder.numTagView.setBackgroundResource(R.drawable.music_chart_top1);
        } else if (position == 1) {
          holder.numTagView.setBackgroundResource(R.drawable.music_chart_top2);
        } else if (position == 2) {
          holder.numTagView.setBackgroundResource(R.drawable.music_chart_top3);
        } else {
          holder.numTagView.setBackgroundColor(Color.parseColor("#59000000"));
        }
      } else {
        holder.numTagView.setVisibility(View.GONE);
      }
      holder.moreView.setOnClickListener(new MoreClickListener(this, item, position));
    }

    return convertView;
  }

  /**
   * Maps the category to a name and builds the source id from sourceId, that name and sourceName.
   * It posts a music PlayEvent carrying that id, then reports the tap to Analytics with the same
   * id.
   */
  final void postPlayEvent(VideoItem video, int category, String label, int position){
    String categoryName = "";
    if (category == 0) {
      categoryName = "hot";
    } else if (category == 1) {
      categoryName = "new";
    } else if (category == 4) {
      categoryName = "artist";
    } else if (category == 7) {
      categoryName = "charts";
    } else if (category == 9) {
      categoryName = "playlist";
    }

    String fromId = sourceId + "_music_" + categoryName + "_" + sourceName;

    // publish play event
    EventBus bus = MediaCacheManager.getInstance().getEventBus();
    PlayEvent event = new PlayEvent(video);
    event.type = PlayEvent.TYPE_MUSIC;
    event.musicType = category;
    event.musicId = label;
    // The event position is one-based, so the first row posts 1.
    event.position = position + 1;
    event.sourceIndex = sourceId;
    event.from = fromId;
    event.pageName = "common_category";
    event.source = sourceId + "";
    bus.post(event);

    Analytics.sendEvent("common_category", "clickplay", fromId);
  }

  public void addItems(List<VideoItem> items) {
    // Appends to the list given to the constructor, which must not be null. Because the reference
    // is shared, the caller's list grows too.
    this.items.addAll(items);
    notifyDataSetChanged();
  }

}
