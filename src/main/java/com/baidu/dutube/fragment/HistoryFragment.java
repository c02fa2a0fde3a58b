/*
 * The history list is built once in onCreateView from FavoriteDao.getHistory and is later
 * refreshed by replacing historyAdapter.items as a whole. Edit state lives on the adapter
 * (editMode and selectedItems), and setEditMode, updateEmptyView and updateDeleteButton bring the
 * label, bottom bar, empty view and buttons back in line with it. Tapping the title posts
 * RefreshEvent, which this fragment's own handler turns into closing the page and reloading the Me
 * page. The adapter gets this fragment, and selectAllButton and historyAdapter are
 * package-visible, so code outside the class shares this state.
 */
package com.baidu.dutube.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.Funnypopularvideos.R;
import com.baidu.dutube.adapter.HistoryAdapter;
import com.baidu.dutube.base.BaseFragment;
import com.baidu.dutube.data.dao.FavoriteDao;
import com.baidu.dutube.data.model.RecordEntity;
import com.baidu.dutube.util.Analytics;
import com.baidu.dutube.util.DensityUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The watch history from FavoriteDao. An edit mode lets the user select entries and delete them
 * through the bottom bar. The title (or back) closes the page.
 */
public class HistoryFragment extends BaseFragment implements View.OnClickListener {
    private TextView titleView;
    private TextView editView;
    private View emptyView;
    private View bottomLayout;
    private Button deleteButton;
    /**
     * Package-visible because HistorySelectAllListener and other classes in the package reach it
     * directly.
     */
    Button selectAllButton;
    HistoryAdapter historyAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.historys_video, container, false);
        titleView = (TextView) root.findViewById(R.id.me_title);
        editView = (TextView) root.findViewById(R.id.edit);
        emptyView = root.findViewById(R.id.no_data);
        bottomLayout = root.findViewById(R.id.history_bottom_layout);
        deleteButton = (Button) root.findViewById(R.id.delete_btn);
        selectAllButton = (Button) root.findViewById(R.id.select_all_btn);
        titleView.setOnClickListener(this);
        editView.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        selectAllButton.setOnClickListener(new HistorySelectAllListener(this));

        ListView list = (ListView) root.findViewById(R.id.me_list);
        historyAdapter = new HistoryAdapter(FavoriteDao.getHistory(), this);
        list.setAdapter(historyAdapter);
        list.setOnScrollListener(new ImageLoadScrollListener(this, ImageLoader.getInstance()));
        // These run only after the adapter exists, because they read its count and selection.
        updateEmptyView();
        updateDeleteButton();
        return root;
    }

    @Override
    public void onClick(View v) {
        if (v == titleView) {
            // Goes through the bus instead of a direct call; this fragment's own RefreshEvent
            // handler does the closing.
            eventBus.post(new RefreshEvent());
        } else if (v == editView) {
            // As in LikesFragment, edit mode is never entered on an empty list.
            if (historyAdapter.getCount() > 0) {
                // The label is logged before the toggle: leaving edit mode logs del_done and
                // entering it logs del_edit.
                Analytics.sendEvent("his_details", historyAdapter.editMode ? "del_done" : "del_edit", "");
                setEditMode(!historyAdapter.editMode);
            }
        } else if (v == deleteButton) {
            Analytics.sendEvent("his_details", "delete", "");
            // Records are deleted one at a time by url; only the values of selectedItems are used
            // here.
            for (RecordEntity record : historyAdapter.selectedItems.values()) {
                FavoriteDao.deleteRecord(record.url);
            }
            // The list is read again from the store instead of having items removed in memory, so
            // it matches what was actually deleted.
            historyAdapter.items = FavoriteDao.getHistory();
            updateEmptyView();
            // Edit mode stays on, with the selection cleared, while entries remain; an emptied
            // list leaves edit mode. setEditMode also notifies the adapter.
            setEditMode(historyAdapter.getCount() > 0);
        }
    }

    /** Edit mode shows the "Done" label and the bottom bar; it always starts with nothing selected. */
    private void setEditMode(boolean editMode) {
        historyAdapter.editMode = editMode;
        historyAdapter.selectedItems.clear();
        // Outside edit mode the label has empty text and the trash icon; in edit mode it shows
        // Done, with no icon and less right padding.
        editView.setText(editMode ? getString(R.string.Done) : "");
        editView.setPadding(DensityUtils.dpToPx(16), 0, DensityUtils.dpToPx(editMode ? 8 : 16), 0);
        editView.setCompoundDrawablesWithIntrinsicBounds(editMode ? 0 : R.drawable.shanchu_nomal, 0, 0, 0);
        bottomLayout.setVisibility(editMode ? View.VISIBLE : View.GONE);
        updateDeleteButton();
        historyAdapter.notifyDataSetChanged();
    }

    private void updateEmptyView() {
        emptyView.setVisibility(historyAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
    }

    public void updateSelectAllText() {
        // Selected means every entry is selected, so the button then offers cancel instead of
        // select all.
        selectAllButton.setText(selectAllButton.isSelected() ? R.string.cancel : R.string.select_all);
    }

    /** Delete shows the selection count and is disabled with none; select-all is on when all are. */
    public void updateDeleteButton() {
        int n = historyAdapter.selectedItems.size();
        deleteButton.setEnabled(n > 0);
        // Example: three selected entries give the delete text followed by " (3)".
        deleteButton.setText(n > 0 ? getString(R.string.delete) + " (" + n + ")" : getString(R.string.delete));
        deleteButton.setTextColor(getResources().getColor(n > 0 ? R.color.default_bg : R.color.me_textColoe));
        // n > 0 keeps select-all off on an empty list, where 0 == 0 would otherwise turn it on.
        selectAllButton.setSelected(n > 0 && n == historyAdapter.getCount());
        updateSelectAllText();
    }

    public static class RefreshEvent {
    }

    /** Closes the page (a HistoryEvent with close set) and has the Me page reload its grids. */
    public void onEventMainThread(RefreshEvent event) {
        MeFragment.HistoryEvent e = new MeFragment.HistoryEvent();
        e.close = true;
        eventBus.post(e);
        eventBus.post(new MeFragment.RefreshEvent());
    }

    /** Posted when the detail page goes back: a play may have changed the history. */
    public void onEventMainThread(MeFragment.ReloadListsEvent event) {
        // Unlike the delete path, this keeps edit mode and the current selection as they are.
        historyAdapter.items = FavoriteDao.getHistory();
        historyAdapter.notifyDataSetChanged();
        updateEmptyView();
    }
}
