/*
 * Hosts the video detail page: a player (a YouTube player fragment when useYouTubePlayer() allows
 * it, otherwise a web player fragment), a header with title, view count and favorite, praise,
 * share and comment buttons, and a list of suggested videos. Play requests from onVideoSelected,
 * autoPlay, playRecommendation and onViewStateRestored go to playInYouTubePlayer or
 * playInWebPlayer, which update currentVideo, history, the header and the analytics labels, and
 * post suggestion requests on the event bus. The results come back through the onEventMainThread
 * handlers and fill the list. animateToState slides, shrinks and expands the page and uses
 * playerState as its shared guard. The YouTube player arrives asynchronously in
 * onInitializationSuccess, which replays the stored currentVideo, and onVideoEnded continues with
 * the next unplayed suggestion.
 */
package com.baidu.dutube.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.Funnypopularvideos.R;
import com.baidu.dutube.base.BaseFragment;
import com.baidu.dutube.adapter.BaseListAdapter;
import com.baidu.dutube.adapter.VideoListAdapter;
import com.baidu.dutube.adapter.PlainVideoListAdapter;
import com.baidu.dutube.bus.MediaCacheManager;
import com.baidu.dutube.data.dao.FavoriteDao;
import com.baidu.dutube.data.dao.PraiseDao;
import com.baidu.dutube.data.dao.PraiseRecord;
import com.baidu.dutube.data.model.RecordEntity;
import com.baidu.dutube.data.model.VideoTag;
import com.baidu.dutube.data.model.VideoItem;
import com.baidu.dutube.data.model.ClipInfo;
import com.baidu.dutube.event.PlayEvent;
import com.baidu.dutube.api.MusicRecommendController;
import com.baidu.dutube.events.api.PlayabilityController;
import com.baidu.dutube.api.RecommendController;
import com.baidu.dutube.api.SearchController;
import com.baidu.dutube.api.local.FavoriteEventSubscriber;
import com.baidu.dutube.main.MainApplication;
import com.baidu.dutube.stats.AnalyticsUtils;
import com.baidu.dutube.util.Analytics;
import com.baidu.dutube.util.LanguageSettings;
import com.baidu.dutube.util.AppUtils;
import com.baidu.dutube.util.AppInfo;
import com.baidu.dutube.util.FormatUtils;
import com.baidu.dutube.util.IntStore;
import com.baidu.dutube.util.Logger;
import com.baidu.dutube.util.NetworkUtils;
import com.baidu.dutube.util.ToastUtil;
import com.baidu.dutube.util.ViewUtils;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.IntEvaluator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Besides handling clicks, the fragment is itself the listener for YouTube player initialization,
 * full screen, playback events and player state changes; onInitializationSuccess registers it on
 * the player it receives.
 */
