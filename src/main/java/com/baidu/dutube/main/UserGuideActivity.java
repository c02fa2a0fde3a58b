/*
 * Decides at launch whether to show the three-page guide; once the user_guide_shown preference is
 * true it goes straight to MainActivity. On the first run it adds a launcher shortcut and shows
 * the pages in a ViewPager, with an indicator kept in step with the selected page. It then waits
 * for a UserGuideAdapter posted on the default EventBus, which marks the guide as shown and opens
 * MainActivity. The activity finishes itself whenever it hands over to MainActivity.
 */
package com.baidu.dutube.main;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;

import com.baidu.Funnypopularvideos.R;
import com.baidu.dutube.adapter.UserGuideAdapter;
import com.baidu.dutube.util.AppUtils;
import com.baidu.dutube.widget.ImageIndicatorView;

import de.greenrobot.event.EventBus;

import java.util.Arrays;
import java.util.List;

/**
 * The launcher: the user guide pages on the first run, then MainActivity.
 */
public class UserGuideActivity extends Activity {

    private static final String KEY_GUIDE_SHOWN = "user_guide_shown";

    private final List<Integer> pages = Arrays.asList(R.drawable.user_guide_1,
            R.drawable.user_guide_2, R.drawable.user_guide_3);

    private ImageIndicatorView indicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The early return skips the shortcut, the layout and the bus registration, which is why
        // onDestroy checks isRegistered before unregistering.
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean(KEY_GUIDE_SHOWN, false)) {
            startMainActivity();
            return;
        }
        AppUtils.addLauncherShortcut();
        setContentView(R.layout.activity_user_guide);
        indicator = (ImageIndicatorView) findViewById(R.id.guide_indicator);
        // Starts on page 0 of 3; onPageSelected moves the mark as the user swipes.
        indicator.setIndicator(pages.size(), 0);
        ViewPager pager = (ViewPager) findViewById(R.id.guide_pager);
        pager.setAdapter(new UserGuideAdapter(pages));
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                indicator.setIndicator(pages.size(), position);
            }
        });
        // Uses EventBus.getDefault(), not the MediaCacheManager bus, so only adapters posted to
        // the default bus reach onEventMainThread.
        EventBus.getDefault().register(this);
    }

    /** Skip, start, or a tap on the last page (UserGuideAdapter's listeners post the adapter). */
    public void onEventMainThread(UserGuideAdapter adapter) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Stored before MainActivity starts, so later launches take the early return in onCreate.
        prefs.edit().putBoolean(KEY_GUIDE_SHOWN, true).apply();
        startMainActivity();
    }

    private void startMainActivity() {
        startActivity(new Intent(this, MainActivity.class));
        // Finishing removes the guide from the back stack, so Back from MainActivity does not
        // return here.
        finish();
    }

    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
