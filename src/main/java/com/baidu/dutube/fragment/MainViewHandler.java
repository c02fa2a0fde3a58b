/*
 * Drives the main screen's category pager. It loads categories over the shared event bus or from
 * CategoryDao, binds them to a CategoryPagerAdapter and a TabPagerAdapter-backed indicator, and
 * keeps the pager, the indicator and selectedCategory in step. The constructor registers on
 * MediaCacheManager's bus and reads connectivity. initViews must run next to bind views and either
 * start loading or show the language dialog, and unregisterEvents ends event delivery. Category
 * results, connection changes, language or network restores, and category edits each rebuild the
 * adapters and call selectPage. selectPage maps logical indices to pager positions through
 * LanguageSettings. When a load fails, cached categories are used, or an inflated error view with
 * a reload button is shown.
 */
package com.baidu.dutube.fragment;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.Funnypopularvideos.R;
import com.baidu.dutube.adapter.CategoryPagerAdapter;
import com.baidu.dutube.adapter.CategoryListAdapter;
import com.baidu.dutube.adapter.TabPagerAdapter;
import com.baidu.dutube.base.BaseFragmentActivity;
import com.baidu.dutube.data.dao.CategoryDao;
import com.baidu.dutube.data.model.Category;
import com.baidu.dutube.dialog.SuiAlertDialog;
import com.baidu.dutube.event.CategoryIndexEvent;
import com.baidu.dutube.event.PlayEvent;
import com.baidu.dutube.api.CategoryResponse;
import com.baidu.dutube.api.DeviceRegistrar;
import com.baidu.dutube.api.CategoryListRequester;
import com.baidu.dutube.api.local.CategoryEventSubscriber;
import com.baidu.dutube.main.MainActivity;
import com.baidu.dutube.main.MainApplication;
import com.baidu.dutube.bus.MediaCacheManager;
import com.baidu.dutube.popup.MenuEvents;
import com.baidu.dutube.receiver.ConnectionChangeReceiver;
import com.baidu.dutube.stats.AnalyticsUtils;
import com.baidu.dutube.util.Analytics;
import com.baidu.dutube.util.LanguageSettings;
import com.baidu.dutube.util.CollapsingHeader;
import com.baidu.dutube.util.ClientIds;
import com.baidu.dutube.util.NetworkUtils;
import com.baidu.dutube.util.ShownCategory;
import com.baidu.dutube.util.TimeTracker;
import com.baidu.dutube.util.VideoEventHub;
import com.baidu.dutube.util.ViewUtils;
import com.baidu.dutube.widget.DutubeCustomTitle;
import com.baidu.dutube.widget.FixedIndicatorView;
import com.baidu.dutube.widget.PagerTabBase;

import de.greenrobot.event.EventBus;

import java.util.List;

