/*
 * Asks the package manager once, at construction, for every activity that accepts a plain-text
 * ACTION_SEND and lists their labels. The labels array is built in the same order as targets, so a
 * list position indexes both. Picking a row dismisses the popup, logs the share with the video url
 * and package, starts that exact activity with a freshly built share intent, and then tells the
 * optional ShareListener. Instances come only from create, which calls the private constructor.
 */
package com.baidu.dutube.share;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.Funnypopularvideos.R;
import com.baidu.dutube.data.model.VideoItem;
import com.baidu.dutube.stats.AnalyticsUtils;

import java.util.HashMap;
import java.util.List;

/**
 * Lists the apps that can share text; picking one sends them the video's title and link.
 */
public class SharePopup extends PopupWindow implements AdapterView.OnItemClickListener {

    public interface ShareListener {
        void onShare(VideoItem video, String packageName);
    }

    private final Activity activity;
    private final ShareListener listener;
    private final VideoItem video;
    private final String pageName;
    /**
     * Kept for the click handler, which needs the package and activity name of the picked row.
     */
    private final List<ResolveInfo> targets;

    private SharePopup(Activity activity, ShareListener listener, VideoItem video, String pageName) {
        super(LayoutInflater.from(activity).inflate(R.layout.popup_share, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.activity = activity;
        this.listener = listener;
        this.video = video;
        this.pageName = pageName;
        setOutsideTouchable(true);
        setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.core_popup_bg));
        targets = activity.getPackageManager().queryIntentActivities(shareIntent(), 0);
        String[] labels = new String[targets.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = targets.get(i).loadLabel(activity.getPackageManager()).toString();
        }
        ListView list = (ListView) getContentView().findViewById(R.id.share_list);
        // With no matching app the list is empty and share_empty is shown in its place.
        list.setEmptyView(getContentView().findViewById(R.id.share_empty));
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, labels));
        list.setOnItemClickListener(this);
    }

    public static SharePopup create(Activity activity, ShareListener listener, VideoItem video,
            String pageName) {
        return new SharePopup(activity, listener, video, pageName);
    }

    private Intent shareIntent() {
        // Example: with sharedUrl empty, url "u" and title "T", the subject is "T" and the text "T
        // u"; a non-empty sharedUrl is used instead of url.
        String link = TextUtils.isEmpty(video.sharedUrl) ? video.url : video.sharedUrl;
        return new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, video.title)
                .putExtra(Intent.EXTRA_TEXT, video.title + " " + link);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        dismiss();
        String packageName = targets.get(position).activityInfo.packageName;
        HashMap<String, String> params = new HashMap<String, String>(2);
        params.put("url", video.url);
        params.put("to", packageName);
        // Logged under pageName, or "share" when none was given, before the target app starts.
        AnalyticsUtils.logEvent(TextUtils.isEmpty(pageName) ? "share" : pageName, "share", params);
        // setClassName sends the intent straight to the chosen activity, so no system chooser
        // appears.
        activity.startActivity(shareIntent().setClassName(packageName, targets.get(position).activityInfo.name));
        // The listener may be null; it is told only after the share activity has been started.
        if (listener != null) {
            listener.onShare(video, packageName);
        }
    }
}
