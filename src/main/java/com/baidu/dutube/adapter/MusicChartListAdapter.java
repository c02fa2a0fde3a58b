/*
 * Lists music charts, one row per ChartItem. Each row shows a cover and up to three top videos as
 * "n. author - title" lines. Rows are reused through a ChartViewHolder kept in the view's tag. The
 * cover first loads chartItem.coverUrl, then is replaced by a bundled drawable named "chart" plus
 * the id if one exists.
 */
package com.baidu.dutube.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.Funnypopularvideos.R;
import com.baidu.dutube.data.model.ChartItem;
import com.baidu.dutube.data.model.VideoItem;
import com.baidu.dutube.widget.DiscNetworkImageView;

import java.util.List;

public class MusicChartListAdapter extends BaseAdapter {

    /**
     * Cached for getIdentifier, which looks up drawables by name in this package.
     */
    private final String packageName;
    private List<ChartItem> charts;
    private Context context;
    private Resources resources;

    public MusicChartListAdapter(Context context) {
        this.context = context;
        this.packageName = context.getPackageName();
        resources = context.getResources();
    }

    public MusicChartListAdapter(Context context, List<ChartItem> charts) {
        this(context);
        // A null list leaves charts null, so getCount reports 0.
        if (charts != null) {
            this.charts = charts;
        }
    }

    @Override
    public int getCount() {
        return charts != null ? charts.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // With no list, this returns the position itself, boxed.
        return charts != null ? charts.get(position) : position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ChartViewHolder holder;
        // A new row view and holder are made only when no view is recycled; a recycled view
        // carries its holder in its tag.
        if (view == null) {
            holder = new ChartViewHolder();
            view = View.inflate(context, R.layout.music_tab_charts_video, null);
            view.setBackgroundResource(R.drawable.music_list_item_bg);
            holder.cover = (DiscNetworkImageView) view.findViewById(R.id.mHeadImg);
            holder.top1Text = (TextView) view.findViewById(R.id.mTop1);
            holder.top2Text = (TextView) view.findViewById(R.id.mTop2);
            holder.top3Text = (TextView) view.findViewById(R.id.mTop3);

            view.setTag(holder);

        } else {
            holder = (ChartViewHolder) view.getTag();
        }

        if (charts != null) {
            ChartItem chartItem = charts.get(position);
            if (chartItem != null) {
                // The remote cover is requested first; a matching local drawable found below
                // replaces it.
                holder.cover.loadImage(chartItem.coverUrl);
                if (chartItem.id != null && resources != null) {
                    // Example: id "7" looks up the drawable "chart7". getIdentifier returns 0 when
                    // there is none, so the remote cover stays.
                    int coverResource = resources.getIdentifier(
                            "chart" + chartItem.id, "drawable", packageName);
                    if (coverResource > 0) {
                        // Any exception from setting the resource is printed, and the row is still
                        // returned.
                        try {
                            holder.cover.setImageResource(coverResource);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // A recycled row may still hold another chart's lines, so all three are cleared
                // before filling.
                holder.top1Text.setText("");
                holder.top2Text.setText("");
                holder.top3Text.setText("");
                if (chartItem.videos != null) {
                    List<VideoItem> theTopVideos = chartItem.videos;
                    int listSize = theTopVideos.size();
                    // Caps the loop at three. With fewer videos, only the first lines are filled and
                    // the others stay empty.
                    if (listSize < 3) {
                        // not a complete list.
                        listSize = theTopVideos.size();
                    } else {
                        // only show top3 items.
                        listSize = 3;
                    }
                    for (int i = 0; i < listSize; i++) {
                        VideoItem videoItem = theTopVideos.get(i);
                        if (i == 0) {
                            holder.top1Text.setText("1. " + videoItem.author + " - "
                                    + videoItem.title);
                        } else if (i == 1) {
                            holder.top2Text.setText("2. " + videoItem.author + " - "
                                    + videoItem.title);
                        } else if (i == 2) {
                            holder.top3Text.setText("3. " + videoItem.author + " - "
                                    + videoItem.title);
                        }

                    }
                }
            }
        }
        return view;
    }

    /**
     * Lives in the row's tag so getView skips findViewById when a row is reused.
     */
    public static class ChartViewHolder {

        public DiscNetworkImageView cover;
        public TextView titleText;
        public TextView top1Text, top2Text, top3Text;
    }

    public static class ChartWrapper {

        public ChartItem chart;

        public ChartWrapper(ChartItem chart) {
            this.chart = chart;
        }

    }
}
