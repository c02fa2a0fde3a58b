/*
 * Toggles a like on the current video from the praise button, with the button's selected state
 * deciding the direction. The count shown on the button is parsed, moved by one and written back.
 * The new count is then stored as the video's likes, in IntStore under a key from PraiseDao.toKey,
 * and in saved record and favorite copies. A like inserts a PraiseRecord and an unlike deletes it.
 * Both paths end by posting a LikeRequest, a RefreshEvent and a VideoUpdated event on the shared
 * bus.
 */
package com.baidu.dutube.fragment;

import android.text.TextUtils;
import android.view.View;

import com.baidu.dutube.bus.MediaCacheManager;
import com.baidu.dutube.data.dao.FavoriteDao;
import com.baidu.dutube.data.dao.PraiseDao;
import com.baidu.dutube.data.dao.PraiseRecord;
import com.baidu.dutube.data.model.Favorite;
import com.baidu.dutube.data.model.RecordEntity;
import com.baidu.dutube.api.VideoLikeSubscriber;
import com.baidu.dutube.stats.AnalyticsUtils;
import com.baidu.dutube.util.Analytics;
import com.baidu.dutube.util.ButtonFeedback;
import com.baidu.dutube.util.IntStore;
import com.baidu.dutube.util.VideoEventHub;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 点赞按钮的事件监听器
 */
class LikeClickListener implements View.OnClickListener {

    final VideoDetailFragment fragment;

    LikeClickListener(VideoDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        //点赞
        if (fragment.currentVideo != null) {
            // The stored data uses the converted key, while the LikeRequest events carry the raw
            // urlId.
            String key = PraiseDao.toKey(fragment.currentVideo.urlId);
            String urlId = fragment.currentVideo.urlId;
            if (fragment.views != null && fragment.views.praiseButton != null) {
                if (fragment.views.praiseButton.isSelected()) { //已经点赞时,点击后取消点赞
                    Map<String, String> paramsUnlike = new HashMap<String, String>(2);
                    paramsUnlike.put("url", fragment.currentVideo.url);
                    AnalyticsUtils.logEvent(fragment.pageName, "unlike", paramsUnlike);

                    Analytics.sendEvent(fragment.analyticsPage, "unlike", fragment.sourceTag);
                    CharSequence text = fragment.views.praiseButton.getText();
                    // Empty text is read as 1 so that it drops to 0. Examples: "12" becomes 11;
                    // "1" or empty text becomes 0 and the text is cleared. Text that does not
                    // parse throws before the decrement, which leaves 0, so the count is stored as
                    // 0.
                    String stringValue = TextUtils.isEmpty(text) ? "1" : text.toString();
                    int intValue = 0;
                    try {
                        intValue = TextUtils.isEmpty(stringValue) ? 0 : Integer.parseInt(stringValue);
                        intValue--;
                    } catch (NumberFormatException e) {

                    }
                    if (intValue <= 0) {
                        fragment.views.praiseButton.setText("");
                    } else {
                        fragment.views.praiseButton.setText(String.valueOf(intValue));
                    }
                    fragment.currentVideo.likes = intValue;

                    // The stored copies are written only after currentVideo.likes holds the new
                    // count.
                    IntStore.instance.putInt(key, intValue);
                    PraiseDao.deleteByKey(key);
                    
                    FavoriteDao.saveRecord(new RecordEntity(fragment.currentVideo));
                    FavoriteDao.saveFavorite(new Favorite(fragment.currentVideo));

                    ButtonFeedback.animateOff(fragment.getActivity(), fragment.views.praiseButton);
                    fragment.views.praiseButton.setSelected(false);

                    //发布取消点赞事件
                    VideoLikeSubscriber.LikeRequest likeEvent = new VideoLikeSubscriber.LikeRequest(urlId, 1);
                    // An unlike request carries 1 as its second argument and a like request
                    // carries 0; the refresh and update events follow on the same bus.
                    EventBus bus = MediaCacheManager.getInstance().getEventBus();
                    bus.post(likeEvent);
                    bus.post(new MeFragment.RefreshEvent());
                    bus.post(new VideoEventHub.VideoUpdated(fragment.currentVideo));
                } else { // 点赞事件埋点

                    Map<String, String> paramsLike = new HashMap<String, String>(2);
                    paramsLike.put("url", fragment.currentVideo.url);
                    AnalyticsUtils.logEvent(fragment.pageName, "like", paramsLike);

                    Analytics.sendEvent(fragment.analyticsPage, "like", fragment.sourceTag);
                    ButtonFeedback.animateOn(fragment.getActivity(), fragment.views.praiseButton);
                    fragment.views.praiseButton.setSelected(true);

                    CharSequence text = fragment.views.praiseButton.getText();
                    // Empty text is read as 0, so the first like shows 1, and "12" becomes 13.
                    // Text that does not parse leaves 0, which clears the text while the button
                    // stays selected.
                    String stringValue = TextUtils.isEmpty(text) ? "0" : text.toString();
                    int intValue = 0;
                    try {
                        intValue = TextUtils.isEmpty(stringValue) ? 0 : Integer.parseInt(stringValue);
                        intValue++;
                    } catch (NumberFormatException e) {

                    }
                    fragment.currentVideo.likes = intValue;

                    if (intValue > 0) {
                        fragment.views.praiseButton.setText(String.valueOf(intValue));
                    } else {
                        fragment.views.praiseButton.setText("");
                    }
                    // The record is keyed by the converted key, keeps the new count and is marked
                    // as the user's own like.
                    PraiseRecord priaseRecord = new PraiseRecord();
                    priaseRecord.urlId = key;
                    priaseRecord.priaseCount = fragment.currentVideo.likes; //点赞计数值
                    priaseRecord.selfPriase = true; // 是否自己点赞的
                    
                    IntStore.instance.putInt(key, intValue);
                    PraiseDao.insert(priaseRecord);
                    
                    FavoriteDao.saveRecord(new RecordEntity(fragment.currentVideo));
                    FavoriteDao.saveFavorite(new Favorite(fragment.currentVideo));

                    //发布点赞事件
                    VideoLikeSubscriber.LikeRequest likeEvent = new VideoLikeSubscriber.LikeRequest(urlId, 0);
                    EventBus bus = MediaCacheManager.getInstance().getEventBus();
                    bus.post(likeEvent);
                    bus.post(new MeFragment.RefreshEvent());
                    bus.post(new VideoEventHub.VideoUpdated(fragment.currentVideo));
                }
            }
        }
    }
}