public class VideoDetailFragment extends BaseFragment implements
		OnClickListener, YouTubePlayer.OnFullscreenListener, YouTubePlayer.OnInitializedListener,
		YouTubePlayer.PlaybackEventListener, YouTubePlayer.PlayerStateChangeListener {

    /**
     * Page states used by animateToState. STATE_HIDDEN is slid off-screen, STATE_EXPANDED is shown
     * at full width, and STATE_SHRUNK is shrunk to a small player at the bottom. STATE_IDLE is the
     * value before the first video; the first play sets STATE_EXPANDED directly without animating.
     */
    static final int STATE_HIDDEN = 2;
    static final int STATE_EXPANDED = 3;
    static final int STATE_SHRUNK = 4;
    /**
     * Width of the shrunk player in dp; onCreateView turns it into pixels in shrunkWidth, so at
     * density 2 the shrunk player is 400 px wide.
     */
    private static final int SHRUNK_WIDTH_DP = 200;
    public static final String ARG_VIDEO = "arg_video";
    /* per animator duration */
    private static final int ANIMATION_DURATION_MS = 300;

    /**
     * Message code for uiHandler. It is queued 2.5 s after the back key leaves full screen, or
     * after the web player enters full screen, and removed when the back key collapses the page in
     * portrait.
     */
    static final int MSG_FOLLOW_SENSOR = 0;
	/**
	 * Message code sent 250 ms after onCreateView when onVideoSelected set pendingLoad for the web
	 * player before the view existed.
	 */
	static final int MSG_PENDING_LOAD = 1;
	private static final int DEFAULT_RECOMMEND_FLOOR = 1;

	public static final int STATE_IDLE = 0;
	/* The player is animating between states. */
	public static final int STATE_ANIMATING = 1;

	/**
	 * A PlayEvent.sourceType with this value switches the suggestion title and the detailPage and
	 * recommendType labels to their TV variants.
	 */
	public static final int TV_SOURCE_TYPE = 28;


	public static final String ARG_VIDEO_ID = "arg_video_id";
	public static final String ARG_TIME_MILLIS = "arg_time_millis";
	/**
	 * Analytics screen name of the play view page.
	 */
	public static final String PLAY_SCREEN = "play_screen";

	/**
	 * Values held by recommendType and used as the analytics category of the "loadrec" and
	 * "clickplay" events.
	 */
	public static final String RECOMMENDATION_TYPE = "recommendation";
	public static final String RECOMMEND_SEARCH_TYPE = "recommend_se";
	public static final String RECOMMEND_TV_TYPE = "recommend_tv";
	public static final String PLAYVIEW_PAGE = "playview";
    /**
     * Static, so it is shared by every instance. playRecommendation increments it before each
     * suggested video it plays and reports it as "floor"; resetRecommendFloor puts it back to 1.
     */
    public static int recommendFloor = 1;

	private Button reloadButton;
	/**
	 * Stays null until inflateNetworkError runs; while it is null, showNetworkError does nothing.
	 */
	private ViewStub networkErrorStub;
	public static final String COMMENT_TAG_FRAGMENT = "CommentAndTagFragment";
	/**
	 * Replaced by a new adapter on each showSuggestions call.
	 */
	private BaseListAdapter suggestionAdapter;
	/**
	 * Holder built in onCreateView; it is null before that, which is why most methods check it
	 * before use.
	 */
	PlayerViews views;
	/**
	 * Compared by identity in the play methods: a different VideoItem instance counts as a new
	 * video, and the play position resets to 0.
	 */
	VideoItem currentVideo;
	private OnTouchListener touchListener;
	/**
	 * The last play event. A non-empty keyword selects search-based suggestions, and
	 * showSuggestions does nothing while this is null.
	 */
	PlayEvent videoRequest;
	/**
	 * Category used with AnalyticsUtils.logEvent for play start, play end and "playok" events.
	 */
	String pageName;
	/**
	 * Category used with Analytics.sendEvent for play start, stop, seek, full screen and
	 * "play_all".
	 */
	String analyticsPage;
	/**
	 * The video suggestion request time, used to report how long the suggestions took to load.
	 */
	long suggestionRequestMillis;

	/**
	 * Set in onLoaded; onPlaying subtracts it from the current time to report bufferTime.
	 */
	private long loadedMillis;
	/**
	 * Set just before loadVideo in playInYouTubePlayer; onLoaded reports the time from here as
	 * "video_load". It stays 0 until the first such call, and onLoaded skips the timing while it
	 * is 0.
	 */
	private long playStartMillis;
	/**
	 * Copied from the last play event; the TV value changes the suggestion title and labels.
	 */
	private int sourceType;
	/**
	 * Whether a playback retry after an error has already been made.
	 */
	private boolean playErrorShown = false;

	/**
	 * Start width of the player width animations. This class assigns it only while it is 0: a
	 * shrink captures the container width, and an expand falls back to shrunkWidth.
	 */
	int slideWidth = 0;
	/**
	 * Indicate video play the current interface state.
	 */
	int playerState = STATE_IDLE;
	/**
	 * Screen density read in onCreateView; shrunkWidth is SHRUNK_WIDTH_DP times this value.
	 */
	float density = 1.0f;
	int shrunkWidth = SHRUNK_WIDTH_DP;
    /** Return from full screen changes. */
    public boolean returningFromFullscreen = false;

	private boolean pendingRecommend = false;
	/**
	 * Play video frame current position.
	 */
	private int playPosition = 0;

	/**
	 * True after a new video was opened, until its suggestions have been requested.
	 */
	boolean suggestionsPending = false;
	/**
	 * If the type is keyword search, here are the (other requests) video searching prompt recommend.
	 */
	String recommendType = RECOMMENDATION_TYPE;
	/**
	 * Label passed with Analytics.sendEvent calls and to the suggestion adapter.
	 */
	String sourceTag = "";
	/**
	 * Analytics page name of the suggestion list.
	 */
	String detailPage = "recommendation_details";

	/**
	 * Makes onPlaying report "play_start" only once per video; onVideoSelected and
	 * playInYouTubePlayer set it back to false.
	 */
	private boolean playStarted = false;

	/**
	 * Set to true when onCreateView chooses the web player; from then on useYouTubePlayer()
	 * returns false for this instance.
	 */
	private boolean useWebPlayerFlag = false;

	private boolean webPlayerActive = false;

	/**
	 * Posts the MSG_FOLLOW_SENSOR and MSG_PENDING_LOAD messages handled by PlayerMessageHandler.
	 */
	private Handler uiHandler;
	/**
	 * Set by onVideoSelected when the web player is in use; onCreateView consumes it and schedules
	 * MSG_PENDING_LOAD.
	 */
	private boolean pendingLoad = false;
	{
		// Created per instance, so the handler exists before onCreateView schedules
		// MSG_PENDING_LOAD or the back key schedules MSG_FOLLOW_SENSOR.
		uiHandler = new PlayerMessageHandler(VideoDetailFragment.this);
	}

    /**
     * Same effect as hidePlayer: slides the page off screen unless it is already hidden or
     * animating.
     */
    public void collapsePlayer() {
        animateToState(STATE_HIDDEN);
    }


    /**
     * Inflates the page and adds the chosen player as a child fragment in
     * player_fragment_container. On the YouTube path the player itself arrives later in
     * onInitializationSuccess, which also fills views.playerView. Both the views holder and the
     * header's click listeners are created on each call, and a video selected before the view
     * existed is bound to the header here.
     */
    @SuppressLint("NewApi")
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_video_detail, container, false);

		ViewUtils.setPaddingTop(rootView.findViewById(R.id.video_main_detail), 0);

		// A clickable root consumes touches, so taps on empty areas of the page do not reach views
		// underneath it.
		rootView.setClickable(true);

		views = new PlayerViews();
		views.playerContainer = (LinearLayout) rootView
				.findViewById(R.id.player_fragment_container);
		if (useYouTubePlayer()) {
			YouTubePlayerSupportFragment playerFragment = YouTubePlayerSupportFragment.newInstance();
			final FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
			transaction.add(R.id.player_fragment_container, playerFragment).commit();
			// Initialization runs asynchronously; the result arrives in onInitializationSuccess or
			// onInitializationFailure on this fragment.
			playerFragment.initialize("YOUR_YOUTUBE_API_KEY", this);
			views.youtubeFragment = playerFragment;

			webPlayerActive = false;
			useWebPlayerFlag = false;
		} else {
			WebPlayerFragment playerFragment = WebPlayerFragment.newInstance();
			final FragmentTransaction transaction = getChildFragmentManager()
					.beginTransaction();
			transaction.add(R.id.player_fragment_container, playerFragment).commit();
			views.webPlayerFragment = playerFragment;

			webPlayerActive = true;
			useWebPlayerFlag = true;
		}

		views.bottomInfo = rootView.findViewById(R.id.bottom_info);
		views.commentTagContainer = (ViewGroup) rootView.findViewById(R.id.player_comment_tag_container);
		
		views.suggestionList = (ListView) views.bottomInfo.findViewById(R.id.suggestion_list);
		views.loadingBar = views.bottomInfo.findViewById(R.id.progressBar);

		// The header is inflated without a parent and added to the list before showSuggestions
		// sets an adapter; older platform versions throw when a header is added after setAdapter.
		View suggestionHeaderView = inflater.inflate(R.layout.player_suggestion_title, null);
		views.suggestionHeader = suggestionHeaderView;
		views.suggestionList.addHeaderView(suggestionHeaderView);

		views.heartButton = suggestionHeaderView.findViewById(R.id.video_heart_btn);
		views.praiseButton = (TextView) suggestionHeaderView.findViewById(R.id.video_praise_btn);
		views.titleBar = suggestionHeaderView.findViewById(R.id.bar_title);
		views.commentButton = suggestionHeaderView.findViewById(R.id.video_commen_btn);

		views.viewsView = (TextView) views.titleBar.findViewById(R.id.views);
		views.titleView = (TextView) views.titleBar.findViewById(R.id.title);
		views.labelView = (TextView) views.titleBar.findViewById(R.id.label);
		views.suggestionTitle = (TextView) suggestionHeaderView
				.findViewById(R.id.detail_suggestion_title);
		views.root = rootView;

		// Installs an empty adapter when a play event is already known; otherwise showSuggestions
		// returns at once.
		showSuggestions(null);

		if (views != null && currentVideo != null) {
			bindHeader(views, currentVideo, attachedActivity);
		}
		// Computed after bindHeader but before any animation reads shrunkWidth, since animations
		// start only after a play call.
		density = getResources().getDisplayMetrics().density;
		shrunkWidth = (int) (SHRUNK_WIDTH_DP * density);

        views.emptyView = (TextView) rootView.findViewById(R.id.video_suggestion_empty);

        views.commentButton.setOnClickListener(new CommentClickListener(VideoDetailFragment.this));
        suggestionHeaderView.findViewById(R.id.heart_btn_container).setOnClickListener(
                new FavoriteClickListener(VideoDetailFragment.this));
        suggestionHeaderView.findViewById(R.id.share_btn_container).setOnClickListener(
                new ShareClickListener(VideoDetailFragment.this));
        views.praiseContainer = suggestionHeaderView.findViewById(R.id.praise_btn_container);
        views.praiseContainer.setOnClickListener(new LikeClickListener(VideoDetailFragment.this));
        views.suggestionList.setOnItemClickListener(new PlaylistItemClickListener(VideoDetailFragment.this));
        // Deferred load for the web player: the message is sent 250 ms later and handled by
        // uiHandler.
        if (pendingLoad) {
            pendingLoad = false;
            uiHandler.sendEmptyMessageDelayed(MSG_PENDING_LOAD, 250);
        }
		return rootView;
	}

    /**
     * Always false once the web player has been chosen for this page; otherwise follows
     * AppInfo.isYouTubeAvailable().
     */
    final boolean useYouTubePlayer() {
		return useWebPlayerFlag ? false : AppInfo.isYouTubeAvailable();
	}

	/**
	 * Replaces the fragment in the player container with a new web player. When the page is not
	 * hidden, the current video is passed to the new player right after commit().
	 */
	private void switchToWebPlayer() {
		WebPlayerFragment playerFragment = WebPlayerFragment.newInstance();
		final FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
		transaction.replace(R.id.player_fragment_container, playerFragment).commit();
		views.webPlayerFragment = playerFragment;
		if (!isHidden() && views.webPlayerFragment != null && currentVideo != null) {
			final String playUrl = currentVideo.getPlayUrl();
			final String urlId = currentVideo.urlId;
			views.webPlayerFragment.play(urlId, playUrl);
		}
		webPlayerActive = true;
	}

	/**
	 * Puts the shared suggestion depth counter reported as "floor" back to 1.
	 */
	public static void resetRecommendFloor() {
	    recommendFloor = 1;
    }

	@Override
	public void onStart() {
		// Exceptions from the superclass call are printed and not rethrown; onResume, onAttach and
		// onDetach follow the same pattern.
		try {
			super.onStart();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
        try {
            super.onResume();
        } catch (Exception e) {
		    e.printStackTrace();
        }
	}

	/**
	 * Pauses the YouTube player when the page leaves the foreground; any exception, including one
	 * from super.onPause(), is swallowed.
	 */
	@Override
	public void onPause() {
		try {
			super.onPause();
			if (views != null && views.youtubePlayer != null) {
				views.youtubePlayer.pause();
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onStop() {
		try {
			super.onStop();
			if (views != null && views.youtubePlayer != null) {
				// The value stored here is what playInYouTubePlayer and onError later pass to the
				// player's loadVideo() along with the play url.
				playPosition = views.youtubePlayer.getCurrentTimeMillis();
			}
		} catch (Exception e) {
		}
	}

    /**
     * True in every state except STATE_HIDDEN, including STATE_IDLE and STATE_ANIMATING.
     */
    public boolean isPlayerVisible() {
        return playerState != STATE_HIDDEN;
    }

	/**
	 * Reads the system auto-rotate setting, where 1 means on. When the setting is missing, the
	 * method returns false and the callers fall back to portrait or fixed landscape.
	 */
	final boolean isAutoRotateEnabled() {
		boolean result = true;
		try {
			result = Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION) == 1;
		}  catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
			return false;
		}
		return result;
	}

    /**
	 * Handles a key press on the detail page.
	 *
	 * @param keyCode
	 *            event code
	 * @return is processed or not.
	 */
	public boolean handleBackKey(int keyCode) {
        // These two events are posted for every key code, before the key is checked.
        MeFragment.ReloadListsEvent reloadEvent = new MeFragment.ReloadListsEvent();
        MediaCacheManager.getInstance().getEventBus().post(reloadEvent);
        MeFragment.RefreshEvent refreshEvent = new MeFragment.RefreshEvent();
        MediaCacheManager.getInstance().getEventBus().post(refreshEvent);

		if (KeyEvent.KEYCODE_BACK == keyCode) {
			try {
                // A hidden page leaves the back key to its host by returning false.
                if (playerState == STATE_HIDDEN) {
                    return false;
                }

				/* If the comment panel is displayed, the back key closes the panel first */
				if(getChildFragmentManager() != null
						&& getChildFragmentManager().findFragmentByTag(COMMENT_TAG_FRAGMENT) != null){
					removeCommentFragment();
					return true;
				}
				/*
				 * In landscape the back key only leaves full screen.
				 */
				boolean isLandscape = this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
				// returningFromFullscreen is set before leaving full screen, so
				// onFullscreen(false) picks portrait instead of the full sensor and then clears
				// the flag.
				if (isLandscape) {
                    returningFromFullscreen = true;
                    setPlayerFullscreen(false);
				} else {
					/* Remove the pending follow-sensor message */
					uiHandler.removeMessages(MSG_FOLLOW_SENSOR);

					// Logs "playend" with the current position only when the YouTube player is
					// actually playing.
					if (views != null && views.youtubePlayer != null &&
							views.youtubePlayer.isPlaying() && currentVideo != null) {
						HashMap<String, String> map = new HashMap<String, String>(4);
						map.put("url", currentVideo.url);
						map.put("urlid", currentVideo.urlId);
						map.put("playtime", String.valueOf(views.youtubePlayer.getCurrentTimeMillis()));
						AnalyticsUtils.logEvent(pageName, "playend", map);
					}

					// The web player is cleared, while the YouTube player is only paused, so it
					// stays initialized for the next video.
					if(!useYouTubePlayer()){
					    if(views != null && views.webPlayerFragment != null) {
					        views.webPlayerFragment.clear();
                        }
                    } else {
                        if(views != null && views.youtubePlayer != null) {
                            views.youtubePlayer.pause();
                        }
                    }
					// Clearing currentVideo makes the next play call treat any video as new, which
					// resets playPosition to 0 and requests new suggestions.
					currentVideo = null;
					animateToState(STATE_HIDDEN);
					AppUtils.setOrientation(attachedActivity, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					return true;
				}
			} catch (Exception e) {
				// If any step fails, a PlayEvent with close set is posted and the key is reported
				// as unhandled.
				postEmptyPlayEvent();
				return false;
			}
			// Reached only from the landscape branch; after leaving full screen, a follow-sensor
			// message is queued for 2.5 s.
			try {
				uiHandler.sendEmptyMessageDelayed(MSG_FOLLOW_SENSOR, 2500);
				return true;
			} catch (Exception e) {
			}
			// Reached only when scheduling the follow-sensor message throws.
			postEmptyPlayEvent();
			return true;
		}
		return false;
	}

	/**
	 * commitAllowingStateLoss lets the panel be removed even after the activity state has been
	 * saved, for example from an event handler, without an IllegalStateException.
	 */
	private void removeCommentFragment() {
		if (null != getChildFragmentManager()) {
			final Fragment fragmentWithTag = getChildFragmentManager().findFragmentByTag(COMMENT_TAG_FRAGMENT);
			if (null != fragmentWithTag) {
				final FragmentTransaction commentTransaction = getChildFragmentManager().beginTransaction();
				// Customize the animation
				commentTransaction.setCustomAnimations(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom);
				// Remove existing fragments
				commentTransaction.remove(fragmentWithTag);
				commentTransaction.commitAllowingStateLoss();
			}
		}
	}

	@Override
	public void onAttach(Activity activity) {
		try {
			super.onAttach(activity);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDetach() {
		try {
			super.onDetach();
			// The player is released when the fragment detaches.
			if (views != null && views.youtubePlayer != null) {
				views.youtubePlayer.release();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroyView() {
		// Both player fragments are removed before super.onDestroyView, so a recreated view adds
		// fresh ones into player_fragment_container.
		if(views != null && views.webPlayerFragment != null){
			getChildFragmentManager().beginTransaction()
			.remove(views.webPlayerFragment).commitAllowingStateLoss();
		}
		if(views != null && views.youtubeFragment != null){
			getChildFragmentManager().beginTransaction()
			.remove(views.youtubeFragment).commitAllowingStateLoss();
		}
	    super.onDestroyView();
	}

    /**
	 * Animates the player to the given state.
	 *
	 * @param state target state (2, 3 or 4).
	 */
    private void animateToState(int state) {
    	// Created before the guard; the STATE_SHRUNK branch replaces it with a new set.
    	AnimatorSet animatorSet = new AnimatorSet();

        // While an animation runs, playerState is STATE_ANIMATING and every call returns here. The
        // listener given to the set therefore has to move playerState to a final state, or the
        // page stops responding to state changes.
        if (playerState == STATE_ANIMATING) {  // prevent launch again
            return;
        }

        AnimatorAdapter animatorListener;
        switch (state) {
            case STATE_HIDDEN: {
                // Already hidden: there is nothing to animate and playerState stays STATE_HIDDEN.
                if (playerState == STATE_HIDDEN) {
                    return;
                }
                /*
                 * Leave landscape orientation if needed.
                 */
                Activity activity = getActivity();
                // Collapsing always ends in portrait, so a landscape request is undone here.
                if(activity != null && activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
					AppUtils.setOrientation(attachedActivity, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                // The listener is told whether the collapse started from STATE_SHRUNK.
                final boolean fromShrunk = playerState == STATE_SHRUNK;
				// The root slides out along x by its own width, to the left in right-to-left
				// layouts and to the right otherwise; a 1080 px wide root animates to x = 1080, or
				// to -1080 in RTL.
				if (views != null && views.root != null) {
					if (LanguageSettings.isRtl()) {
						Animator rootX = ObjectAnimator.ofFloat(views.root, "x", new float[]{-views.root.getWidth()});
						animatorSet.playTogether(rootX);
					} else {
						Animator rootX = ObjectAnimator.ofFloat(views.root, "x", new float[]{views.root.getWidth()});
						animatorSet.playTogether(rootX);
					}
				}
                animatorListener = new CollapseAnimatorListener(VideoDetailFragment.this, fromShrunk);
                break;
            }
            case STATE_EXPANDED: {
    			// Coming back from hidden, y is reset to 0 at once and the root slides in from the
    			// side it left.
    			if (playerState == STATE_HIDDEN) {
					if (views != null && views.root != null) {
						ViewHelper.setY(views.root, 0.0F);

						if (LanguageSettings.isRtl()) {
							Animator rootX = ObjectAnimator.ofFloat(views.root, "x", new float[]{-views.root.getWidth(), 0.0F});
							animatorSet.playTogether(rootX);
						} else {
							Animator rootX = ObjectAnimator.ofFloat(views.root, "x", new float[]{views.root.getWidth(), 0.0F});
							animatorSet.playTogether(rootX);
						}
					}
    			}
            	else if (playerState == STATE_SHRUNK ||
            			(playerState == STATE_EXPANDED && slideWidth != 0)) {
                    // Reached only from STATE_SHRUNK, or from STATE_EXPANDED once a shrink has set
                    // slideWidth. The width animates from slideWidth to the container's current
                    // width; a zero slideWidth falls back to shrunkWidth as the start.
                    if (slideWidth == 0) {
                        slideWidth = shrunkWidth;
                    }

					if (views != null && views.playerContainer != null) {
						Integer endWidth = views.playerContainer.getWidth();

						if (views != null && views.root != null &&
								views.bottomInfo != null && views.playerView != null) {
							// The root returns to y 0 and the bottom info fades back to full
							// opacity while the player width grows.
							Animator rootY = ObjectAnimator.ofFloat(views.root, "y", new float[]{0.0F});
							Animator bottomInfoAlpha = ObjectAnimator.ofFloat(views.bottomInfo, "alpha", new float[]{1.0F});
							Animator playerViewWidth = ValueAnimator.ofObject(new WidthEvaluator(views.playerView),
									new Object[]{Integer.valueOf(slideWidth), endWidth});
							animatorSet.playTogether(rootY,
									bottomInfoAlpha,
									playerViewWidth);
						}
					}
    			} else {
    			    // No animation runs here: the page is idle, or expanded before any shrink.
    			    // Only the pending suggestion request for a newly opened video is sent, and
    			    // playerState is left unchanged. currentVideo must be set whenever
    			    // suggestionsPending is true, as the play methods ensure.
    			    if(suggestionsPending) {
                        suggestionsPending = false;

                        // A video without a url id gets suggestions by category.
                        boolean useCategory =TextUtils.isEmpty(currentVideo.urlId);

                        suggestionRequestMillis = System.currentTimeMillis();

                        MediaCacheManager.getInstance().getEventBus().post(
                                new RecommendController.RecommendRequest(null,
                                        VideoDetailFragment.class, currentVideo, true, useCategory));
                    }

    				return;
    			}
    			animatorListener = new ExpandAnimatorListener(VideoDetailFragment.this);
                break;
            }
            case STATE_SHRUNK: {
                // Shrinking is allowed only from the expanded or shrunk state; hidden, idle or
                // animating pages return unchanged.
                if (playerState != STATE_EXPANDED && playerState != STATE_SHRUNK) {
                    return;
                }
                Animator rootY, bottomInfoAlpha, playerViewWidth;

                animatorSet = new AnimatorSet();
            	float endY = 0;

                if (views != null && views.playerView != null) {
					float ratio = (float) views.playerView.getWidth() / views.playerView.getHeight();
					// The player shrinks to shrunkWidth wide while keeping its aspect ratio,
					// and the root moves down so that the shrunk player sits on the bottom edge.
					// At density 2, shrunkWidth is 400 px. A 1080 by 608 player gives a ratio
					// near 1.78 and a shrunk height near 225, so with a 1800 px root endY is about
					// 1575.
					endY = views.root.getHeight() - shrunkWidth / ratio;
				}

				// The first shrink captures the full container width, so later expands start from
				// it.
				if (slideWidth == 0) {
                    if (views != null && views.playerContainer != null) {
                        slideWidth = views.playerContainer.getWidth();
                    }
                }

				if (views != null && views.root != null &&
						views.bottomInfo != null && views.playerView != null) {
					// All three run together. For example, with slideWidth 1080 and shrunkWidth
					// 400, the player width goes from 1080 to 400 while the root moves down to
					// endY and the bottom info fades to 0.
					rootY = ObjectAnimator.ofFloat(views.root, "y", new float[]{endY});
					bottomInfoAlpha = ObjectAnimator.ofFloat(views.bottomInfo, "alpha", new float[]{0.0F});
					playerViewWidth = ValueAnimator.ofObject(new WidthEvaluator(views.playerView),
							new Object[]{Integer.valueOf(slideWidth), Integer.valueOf(shrunkWidth)});

					animatorSet.playTogether(rootY, bottomInfoAlpha, playerViewWidth);
				}

				animatorListener = new ShrinkAnimatorListener(VideoDetailFragment.this);
                break;
            }
            default:
                animatorListener = null;
                break;
        }
        // Set only after a branch has built its animators; returns before this line leave
        // playerState unchanged.
        playerState = STATE_ANIMATING;
        animatorSet.addListener(animatorListener);
        // The duration applies to every child animator, so all parts of a transition finish
        // together after 300 ms.
        animatorSet.setDuration(ANIMATION_DURATION_MS).start();
    }

	/**
	 * Hides the player.
	 */
	public void hidePlayer() {
		animateToState(STATE_HIDDEN);
	}

	/**
	 * Shows the video of the given play event.
	 */
	public void onVideoSelected(PlayEvent playEvent) {
		currentVideo = playEvent.video;
		videoRequest = playEvent;
		if (currentVideo != null) {
		    /* The web player is loaded once the view has been created */
		    if(!useYouTubePlayer()) {
		        pendingLoad = true;
            }
		    playErrorShown = false;
	        sourceType = playEvent.sourceType;
	        recordVideoHistory(currentVideo);

			updateActionButtons();
			pageName = playEvent.pageName;
            analyticsPage = playEvent.eventCategory;
            sourceTag = playEvent.sourceTag;
            playStarted = false;

			if (views != null && views.emptyView != null) {
				views.emptyView.setVisibility(View.GONE);
			}

			// A non-empty keyword asks for search-based suggestions at the event's position
			// instead of recommendations.
			if (null != videoRequest && !TextUtils.isEmpty(videoRequest.keyword)) {
				recommendType = RECOMMEND_SEARCH_TYPE;
				detailPage = "others_results_details";
                showSuggestionTitle(R.string.video_detail_suggesion_search);

                HashMap<String, String> map = new HashMap<String, String>(4);
                map.put("url", currentVideo.url);
                map.put("floor", String.valueOf(recommendFloor));
                AnalyticsUtils.logEvent(recommendType, "loadrec", map);

                MediaCacheManager.getInstance().getEventBus().post(new
                        SearchController.VideoRecommendRequest(videoRequest.keyword,
                        videoRequest.position));
			} else {
                showSuggestionTitle(R.string.suggestions);
                if (playEvent.sourceType == TV_SOURCE_TYPE) {
                    detailPage = RECOMMEND_TV_TYPE;
                    recommendType = RECOMMEND_TV_TYPE;
                } else {
                    detailPage = "recommendation_details";
                    recommendType = RECOMMENDATION_TYPE;
                }

				// As in the play methods, a missing url id switches the request to category-based
				// suggestions.
				requestRecommendations(TextUtils.isEmpty(currentVideo.urlId));
			}
		}
	}

	/**
	 * For the TV source type the TV title is shown and resId is ignored.
	 */
	private void showSuggestionTitle(int resId) {
		if (views != null && views.suggestionTitle != null) {
			views.suggestionTitle.setVisibility(View.VISIBLE);
			if (sourceType == TV_SOURCE_TYPE ) {
			    final Resources resources = getResources();
				views.suggestionTitle.setText(resources.getString(R.string.tv_suggestion_title));
			} else {
			    final Resources resources = getResources();
				views.suggestionTitle.setText(resources.getString(resId));
			}
		}
	}

	/**
	 * A null array gives an empty list, which the play methods use to clear old suggestions while
	 * new ones load. The image loader is resumed only when there are items to show.
	 */
	private void showSuggestions(VideoItem[] clips) {
		if (videoRequest == null) {
			return;
		}
		// Display video recommendations
        suggestionAdapter = new VideoListAdapter(context, true, videoRequest.keyword,
        		pageName, detailPage, sourceTag);
		suggestionAdapter.setItemArray(clips);

		if (clips != null) {
		    ImageLoader.getInstance().resume();
		}

		if (views != null && views.suggestionList != null) {
			views.suggestionList.setAdapter(suggestionAdapter);
            // Setting any adapter also hides the network error view, if it has been inflated.
            showNetworkError(false);
		}
	}

	/**
	 * Plays the video of the given play event in the active player.
	 */
	public final void autoPlay(PlayEvent playEvent) {
		// The event's labels are stored first, because the play methods read sourceType while
		// choosing the suggestion title.
		videoRequest = playEvent;
        sourceTag = playEvent.sourceTag;
        sourceType = playEvent.sourceType;

		if (useYouTubePlayer()) {
			playInYouTubePlayer(playEvent.video, playEvent.pageName, playEvent.eventCategory);
		} else {
			playInWebPlayer(playEvent.video, playEvent.pageName, playEvent.eventCategory);
		}
	}

	/**
	 * Does nothing beyond storing the page names unless the video is a different instance from
	 * currentVideo, the fragment is added, and a web player fragment exists. A null play url also
	 * stops it before any state changes.
	 */
	void playInWebPlayer(VideoItem video, String page, String analytics) {

		pageName = page;
		analyticsPage = analytics;
		if (video != null && currentVideo != video &&
				isAdded() && views != null && views.webPlayerFragment != null) {
			final String playUrl = video.getPlayUrl();
			if (playUrl != null) {
			    final EventBus eventBus = MediaCacheManager.getInstance().getEventBus();

				if (currentVideo != video) {
            		// Posts a HistoryRecorded event for the new video; recordVideoHistory below
            		// also saves the record directly through FavoriteDao.
            		FavoriteEventSubscriber.HistoryRecorded event = new FavoriteEventSubscriber.HistoryRecorded(
            				null, false, new RecordEntity(video));
            		eventBus.post(event);
    				// A new video always starts from the beginning.
    				playPosition = 0;

    				// Marks that suggestions for this new video are still to be requested. Each
    				// branch below either sends that request itself and clears the flag, or leaves
    				// it to animateToState(STATE_EXPANDED), which sends it only when no animation
    				// is needed.
    				suggestionsPending = true;
				}
				currentVideo = video;
				playErrorShown = false;
				recordVideoHistory(video);
				updateActionButtons();
				bindHeader(views, video, getActivity());
				if (views.webPlayerFragment != null) {
					final String urlId = video.urlId;
					views.webPlayerFragment.play(urlId, playUrl);
				}
				// Clears the old suggestions and shows the progress bar until the request sent
				// below, or the one sent by animateToState, is answered.
				if (suggestionsPending) {
					showSuggestionLoading();
				}

				if (views != null && views.emptyView != null) {
					views.emptyView.setVisibility(View.GONE);
				}


				// Search-based suggestions are requested right away, so the flag is cleared and
				// the expand animation only changes the layout.
				if (null != videoRequest && !TextUtils.isEmpty(videoRequest.keyword)) {
				    detailPage = "others_results_details";
                    suggestionsPending = false;

                    showSuggestionTitle(R.string.video_detail_suggesion_search);
					recommendType = RECOMMEND_SEARCH_TYPE;
					eventBus.post(new SearchController.VideoRecommendRequest(videoRequest.keyword,
							videoRequest.position));

					HashMap<String, String> map = new HashMap<String, String>(4);
					map.put("url", video.url);
					map.put("floor", String.valueOf(recommendFloor));
					AnalyticsUtils.logEvent(recommendType, "loadrec", map);
					animateToState(STATE_EXPANDED);
				} else {
					if (views != null && views.emptyView != null) {
						views.emptyView.setVisibility(View.GONE);
					}

                    showSuggestionTitle(R.string.suggestions);

					if (sourceType == TV_SOURCE_TYPE) {
					    detailPage = RECOMMEND_TV_TYPE;
						recommendType = RECOMMEND_TV_TYPE;
					} else {
                        detailPage = "recommendation_details";
                        recommendType = RECOMMENDATION_TYPE;
					}

					// First video on this page: the layout is already in place, so the state is
					// set to STATE_EXPANDED directly and no animation runs.
					if (playerState == STATE_IDLE) {
						playerState = STATE_EXPANDED;

						suggestionsPending = false;
						// An empty url id switches the request to category-based suggestions.
						boolean shouldLoadWithCategory = TextUtils.isEmpty(video.urlId);

                        suggestionRequestMillis = System.currentTimeMillis();
                        requestRecommendations(shouldLoadWithCategory);
					}
					else {
						animateToState(STATE_EXPANDED);
					}
				}
			}
		}
	}

	/**
	 * If the fragment is not added or has no views yet, only currentVideo is stored and
	 * onInitializationSuccess plays it later. With no player yet, initialization is started and
	 * the method carries on to update the header, history and suggestions. The loadVideo() call is
	 * skipped, and playback starts once the player arrives.
	 */
	final void playInYouTubePlayer(VideoItem video, String page, String analytics) {
		playStarted = false;
		pageName = page;
		analyticsPage = analytics;
		if (video != null) {
			if (!isAdded() || views == null) {
				currentVideo = video;
			} else {
				// Without a player the fragment starts initialization; onInitializationSuccess
				// then calls this method again with the stored currentVideo, and that call does
				// the loadVideo().
				if (views.youtubePlayer == null) {
					if (views.youtubeFragment != null) {
						views.youtubeFragment.initialize("YOUR_YOUTUBE_API_KEY", this);
					}

				} else {
					try {
						// Same VideoItem instance and the player's isPlaying() is true: return without
						// calling loadVideo() again.
						if (currentVideo == video && views.youtubePlayer.isPlaying()) {
							return;
						}
					} catch (Exception e) {
						// After a player exception, the player's release() is called and the fragment is
						// initialized again.
						if (views != null) {
							if (views.youtubePlayer != null) {
								try {
									views.youtubePlayer.release();
								} catch (Exception e2) {
									e2.printStackTrace();
								}
							}
							if (views.youtubeFragment != null) {
								views.youtubeFragment.initialize("YOUR_YOUTUBE_API_KEY", this);
							}
						}
					}
				}

				// A null play url stops here, after any initialization has been started, and
				// leaves currentVideo and the header unchanged.
				final String playUrl = video.getPlayUrl();
				if (playUrl != null) {
				    final EventBus eventBus = MediaCacheManager.getInstance().getEventBus();

					if (currentVideo != video) {
						eventBus.post(new FavoriteEventSubscriber.HistoryRecorded(null, false,
								new RecordEntity(video)));
						playPosition = 0;

						suggestionsPending = true;
					}
					currentVideo = video;
					playErrorShown = false;
					recordVideoHistory(video);
					updateActionButtons();
					bindHeader(views, video, getActivity());

					// May be null while initialization is pending; the suggestions and header are
					// still updated below.
					final YouTubePlayer player = views.youtubePlayer;
					try {
					    Analytics.sendScreenName(PLAY_SCREEN);
                        playStartMillis = System.currentTimeMillis();
                        if (player != null) {
                            // playPosition is 0 for a new video, or the position saved in onStop
                            // when the same video is loaded again.
                            player.loadVideo(playUrl, playPosition);
                        }
					} catch (Exception ex) {
						if (player != null) {
		                     try {
		                    	 player.release();
							} catch (Exception e) {
							}
		                 }
						 if (views.youtubeFragment != null) {
							 views.youtubeFragment.initialize("YOUR_YOUTUBE_API_KEY", this);
						 }
					 }
					
					// Shows an empty list with a progress bar while the new suggestions load.
					if (suggestionsPending) {
                        showSuggestionLoading();
					}

					if (views != null && views.emptyView != null) {
						views.emptyView.setVisibility(View.GONE);
					}


					// Same suggestion choice as playInWebPlayer: keyword searches are requested at
					// once, and otherwise the first video expands the page directly and later ones
					// go through animateToState.
					if (null != videoRequest && !TextUtils.isEmpty(videoRequest.keyword)) {
						detailPage = "others_results_details";
						suggestionsPending = false;

                        showSuggestionTitle(R.string.video_detail_suggesion_search);

						recommendType = RECOMMEND_SEARCH_TYPE;
						suggestionsPending = false;
                        suggestionRequestMillis = System.currentTimeMillis();

						if (views != null && views.emptyView != null) {
							views.emptyView.setVisibility(View.GONE);
						}

						eventBus.post(new SearchController.VideoRecommendRequest(videoRequest.keyword,
								videoRequest.position));
						HashMap<String, String> map = new HashMap<String, String>(4);
						map.put("url", video.url);
						map.put("floor", String.valueOf(recommendFloor));
						AnalyticsUtils.logEvent(recommendType, "loadrec", map);
						animateToState(STATE_EXPANDED);
					} else {
						if (views != null && views.emptyView != null) {
							views.emptyView.setVisibility(View.GONE);
						}

                        showSuggestionTitle(R.string.suggestions);

						if (sourceType == TV_SOURCE_TYPE) {
						    detailPage = RECOMMEND_TV_TYPE;
							recommendType = RECOMMEND_TV_TYPE;
						} else {
                            detailPage = "recommendation_details";
                            recommendType = RECOMMENDATION_TYPE;
						}

						if (playerState == STATE_IDLE) {
							playerState = STATE_EXPANDED;

							suggestionsPending = false;
                            boolean shouldLoadWithCategory = TextUtils.isEmpty(video.urlId);

                            suggestionRequestMillis = System.currentTimeMillis();
                            requestRecommendations(shouldLoadWithCategory);
						}
						else {
							animateToState(STATE_EXPANDED);
						}
					}
				}
			}
		}
	}

	/**
	 * Hides the suggestion title and places the message below the header. The header's current
	 * height replaces the dimension whenever the header exists; before the first layout that
	 * height is 0, so the margin is then 0.
	 */
	private void showEmptyMessage(int resId) {
		if (views != null && views.emptyView != null) {
			if (views.suggestionTitle != null) {
				views.suggestionTitle.setVisibility(View.GONE);
			}
			int topMargin = (int) resources.getDimension(R.dimen.recomment_error_margin_top);
			if (views.suggestionHeader != null) {
				    topMargin = views.suggestionHeader.getHeight();
				    Logger.debug("FRONT", "layoutParams === " + topMargin);
			}
			try {
				FrameLayout.LayoutParams textLayoutParams = new FrameLayout.LayoutParams(
				                                      LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				textLayoutParams.topMargin = topMargin;
				textLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
				views.emptyView.setLayoutParams(textLayoutParams);
			} catch (Exception ex) {
			    ex.printStackTrace();
			}
			views.emptyView.setVisibility(View.VISIBLE);
			views.emptyView.setText(resId);
		}
	}

	/**
	 * Writes a history record each time a video is selected or played.
	 */
	private void recordVideoHistory(final VideoItem video) {
		FavoriteDao.saveRecord(new RecordEntity(video));
	}

	/**
	 * The heart state comes from FavoriteDao by url. The praise button is hidden for videos
	 * without a url id, and otherwise is selected when PraiseDao has a record. For the count text,
	 * a positive IntStore value comes first, then currentVideo.likes, then the record's
	 * priaseCount, and otherwise the text is empty. For example, with IntStore 0 and likes 12 the
	 * button shows "12".
	 */
	private void updateActionButtons() {
		if (null != currentVideo) {
			if (null != views && null !=  views.heartButton) {
				views.heartButton.setSelected(FavoriteDao.isFavorite(currentVideo.url));
			}

			if (null != currentVideo && TextUtils.isEmpty(currentVideo.urlId)) {
				// Without a url id the video cannot be praised
				if (null != views && null != views.praiseButton) {
					views.praiseButton.setSelected(false);
					views.praiseButton.setVisibility(View.GONE);
					views.praiseContainer.setVisibility(View.GONE);
				}

				if (null != views && null != views.praiseButton) {
					views.praiseButton.setVisibility(View.GONE);
					views.praiseContainer.setVisibility(View.GONE);
				}
			} else {
				if (null != views && null != views.praiseButton) {
					views.praiseButton.setVisibility(View.VISIBLE);
					views.praiseContainer.setVisibility(View.VISIBLE);
				}
				if (null != views && null != views.praiseButton) {
					views.praiseButton.setVisibility(View.VISIBLE);
					views.praiseContainer.setVisibility(View.VISIBLE);
				}
				// A stored praise record means the video has been praised
				final String vid = PraiseDao.toKey(currentVideo.urlId);
				final PraiseRecord record = PraiseDao.findRecord(vid);
				if (null != views && null != views.praiseButton &&
				        null != record) {
					views.praiseButton.setSelected(true);
				} else if (null != views && null != views.praiseButton){
					views.praiseButton.setSelected(false);
				}

			    final int likes = IntStore.instance.getInt(vid);
                if (likes > 0) {
                    if (null != views && null != views.praiseButton &&
                            likes > 0) {
                        views.praiseButton.setText(String.valueOf(likes));
                    } else if (null != views && null != views.praiseButton){
                        views.praiseButton.setText("");
                    }
                } else {
                    if (null != views && null != views.praiseButton &&
                            currentVideo.likes.intValue() > 0) {
                        views.praiseButton.setText(String.valueOf(currentVideo.likes));
                    } else if (null != views && null != record &&
                            record.priaseCount > 0) {
                        if (null != views && null != views.praiseButton) {
                            views.praiseButton.setText(String.valueOf(record.priaseCount));
                        }
                    }else if (null != views && null != views.praiseButton) {
                        views.praiseButton.setText("");
                    }
                }
			}
		}
	}

    private void hideSuggestionLoading() {
        if (null != views && null != views.loadingBar) {
            views.loadingBar.setVisibility(View.GONE);
        }
    }

    /**
     * Resets the list to an empty adapter before showing the progress bar.
     */
    private void showSuggestionLoading() {
        showSuggestions(null);
        if (null != views && null != views.loadingBar) {
            views.loadingBar.setVisibility(View.VISIBLE);
        }
    }

    public void onEventMainThread(CommentAndTagFragment.CloseEvent event) {
		removeCommentFragment();
	}

    /**
     * Success gives the clip items. On an empty result, a missing network shows the error view,
     * inflating it on first use. A category request shows the empty message and reports timing. A
     * url id request shows the empty message and retries once by category. For example, a url id
     * request that returns 0 items triggers one category request; if that one is also empty, the
     * message stays and no further request is sent.
     */
    public void onEventMainThread(RecommendController.RecommendEvent event) {
       VideoItem[] clips = null;
       if (null != event && null != event.data && event.success) {
           clips = ((ClipInfo) event.data).items;
       }
       // The "visit" event is sent for every response, before the result is checked.
       Analytics.sendEvent(detailPage, "visit", sourceTag);
       hideSuggestionLoading();

       if(clips == null || clips.length == 0) {
           if (!NetworkUtils.isNetworkAvailable(MainApplication.getInstance())) {
               if (null == networkErrorStub) {
                   inflateNetworkError();
               }
               showNetworkError(true);
           }else if(event.request instanceof RecommendController.RecommendRequest){
               if (((RecommendController.RecommendRequest) event.request).useCategory) {
                   showEmptyMessage(R.string.video_detail_no_more_suggestion_result);
                   if (suggestionRequestMillis > 0) {
                       long duration = System.currentTimeMillis() - suggestionRequestMillis;
                       AnalyticsUtils.recordTiming("suggestion_video_load", duration);
                   }
               } else {
                   showEmptyMessage(R.string.video_detail_no_more_suggestion_result);
                   suggestionRequestMillis = System.currentTimeMillis();
                   requestRecommendations(true);
               }
           }
       } else {
           if (null != views && null != views.emptyView) {
              views.emptyView.setVisibility(View.GONE);
           }
           // Shown again because showNetworkError(true) or showEmptyMessage may have hidden it.
           views.suggestionTitle.setVisibility(View.VISIBLE);
           if (suggestionRequestMillis > 0) {
               long duration = System.currentTimeMillis() - suggestionRequestMillis;
               AnalyticsUtils.recordTiming("suggestion_video_load", duration);
           }

           showSuggestions(clips);

			HashMap<String, String> map = new HashMap<String, String>(2);
			if (null != currentVideo) {
				map.put("url", currentVideo.url);
			}
			map.put("floor", String.valueOf(recommendFloor));
			if (!TextUtils.isEmpty(recommendType)) {
				AnalyticsUtils.logEvent(recommendType, "loadrec", map);
			}
			hideSuggestionLoading();
       }
    }

    /**
     * On failure the loading bar is hidden and the list keeps its current adapter.
     */
    public void onEventMainThread(SearchController.VideoRecommendEvent event) {
        Analytics.sendEvent(detailPage, "visit", sourceTag);
		hideSuggestionLoading();
		if (event.success) {
			showSuggestions(((ClipInfo) event.data).items);
		} else {
			Logger.info("FRONT", "RecommendsRequestCompleteEvent  === L1564");
		}
    }

	/**
	 * Lets another component hand over a YouTube fragment to be initialized with this page as its
	 * listener.
	 */
	public void onEventMainThread(YouTubeFragmentEvent event) {
		if (null != event && null != event.fragment) {
		   event.fragment.initialize("YOUR_YOUTUBE_API_KEY", this);
		}
	}

    /**
     * Favorite events are applied only when their holder view is this page's heart button, so
     * changes made from list rows leave the header alone.
     */
    public void onEventMainThread(FavoriteEventSubscriber.FavoriteChanged event) {
        if (null != views && null != views.heartButton &&
                null != event && null != event.holder && event.holder.view == views.heartButton &&
                event.success) {
            views.heartButton.setSelected(event.selected);
        }
    }

    public void onEventMainThread(FavoriteEventSubscriber.FavoriteAdded event) {
        if (null != views && null != views.heartButton &&
                null != event.holder && event.holder.view == views.heartButton && event.success) {
            views.heartButton.setSelected(true);
        }
    }

    public void onEventMainThread(FavoriteEventSubscriber.FavoriteRemoved event) {
        if (null != views && null != views.heartButton && event.holder.view == views.heartButton &&
                event.success) {
            views.heartButton.setSelected(false);
        }
    }

    /**
     * The web player reports its own full screen changes through this event, which goes through
     * the same onFullscreen path as the YouTube listener.
     */
    public void onEventMainThread(WebPlayerFragment.ScreenChangeEvent event) {
        if (event != null) {
            onFullscreen(event.fullScreen);
        }
    }

	/**
	 * A PlayEvent with close set is posted on the media bus when the page cannot continue.
	 */
	private void postEmptyPlayEvent() {
        final PlayEvent event = new PlayEvent();
        event.close = true;
        MediaCacheManager.getInstance().getEventBus().post(event);
	}

	/**
	 * With the YouTube player, the player's setFullscreen(full) is called and its failures are ignored. The
	 * web player path calls onFullscreen directly, and entering full screen queues an auto-hide
	 * after 2.5 s.
	 */
	public void setPlayerFullscreen(boolean full) {
		if (useYouTubePlayer()) {
		    if (views != null && views.youtubePlayer != null) {
		        try {
		            views.youtubePlayer.setFullscreen(full);
                } catch (Exception ex) {
                }
            }
		} else {
			onFullscreen(full);
			if(full) {
				uiHandler.sendEmptyMessageDelayed(MSG_FOLLOW_SENSOR, 2500L);
			}
		}
	}

    /**
     * For the three errors listed, any existing player's release() is called and the fragment is
     * initialized again. There is no retry count, so each such failure starts another attempt.
     * Every failure is reported to analytics.
     */
    @Override
	public void onInitializationFailure(YouTubePlayer.Provider provider,
			YouTubeInitializationResult error) {
        if (error.isUserRecoverableError()) {
        }
        if (error != YouTubeInitializationResult.INTERNAL_ERROR) {
        }
        switch (error) {
            case INTERNAL_ERROR:
            case ERROR_CONNECTING_TO_SERVICE:
            case UNKNOWN_ERROR:
                if (views != null && views.youtubeFragment != null) {
                    if (views.youtubePlayer != null) {
                        try {
                            views.youtubePlayer.release();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    views.youtubeFragment.initialize("YOUR_YOUTUBE_API_KEY", this);
                }
                break;
            default:
                break;
        }

        // Every failure is reported, including those that trigger another initialization.
        Analytics.sendEvent("youtube_failed", error.toString(), "");
        AnalyticsUtils.logEvent("app", "noyoutube");
	}

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
    	if (views != null) {
	        views.youtubePlayer = player;
	        views.playerView = views.youtubeFragment.getView();
	        if (null != player) {

				player.setPlayerStateChangeListener((YouTubePlayer.PlayerStateChangeListener) this);
	    		player.setPlaybackEventListener((YouTubePlayer.PlaybackEventListener) this);
				// With this flag the player switches to full screen whenever the device is in
				// landscape.
				player.setFullscreenControlFlags(YouTubePlayer.FULLSCREEN_FLAG_ALWAYS_FULLSCREEN_IN_LANDSCAPE);
	    		player.setOnFullscreenListener((YouTubePlayer.OnFullscreenListener) this);
	        }

	        if (views != null && views.playerView == null) {
				final PlayEvent event = new PlayEvent();
				event.close = true;
				MediaCacheManager.getInstance().getEventBus().post(event);
			} else if (views != null){
		        // The player view is cast to ViewGroup, and its first child is the view whose
		        // touch listener onFullscreen clears.
		        views.playerWrapper = ((ViewGroup) (views.playerView)).getChildAt(0);
				if (views.youtubePlayer != null && currentVideo != null) {
					playInYouTubePlayer(currentVideo,pageName,analyticsPage);
				}
			}
		}
    }

	/**
	 * Player full-screen state change callback. In full screen the phone orientation is set to
	 * landscape.
	 */
    @Override
    public void onFullscreen(boolean fullscreen) {
    	// Without a current video, a full screen change does not affect the layout or orientation.
    	if(currentVideo != null){
	    	eventBus.post(new PlainVideoListAdapter.EmptyPlaceholder());
	    	LayoutParams coreParams = views.playerContainer.getLayoutParams();
		    // Filled lazily from whichever player fragment is active when onInitializationSuccess
		    // has not set it.
		    if (views.playerView == null) {
				if (useYouTubePlayer()) {
					views.playerView = views.youtubeFragment.getView();
				} else {
					views.playerView = views.webPlayerFragment.getView();
				}
		    }
	        // The web player is told about the change through noticeJS as well.
	        if(!useYouTubePlayer() && views.webPlayerFragment != null){
                views.webPlayerFragment.noticeJS(fullscreen);
	        }
		    LayoutParams layoutParams = views.playerView.getLayoutParams();

		    if (fullscreen) {
		    	Analytics.sendEvent(analyticsPage, "fullscreen_play", sourceTag);

		    	// With auto-rotate on, either landscape side is allowed; otherwise landscape is
		    	// fixed.
		    	if(isAutoRotateEnabled()){
					AppUtils.setOrientation(attachedActivity, ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		    	} else {
					AppUtils.setOrientation(attachedActivity, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		    	}

		    	Logger.info("fan", "full_orientation:"+AppUtils.getOrientation(attachedActivity));
		    	HashMap<String, String> map = new HashMap<String, String>(2);
				map.put("url", currentVideo.url);
				AnalyticsUtils.logEvent(PLAYVIEW_PAGE, "fullscreen", map);
				if (views.playerWrapper != null) {
					views.playerWrapper.setOnTouchListener(null);
				}
				
				// The container params are changed in place, with no setLayoutParams call on the
				// container.
				coreParams.width = LayoutParams.MATCH_PARENT;
				coreParams.height = LayoutParams.MATCH_PARENT;
				
				if (layoutParams != null) {
					layoutParams.width = LayoutParams.MATCH_PARENT;
					layoutParams.height = LayoutParams.MATCH_PARENT;
				}
				// Hiding the bottom info leaves the player as the only visible part of the page.
				views.bottomInfo.setVisibility(View.GONE);
                // Full screen entered from the shrunk state is recorded as STATE_EXPANDED, so later
                // animations start from the expanded state.
                if (playerState == STATE_SHRUNK) {
                    ViewHelper.setY(views.root, 0.0F);
                    ViewHelper.setAlpha(views.bottomInfo, 1.0F);
                    playerState = STATE_EXPANDED;
                }
			} else {
				/* Follow the sensor only if auto rotation is on and full screen was not left with
				 * the back key, otherwise use portrait. */
				if(!returningFromFullscreen && isAutoRotateEnabled()){
					AppUtils.setOrientation(attachedActivity, ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
				}else{
					AppUtils.setOrientation(attachedActivity, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
		    	// Cleared so that only this one exit from full screen is forced to portrait.
		    	returningFromFullscreen = false;
		    	if (views.playerWrapper != null) {
				    ignoreView(views.playerWrapper);
		    	}

		    	// Leaving full screen restores the container to wrap its height. The YouTube view
		    	// wraps its content, while the web player gets the fixed web_play_h height.
		    	coreParams.width =  LayoutParams.MATCH_PARENT;
		    	coreParams.height = LayoutParams.WRAP_CONTENT;
				if (layoutParams != null) {
					layoutParams.width = LayoutParams.MATCH_PARENT;
					if(useYouTubePlayer()) {
						layoutParams.height = LayoutParams.WRAP_CONTENT;
					} else{
						layoutParams.height = (int)getResources().getDimension(R.dimen.web_play_h);
					}
				}
				views.bottomInfo.setVisibility(View.VISIBLE);
		    }
    	}
    }

    private void ignoreView(View view) {
    }

	/**
	 * Static and called only with a view holder from onCreateView, so every view it touches must
	 * already be found. The view count is hidden when FormatUtils.isEmptyCount says so. The first
	 * tag decides the label text and whether the title bar gets a TitleClickListener; the label
	 * view stays GONE in both branches.
	 */
	private static void bindHeader(PlayerViews views, VideoItem video, Context context) {
        views.titleView.setText(video.title);

        if (FormatUtils.isEmptyCount(video.vcount)) {
            views.viewsView.setVisibility(View.GONE);
        } else {
            views.viewsView.setVisibility(View.VISIBLE);
            views.viewsView.setText(context
					.getString(R.string.views, FormatUtils.formatCount(video.vcount)));
        }
        
        VideoTag category = null;
        if (video.getTags() != null) {
        	// Only the first tag in the collection's iteration order is used.
        	Collection categories = video.getTags();
        	if (categories != null && categories.size() > 0) {
        		if (categories.size() > 0) {
        			Iterator iterator = categories.iterator();
					category = (VideoTag) iterator.next();
				}
			}
		}

        if (category != null && category.name.length() > 0) {
			views.labelView.setText(category.name);
			views.labelView.setVisibility(View.GONE);
			// In right-to-left layouts the label drawable goes on the end side, which is the
			// right.
			if (LanguageSettings.isRtl()) {
				views.labelView.setCompoundDrawablesWithIntrinsicBounds(
						0, 0, R.drawable.label,  0);
			} else {
				views.labelView.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.label, 0, 0,  0);
			}
            views.titleBar.setOnClickListener(new TitleClickListener());
        } else {
            views.labelView.setVisibility(View.GONE);
            views.titleBar.setOnClickListener(null);
        }
    }

    @Override
	public void onAdStarted() {
		Logger.debug("onAdStarted");
	}

    /**
     * NOT_PLAYABLE is passed on with the url id. NETWORK_ERROR on Wi-Fi, INTERNAL_ERROR and
     * PLAYER_VIEW_NOT_VISIBLE replay the same url from playPosition at most once, and not while
     * hidden, until the next play call clears playErrorShown. UNKNOWN and BLOCKED_FOR_APP are only
     * reported.
     */
    @Override
	public void onError(YouTubePlayer.ErrorReason reason) {
        // Every error reason is reported, whatever handling follows.
        Analytics.sendEvent("video_failed", reason.name(), "");
		if (reason == YouTubePlayer.ErrorReason.NOT_PLAYABLE) {
            if (currentVideo != null && currentVideo.urlId != null) {
                PlayabilityController.NotPlayable event = new PlayabilityController.NotPlayable(currentVideo.urlId);
                MediaCacheManager.getInstance().getEventBus().post(event);
            }
        } else if (reason == YouTubePlayer.ErrorReason.NETWORK_ERROR) {
			// playErrorShown is set even when the device is not on Wi-Fi, which also blocks the
			// INTERNAL_ERROR and PLAYER_VIEW_NOT_VISIBLE retries for the same video. For example,
			// a NETWORK_ERROR on mobile data followed by an INTERNAL_ERROR causes no reload.
			if(!playErrorShown){
				playErrorShown = true;
		    	if(NetworkUtils.isWifi(MainApplication.getInstance().getApplicationContext())){
                    try {
						if (playerState != STATE_HIDDEN) {
			    			playErrorShown = true;
			    			if(views != null && views.youtubePlayer != null){
			    	    		// Retries the same url from playPosition, which is the position
			    	    		// saved in onStop or 0 for a new video.
			    	    		views.youtubePlayer.loadVideo(currentVideo.getPlayUrl(), playPosition);
			    			}
			    	        return;
			    		}
                    } catch (Exception ex) {
                    }
		    	}
			}
		} else if (reason == YouTubePlayer.ErrorReason.INTERNAL_ERROR) {
			try {
                if ((playerState != STATE_HIDDEN && !playErrorShown)) {
                	playErrorShown = true;
    				if(views != null && views.youtubePlayer != null){
    		    		views.youtubePlayer.loadVideo(currentVideo.getPlayUrl(), playPosition);
    				}
                    return;
                }
            } catch (Exception ex) {
            }
		} else if (reason != YouTubePlayer.ErrorReason.UNKNOWN){
			if(reason != YouTubePlayer.ErrorReason.BLOCKED_FOR_APP){
				if(reason == YouTubePlayer.ErrorReason.PLAYER_VIEW_NOT_VISIBLE){
					// Play interface is not visible
				    if(playerState != STATE_HIDDEN){
                        try {
                            if(!playErrorShown){
                            	playErrorShown = true;
                                views.youtubePlayer.loadVideo(currentVideo.getPlayUrl(), playPosition);
                            }
                        } catch (Exception ex) {
                        }
				    }
				}
			}
		}
	}

    @Override
	public void onLoaded(String vid) {
		// loadedMillis is the base of bufferTime in onPlaying().
		loadedMillis = System.currentTimeMillis();
        Logger.debug("onLoaded");
		// playStartMillis is 0 until the first loadVideo call, so no load timing is reported
		// before it.
		if(playStartMillis != 0){
			long duration = System.currentTimeMillis() - playStartMillis;
			AnalyticsUtils.recordTiming("video_load", duration);
		}
	}

    @Override
	public void onLoading() {
		Logger.debug("onLoading");
	}

    @Override
	public void onVideoEnded() {

		Logger.debug("onVideoEnded");

        // Play-end analytics are sent only while the page is visible; the automatic move to the
        // next suggestion below runs in every state.
        if(playerState != STATE_HIDDEN){
			if(pageName != null && currentVideo != null){
	            final HashMap<String, String> map = new HashMap<String, String>(4);
	            map.put("url", currentVideo.url);
	            AnalyticsUtils.logEvent(pageName, "playok", map);
	            map.put("playtime", String.valueOf(views.youtubePlayer.getCurrentTimeMillis()));
	            AnalyticsUtils.logEvent(pageName, "playend", map);
	        }
	        Analytics.sendEvent(analyticsPage, "play_all", sourceTag);
	        Analytics.sendVideoDetailMetric(1, views.youtubePlayer.getCurrentTimeMillis());
		}


		// The list wraps its adapter because of the header view, so position 0 is the header. The
		// search starts at 1, the first suggestion, and plays the first item whose playFlag is 0;
		// for example, if items 1 and 2 are marked played and item 3 is not, item 3 plays.
		final ListAdapter adapter = views.suggestionList.getAdapter();
		if (adapter != null && adapter.getCount() > 1) {
			final int count = adapter.getCount();
			for (int idx = 1; idx < count; idx++) {
				final VideoItem next = (VideoItem) adapter.getItem(idx);
				if (next != null && next.playFlag == 0) {
					playRecommendation(next);
					return;
				}
			}
			// No next
		}
	}

	/**
	 * Play the recommended video.
	 *
	 * @param next will play video entity.
	 */
	private void playRecommendation(VideoItem next) {
	    if (next != null) {
	        final HashMap<String, String> map = new HashMap<String, String>(3);
            map.put("url", next.url);
            map.put("urlid", next.urlId);
            // Incremented before logging, so the first suggestion played after a reset reports
            // floor 2.
            recommendFloor++;
            map.put("floor", String.valueOf(recommendFloor));
            AnalyticsUtils.logEvent(recommendType, "clickplay", map);
            Analytics.sendEvent(detailPage, "clickplay", sourceTag);

	    	if(useYouTubePlayer()){
	    		// If playing throws, the player's release() is called and the fragment is initialized
	    		// again.
	    		try {
	    			playInYouTubePlayer(next, PLAYVIEW_PAGE, detailPage);
	    		} catch (Exception e) {
	    			final YouTubePlayer player = views.youtubePlayer;
    	            if (player != null) {
    	                try {
    				 		player.release();
                    	} catch (Exception e2) {
    	                }
    	            }
    	            views.youtubeFragment.initialize("YOUR_YOUTUBE_API_KEY", this);
	    		}
	    	} else {
	        	playInWebPlayer(next, PLAYVIEW_PAGE, detailPage);
	    	}
	    	
            // An open comment panel is switched to the new video.
            if(null != getChildFragmentManager()){
				 final CommentAndTagFragment fragmentWithTag = (CommentAndTagFragment) getChildFragmentManager().findFragmentByTag(COMMENT_TAG_FRAGMENT);
				 if(null != fragmentWithTag){
					 fragmentWithTag.updateVideo(next);
				 }
			}
	    }
	}

    @Override
	public void onVideoStarted() {
    	// While hidden, the player's pause() is called. Otherwise the orientation follows the full
    	// sensor when auto-rotate is on, or is held at portrait.
    	if(playerState == STATE_HIDDEN){
    		if(views != null && views.youtubePlayer != null){
				try {
					views.youtubePlayer.pause();
				} catch (Exception e) {
					e.printStackTrace();
				}
    		}
    	} else {
        	if(isAutoRotateEnabled()){
				AppUtils.setOrientation(attachedActivity, ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        	} else{
				AppUtils.setOrientation(attachedActivity, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        	}
    	}
	}

    @Override
	public void onBuffering(boolean isBufferHead) {
		Logger.debug("onBuffering");
	}

    @Override
	public void onPaused() {
		Logger.debug("onPaused");
		// Play stops are reported only while the page is visible and the fragment is still
		// attached.
		if(!isHidden() && playerState != STATE_HIDDEN && !isDetached()){
			Analytics.sendEvent(analyticsPage, "play_stop", sourceTag);
		}
	}

    @Override
	public void onPlaying() {
		if(!playStarted) {
			playStarted = true;
			Analytics.sendEvent(analyticsPage, "play_start", sourceTag);
			if (currentVideo != null) {
				final HashMap<String, String> map = new HashMap<String, String>(4);
				map.put("url", currentVideo.url);
				// bufferTime is the time between onLoaded and the first onPlaying; a video loaded
				// at t that starts playing 800 ms later reports "800".
				map.put("bufferTime", String.valueOf(System.currentTimeMillis() - loadedMillis));
				AnalyticsUtils.logEvent(pageName, "playstart", map);
			}
		}
	}

    @Override
	public void onSeekTo(int i) {
		// Seek positions are not reported, only the fact that a seek happened.
		Analytics.sendEvent(analyticsPage, "video_seek", sourceTag);
	}

    @Override
	public void onStopped() {
	}



    @Override
    public void onSaveInstanceState(Bundle outState) {
    	// The video fields are written even when the superclass call throws.
    	try {
		        super.onSaveInstanceState(outState);
    	} catch (Exception e) {
		    e.printStackTrace();
        }

		if (outState != null && currentVideo != null) {
			saveVideoState(outState, currentVideo);
		}
    }

	/**
	 * The keys written here are the ones onViewStateRestored reads back, so both must change
	 * together.
	 */
	private void saveVideoState(final Bundle intent, final VideoItem video) {
		intent.putString("urlid", video.urlId);
		intent.putString("url", video.url);
		intent.putString("title", video.title);
		intent.putString("description", video.description);
		intent.putString("vcount", video.vcount);
		intent.putInt("likes", video.likes);
		intent.putString("page", pageName);
		intent.putString("gaPage", analyticsPage);
		intent.putString("sugg", recommendType);
	}

    @Override
	public void onActivityCreated(Bundle savedInstanceState) {
    	try {
		    	super.onActivityCreated(savedInstanceState);
				// With no network a toast is shown; otherwise the error view is hidden, which does
				// nothing until it has been inflated.
				if (!NetworkUtils.isNetworkAvailable(this.attachedActivity)) {
					ToastUtil.getInstance().show(context , R.string.net_error_message);
                } else {
                    showNetworkError(false);
                }
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Called only while networkErrorStub is null, since a stub can be inflated just once. After
	 * inflation, setVisibility on the stub acts on the inflated layout, which is how
	 * showNetworkError shows and hides it.
	 */
	private void inflateNetworkError() {
		networkErrorStub = (ViewStub) findView(R.id.detail_network_error);
		networkErrorStub.inflate();
		reloadButton = (Button) findView(R.id.dutube_category_reload);
		if(null != reloadButton){
			reloadButton.setOnClickListener(new ReloadButtonClickListener(this));
		}
	}

    /**
     * Places the error icon below the header, using the header's height when it exists and the
     * dimension otherwise, and hides the empty message and the suggestion title while the error is
     * shown.
     */
    void showNetworkError(boolean showError) {
		if (null != networkErrorStub) {
            if(showError) {
                int topMargin = (int) resources.getDimension(R.dimen.recomment_error_margin_top);
                if (views.suggestionHeader != null) {
                    topMargin = views.suggestionHeader.getHeight();
                    Logger.debug("FRONT", "layoutParams === " + topMargin);
                }
                final View errorIconView = findView(R.id.neterror_icon);
                if (null != errorIconView) {
                    try {
                        LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                        textLayoutParams.topMargin = topMargin;
                        textLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                        errorIconView.setLayoutParams(textLayoutParams);
                        errorIconView.requestLayout();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                if(null != views) {
                    if (null != views.emptyView) {
                        views.emptyView.setVisibility(View.GONE);
                    }
                    if (null != views.suggestionTitle) {
                        views.suggestionTitle.setVisibility(View.GONE);
                    }
                }
                networkErrorStub.setVisibility(View.VISIBLE);
            } else {
                networkErrorStub.setVisibility(View.GONE);
            }
		}
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		// Rebuilds a VideoItem from the saved fields and plays it. Because it is a new instance,
		// the play methods treat it as a new video: playPosition goes back to 0 and suggestions
		// are requested again.
		if (savedInstanceState != null) {
			final VideoItem video = new VideoItem();
			video.url = savedInstanceState.getString("url");
			video.urlId = savedInstanceState.getString("urlid");
			video.title = savedInstanceState.getString("title");
			video.description = savedInstanceState.getString("description");
			video.vcount = savedInstanceState.getString("vcount");
			video.likes = savedInstanceState.getInt("likes");

			final String page = savedInstanceState.getString("page");
			final String gaPage = savedInstanceState.getString("gaPage");
			recommendType = savedInstanceState.getString("sugg");
			
			if (useYouTubePlayer()){
				playInYouTubePlayer(video, page, gaPage);
			} else {
				playInWebPlayer(video, page, gaPage);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Reload asks for category suggestions and hides the error view.
		case R.id.reload:
			requestRecommendations(true);
			showNetworkError(false);
			break;
		default:
			break;
		}
	}

	/**
	 * Music play events with a musicType other than 0 or 1 ask the music controller for 10
	 * suggestions at the event's position. Every other case asks for recommendations based on
	 * currentVideo.
	 */
	void requestRecommendations(boolean useCategory) {
		if (videoRequest != null && videoRequest.type == PlayEvent.TYPE_MUSIC
				&& videoRequest.musicType != 0 && videoRequest.musicType != 1 ) {
			Logger.debug("FRONT", "mPlayEvent  music ");
			MusicRecommendController.MusicRecommendRequest musicRecommendRequest = new MusicRecommendController.MusicRecommendRequest
					(videoRequest.musicType, videoRequest.musicId, videoRequest.position, 10, useCategory);
			MediaCacheManager.getInstance().getEventBus().post(musicRecommendRequest);
		} else {
			MediaCacheManager.getInstance().getEventBus().post(new RecommendController.RecommendRequest(null,
					VideoDetailFragment.class, currentVideo, true, useCategory));
		}
	}

	/**
	 * Holds every view of one inflated page; the private constructor is called only from
	 * onCreateView.
	 */
	static class PlayerViews {

		View root;
		LinearLayout playerContainer;
		View bottomInfo;
		ViewGroup commentTagContainer;

		TextView emptyView;
		ListView suggestionList;
		View loadingBar;
		/** Title, view count and label of the current video. */
		TextView titleView;
		TextView viewsView;
		TextView labelView;
		View titleBar;
        View heartButton;
        // YOUTUBE's SupportFragment
        YouTubePlayerSupportFragment youtubeFragment;
        WebPlayerFragment webPlayerFragment;
        /**
         * Null until onInitializationSuccess, and always null on the web player path.
         */
        YouTubePlayer youtubePlayer;
        /**
         * The player view whose width WidthEvaluator changes during shrink and expand.
         */
        View playerView;
        View playerWrapper;
        View suggestionHeader;
        View commentButton;

		TextView suggestionTitle;
		TextView praiseButton;
		View praiseContainer;

		private PlayerViews() {
		}
	}

    /**
     * Carries a YouTube player fragment to the onEventMainThread handler that initializes it.
     */
    public static class YouTubeFragmentEvent {

        final YouTubePlayerSupportFragment fragment;

        public YouTubeFragmentEvent(final YouTubePlayerSupportFragment fragment) {
            this.fragment = fragment;
        }
    }

    /**
     * No-op implementation of all four callbacks, so subclasses override only the ones they need.
     */
    abstract static class AnimatorAdapter implements Animator.AnimatorListener {

        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }
    }

    /**
     * Resizes the target view as a side effect of evaluation: on each frame it computes the
     * interpolated width, writes it into the target's layout params and returns it. For example,
     * from 1080 to 400 at fraction 0.5 the width is 1080 + 0.5 * (400 - 1080) = 740. A null start
     * value falls back to the view's current width.
     */
    static class WidthEvaluator extends IntEvaluator {

        private View target;
        private LayoutParams targetParams;

        public WidthEvaluator(final View widthAnimTarget) {
            target = widthAnimTarget;
            // The params are read once and changed in place on every frame; setting them again on
            // the view makes it lay out with the new width.
            targetParams = widthAnimTarget.getLayoutParams();
        }

        @Override
        public Integer evaluate(float fraction, Integer startValue, Integer endValue) {

            int width = super.evaluate(fraction,

                    startValue != null ? startValue : Integer.valueOf(target.getWidth()), endValue);

            targetParams.width = width;
            target.setLayoutParams(targetParams);
            return width;
        }
    }
}
