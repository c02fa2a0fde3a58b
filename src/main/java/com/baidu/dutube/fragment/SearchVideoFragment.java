/*
 * Drives a video search screen that talks to the rest of the app only through the shared event
 * bus. Typing leads to suggestion requests. Submitting posts a paged search request. Each response
 * comes back through an onEventMainThread handler, which swaps the suggestion or result adapter
 * onto the result list, or falls back to the expandable list of history, trending words and
 * topics. The searching flag, searchState, requestPage and lastKeyword are shared by these
 * handlers and decide which responses are still wanted. onActivityCreated must run before any
 * handler or click, because it assigns every view field they use.
 */
package com.baidu.dutube.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.Funnypopularvideos.R;
import com.baidu.dutube.adapter.SearchExpandableAdapter;
import com.baidu.dutube.adapter.SearchExpandableAdapter.SearchWord;
import com.baidu.dutube.adapter.SearchSuggestionAdapter;
import com.baidu.dutube.adapter.PlainVideoListAdapter;
import com.baidu.dutube.base.BaseFragment;
import com.baidu.dutube.bus.MediaCacheManager;
import com.baidu.dutube.data.dao.HistoryDao;
import com.baidu.dutube.data.model.HistoryRecord;
import com.baidu.dutube.data.model.SearchTopic;
import com.baidu.dutube.data.model.VideoItem;
import com.baidu.dutube.data.model.ClipInfo;
import com.baidu.dutube.data.model.StringListInfo;
import com.baidu.dutube.event.PlayEvent;
import com.baidu.dutube.main.MainActivity;
import com.baidu.dutube.api.BaseMusicRequester;
import com.baidu.dutube.api.HotwordsResponse;
import com.baidu.dutube.api.SearchController.ExploreEvent;
import com.baidu.dutube.api.SearchController.ExploreRequest;
import com.baidu.dutube.api.SearchController.HotWordsEvent;
import com.baidu.dutube.api.SearchController.SearchEvent;
import com.baidu.dutube.api.SearchController.SearchRequest;
import com.baidu.dutube.api.SearchController.SuggestEvent;
import com.baidu.dutube.api.SearchController.SuggestRequest;
import com.baidu.dutube.stats.AnalyticsUtils;
import com.baidu.dutube.util.Analytics;
import com.baidu.dutube.util.LanguageSettings;
import com.baidu.dutube.util.DeviceInfo;
import com.baidu.dutube.util.Logger;
import com.baidu.dutube.util.ViewUtils;
import com.baidu.dutube.widget.PullRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Search Video Fragment
 *
 */
public class SearchVideoFragment extends BaseFragment implements View.OnClickListener, PullRefreshListView.RefreshListener {

    /**
     * Analytics category for the search events sent here, and the event category put on a
     * PlayEvent when a result is tapped.
     */
    public final static String SEARCH_DETAILS = "search_details";
    /**
     * Type codes stored by recordSearchVisit and passed on through SearchParams.type and
     * PlayEvent.searchType; submitSearch also stores the literals -1 and 8.
     */
    public final static int SEARCH_TYPE_COMMON = 3;
    public final static int SEARCH_TYPE_SUGGEST = 5;
    public final static String SEARCH_SCREEN = "search_screen";
    public final static int SEARCH_TYPE_HOTWORDS = 1;
    /**
     * Values for showViewState; the code here passes START, LOADING and RESULT, and INPUT shares
     * START's branch.
     */
    private final static int VIEW_STATE_START = 0;
    final static int VIEW_STATE_INPUT = 1;
    private final static int VIEW_STATE_LOADING = 2;
    private final static int VIEW_STATE_RESULT = 3;
    /**
     * START lets suggestion responses through, SUBMIT is set when a search is sent, and RESULT is
     * set when its response arrives; only the clear button puts it back to START.
     */
    final static int SEARCH_STATE_START = 0;
    private final static int SEARCH_STATE_SUBMIT = 1;
    private final static int SEARCH_STATE_RESULT = 2;
    /**
     * Holds either the suggestion adapter or the result adapter, whichever response was shown
     * last.
     */
    PullRefreshListView resultList;//result list
    ExpandableListView hotwordsList;//hotwords list
    ProgressBar loadingBar;
    ImageView clearButton;
    /**
     * Suggestion responses are ignored unless this is SEARCH_STATE_START.
     */
    int searchState = SEARCH_STATE_START;
    String keyword;
    int searchType;
    EditText inputEdit;//input text box
    PlainVideoListAdapter resultAdapter;
    SearchSuggestionAdapter suggestAdapter;
    private View rootView;
    /**
     * Zero until the first suggestion request; used only for the load-time analytics.
     */
    private long suggestStartTime;//start suggestTime
    private long searchStartTime;//result search start time
    private ViewStub emptyStub;//no result showing
    private TextView searchButton;
    private ImageView searchIcon;
    private RelativeLayout inputArea;
    private SearchExpandableAdapter hotwordsAdapter;
    private String lastKeyword;
    private String[] cachedKeywords = null;
    private boolean firstSearch = true;
    private long lastClickTime;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    private View placeholderView;
    /**
     * Zero for a new search; loadSearchPage increments it before posting, so the first load-more
     * or refresh after a search asks for page 1.
     */
    private int requestPage = 0;
    private int viewState = 0;
    /**
     * True from submit until a SearchEvent arrives; while set, no suggestions are requested or
     * shown.
     */
    boolean searching = false;// Is searching

