/*
 * Shows the user's liked videos, read from FavoriteDao, in a list with an edit mode for deleting
 * several at once. onCreateView binds the views and hands the loaded list to a FavoriteAdapter.
 * The adapter's items, editMode and selectedItems fields are the shared state that onClick,
 * updateDeleteButton and deleteSelected read and reset. A delete tap removes the selection at
 * once, or opens a ConfirmDialog when every row is selected. Bus events reload the list, open a
 * popup anchored to a row, or forward a refresh to MeFragment's listeners.
 */
package com.baidu.dutube.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.Funnypopularvideos.R;
import com.baidu.dutube.adapter.FavoriteAdapter;
import com.baidu.dutube.base.BaseFragment;
import com.baidu.dutube.data.dao.FavoriteDao;
import com.baidu.dutube.data.model.Favorite;
import com.baidu.dutube.data.model.VideoItem;
import com.baidu.dutube.dialog.ConfirmDialog;
import com.baidu.dutube.main.MainActivity;
import com.baidu.dutube.main.MainApplication;
import com.baidu.dutube.bus.MediaCacheManager;
import com.baidu.dutube.popup.AnchorPopup;
import com.baidu.dutube.util.Analytics;
import com.baidu.dutube.util.LanguageSettings;
import com.baidu.dutube.util.Logger;
import com.baidu.dutube.util.DensityUtils;
import com.baidu.dutube.util.ViewUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LikesFragment extends BaseFragment implements View.OnClickListener {
    private TextView titleView;

    private ImageView emptyImage;

    private TextView emptyText;

    private View emptyView;

    private List<Favorite> likes;

    /**
     * Holds the shown list (items), the editMode flag and the selectedItems map that this fragment
     * reads and resets. Its items reference is replaced on every reload rather than edited in
     * place.
     */
    FavoriteAdapter likesAdapter;

    private ListView likesList;

    private LinearLayout mainLayout;

    private TextView editView;

    private RelativeLayout bottomLayout;

    private Button deleteButton;

    /**
     * Its selected state is what updateSelectAllText reads to choose between the cancel and
     * select-all labels.
     */
    Button selectAllButton;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug("onCreate");
    }

    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Logger.debug("onAttach");
    }

    public void onDetach() {
        super.onDetach();
        Logger.debug("onDetach");
    }

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        Logger.debug("onCreateView");
        View root = inflater.inflate(R.layout.historys_video, container, false);
        ViewUtils.padBelowStatusBar(root, 0);
        mainLayout = (LinearLayout) root.findViewById(R.id.main_layout);
        editView = (TextView) root.findViewById(R.id.edit);
        emptyView = root.findViewById(R.id.no_data);
        selectAllButton = (Button) root.findViewById(R.id.select_all_btn);
        deleteButton = (Button) root.findViewById(R.id.delete_btn);
        emptyImage = (ImageView) root.findViewById(R.id.no_image);
        emptyText = (TextView) root.findViewById(R.id.no_txt);
        // The empty-state image and text are set here, so the placeholder shows liked-specific
        // content when there are no favorites.
        emptyImage.setImageResource(R.drawable.no_collection);
        emptyText.setText(R.string.no_liked);
        bottomLayout = (RelativeLayout) root
                .findViewById(R.id.history_bottom_layout);
        // The bottom bar holding the select-all and delete buttons stays hidden until edit mode is
        // entered.
        bottomLayout.setVisibility(View.GONE);
        likesList = (ListView) root.findViewById(R.id.me_list);
        ViewUtils.padBelowStatusBar(likesList, 0);
        titleView = (TextView) root.findViewById(R.id.me_title);
        titleView.setText(MainApplication.getInstance().getString(R.string.liked));
        deleteButton.setOnClickListener(this);

        titleView.setOnClickListener(this);
        editView.setOnClickListener(this);
        // The result may be null; updateEmptyView treats null like an empty list. The adapter
        // receives this same list reference.
        likes = FavoriteDao.getFavorites();
        updateEmptyView(likes);
        likesAdapter = new FavoriteAdapter(likes, this);
        likesList.setAdapter(likesAdapter);

        // This call must come after the adapter is created, because it reads
        // likesAdapter.selectedItems. With an empty selection it disables delete and shows the
        // plain label.
        updateDeleteButton();
        selectAllButton.setOnClickListener(new LikesSelectAllListener(this));

        return root;
    }

    /**
     * A null or empty list shows the placeholder; a list with at least one favorite hides it.
     */
    private void updateEmptyView(List<Favorite> likes) {
        if (likes == null || likes.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else if (likes != null || likes.size() > 0) {
            emptyView.setVisibility(View.GONE);
        }
    }

    public static final String CATEGORY_ID_KEY = "video_category_id";

    public static final String CATEGORY_NAME_KEY = "video_category_name";

    public static final String VIDEO_FAVORITE_KEY = "video_favority";

    public static final String FAVORITE_SCREEN_PAGE = "favorite_screen";

    /**
     * This is the analytics category for the edit, done and delete events sent from onClick.
     */
    public static final String FAVORITE_DETAILS_PAGE = "fav_details";

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.debug("onDestroy");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.debug("onDestroyView");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.debug("onActivityCreated");
    }

    /**
     * A title tap posts RefreshEvent on this fragment's eventBus. An edit tap toggles edit mode. A
     * delete tap removes the selected rows, after confirmation if all of them are selected.
     */
    public void onClick(View v) {
        if (v == titleView) {
            eventBus.post(new RefreshEvent());
        } else if (v == editView) {
            // The toggle does nothing while the list is empty, so edit mode cannot be entered with
            // zero rows.
            if (likesAdapter.items.size() > 0) {
                // Leaving edit mode restores the icon-only edit button with 16dp padding on both
                // sides and hides the bottom bar.
                if (likesAdapter.editMode) {
                    editView.setText("");
                    editView.setPadding(DensityUtils.dpToPx(16), 0,
                            DensityUtils.dpToPx(16), 0);
                    editView.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.shanchu_nomal, 0, 0, 0);
                    likesAdapter.editMode = false;
                    likesAdapter.notifyDataSetChanged();
                    bottomLayout.setVisibility(View.GONE);
                    Analytics.sendEvent(FAVORITE_DETAILS_PAGE, "del_done",
                            "");
                } else {
                    Analytics.sendEvent(FAVORITE_DETAILS_PAGE, "del_edit",
                            "");
                    editView.setText(getResources().getString(R.string.Done));
                    editView.setPadding(DensityUtils.dpToPx(16), 0,
                            DensityUtils.dpToPx(8), 0);
                    editView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

                    likesAdapter.editMode = true;
                    // Entering edit mode clears any earlier selection, so the count starts at
                    // zero; updateDeleteButton then disables delete and resets the select-all
                    // state.
                    likesAdapter.selectedItems.clear();
                    updateDeleteButton();
                    selectAllButton.setSelected(false);
                    updateSelectAllText();
                    likesAdapter.notifyDataSetChanged();
                    bottomLayout.setVisibility(View.VISIBLE);

                }
            }

        } else if (v == deleteButton) {
            Analytics.sendEvent(FAVORITE_DETAILS_PAGE, "delete", "");
            // With 3 rows and 3 selected, the ConfirmDialog opens. With 2 of 3 selected,
            // deleteSelected runs at once with no prompt.
            if (likesAdapter.selectedItems.size() == likesAdapter.getCount()) {
                ConfirmDialog d = new ConfirmDialog(this, R.style.MyDialog);
                d.show();
            } else {
                deleteSelected();
            }
        }
    }

    /**
     * Carries what the popup needs: the video with its texts and source, plus the view whose
     * window position places the popup.
     */
    public static class PopupRequestEvent {
        public VideoItem video;

        public View anchorView;

        public String tag;

        public String title;

        public String summary;

        public int source;
    }

    public static class RefreshEvent {
    }

    /**
     * Forwards a refresh on the MediaCacheManager bus: first a FavoriteEvent with close set, then a
     * MeFragment.RefreshEvent.
     */
    public void onEventMainThread(RefreshEvent event) {
        MeFragment.FavoriteEvent e = new MeFragment.FavoriteEvent();
        e.close = true;
        MediaCacheManager.getInstance().getEventBus().post(e);

        MeFragment.RefreshEvent r = new MeFragment.RefreshEvent();
        MediaCacheManager.getInstance().getEventBus().post(r);
    }

    public void onEventMainThread(PopupRequestEvent event) {
        AnchorPopup popup = new AnchorPopup((MainActivity) getActivity(),
                mainLayout, event);
        // The popup is placed relative to the anchor's top-left corner in window coordinates. It
        // is always 30dp below that corner.
        int[] loc = new int[2];
        event.anchorView.getLocationInWindow(loc);

        // In RTL, xoff is -18dp, so x = loc[0] + 18dp and the popup is shown mirrored. In LTR, x =
        // loc[0] - 125dp with TOP gravity. For an anchor at x = 400px on a density where 1dp =
        // 2px, that gives 436px and 150px.
        if (LanguageSettings.isRtl()) {
            int yoff = DensityUtils.dpToPx(30);
            int xoff = DensityUtils.dpToPx(-18);
            popup.showMirrored(loc[0] - xoff, loc[1] + yoff);
        } else {
            int yoff = DensityUtils.dpToPx(30);
            int xoff = DensityUtils.dpToPx(125);
            popup.show(Gravity.TOP, loc[0] - xoff, loc[1] + yoff);
        }
    }

    public void onEventMainThread(MeFragment.ReloadListsEvent event) {
        Logger.debug("LikesAndHistoryEvent");
        // The list is re-read and swapped into the adapter before notifying. Edit mode and the
        // current selection are left as they are.
        likes = FavoriteDao.getFavorites();
        likesAdapter.items = likes;
        if (likesAdapter.items == null || likesAdapter.items.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            if (likesAdapter.items == null || likesAdapter.items.size() > 0) {
                emptyView.setVisibility(View.GONE);
            }
        }
        likesAdapter.notifyDataSetChanged();
        updateEmptyView(likesAdapter.items);

    }

    /**
     * The label follows the button's selected state: cancel when selected, select-all otherwise.
     */
    public void updateSelectAllText() {

        if (selectAllButton.isSelected()) {
            selectAllButton.setText(getResources().getString(R.string.cancel));
        } else {
            selectAllButton
                    .setText(getResources().getString(R.string.select_all));
        }
    }

    /**
     * Syncs the delete button and the select-all state with the selection count. With 2 of 5 rows
     * selected, delete is enabled and shows the delete label followed by " (2)", and select-all is
     * unselected. With 5 of 5, select-all becomes selected and shows cancel.
     */
    public void updateDeleteButton() {

        int n = likesAdapter.selectedItems.size();

        final String delete = getString(R.string.delete);

        if (n <= 0) {
            deleteButton.setEnabled(false);
            deleteButton.setText(delete);
            selectAllButton.setSelected(false);
            updateSelectAllText();
            deleteButton.setTextColor(getResources().getColor(
                    R.color.me_textColoe));
        } else {
            deleteButton.setEnabled(true);
            deleteButton.setTextColor(getResources().getColor(
                    R.color.default_bg));
            deleteButton.setText(delete + " (" + n + ")");
            if (likesAdapter.selectedItems.size() == likesAdapter.getCount()) {
                selectAllButton.setSelected(true);
                updateSelectAllText();
            } else {
                selectAllButton.setSelected(false);
                updateSelectAllText();
            }
        }
    }

    /**
     * The loop iterates over a copy of selectedItems, because it removes entries from the live
     * map; iterating the live map while removing would throw ConcurrentModificationException. Each
     * favorite is deleted from the store by its id. The list is then re-read from FavoriteDao
     * instead of dropping rows locally.
     */
    public void deleteSelected() {

        for (Map.Entry<Integer, Favorite> entry : new HashMap<Integer, Favorite>(
                likesAdapter.selectedItems).entrySet()) {
            Integer key = entry.getKey();
            Favorite value = entry.getValue();
            likesAdapter.selectedItems.remove(key);
            FavoriteDao.delete(((Integer) value.getId()));
        }
        selectAllButton.setSelected(false);
        updateSelectAllText();
        updateDeleteButton();

        likesAdapter.items = FavoriteDao.getFavorites();
        likesAdapter.notifyDataSetChanged();

        updateEmptyView(likesAdapter.items);
        // A null list skips this reset. Only an empty, non-null list hides the bottom bar and
        // restores the edit icon.
        if (likesAdapter.items != null && likesAdapter.items.size() == 0) {
            bottomLayout.setVisibility(View.GONE);
            editView.setText("");
            editView.setPadding(DensityUtils.dpToPx(16), 0, DensityUtils.dpToPx(16),
                    0);
            editView.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.shanchu_nomal, 0, 0, 0);
        }
    }

}
