/*
 * Binds AdData records into list rows of one layout, reusing recycled rows through a ViewHolder
 * kept in the view tag. Each bind reports an impression for an ad not yet seen, splits the
 * description into subtitle and body, loads the icon from AssetCache or Universal Image Loader,
 * and labels the action button open or download by whether the package is installed. Taps on that
 * button reach the OnAdClickListener through AdItemClickListener with the row position.
 */
package com.daldato.common.dufamily.core.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldato.common.dufamily.DuFamilyResources;
import com.daldato.common.dufamily.DuUtils;
import com.daldato.common.dufamily.core.AssetCache;
import com.daldato.common.dufamily.core.data.AdData;
import com.daldato.common.dufamily.core.ui.AdItem;
import com.daldato.common.dufamily.stats.StatsReporter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdListAdapter extends ArrayAdapter<AdData> {
    static final int VIEW_TYPE_AD = 0;
    static final int VIEW_TYPE_LOADING = 1;
    static final int VIEW_TYPE_OTHER = 2;
    static final int VIEW_TYPE_COUNT = 3;
    /**
     * The same list handed to ArrayAdapter, so insertItem changes what getCount and getItem see.
     */
    List<AdData> items = null;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;
    OnAdClickListener clickListener;
    private Context context;
    /**
     * Ids of ads already reported as impressions; only the keys are consulted.
     */
    private Map<Long, Boolean> loadedIds = new HashMap<Long, Boolean>();

    public interface OnAdClickListener {
        void onAdClick(int position);
    }

    public AdListAdapter(Context context, List<AdData> objects, OnAdClickListener clickListener) {
        super(context, 0, objects);
        this.context = context;
        this.clickListener = clickListener;
        items = objects;
        BitmapFactory.Options byteOptions = new BitmapFactory.Options();
        byteOptions.outHeight = 57;
        byteOptions.outWidth = 57;
        this.imageLoader = ImageLoader.getInstance();
        this.imageLoader.init(ImageLoaderConfiguration.createDefault(context));
        // Loading, empty-URI and failure states all show the default icon; bitmaps are decoded as
        // RGB_565 and cached on disk, not in memory.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(DuFamilyResources.Drawables.default_icon)
                .showImageForEmptyUri(DuFamilyResources.Drawables.default_icon)
                .showImageOnFail(DuFamilyResources.Drawables.default_icon).bitmapConfig(Bitmap.Config.RGB_565).decodingOptions(byteOptions).cacheInMemory(false)
                .cacheOnDisk(true).build();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // getItemViewType returns VIEW_TYPE_AD for every position, so bindView handles each row.
        int type = getItemViewType(position);
        switch (type) {
            case VIEW_TYPE_AD:
                return bindView(position, convertView, parent);

            default:
                return null;
        }
    }

    /**
     * Forgets which ads were reported, so the next bind of each ad reports an impression again.
     */
    public void clearLoggedImpressions() {
        loadedIds.clear();
    }

    private View bindView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its child views found once, then stored as the tag so recycled
        // rows skip findViewById.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(
                    DuFamilyResources.Layouts.ad_list_item, null);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView
                    .findViewById(DuFamilyResources.Dimens.ad_icon);
            holder.title = (TextView) convertView
                    .findViewById(DuFamilyResources.Dimens.ad_title);

            holder.description = (TextView) convertView
                    .findViewById(DuFamilyResources.Dimens.ad_description);

            holder.badge = (ImageView) convertView
                    .findViewById(DuFamilyResources.Dimens.ad_badge);

            holder.actionButton = (TextView) convertView
                    .findViewById(DuFamilyResources.Dimens.ad_button);

            holder.subtitle = (TextView) convertView.findViewById(DuFamilyResources.Dimens.ad_subtitle);

            convertView.setTag(holder);
        } else {
            convertView.clearAnimation();
            holder = (ViewHolder) convertView.getTag();
        }

        AdData data = items.get(position);

        // Report each ad only the first time it is shown
        if (!loadedIds.containsKey(data.id)) {
            // Keyed by AdData.id, so the same ad shown at another position or after scrolling back
            // is not reported twice.
            StatsReporter.reportImpression(context, new AdItem(data));
            loadedIds.put(data.id, true);
        }

        holder.title.setText(data.title);


        holder.description.setVisibility(View.VISIBLE);
        holder.description.setMaxLines(2);
        holder.subtitle.setSingleLine();

        // Description may hold "subtitle|description"
        if (!TextUtils.isEmpty(data.description)) {
            // split drops trailing empty strings, so "Free|Great app" gives subtitle "Free" and
            // body "Great app", while "abc|" (one part) and "a|b|c" (three parts) both go whole
            // into the subtitle with an empty body.
            String[] strArr = data.description.split("\\|");
            if (null != strArr && strArr.length == 2) {
                holder.subtitle.setText(strArr[0]);
                holder.description.setText(strArr[1]);
            } else {
                holder.subtitle.setText(data.description);
                holder.description.setText("");
            }
        } else {
            holder.subtitle.setText("");
            holder.description.setText("");
        }

        String url = data.iconUrl;
        int iconSize = context.getResources().getDimensionPixelSize(DuFamilyResources.Misc.ad_icon_size);
        AssetCache cache = AssetCache.getInstance(context);
        // An AssetCache hit at the configured icon size is set directly; on a miss the loader is
        // called only when the URL differs from the one this holder last showed, so rebinding the
        // same row does not restart the download.
        Bitmap bitmap = cache.getBitmap(url, iconSize, iconSize);
        if (bitmap != null) {
            holder.icon.setImageBitmap(bitmap);
            holder.iconUrl = url;
        } else if (url != null && !url.equals(holder.iconUrl)) {
            this.imageLoader.displayImage(url, holder.icon, this.displayOptions);
            holder.iconUrl = url;
        }

        // Badge type 1 shows the badge drawable; resource 0 clears any badge left on a recycled
        // row.
        if (1 == data.badgeType) {
            holder.badge.setImageResource(DuFamilyResources.Drawables.badge_icon);
        } else {
            holder.badge.setImageResource(0);
        }

        // Installed apps get the open style and label; otherwise the download style is used with
        // the ad's own button text, or the default download label when that text is empty.
        if (DuUtils.isPackageInstalled(context, data.packageName)) {
            holder.actionButton.setBackgroundResource(DuFamilyResources.Drawables.open_button_bg);
            holder.actionButton.setText(DuFamilyResources.Strings.open_app);
        } else {
            holder.actionButton.setBackgroundResource(DuFamilyResources.Drawables.download_button_bg);
            if (TextUtils.isEmpty(data.buttonText)) {
                holder.actionButton.setText(DuFamilyResources.Strings.download);
            } else {
                holder.actionButton.setText(data.buttonText);
            }
        }

        // A new listener on each bind keeps a recycled row's button tied to its current position.
        holder.actionButton.setOnClickListener(new AdItemClickListener(this, position));

        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        return VIEW_TYPE_AD;
    }

    static class ViewHolder {
        public ImageView icon;
        public TextView title;
        public TextView infoText;
        public TextView description;
        public ImageView markImage;
        public ImageView badge;
        public ImageView previewImage;
        public String iconUrl;
        public View itemView;
        public View extraView;
        public TextView actionButton;
        public TextView subtitle;
    }

    public void insertItem(int position, AdData item) {
        // position must lie between 0 and the current size; the list view is refreshed after the
        // insert.
        items.add(position, item);
        notifyDataSetChanged();
    }
}