public class MainViewHandler implements ViewPager.OnPageChangeListener, View.OnClickListener,
        PagerTabBase.PageSelectListener {

    public static final int SWITCH_DELAY_MS = 250;

    public static final int REFRESH_DELAY_MS = 420;

    public static final int STATE_SHOWN = 1;

    public static final int STATE_HIDDEN = 1;
    
    public static final String HOME_SCREEN_PAGE = "home_screen";

    private static final int DEFAULT_STATE = STATE_HIDDEN;
    BaseFragmentActivity activity;
    ViewPager viewPager;
    private CategoryPagerAdapter pagerAdapter;
    private TabPagerAdapter indicatorAdapter;
    public FixedIndicatorView indicator;
    RelativeLayout contentLayout;
    DutubeCustomTitle titleBar;
    private View separator;
    public FrameLayout categoryMenuLayout;
    private ProgressBar progressBar;
    EventBus eventBus;
    private View netErrorView;
    private ViewStub netErrorStub;
    /**
     * Seeded by readNetworkState and updated by ConnectionEvent. loadCategories reads it to choose
     * between requesting categories and falling back to the cache.
     */
    private boolean networkAvailable = false;
    boolean headerCollapsed = false;
    Resources resources;

    RelativeLayout moveLayout;

    private View rootView;

    /**
     * Set when the category request is posted. The success handler subtracts it to record the
     * category_load timing.
     */
    private long lastRequestTime;
    private Category selectedCategory;
    /**
     * Set by onNetworkRestored and consumed once by bindCategories. That bind resets the position
     * to index 0 and then reselects the saved index.
     */
    private boolean needsReload = false;
    /**
     * Receives message 0 with the selected Category from onPageSelected, and the
     * PageSelectRunnable posted by setCurrentPage.
     */
    private Handler uiHandler = new VideoViewUpdateHandler(this);
    private Button reloadButton;
    private TextView netErrorText;
    public interface BooleanCallback {
        /**
         * Supply the boolean value to client callback.
         *
         * @param result The result value.
         */
        public void onResult(boolean result);
    }

    private CategoryMenuController menuController;

    /**
     * Registers on the shared bus at construction, before any view is bound. Callers must pair
     * this with unregisterEvents.
     */
    public MainViewHandler(BaseFragmentActivity activity) {
        this.activity = activity;
        resources = activity.getResources();
        eventBus = MediaCacheManager.getInstance().getEventBus();
        eventBus.register(this);
        this.readNetworkState(activity);
    }

    public void unregisterEvents() {
        eventBus.unregister(this);
    }

    public void initViews() {
        contentLayout = (RelativeLayout) activity.findViewById(R.id.main_content);

        titleBar = (DutubeCustomTitle) contentLayout.findViewById(R.id.title);
        titleBar.setRightIconClickListener(this);
        titleBar.setDotIconClickListener(this);
        View pinned = activity.findViewById(R.id.full_fragment);
        pinned.getViewTreeObserver().addOnGlobalLayoutListener(
                new HeaderLayoutListener(this, pinned));
        CollapsingHeader.INSTANCE.register(new ThemeSwitchListener(this));

        ViewUtils.padBelowStatusBar(contentLayout, 0);

        categoryMenuLayout = (FrameLayout) contentLayout.findViewById(R.id.show_category_menu);
        separator = contentLayout.findViewById(R.id.seperator);
        progressBar = (ProgressBar) contentLayout.findViewById(R.id.main_fragment_progress);
        viewPager = (ViewPager) contentLayout.findViewById(R.id.viewpager);
        viewPager.setPageMargin((int) resources.getDimension(R.dimen.page_margin));
        // Keeps one page on each side of the current one alive.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setOnPageChangeListener(this);
        moveLayout = (RelativeLayout) contentLayout.findViewById(R.id.move_layout);

        indicator = (FixedIndicatorView) contentLayout.findViewById(R.id.indicator);
        indicator.setPageSelectListener(this);

        // The menu button and tab indicator stay hidden until bindCategories makes them visible.
        categoryMenuLayout.setVisibility(View.GONE);
        indicator.setVisibility(View.GONE);

        // If no language has been chosen yet, the dialog is shown instead of loading. Loading then
        // depends on the choice handled by LanguageChoiceListener.
        if (LanguageSettings.needsLanguageSelection()) {
            showLanguageDialog();
        } else {
            loadCategories();
        }

        // Created after loading starts; isMenuVisible, dismissMenu and isMenuShowing guard against
        // it still being null.
        menuController = new CategoryMenuController(this, activity);
    }

    /**
     * Online, this clears the pager, stamps the request time and posts a CategoryRequestEvent; the
     * reply arrives in onEventMainThread(CategoryResultEvent). Offline, it binds cached categories
     * if any exist, and otherwise shows the network error with a toast.
     */
    private void loadCategories() {
        if (networkAvailable) {
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
            if (netErrorView != null) {
                netErrorView.setVisibility(View.GONE);
            }

            lastRequestTime = System.currentTimeMillis();
            // While the request is pending, the pager shows no pages and the indicator has no
            // tabs.
            viewPager.setAdapter(null);
            if (indicatorAdapter != null) {
                indicatorAdapter.clearCategories();
            }
            // Snapshots the language in effect for this request.
            LanguageSettings.currentLanguage = LanguageSettings.getLanguage();
            TimeTracker.INSTANCE.start("requestCategory");
            eventBus.post(new CategoryListRequester.CategoryRequestEvent());
        } else {
            if (hasCachedCategories()) {
                bindCategories();
            } else {
                showNetError();
                Toast.makeText(activity, R.string.current_network_unavailable,
                        Toast.LENGTH_SHORT).show();
            }
        }

    }

    private boolean hasCachedCategories() {
        List<Category> categories = CategoryDao.queryByAdded(true);
        return categories != null && categories.size() > 0;
    }

    /**
     * Rebuilds both adapters from the added categories, even when that list is empty or null, then
     * shows the pager views and hides progress and error. It returns false when no categories
     * exist; the shown callers ignore the result.
     */
    private boolean bindCategories() {
        boolean hasCategories = true;

        List<Category> addedCategories = CategoryDao.queryByAdded(true);
        if (addedCategories == null || addedCategories.size() <= 0) {
            hasCategories = false;
        }
        pagerAdapter = new CategoryPagerAdapter(activity, addedCategories, LanguageSettings.isRtl());
        if (viewPager != null) {
            viewPager.setAdapter(pagerAdapter);
        }
        indicatorAdapter = new TabPagerAdapter(viewPager, addedCategories);
        if (indicator != null) {
            indicator.setAdapter(indicatorAdapter);
        }
        if (categoryMenuLayout != null) {
            categoryMenuLayout.setVisibility(View.VISIBLE);
        }
        if (indicator != null) {
            indicator.setVisibility(View.VISIBLE);
        }
        if (viewPager != null) {
            viewPager.setVisibility(View.VISIBLE);
        }
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        if (netErrorView != null) {
            netErrorView.setVisibility(View.GONE);
        }
        // This object is itself registered for CategoryIndexEvent, so this post also moves its own
        // pager to index 0. selectPage then applies the saved index, and other subscribers learn
        // of the reset.
        if (needsReload) {
            needsReload = false;
            EventBus bus = MediaCacheManager.getInstance().getEventBus();
            CategoryIndexEvent event = new CategoryIndexEvent();
            event.index = 0;
            bus.post(event);
            
            selectPage(ClientIds.getCategoryIndex());
        } else {
            selectPage(-1);
        }

        return hasCategories;
    }

    /**
     * netErrorStub is assigned before inflating, so the stub inflates only once. Later calls reuse
     * the cached reload button, text and error view and only make the view visible again.
     */
    private void showNetError() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        if (netErrorStub == null) {
            netErrorStub = (ViewStub) contentLayout.findViewById(R.id.main_fragment_net_error);
            netErrorStub.inflate();
        }
        if (reloadButton == null) {
            reloadButton = (Button) contentLayout.findViewById(R.id.reload);
            if (reloadButton != null) {
                reloadButton.setOnClickListener(this);
            }
        }
        if (netErrorText == null) {
            netErrorText = (TextView) contentLayout.findViewById(R.id.main_fragment_net_error_view);
        }
        if (netErrorView == null) {
            netErrorView = contentLayout.findViewById(R.id.fragment_video_stub_net_error);
        }
        if (netErrorView != null) {
            netErrorView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * On success, categories are saved under the language sent with the request and then bound. On
     * failure, it falls back to the cache or the error view, the same as the offline path.
     */
    public void onEventMainThread(CategoryListRequester.CategoryResultEvent event) {
        if (event.success) {
            TimeTracker.INSTANCE.end("requestCategory");
            CategoryResponse response = (CategoryResponse) event.data;
            String language = (String) event.request.param;
            CategoryDao.saveAll(response.categories, language);

            bindCategories();
            AnalyticsUtils.recordTiming("category_load", System.currentTimeMillis()
                    - lastRequestTime);
        } else {
            if (hasCachedCategories()) {
                bindCategories();
            } else {
                showNetError();
                Toast.makeText(activity, R.string.current_network_unavailable,
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * State 0 marks the network available and state 1 marks it lost. Both are ignored while no
     * language is set. On reconnect, categories load only if the pager has no pages, so an already
     * filled pager is not reset.
     */
    public void onEventMainThread(ConnectionChangeReceiver.ConnectionEvent event) {
        String language = LanguageSettings.getLanguage();
        if (!TextUtils.isEmpty(language)) {
            if (event.state == 0) {
                if (!networkAvailable) {
                    networkAvailable = true;
                    if (pagerAdapter == null || pagerAdapter.getCount() == 0) {
                        loadCategories();
                    }
                }
            } else if (event.state == 1) {
                networkAvailable = false;
                Toast.makeText(activity, R.string.current_network_unavailable, Toast.LENGTH_SHORT)
                        .show();
            }
        }

    }

  
    /**
     * Reads connectivity from the application context; the activity argument is not consulted.
     */
    private void readNetworkState(Activity activity) {
        networkAvailable = NetworkUtils.isConnected(MainApplication.getInstance().getApplicationContext());
    }

    public void refreshIndicator() {
        if (indicator != null) {
            indicator.invalidate();
        }
    }

    @Override
    public void onClick(View v) {
        // Views are matched by id. The search icon opens search, reload retries loading, and the
        // dot icon posts a title-menu event anchored to the tapped view.
        if (v.getId() == titleBar.getRightIcon().getId()) {
            MainActivity.SearchToggleEvent event = new MainActivity.SearchToggleEvent();
            event.show = true;
            MediaCacheManager.getInstance().getEventBus().post(event);
        } else if (v.getId() == R.id.reload) {
            loadCategories();
        } else if (v.getId() == R.id.title_dot_icon) {
            MenuEvents.TitleMenuEvent event = new MenuEvents.TitleMenuEvent();
            event.anchor = v;
            event.activity = activity;
            event.title = activity.getTitle();
            MediaCacheManager.getInstance().getEventBus().post(event);
        }
    }


    // For ViewPager
    public void onPageScrollStateChanged(int state) {
        // Ignore
    }

    /**
     * Forwards the scroll progress so the indicator can track the swipe.
     */
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (indicator != null) {
            indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    /**
     * Converts the pager position to a logical index for the category lookup. For a category in
     * range, it records it as selected and in ShownCategory, sends visit analytics, and posts
     * message 0 to uiHandler. An empty or null adapter only updates the indicator.
     */
    public void onPageSelected(int position) {
        if (indicator != null) {
            indicator.setCurrentItem(position);
            indicator.updateIndicatorPosition(position);
        }
        /** Update activate state when ViewPager selected. */
        if (pagerAdapter != null && pagerAdapter.getCount() > 0) {
            int ix = LanguageSettings.toLogicalIndex(position, pagerAdapter.getCount());
            if (ix >= 0 && ix < pagerAdapter.getCount()) {

                Category category = pagerAdapter.getCategory(ix);

                if (category != null) {
                    selectedCategory = category;
                    ShownCategory.INSTANCE.setCategoryId(category.idNumber);
                    Analytics.sendEvent("common_category", "visit", category.idNumber + "_" + category.label);
                    Analytics.sendScreenName("category_screen");
                    AnalyticsUtils.recordAction(category.idNumber, "visit");
                    uiHandler.obtainMessage(0,
                            category).sendToTarget();
                }

            }
        }
    }

    public Category getSelectedCategory() {
        return selectedCategory;
    }

    /**
     * ix is a logical index, and -1 means the index saved in ClientIds. For example, with ix = -1,
     * a saved index of 2 and 5 pages, selectedCategory becomes category 2 and the pager moves to
     * toPagerIndex(2, 5). An out-of-range ix leaves selectedCategory unchanged but still moves the
     * pager. pagerAdapter must already be set.
     */
    private void selectPage(int ix) {
        int logicalIndex = ClientIds.getCategoryIndex();
        if (ix == -1) {
            ix = logicalIndex;
        }
        if (pagerAdapter.getCount() > ix && ix >= 0) {
            selectedCategory = pagerAdapter.getCategory(ix);
        }

        ix = LanguageSettings.toPagerIndex(ix, pagerAdapter.getCount());
        setCurrentPage(ix);
    }

    /**
     * ViewPager does not call onPageSelected when the item is unchanged. When the position is the
     * same, PageSelectRunnable is posted so the selection side effects still run. The indicator is
     * repositioned in both cases.
     */
    public void setCurrentPage(int ix) {
        int oldIndex = viewPager.getCurrentItem();
        if (oldIndex != ix) {
            viewPager.setCurrentItem(ix);
        } else {
            uiHandler.post(new PageSelectRunnable(this, oldIndex));
        }
        indicator.updateIndicatorPosition(ix);
    }

    public void onEventMainThread(CategoryIndexEvent event) {
        onCategoryIndexChanged(event.index);
    }

    /**
     * With no adapter yet, the pager is sent to position 0.
     */
    public void onCategoryIndexChanged(int index) {
        int ix = pagerAdapter != null ? LanguageSettings.toPagerIndex(index, pagerAdapter.getCount()) : 0;
        setCurrentPage(ix);
    }

 
    /**
     * Acts only after a language change. It puts the screen back into its loading state, reloads
     * the localized error texts, refreshes the title theme and re-attaches its listeners. It also
     * dismisses the category menu and clears VideoEventHub. If text direction changed, it flips
     * the indicator layout and posts a layout-changed PlayEvent. Finally it reloads categories
     * with needsReload set.
     */
    public void onNetworkRestored() {
        if (LanguageSettings.languageChanged) {
            LanguageSettings.languageChanged = false;
            
            if (categoryMenuLayout != null) {
                categoryMenuLayout.setVisibility(View.GONE);
            }
            if (indicator != null) {
                indicator.setVisibility(View.GONE);
            }
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);

            }
            if (viewPager != null) {
                viewPager.setVisibility(View.GONE);
            }
            
            if (reloadButton != null) {
                reloadButton.setText(R.string.net_view_btn);
            }
            
            if (netErrorText != null) {
                netErrorText.setText(R.string.net_view_msg1);
            }
            
            if (titleBar != null) {
                titleBar.refreshTheme();
                titleBar.setRightIconClickListener(this);
                titleBar.setDotIconClickListener(this);
            }
            
            if (rootView == null) {
                rootView = activity.findViewById(R.id.root);
            }
            rootView.requestLayout();

            if (menuController != null) {
                menuController.dismissCategoryMenu();
            }
            VideoEventHub.instance.clear();
            if (LanguageSettings.directionChanged) {
                LanguageSettings.directionChanged = false;
                if (LanguageSettings.isRtl()) {
                    // RTL puts the menu button on the left with the indicator to its right; LTR
                    // mirrors that.
                    layoutIndicatorLeft();
                } else {
                    layoutIndicatorRight();
                }
                PlayEvent e = new PlayEvent();
                e.layoutChanged = true;
                MediaCacheManager.getInstance().getEventBus().post(e);
            }
            // Must be set before loadCategories, so whichever path calls bindCategories resets the
            // selection.
            needsReload = true;
            loadCategories();
            

        }
    }

    /**
     * New LayoutParams replace any rules from the layout file. The menu button is aligned to the
     * parent's left, the separator sits at its right edge, and the indicator fills the space to
     * its right.
     */
    private void layoutIndicatorLeft() {
        int indicatorHeight = (int) resources
                .getDimension(R.dimen.dutube_scroll_indicator_height);
        int indicatorItemWidth = (int) resources
                .getDimension(R.dimen.dutube_scroll_indicator_width);
        if (categoryMenuLayout != null) {
            RelativeLayout.LayoutParams slp = new RelativeLayout.LayoutParams(
                    indicatorItemWidth, indicatorHeight);
            slp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            categoryMenuLayout.setLayoutParams(slp);
        }
        if (separator != null) {
            android.widget.FrameLayout.LayoutParams sp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, indicatorHeight);
            sp.gravity = Gravity.RIGHT;
            separator.setLayoutParams(sp);
        }
        if (indicator != null) {
            RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, indicatorHeight);
            rp.addRule(RelativeLayout.RIGHT_OF, R.id.show_category_menu);
            indicator.setLayoutParams(rp);
        }
        if (contentLayout != null) {
            contentLayout.requestLayout();
        }
    }

    /**
     * Mirror of layoutIndicatorLeft: the menu button is aligned right, the separator sits at its
     * left edge, and the indicator fills the space to its left.
     */
    private void layoutIndicatorRight() {
        int indicatorHeight = (int) resources
                .getDimension(R.dimen.dutube_scroll_indicator_height);
        int indicatorItemWidth = (int) resources
                .getDimension(R.dimen.dutube_scroll_indicator_width);
        if (categoryMenuLayout != null) {
            RelativeLayout.LayoutParams slp = new RelativeLayout.LayoutParams(
                    indicatorItemWidth, indicatorHeight);
            slp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            categoryMenuLayout.setLayoutParams(slp);
        }
        if (separator != null) {
            android.widget.FrameLayout.LayoutParams sp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, indicatorHeight);
            sp.gravity = Gravity.LEFT;
            separator.setLayoutParams(sp);
        }
        if (indicator != null) {
            RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, indicatorHeight);
            rp.addRule(RelativeLayout.LEFT_OF, R.id.show_category_menu);
            indicator.setLayoutParams(rp);
        }
        if (contentLayout != null) {
            contentLayout.requestLayout();
        }
    }

    @Override
    public void onItemSelected(View v, int tabIx, int totalTab) {
        if (viewPager != null) {
            viewPager.setCurrentItem(tabIx, false);
        }
    }

       /**
        * Replaces the stored categories for the current language, rebuilds both adapters and
        * restores the saved index. Unlike bindCategories, it changes no visibility and assumes the
        * indicator and pager exist.
        */
       public void onEventMainThread(CategoryEventSubscriber.CategoryListEvent event) {
           if (event.success) {
               List<Category> items = event.result;
               CategoryDao.replaceAll(items, LanguageSettings.getLanguage(), true);
               pagerAdapter = new CategoryPagerAdapter(activity,
                       items, LanguageSettings.isRtl());

               indicatorAdapter = new TabPagerAdapter(viewPager, items);
               indicator.setAdapter(indicatorAdapter);
               viewPager.setAdapter(pagerAdapter);
               selectPage(-1);
           }
       }
    
       /**
        * Only a successful event whose payload has refresh set clears VideoEventHub and rebuilds
        * the pager from the added categories.
        */
       public void onEventMainThread(CategoryEventSubscriber.CategoryChangedEvent event) {
           if (event.success && event.request instanceof CategoryEventSubscriber.CategoryChangedPayload) {
               CategoryEventSubscriber.CategoryChangedPayload payload = (CategoryEventSubscriber.CategoryChangedPayload) event.request;
               if (payload.refresh) {
                   VideoEventHub.instance.clear();
    
               List<Category> addedCategories = CategoryDao.queryByAdded(true);
               Object param = event.request.param;
               pagerAdapter = new CategoryPagerAdapter(activity, addedCategories, LanguageSettings.isRtl());
               viewPager.setAdapter(pagerAdapter);
               indicatorAdapter = new TabPagerAdapter(viewPager, addedCategories);
               indicator.setAdapter(indicatorAdapter);
               
               // The param may be a logical Integer index or a Category. A null param, or a
               // Category missing from addedCategories, leaves -1, which selectPage treats as
               // the saved index.
               int logicalIndex = -1;
               if (param != null) {
                  if (param instanceof Integer) {
                      logicalIndex = (Integer) param;
                  }
                  else if (param instanceof Category) {
                      logicalIndex = addedCategories.indexOf(param);
                  }
               }
               selectPage(logicalIndex);
           }
       }
       }

    /**
     * The dialog lists the language_array entries; LanguageChoiceListener receives the choice with
     * this handler.
     */
    public void showLanguageDialog() {
        SuiAlertDialog.Builder builder = new SuiAlertDialog.Builder(activity);
        builder.setTitle(R.string.select_language_title);
        builder.setItems(R.array.language_array,
                new LanguageChoiceListener(this));
        SuiAlertDialog dialog = builder.create();
        dialog.show();
    }
    
    public void onEventMainThread(MenuEvents.LanguageRequestEvent event) {
        showLanguageDialog();
    }
    
    /**
     * When a push token exists, it first posts a push-channel registration request, then runs the
     * language-change reload.
     */
    public void onEventMainThread(CategoryListAdapter.NetRestoredEvent event) {
        if (!TextUtils.isEmpty(ClientIds.getPushToken())) {
            DeviceRegistrar.PushChannelRequest request = new DeviceRegistrar.PushChannelRequest();
            MediaCacheManager.getInstance().getEventBus().post(request);
        }
          
        onNetworkRestored();
    }

    /**
     * Reports false until menuController has been created in initViews.
     */
    public boolean isMenuVisible() {
        return menuController == null ? false : menuController.isMenuShowing();
    }

    public void dismissMenu() {
        if (menuController != null) {
            menuController.dismissCategoryMenu();
        }
    }

    public boolean isMenuShowing() {
        return menuController != null ? menuController.isMenuShowing() : false;
    }

  
}
