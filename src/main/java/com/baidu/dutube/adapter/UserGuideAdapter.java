/*
 * Pages the user guide with one page per image resource id, reusing views and their PageViewHolder
 * tags through RecyclingPagerAdapter. Every page but the last shows a skip button with the skip
 * text. The last page hides skip, shows the start button and makes its background clickable. Each
 * bind gives new skip and start listeners built with this adapter.
 */
package com.baidu.dutube.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.baidu.Funnypopularvideos.R;
import com.baidu.dutube.main.MainApplication;

import java.util.List;

public class UserGuideAdapter extends RecyclingPagerAdapter {

    /**
     * Each entry is a drawable resource id, and the list size is the page count.
     */
    private final List<Integer> pageImages;
    private final LayoutInflater inflater;

    public UserGuideAdapter(List<Integer> pageImages) {
        this.pageImages = pageImages;
        // Inflates with the application context, so the constructor needs no Context argument.
        this.inflater = LayoutInflater.from(MainApplication.getInstance().
                getApplicationContext());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup container) {
        // A holder is created only for a new view; a recycled view brings its own in the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.user_guide_page, container, false);
            PageViewHolder viewHolder = new PageViewHolder();
            viewHolder.backgroundImage = (ImageView) convertView.findViewById(R.id.background);
            viewHolder.skipButton = (Button) convertView.findViewById(R.id.skip);
            viewHolder.startButton = (Button) convertView.findViewById(R.id.start);
            convertView.setTag(viewHolder);
        }

        PageViewHolder viewHolder = (PageViewHolder) convertView.getTag();
        int imageResource = pageImages.get(position);
        viewHolder.backgroundImage.setImageResource(imageResource);
        // Example: with four images, only position 3 gets the background listener. Other positions
        // clear it so a recycled view doesn't keep one.
        if(position == getCount() - 1){
            viewHolder.backgroundImage.setOnClickListener(new UserGuideBackgroundClickListener(this));
        } else {
            viewHolder.backgroundImage.setOnClickListener(null);
        }
        // The complement of the check above, so exactly one of skip and start is visible on each
        // page.
        if(position < getCount() - 1){
            viewHolder.skipButton.setText(MainApplication.getInstance().getResources().getString(R.string.skip));
            viewHolder.skipButton.setVisibility(View.VISIBLE);
            viewHolder.startButton.setVisibility(View.GONE);
        } else {
            // The skip button gets the Done text here but is hidden on this page.
            viewHolder.skipButton.setText(MainApplication.getInstance().getResources().getString(R.string.Done));
            viewHolder.skipButton.setVisibility(View.GONE);
            viewHolder.startButton.setVisibility(View.VISIBLE);
        }
        // Listeners are replaced on every bind, so a reused view never keeps the previous page's
        // listener.
        viewHolder.skipButton.setOnClickListener(new UserGuideSkipClickListener(this));
        viewHolder.startButton.setOnClickListener(new UserGuideStartClickListener(this));

        return convertView;
    }

    @Override
    public int getCount() {
        return pageImages.size();
    }

    public class PageViewHolder {
        ImageView backgroundImage;
        Button skipButton;
        Button startButton;
    }


}