    /**
     * @param search search text
     */
    private void setInputText(String search) {

        // A null or empty word leaves the box untouched. The selection moves the cursor after the
        // new text.
        if (null != inputEdit && !TextUtils.isEmpty(search)) {
            inputEdit.setText(search);
            inputEdit.setSelection(search.length());
        }
    }

    /**
     * Records the search keyword and type and reports the visit.
     *
     * @param withWord search keyword
     * @param type     search type
     */
    private void recordSearchVisit(String withWord, int type) {
        // Kept on the fragment because startSearch copies searchType into SearchParams, and a
        // tapped result copies it into PlayEvent.
        this.searchType = type;
        this.keyword = withWord;
        HashMap<String, String> values = new HashMap<String, String>();
        values.put("wd", withWord);
        values.put("type", String.valueOf(type));
        AnalyticsUtils.logEvent("search", "visit", values);
    }

    /**
     * when destroy
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * when onCreate
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * when onAttach
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * when onDestroyView
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // rootView is still null if onActivityCreated never ran. This removes the listener that
        // was added there.
        if (null != rootView) {
            ViewTreeObserver vto = rootView.getViewTreeObserver();
            vto.removeGlobalOnLayoutListener(layoutListener);
        }
    }

    /**
     * when onDetach
     */
    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both layouts must contain every id looked up in onActivityCreated, because those lookups
        // are cast and used without null checks.
        Logger.debug("trace", "onCreateView:" + DeviceInfo.describe());
        if (DeviceInfo.useNoneLayout()) {
            return inflater.inflate(R.layout.search_video_fragment_none, container, false);
        } else {
            return inflater.inflate(R.layout.search_video_fragment, container, false);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Wires all views and listeners. Later handlers assume these fields are set, so none of
        // them may run before this.
        rootView = findView(R.id.search_fragment_root);
        View floatView = rootView;
        // The root is padded below the status bar only when the bar is not translucent, so content
        // does not sit under it.
        if (!LanguageSettings.isStatusBarTranslucent()) {
            ViewUtils.padBelowStatusBar(floatView, 0);
        }
        searchIcon = (ImageView) findView(R.id.search_video_image);
        searchIcon.setOnClickListener(this);
        searchButton = (TextView) findView(R.id.search_video_btn);
        searchButton.setOnClickListener(this);
        clearButton = (ImageView) findView(R.id.clear_btn);
        clearButton.setOnClickListener(this);
        inputArea = (RelativeLayout) findView(R.id.input_area);

        // init input EditText
        inputEdit = (EditText) findView(R.id.input_video_name);
        // Watches edits in the search box.
        inputEdit.addTextChangedListener(new SearchTextWatcher(this));
        suggestAdapter = new SearchSuggestionAdapter();
        //设置默认hint
        String text = context.getResources().getString(R.string.video_search_hint);
        // The span covers the whole hint text and sets it to 16 dip, independent of the box's own
        // text size.
        SpannableString ss = new SpannableString(text);
        //new AbsoluteSizeSpan(16,dip)设置字体大小 ，true表示前面的字体大小单位为dip(16dip,16sp)
        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(16, true);
        ss.setSpan(absoluteSizeSpan, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannedString hint = new SpannedString(ss);//设置hint
        inputEdit.setHint(hint);
        // The cursor stays hidden until InputClickListener shows it on a tap, and is hidden again
        // when a search starts or the keyboard closes.
        inputEdit.setCursorVisible(false);//hide cursor
        inputEdit.setOnClickListener(new InputClickListener(this));
        //Edit listener
        inputEdit.setOnEditorActionListener(new EditorActionHandler(this));
        // watch layout changes of the root view
        layoutListener = new RootLayoutListener(this, floatView);

        // Removed again in onDestroyView, so a new view does not keep the old listener.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        hotwordsList = (ExpandableListView) findView(R.id.hotwords_expand_list);
        resultList = (PullRefreshListView) findView(R.id.search_result_list);
        // Starts hidden; showViewState(START) below then picks between the two lists by the result
        // list's item count.
        resultList.setVisibility(View.GONE);
        // enable load more
        resultList.setLoadMoreEnabled(true);
        // Pull-down refresh stays off here and in every later toggle, so only load-more paging is
        // offered.
        resultList.setHeaderEnabled(false);
        //add listener and call back
        resultList.setRefreshListener(this);
        resultList.setOnScrollListener(new ResultScrollListener(this));

        // Result list item click
        resultList.setOnItemClickListener(new ResultItemClickListener(this));
        loadingBar = (ProgressBar) findView(R.id.search_video_progressbar);

        showViewState(VIEW_STATE_START);

        // Runs after hotwordsList is assigned, because the ExploreEvent handler fills that list.
        loadHotwords();
        // Load Hotwords
    }

    /**
     * when onHiddenChanged
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Keeps the soft keyboard from staying up over whatever replaces the hidden fragment.
        if (hidden) {
            hideKeyboard();
        }

    }


    /**
     * Requests suggestions for a keyword that is not blank.
     *
     * @param kw typed keyword
     */
    final void requestSuggestions(String kw) {
        // Nothing is sent for whitespace-only text or while a search is in flight. Old suggestions
        // are cleared first. Requests tagged with this fragment are cancelled, which also drops a
        // pending search page. The keyword is posted as the request param so the response can be
        // matched against the current input.
        if (!TextUtils.isEmpty(kw.trim()) && !searching) {
            if (suggestAdapter != null) {
                suggestAdapter.setSuggestions(null);
            }
            // Read by the SuggestEvent handler to report how long suggestions took.
            suggestStartTime = System.currentTimeMillis();
            resultList.setLoadMoreEnabled(false);
            resultList.setHeaderEnabled(false);
            MediaCacheManager.getInstance().getEventBus()
                    .post(new BaseMusicRequester.CancelRequestEvent(this));

            MediaCacheManager.getInstance().getEventBus()
                    .post(new SuggestRequest(kw, null, kw));
        }
    }

    /**
     * @param suggestEvent
     */
    public void onEventMainThread(SuggestEvent suggestEvent) {
        // Responses are dropped while the fragment is hidden or detached, during a search, and
        // after any search until the clear button resets searchState.
        if (!isInactive() && !searching && searchState == SEARCH_STATE_START) {

            setEmptyStateVisible(false);
            resultList.setLoadMoreEnabled(false);
            resultList.setHeaderEnabled(false);
            if (suggestEvent.success) {
                StringListInfo suggestInfo = (StringListInfo) suggestEvent.data;
                // The same keyword that requestSuggestions posted as the request param.
                Object kw = suggestEvent.request.param;
                if (kw != null) {
                    String keyword = kw.toString();
                    // An empty keyword brings back the hotwords list instead of suggestions.
                    if (TextUtils.isEmpty(keyword)) {
                        // empty keyword, show hotwords
                        resultList.setVisibility(View.GONE);
                        hotwordsList.setVisibility(View.VISIBLE);
                    } else {
                        // Stale responses are skipped. For example, if the user typed "ca" and
                        // then "cat", the late response for "ca" fails this check and the list
                        // keeps its content.
                        if (keyword.equals(inputEdit.getText().toString())) {
                            String[] suggestions = suggestInfo.words;
                            // An empty suggestion list returns early, so the current view stays
                            // and no timing is recorded.
                            if (suggestions == null || suggestions.length == 0) {
                                return;
                            }
                            suggestAdapter.setSuggestions(suggestInfo.words);

                            resultList.setVisibility(View.VISIBLE);
                            resultList.setLoadMoreEnabled(false);
                            resultList.setHeaderEnabled(false);
                            hotwordsList.setVisibility(View.GONE);
                            resultList.setAdapter(suggestAdapter);
                        }
                        // The timing is recorded even when the response was stale and not shown.
                        if (suggestStartTime > 0) {
                            AnalyticsUtils.recordTiming(
                                    "search_sugg_load",
                                    (System.currentTimeMillis() - suggestStartTime));
                        }

                    }
                }
            }
        }
    }

    /**
     * Puts the chosen word in the box first, because searchFromInput reads the box. The type comes
     * from the event, and no search visit is logged on this path. If the word is empty,
     * setInputText leaves the box as it was, and that text is searched.
     */
    public void onEventMainThread(SearchWord searchWord) {
        setInputText(searchWord.word);
        this.keyword = searchWord.word;
        this.searchType = searchWord.searchType;
        hideKeyboard();
        searchFromInput();
    }

    /**
     * @param search
     */
    final void startSearch(String search) {
        // Text that is null, empty or only whitespace does nothing.
        if (!TextUtils.isEmpty(search)
                && (search.trim().length() != 0)) {
            if (suggestAdapter != null) {
                suggestAdapter.setSuggestions(null);
            }
            clearButton.setVisibility(View.GONE);
            setEmptyStateVisible(false);
            hideKeyboard();
            // Saved before the request is posted, so the history group shows the keyword while the
            // search is loading.
            saveKeyword(search);
            // Cancels this fragment's pending suggestion or page requests, so their responses
            // cannot replace the new search.
            MediaCacheManager.getInstance().getEventBus()
                    .post(new BaseMusicRequester.CancelRequestEvent(this));
            if (resultAdapter != null) {
                // The cast selects the array overload, so the old results are emptied while the
                // new ones load.
                resultAdapter.setItemArray((VideoItem[]) null);
            }
            showViewState(VIEW_STATE_LOADING);
            // Only the first page carries the type and keyword in its params. Later pages pass the
            // keyword separately through loadSearchPage.
            SearchParams params = new SearchParams();
            params.type = searchType;
            params.keyword = search;
            // Page 0 marks a new search. The response handler treats getPage() == 0 as a
            // first page and replaces the results.
            requestPage = 0;
            // Kept for onRefresh and onLoadMore, which page through this keyword.
            lastKeyword = search;
            // init request page param
            resultList.setLoadMoreEnabled(false);
            resultList.setHeaderEnabled(false);

            // The right-hand button now reads Cancel, and onClick treats a tap on it as closing
            // the search screen.
            showCancelButton();
            // request
            MediaCacheManager.getInstance()
                    .getEventBus()
                    .post(new SearchRequest(params, this, requestPage, search));

        }
    }

    private void loadSearchPage(String search, boolean append) {
        // Incremented before posting. After a new search, the first call asks for page 1, the next
        // for page 2, and so on.
        requestPage++;
        SearchParams params = new SearchParams();
        // The SearchEvent handler reads only append from these params for pages past 0, to decide
        // where the new items go.
        params.append = append;
        MediaCacheManager.getInstance()
                .getEventBus()
                .post(new SearchRequest(params,
                        this, requestPage, search));
    }

    /**
     * hide keyboard
     */
    final void hideKeyboard() {
        // If no view has focus or the fragment is detached, the chained call throws. The catch
        // only prints it, and inputEdit then keeps its focus.
        try {
            // check service, hide keyboard
            InputMethodManager imm = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus()
                    .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            if (inputEdit != null) {
                inputEdit.clearFocus();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param event
     */
    public void onEventMainThread(SearchEvent event) {
        // Both flags are reset before the inactive check, so a result that arrives while hidden
        // still ends the search and stops blocking suggestions.
        searching = false;
        searchState = SEARCH_STATE_RESULT;
        if (!isInactive()) {
            // Load-more is turned back on for every response, including failures and pages past 0.
            clearButton.setVisibility(View.VISIBLE);
            resultList.setLoadMoreEnabled(true);
            resultList.setHeaderEnabled(false);
            showViewState(VIEW_STATE_RESULT);
            if (event.success) {
                Analytics.sendScreenName("se_result_screen");
                Analytics.sendEvent(SEARCH_DETAILS, "visit", "search");
                Editable editable = inputEdit.getText();
                String word = null;
                if (editable != null) {
                    word = editable.toString();
                }
                SearchRequest request = (SearchRequest) event.request;
                // Page 0 replaces the list. Any other page is merged into the items already shown.
                if (request.getPage() == 0) {
                    SearchParams params = (SearchParams) request.param;
                    // result only counts if it still matches the input
                    if ((TextUtils.isEmpty(word) || !params.keyword.equals(word))) {
                        resultList.setVisibility(View.GONE);
                        hotwordsList.setVisibility(View.VISIBLE);
                    } else {
                        // A response with no items shows the empty-state view instead of the list.
                        if (((ClipInfo) event.data).items == null ||
                                ((ClipInfo) event.data).items.length == 0) {
                            //show empty screen
                            setEmptyStateVisible(true);
                            resultList.setVisibility(View.GONE);
                        } else {
                            setEmptyStateVisible(false);
                            resultList.setVisibility(View.VISIBLE);
                            requestInputFocus(false);
                            // The adapter is built once, with the keyword and type of the first
                            // search that had results; later searches reuse it and only swap its
                            // items.
                            if (resultAdapter == null) {
                                resultAdapter = new PlainVideoListAdapter(true, params.keyword, params.type);
                            }
                            resultList.setAdapter(resultAdapter);
                            resultAdapter.setItemArray(((ClipInfo) event.data).items);
                            // searchStartTime is set only by submitSearch and searchFromInput, so
                            // a page-0 response before either of them records no timing.
                            if (searchStartTime > 0) {
                                AnalyticsUtils.recordTiming(
                                        "search_result_load",
                                        (System.currentTimeMillis() - searchStartTime));
                            }
                        }
                    }
                } else {
                    // Ends the footer's loading state before the new items are merged.
                    resultList.stopLoadMore();
                    resultList.stopRefresh();
                    if (event.success) {
                        VideoItem[] moreItems = ((ClipInfo) event.data).items;
                        if (resultAdapter != null) {
                            VideoItem[] preItems = resultAdapter.getItemArray();
                            int preItemsSize = 0;
                            if (preItems != null && preItems.length > 0) {
                                preItemsSize = preItems.length;
                            }
                            // An empty page is taken as the end of the results, and load-more is
                            // turned off.
                            if (moreItems == null || moreItems.length == 0) {
                                resultList.setLoadMoreEnabled(false);
                                resultList.setHeaderEnabled(false);

                            } else {
                                SearchParams params = (SearchParams) request.param;
                                if (resultAdapter != null) {
                                    int moreItemsSize = moreItems.length;
                                    // Merges the pages. With 10 old and 5 new items, append (load
                                    // more) puts the old items at 0..9 and the new ones at 10..14.
                                    // Refresh puts the new items at 0..4 and the old ones at
                                    // 5..14.
                                    VideoItem[] items = new VideoItem[moreItemsSize + preItemsSize];
                                    if (params.append) {
                                        if (preItems != null) {
                                            System.arraycopy(preItems, 0, items, 0, preItems.length);
                                        }
                                        System.arraycopy(moreItems, 0, items, preItemsSize, moreItemsSize);
                                    } else {
                                        System.arraycopy(moreItems, 0, items, 0, moreItemsSize);
                                        if (preItems != null) {
                                            System.arraycopy(preItems, 0, items, moreItemsSize, preItems.length);
                                        }
                                    }
                                    resultAdapter.setItemArray(items);
                                }
                            }
                        }
                    }
                }
            } else {
                // A failed search falls back to the hotwords list.
                resultList.setVisibility(View.GONE);
                hotwordsList.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Load hotwords
     */
    private void loadHotwords() {
        // Any earlier request with the same tag is cancelled, so only one hotwords load is in
        // flight. The matching ExploreEvent fills the list, and any exception here is ignored.
        try {
            MediaCacheManager.getInstance().getEventBus()
                    .post(new BaseMusicRequester.CancelRequestEvent(
                            "HotwordsTopicTag"));
            MediaCacheManager.getInstance().getEventBus()
                    .post(new ExploreRequest(null,
                            "HotwordsTopicTag"));
        } catch (Exception e) {

        }
    }

    /**
     * @param event
     */
    public void onEventMainThread(ExploreEvent event) {
        // Responses that arrive while the fragment is hidden or detached are dropped and never
        // shown.
        if (isInactive()) {
            return;
        }

        // On failure the hotwords list keeps whatever it showed before.
        if (event.success) {
            Analytics.sendEvent("search_details", "hotwords_visit", null);
            Analytics.sendScreenName("hotwords_screen");
            Analytics.sendScreenName("topic_screen");
            AnalyticsUtils.logEvent("taglist", "visit");
            setEmptyStateVisible(false);
            HotwordsResponse result = (HotwordsResponse) event.data;
            List<String> hotwordsTitles = new ArrayList<String>();
            // Given an empty title list, buildHotwordGroups puts the history title at index 0 when
            // history exists. The groups then run history, trending, topics, and titles are added
            // only for groups that have data.
            List<SearchWord> combines = buildHotwordGroups(hotwordsTitles);
            List<String> hotWords = result != null ? result.hotwords : null;
            List<SearchWord> translateWords = null;
            // Stays 0 when there are no hotwords, so the loop below does not run and
            // translateWords stays null.
            int hotWordCount = 0;
            if (hotWords != null && hotWords.size() > 0) {
                translateWords = new ArrayList<SearchWord>(2);
                hotwordsTitles.add(context
                        .getString(R.string.search_hotwords_trending));
                hotWordCount = hotWords.size();
            }
            // two words in one line
            for (int i = 0; i < hotWordCount; i = i + 2) {
                SearchWord word = new SearchWord();
                word.word = hotWords.get(i);
                if (i + 1 < hotWords.size()) {
                    word.alias = hotWords.get(i + 1);
                }
                translateWords.add(word);
            }
            List<SearchTopic> topics = result != null ? result.topics : null;
            if (topics != null && topics.size() > 0) {
                hotwordsTitles.add(context
                        .getString(R.string.search_topic_title));
            }
            hotwordsAdapter = new SearchExpandableAdapter();
            hotwordsAdapter.setGroupTitles(hotwordsTitles);
            hotwordsAdapter.setHistoryItems(combines);
            hotwordsAdapter.setHotWords(translateWords);
            hotwordsAdapter.setTopics(topics);
            hotwordsList.setVisibility(View.VISIBLE);
            resultList.setVisibility(View.GONE);
            // With no indicator, and with group clicks consumed by HotwordsGroupClickListener,
            // every group stays expanded.
            hotwordsList.setGroupIndicator(null);
            hotwordsList
                    .setOnGroupClickListener(new HotwordsGroupClickListener(this));
            // A new adapter is built on each successful response, so a later hotwords load
            // replaces the whole list, history group included.
            hotwordsList.setAdapter(hotwordsAdapter);
            int groupCount = hotwordsAdapter.getGroupCount();
            for (int i = 0; i < groupCount; i = i + 1) {
                hotwordsList.expandGroup(i);
            }
        }
    }

    /**
     * Builds the history rows, two keywords per row.
     *
     * @param titles group titles to add the history title to, or null
     *
     * @return the history rows, or null when the adapter was rebuilt here
     */
    private List<SearchWord> buildHotwordGroups(List<String> titles) {
        // Uses at most the first four records in queryAll order, as at most two rows of two. Three
        // records give ("a","b") and ("c", no alias). Quotes saved as double quotes by saveKeyword
        // are turned back into single quotes for display.
        List<HistoryRecord> records = HistoryDao.queryAll();
        List<SearchWord> combines = new ArrayList<SearchWord>(2);
        if (records.size() >= 4) {
            SearchWord firstRow = new SearchWord();
            firstRow.word = toSingleQuotes(records.get(0).keywords);
            firstRow.alias = toSingleQuotes(records.get(1).keywords);
            combines.add(firstRow);
            SearchWord secondRow = new SearchWord();
            secondRow.word = toSingleQuotes(records.get(2).keywords);
            secondRow.alias = toSingleQuotes(records.get(3).keywords);
            combines.add(secondRow);
        } else {
            switch (records.size()) {
                case 3:
                    SearchWord fullRow = new SearchWord();
                    fullRow.word = toSingleQuotes(records.get(0).keywords);
                    fullRow.alias = toSingleQuotes(records.get(1).keywords);
                    combines.add(fullRow);
                    SearchWord halfRow = new SearchWord();
                    halfRow.word = toSingleQuotes(records.get(2).keywords);
                    combines.add(halfRow);
                    break;
                case 2:
                    // The 2 items fit in one line
                    SearchWord pairRow = new SearchWord();
                    pairRow.word = toSingleQuotes(records.get(0).keywords);
                    pairRow.alias = toSingleQuotes(records.get(1).keywords);
                    combines.add(pairRow);
                    break;
                case 1:
                    SearchWord singleRow = new SearchWord();
                    singleRow.word = toSingleQuotes(records.get(0).keywords);
                    combines.add(singleRow);
                    break;
            }
        }
        // Two callers use this. The ExploreEvent handler passes an empty title list, and the
        // history title is added there. saveKeyword passes null; if the adapter has no history
        // group yet, the adapter is rebuilt here with one prepended.
        if (records.size() > 0) {
            if (titles != null && titles.size() == 0) { // when init
                titles.add(0, context
                        .getString(R.string.search_divider_history));
            } else if (hotwordsAdapter != null
                    && !hotwordsAdapter.isHistoryGroup(0)) {
                // Inserts into the title list taken from the old adapter, and the same list is
                // then set on the new adapter.
                List<String> currentTitles = hotwordsAdapter
                        .getGroupTitles();
                currentTitles.add(0, context
                        .getString(R.string.search_divider_history));
                List<SearchWord> hotWords = hotwordsAdapter
                        .getHotWords();
                List<SearchTopic> topics = hotwordsAdapter
                        .getTopics();
                // recreate the adapter
                hotwordsAdapter = new SearchExpandableAdapter();
                hotwordsAdapter.setGroupTitles(currentTitles);
                hotwordsAdapter.setHistoryItems(combines);
                hotwordsAdapter.setHotWords(hotWords);
                hotwordsAdapter.setTopics(topics);
                hotwordsList.setAdapter(hotwordsAdapter);
                int groupCount = hotwordsAdapter.getGroupCount();
                for (int i = 0; i < groupCount; i = i + 1) {
                    hotwordsList.expandGroup(i);
                }
                // Null tells saveKeyword that the new adapter already holds the rows, so it skips
                // its own update.
                combines = null;
            }
        }
        return combines;
    }

    public void onEventMainThread(HotWordsEvent event) {
        if (isInactive()) {
        }
    }

    @Override
    public void onClick(View v) {
        // The button acts only while it reads Cancel, which showCancelButton sets. It then hides
        // the keyboard and posts an event asking the activity to close the search screen.
        if (v.getId() == R.id.search_video_btn) {
            if (searchButton.getText().equals(context
                    .getString(R.string.cancel))) {
                hideKeyboard();
                MainActivity.SearchToggleEvent event = new MainActivity.SearchToggleEvent();
                event.show = false;
                MediaCacheManager.getInstance().getEventBus().post(event);
            }
        } else if (v.getId() == R.id.clear_btn) {
            // Resets to the start state. Suggestions are accepted again, the hotwords list is
            // shown, and any stale suggestions are cleared.
            Analytics.sendEvent("search_details", "hotwords_visit", null);
            Analytics.sendScreenName("hotwords_screen");
            Analytics.sendScreenName("topic_screen");
            setEmptyStateVisible(false);
            inputEdit.setText("");
            clearButton.setVisibility(View.GONE);

            searchState = SEARCH_STATE_START;
            hotwordsList.setVisibility(View.VISIBLE);
            if (suggestAdapter != null) {
                suggestAdapter.setSuggestions(null);
            }
        } else if (v.getId() == R.id.search_video_image) {
            // The search icon submits the current text, just as the keyboard's search key does.
            submitSearch();
        }
    }

    /**
     * @param visible
     */
    void requestInputFocus(boolean visible) {
        if (inputEdit != null) {
            inputEdit.requestFocus();
            // Callers pass false when a search starts, so the box keeps focus but shows no cursor.
            inputEdit.setCursorVisible(visible);
        }
    }

    /**
     * Search button click, invoke
     */
    final void submitSearch() {
        // Only empty text is ignored here. Whitespace-only text still sets the flags, and
        // startSearch then rejects it.
        String kw = inputEdit.getText().toString();
        if (!TextUtils.isEmpty(kw)) {
            searching = true;
            searchState = SEARCH_STATE_SUBMIT;
            searchStartTime = System.currentTimeMillis();
            requestInputFocus(false);
            setEmptyStateVisible(false);
            Analytics.sendEvent(SEARCH_DETAILS, "search_times", "");
            // The first submission in this fragment is logged with type -1, and every later one
            // with type 8.
            if (firstSearch) {
                firstSearch = false;
                recordSearchVisit(kw, -1);
                Analytics.sendEvent(SEARCH_DETAILS, "common_se_click", "");
            } else {
                recordSearchVisit(kw, 8);
                Analytics.sendEvent(SEARCH_DETAILS, "modify_click", ""); // 修改再搜索
            }
            showViewState(VIEW_STATE_LOADING);
            startSearch(kw);
        }
    }

    /**
     * Searches with the current input text.
     */
    private void searchFromInput() {
        // Like submitSearch, but it logs no search visit; the callers store keyword and searchType
        // beforehand.
        String kw = inputEdit.getText().toString();
        if (!TextUtils.isEmpty(kw)) {
            Analytics.sendEvent(SEARCH_DETAILS, "search_times", "");
            searching = true;
            searchState = SEARCH_STATE_SUBMIT;
            if (firstSearch) {
                firstSearch = false;
            }
            searchStartTime = System.currentTimeMillis();
            requestInputFocus(false);
            setEmptyStateVisible(false);
            showViewState(VIEW_STATE_LOADING);
            startSearch(kw);
        }
    }

    /**
     * set visibility of empty page
     */
    private void setEmptyStateVisible(boolean visible) {
        // The stub is inflated the first time this runs, even when hiding. After that, the field
        // stays set and the inflated view is toggled by its own id.
        if (emptyStub == null) {
            emptyStub = (ViewStub) findView(R.id.stub_search_empty);
            if (emptyStub == null) {
                return;
            }
            emptyStub.inflate();
        }
        View view = findView(R.id.search_stub_result);
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Shown while a search is running or done; its click handler compares the text with the same
     * cancel string.
     */
    final void showCancelButton() {
        searchButton.setVisibility(View.VISIBLE);
        searchButton.setText(R.string.cancel);
        searchIcon.setVisibility(View.GONE);
    }

    final void showSearchButton() {
        searchButton.setVisibility(View.GONE);
        searchIcon.setVisibility(View.VISIBLE);
    }

    /**
     * @param state view state id
     */

    void showViewState(int state) {
        // START and INPUT show the results only when the list has items, and the hotwords
        // otherwise. LOADING hides both lists behind the progress bar, and RESULT shows the result
        // list.
        switch (state) {
            case VIEW_STATE_START:
            case VIEW_STATE_INPUT:
                loadingBar.setVisibility(View.GONE);
                if (resultList.getCount() == 0) {
                    resultList.setVisibility(View.GONE);
                    hotwordsList.setVisibility(View.VISIBLE);
                } else {
                    resultList.setVisibility(View.VISIBLE);
                    hotwordsList.setVisibility(View.GONE);
                }

                break;
            case VIEW_STATE_LOADING:
                loadingBar.setVisibility(View.VISIBLE);
                resultList.setVisibility(View.GONE);
                hotwordsList.setVisibility(View.GONE);
                break;
            case VIEW_STATE_RESULT:
                loadingBar.setVisibility(View.GONE);
                resultList.setVisibility(View.VISIBLE);
                hotwordsList.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * @param keyword
     *            user input
     */
    private void saveKeyword(String keyword) {
        // Single quotes are stored as double quotes, and buildHotwordGroups reverses this. For
        // example, it's is stored as it"s and shown again as it's. A keyword that already held a
        // double quote also comes back with a single one.
        HistoryRecord record = new HistoryRecord();
        String doubleQuotesWord = toDoubleQuotes(keyword);
        record.keywords = doubleQuotesWord;
        HistoryDao.insert(record);
        // With null titles, this either returns the rows to set here or rebuilds the adapter
        // itself and returns null.
        List<SearchWord> combines = buildHotwordGroups(null);
        // update the history group
        if (hotwordsAdapter != null && combines != null) {
            hotwordsAdapter.setHistoryItems(combines);
            hotwordsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Replaces ' with ".
     *
     * @param word The word to change
     */
    private String toDoubleQuotes(String word) {
        String doubleQuotes = "\"";
        if (word.contains("'")) {
            return word.replace("'", doubleQuotes);
        }
        return word;
    }

    /**
     * Replaces " with '.
     *
     * @param word The word to be changed
     */
    public String toSingleQuotes(String word) {
        String singleQuotes = "'";
        if (word.contains("\"")) {
            return word.replace("\"", singleQuotes);
        }
        return word;
    }

    /**
     * @param record
     */
    public void onEventMainThread(HistoryRecord record) {
        // Handles a request to clear the search history. All stored history is deleted, and the
        // hotwords adapter is rebuilt without its first group title.
        cachedKeywords = null;
        // clear search history and update the hotwords adapter
        HistoryDao.deleteAll();

        if (hotwordsAdapter != null) {
            List<String> historyTitles = hotwordsAdapter.getGroupTitles();
            List<String> exceptHistoryTitles = new ArrayList<String>(historyTitles);
            // Drops index 0, where buildHotwordGroups places the history title when history
            // exists.
            exceptHistoryTitles.remove(0);

            // recreate adapter
            SearchExpandableAdapter newAdapter = new SearchExpandableAdapter();
            newAdapter.setGroupTitles(exceptHistoryTitles);

            // reset hotword before order
            List<SearchWord> hotWords = hotwordsAdapter
                    .getHotWords();
            // Hotwords and topics are carried over only when non-empty, and the history rows are
            // not carried over.
            if (hotWords != null && hotWords.size() > 0) {
                newAdapter.setHotWords(hotWords);
            }

            // reset topic before order
            List<SearchTopic> topics = hotwordsAdapter.getTopics();
            if (topics != null && topics.size() > 0) {
                newAdapter.setTopics(topics);
            }
            // Every group is expanded again, because the list does not keep its expansion state
            // across a new adapter.
            hotwordsList.setAdapter(newAdapter);
            int groupCount = newAdapter.getGroupCount();
            for (int i = 0; i < groupCount; i = i + 1) {
                hotwordsList.expandGroup(i);
            }
            // Set newAdapter as hotwordsAdapter
            hotwordsAdapter = newAdapter;
        }
    }

    /**
     * @return true when the fragment is not added or hidden
     */
    private boolean isInactive() {
        // Network responses are not shown while this is true.
        return !isAdded() || isHidden();
    }

    /**
     * startSearch fills type and keyword for page 0, and loadSearchPage fills only append for
     * later pages.
     */
    public static class SearchParams {
        public int type;
        public String keyword;
        public boolean append;
    }

    @Override
    public void onRefresh() {
        // Nothing happens before the first search. Otherwise the next page is requested and its
        // items are put before the current ones.
        if (!TextUtils.isEmpty(lastKeyword)) {
            Analytics.sendEvent(SEARCH_DETAILS, "refresh", "search");
            AnalyticsUtils.logEvent("search", "refresh");
            loadSearchPage(lastKeyword, false);
        }
    }

    @Override
    public void onLoadMore() {
        // Requests the next page of the last searched keyword and puts its items after the current
        // ones.
        if (!TextUtils.isEmpty(lastKeyword)) {
            Analytics.sendEvent(SEARCH_DETAILS, "loadmore", "search");
            AnalyticsUtils.logEvent("search", "load");
            loadSearchPage(lastKeyword, true);
        }
    }

    /** A tap on the input box shows its cursor. */
    static class InputClickListener implements View.OnClickListener {
        final SearchVideoFragment fragment;

        InputClickListener(SearchVideoFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            // Shows the cursor, which stays hidden until the box is tapped.
            fragment.requestInputFocus(true);
        }
    }

    /** The keyboard's search key submits the search. */
    static class EditorActionHandler implements TextView.OnEditorActionListener {
        final SearchVideoFragment fragment;

        EditorActionHandler(SearchVideoFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only the search action is consumed. Other actions return false and keep their
            // default handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                fragment.submitSearch();
                return true;
            }
            return false;
        }
    }

    /** Hides the input's cursor when the keyboard closes (the visible frame grows by a quarter). */
    static class RootLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        final SearchVideoFragment fragment;
        final View view;
        int lastHeight;

        RootLayoutListener(SearchVideoFragment fragment, View view) {
            this.fragment = fragment;
            this.view = view;
        }

        @Override
        public void onGlobalLayout() {
            Rect frame = new Rect();
            view.getWindowVisibleDisplayFrame(frame);
            // Treats a growth of the visible frame by more than a quarter of the view's height as
            // the keyboard closing. With a 1600-pixel view, a frame growing from 900 to 1500 grows
            // by 600, which is over 400, so the cursor is hidden. On the first layout lastHeight
            // is 0, and only the height is stored.
            if (lastHeight > 0 && frame.height() - lastHeight > view.getHeight() / 4) {
                fragment.inputEdit.setCursorVisible(false);
            }
            lastHeight = frame.height();
        }
    }

    /** Scrolling the list by touch hides the keyboard. */
    static class ResultScrollListener implements AbsListView.OnScrollListener {
        final SearchVideoFragment fragment;

        ResultScrollListener(SearchVideoFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Only touch-driven scrolling hides the keyboard; a fling that continues on its own is
            // ignored here.
            if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                fragment.hideKeyboard();
            }
        }

        @Override
        public void onScroll(AbsListView view, int first, int visible, int total) {
        }
    }

    /** A suggestion is searched for; a result is played, with the keyword for its related videos. */
    static class ResultItemClickListener implements AdapterView.OnItemClickListener {
        final SearchVideoFragment fragment;

        ResultItemClickListener(SearchVideoFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Object item = parent.getItemAtPosition(position);
            // String items are handled as suggestions, and the suggestion is searched as if typed
            // and submitted. VideoItem items are results and are played.
            if (item instanceof String) {
                fragment.setInputText((String) item);
                fragment.recordSearchVisit((String) item, SEARCH_TYPE_SUGGEST);
                fragment.hideKeyboard();
                fragment.searchFromInput();
            } else if (item instanceof VideoItem) {
                PlayEvent event = new PlayEvent((VideoItem) item);
                // Uses the keyword and type of the last search, not the current box text, so
                // playback is tied to the results shown.
                event.keyword = fragment.lastKeyword;
                event.searchType = fragment.searchType;
                // Header rows are subtracted. With one header view, a tap on list position 3 is
                // reported as result 2.
                event.position = position - fragment.resultList.getHeaderViewsCount();
                event.pageName = "search";
                event.eventCategory = SEARCH_DETAILS;
                event.sourceTag = "search";
                fragment.hideKeyboard();
                fragment.eventBus.post(event);
            }
        }
    }

    /** Groups stay expanded: a tap on a group title does nothing. */
    static class HotwordsGroupClickListener implements ExpandableListView.OnGroupClickListener {
        final SearchVideoFragment fragment;

        HotwordsGroupClickListener(SearchVideoFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
            // Returning true consumes the click, so a tap on a group title never collapses the
            // group.
            return true;
        }
    }
}
