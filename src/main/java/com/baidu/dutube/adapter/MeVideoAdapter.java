/*
 * Shared adapter for watched and liked videos. Whether a selection listener was given decides both
 * the row layout and whether rows respond to taps. In edit mode a tap toggles that position in
 * selectedItems, runs the listener so the owning page can react, and redraws so the check marks
 * follow. editMode and selectedItems are public, and this class only reads or toggles them.
 */
package com.baidu.dutube.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.Funnypopularvideos.R;
import com.baidu.dutube.data.model.VideoItem;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Watched or liked videos: cells of a Me page grid, or, with a selection listener, the rows of
 * their own page, where a row tap in edit mode selects it (keyed by position).
 */
class MeVideoAdapter<T extends VideoItem> extends BaseAdapter implements View.OnClickListener {
    public List<T> items;
    public boolean editMode;
    /**
     * Keyed by list position, so an entry keeps naming whatever item now sits at that position.
     */
    public final Map<Integer, T> selectedItems = new HashMap<Integer, T>();
    private final Context context;
    private final Runnable selectionListener;

    MeVideoAdapter(List<T> items, Context context, Runnable selectionListener) {
        this.items = items;
        this.context = context;
        this.selectionListener = selectionListener;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(selectionListener == null
                    ? R.layout.me_video_cell : R.layout.me_video_row, parent, false);
        }
        T item = items.get(position);
        ((TextView) view.findViewById(R.id.me_video_title)).setText(item.title);
        ImageLoader.getInstance().displayImage(item.thumbUrl,
                (ImageView) view.findViewById(R.id.me_video_thumb));
        if (selectionListener != null) {
            View check = view.findViewById(R.id.me_video_check);
            check.setVisibility(editMode ? View.VISIBLE : View.GONE);
            check.setSelected(selectedItems.containsKey(position));
            // The position is stored as the tag on every bind, so a recycled row reports the
            // position it now shows.
            view.setTag(position);
            view.setOnClickListener(this);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        // Taps outside edit mode are ignored.
        int position = (Integer) v.getTag();
        if (editMode) {
            // remove returns null when the position was not selected, so one call both deselects
            // and detects the add case; for example, tapping position 3 twice adds it and then
            // removes it.
            if (selectedItems.remove(position) == null) {
                selectedItems.put(position, items.get(position));
            }
            selectionListener.run();
            notifyDataSetChanged();
        }
    }
}
