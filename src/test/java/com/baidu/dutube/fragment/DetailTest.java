package com.baidu.dutube.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.baidu.Funnypopularvideos.R;
import com.baidu.dutube.AppTest;
import com.baidu.dutube.main.MainActivity;

import org.junit.Test;

public class DetailTest extends AppTest {

    private VideoDetailFragment openFeedRow(int row) throws Exception {
        launch();
        final ListView feed = (ListView) activity.findViewById(R.id.listview);
        waitFor("the feed", () -> rows(feed) > row);
        feed.getChildAt(row + feed.getHeaderViewsCount()).findViewById(R.id.player).performClick();
        idle();
        return (VideoDetailFragment) fragment(MainActivity.VIDEO_DETAIL_TAG);
    }

    @Test
    public void explore() throws Exception {
        VideoDetailFragment detail = openFeedRow(0);
        waitFor("suggestions", () -> rows(detail.views.suggestionList) > 0);
        System.out.println("DETAIL: " + texts(detail.getView()));
    }
}
