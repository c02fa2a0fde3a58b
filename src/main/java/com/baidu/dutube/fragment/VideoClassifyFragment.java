package com.baidu.dutube.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.Funnypopularvideos.R;
import com.baidu.dutube.base.BaseFragment;
import com.baidu.dutube.bus.MediaCacheManager;
import com.baidu.dutube.data.model.Category;
import com.baidu.dutube.stats.AnalyticsUtils;
import com.baidu.dutube.util.Analytics;
import com.baidu.dutube.util.Logger;
import com.baidu.dutube.util.ViewUtils;
import com.baidu.dutube.widget.DutubeCategoryPage;

/**
 * Shows one category page. setCategory must be called before onCreateView, or the page closes
 * itself.
 */
public class VideoClassifyFragment extends BaseFragment implements View.OnClickListener {

    public final static String CATEGORY_TAG = "Category_tag";

    public final static String TAG_DETAILS = "Tag_details";

    private DutubeCategoryPage categoryPage;

    private Category category;

    /**
     * call back
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * call back
     * @param activity
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * call back
     */
    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * param set
     * @param category
     */
    public void setCategory(Category category) {
        // Only stored here; the page reads it when its view is created.
        Logger.debug("trace", "VideoClassifyFragment.setVideo = " + category);
        this.category = category;
    }

    /**
     * init data
     * @param savedInstanceState
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ViewUtils.padBelowStatusBar(findView(R.id.video_classify_root), 0);
        categoryPage = (DutubeCategoryPage) findView(R.id.video_category);
        if (category != null) {
            categoryPage.loadCategory(true);
            if (null != category) {
                // The category id is offset by 30000 for the event id; for example, id 5 logs
                // 30005.
                AnalyticsUtils.recordAction(category.idNumber + 30000, "visit");
                Analytics.sendEvent(TAG_DETAILS, "visit",
                        category.idNumber + "_" + category.label);
            }
            ((TextView) findView(R.id.favorite_title_right_name)).setText(category.label);
            findView(R.id.video_classify_back).setOnClickListener(this);
        } else {
            // With no category, a ClassifyEvent with visible false is posted to close this page.
            ClassifyEvent event = new ClassifyEvent();
            event.visible = false;
            MediaCacheManager.getInstance().getEventBus().post(event);
        }

    }

    /**
     * call back
     * @param inflater
     * @param container
     * @param savedInstanceState
     * @return
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.video_classify, container, false);
        if (category != null) {
            // Set before the page is attached, as it registers for its category's feed then.
            ((DutubeCategoryPage) view.findViewById(R.id.video_category)).setCategory(category);
        }
        return view;
    }

    public void onEventMainThread(VideoClassifyFragment classifyFragment) {

    }

    /**
     * close UI
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Only the back view registers this listener, so any click closes the page.
        ClassifyEvent event = new ClassifyEvent();
        event.visible = false;
        MediaCacheManager.getInstance().getEventBus().post(event);
    }

    /**
     * visible false requests closing. category is not set by this class.
     */
    public static class ClassifyEvent {
        public boolean visible;
        public Category category;

    }

}
