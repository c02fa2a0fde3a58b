/*
 * Shows the category editor. Each stored category becomes a button in one of two flow layouts,
 * added or not added, and listener classes move categories between the lists the getters return.
 * Opening and closing the view posts a CategoryMenuEvent with shown true and then false. When
 * editing ends, through a bus message or destruction, both lists' order is written into
 * orderNumber and a CategoryChangedPayload is posted. The selected category sits in a static field
 * that all instances share.
 */
package com.baidu.dutube.fragment;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.Funnypopularvideos.R;
import com.baidu.dutube.base.BaseFragment;
import com.baidu.dutube.api.local.CategoryEventSubscriber;
import com.baidu.dutube.bus.MediaCacheManager;
import com.baidu.dutube.data.dao.CategoryDao;
import com.baidu.dutube.data.model.Category;
import com.baidu.dutube.main.MainActivity;
import com.baidu.dutube.util.ViewUtils;
import com.baidu.dutube.widget.FlowLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class CategoryMenuFragment extends BaseFragment {
    public static final String CATEGORY_EDIT_SCREEN = "category_edit_screen";
    /*
     * layout
     */
    FlowLayout addedContainer;
    FlowLayout notAddedContainer;
    View dragButton;
    View okButton;
    View editButton;
    List<Category> allCategories;
    /*
     * categories
     */
    List<Category> addedCategories = new ArrayList<Category>();
    List<Category> notAddedCategories = new ArrayList<Category>();
    boolean dataChanged = false;
    /**
     * Volatile because it is read and cleared on the bus's background thread in
     * onEventBackgroundThread as well as on the UI thread.
     */
    public volatile boolean editing = false;
    int touchSlop;
    /**
     * Static, and overwritten by both newInstance and onCreateView, so the last created or
     * recreated fragment decides which button shows as selected.
     */
    static Category currentCategory;
    int buttonSelectorColor;
    int textColor;
    CategoryMenuListener listener;
    /*
     * OnClickListener
     */
    View.OnClickListener addClickListener = new CategoryAddClickListener(this);

    private View.OnClickListener removeClickListener = new CategoryMoveToMenuListener(this);
    
    /**
     * Must be called before onCreate for onMenuCreated to reach the listener. Every callback is
     * skipped while the listener is null.
     */
    public void setListener(CategoryMenuListener listener) {
    	this.listener = listener;
    }

    public interface CategoryMenuListener {
        void onMenuCreated();

        void onMenuResumed();

        void onMenuDestroyed();

        void onMenuDetached();

        void onEditFinished();
        
        void onCategoryMoved(int value);
    }
    
    View.OnClickListener notAddedClickListener = new CategoryNotAddedClickListener(this);
    View.OnTouchListener dragTouchListener = new CategoryDragListener(this);

    /**
     * The category goes both into the static field and into the arguments, so onCreateView can
     * restore it after the fragment is recreated.
     */
    public static synchronized CategoryMenuFragment newInstance(Category currentCategory) {
    	CategoryMenuFragment fr = new CategoryMenuFragment();
    	CategoryMenuFragment.currentCategory = currentCategory;
    	Bundle args = new Bundle();
        args.putSerializable("category", currentCategory);
        fr.setArguments(args);
    	return fr;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
    }

    @Override
    public void onDestroyView() {
        // Counterpart of the shown = true event posted in onCreateView(), sent as the view is
        // torn down.
        MainActivity.CategoryMenuEvent changeEvent = new MainActivity.CategoryMenuEvent();
        changeEvent.shown = false;
        MediaCacheManager.getInstance().getEventBus().post(changeEvent);
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	currentCategory = (Category) getArguments().get("category");
        com.baidu.dutube.util.Analytics.sendScreenName(CATEGORY_EDIT_SCREEN);
        final View root = inflater.inflate(R.layout.fragment_category_menu, container, false);
        root.setClickable(true);

        MainActivity.CategoryMenuEvent changeEvent = new MainActivity.CategoryMenuEvent();
        changeEvent.shown = true;
        MediaCacheManager.getInstance().getEventBus().post(changeEvent);

        addedContainer = (FlowLayout) root.findViewById(R.id.added_container);
        notAddedContainer = (FlowLayout) root.findViewById(R.id.not_added_container);
        root.findViewById(R.id.not_added_label);
        
        dragButton = root.findViewById(R.id.drag_button);
        // Categories are split by their added flag, in the order CategoryDao.queryAll returns. The
        // running counters give each button its index in its own container. If queryAll returns
        // null, both lists stay empty.
        addedContainer.removeAllViews();
        allCategories = CategoryDao.queryAll();
        int addedCount = 0;
        int notAddedCount = 0;
        Resources res = context.getResources();
        textColor = res.getColor(R.color.tab_top_text_2);
        buttonSelectorColor = res.getColor(R.color.category_btn_selector);
        if (allCategories != null) {
            ViewUtils.setVisibility(addedContainer, 0);
            ViewUtils.setVisibility(notAddedContainer, 0);
            for (Category cat : allCategories) {
                if (cat.added) {
                    addedCategories.add(cat);
                    createCategoryButton(inflater, addedContainer, cat.label, addClickListener, addedCount++);
                } else {
                    notAddedCategories.add(cat);
                    createCategoryButton(inflater, notAddedContainer, cat.label, notAddedClickListener, notAddedCount++);
                }
            }
        }

        addedCategories.indexOf(currentCategory);
        okButton = root.findViewById(R.id.ok);
        editButton = root.findViewById(R.id.edit);
        editButton.setOnClickListener(new EditModeClickListener(this));
        okButton.setOnClickListener(new EditDoneClickListener(this));
        return root;
    }

    /**
     * Inflating with the container as root appends the button at the end. For example, with 3
     * existing children and position 3 the new child is at index 3 and stays there, while position
     * 1 moves it from index 3 to index 1.
     */
    private View createCategoryButton(LayoutInflater inflater, ViewGroup container, String text, View.OnClickListener clickListener, int position) {
        inflater.inflate(R.layout.category_button, container);
        int numChildren = container.getChildCount();
        ViewGroup buttonContainer;
        if (numChildren - position == 1) {
            buttonContainer = (ViewGroup) container.getChildAt(position);
        } else {
            // move the freshly inflated button from the end to the requested position
            buttonContainer = (ViewGroup) container.getChildAt(numChildren - 1);
            container.removeViewAt(numChildren - 1);
            container.addView(buttonContainer, position);
        }
        // The label and the remove box both carry the whole button container as their tag, so
        // their listeners can find the button they belong to.
        TextView textView = (TextView) buttonContainer.getChildAt(0);
        textView.setTag(buttonContainer);
        
        // Selection is matched by label text, not by object identity.
        if (currentCategory != null && text.equals(currentCategory.label)) {
        	textView.setSelected(true);
        } else {
        	textView.setSelected(false);
        }
        textView.setText(text);
        textView.setOnClickListener(clickListener);
        View box = buttonContainer.getChildAt(1);
        box.setTag(buttonContainer);
        box.setOnClickListener(removeClickListener);
        buttonContainer.setVisibility(View.VISIBLE);
        return buttonContainer;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (this.listener!=null){
        	this.listener.onMenuDetached();
        }
    }

    /**
     * Runs at most once per edit session, because editing is cleared first and a later call from
     * onDestroy then does nothing. Each list is renumbered from 0 in its current order: added [A,
     * B, C] gets 0, 1, 2 and not added [D] gets 0.
     */
    public void saveCategoryOrder(int savedCategoryIndex) {
        int indexY = 0;
        if (editing) {
            editing = false;
            for (indexY = 0; indexY < addedCategories.size(); indexY++) {
                addedCategories.get(indexY).orderNumber = indexY;
            }
            for (indexY = 0; indexY < notAddedCategories.size(); indexY++) {
            	notAddedCategories.get(indexY).orderNumber = indexY;
            }
            EventBus eventBus = MediaCacheManager.getInstance().getEventBus();
            // A negative index posts the current category. Otherwise the index is boxed and sent
            // in its place.
            if (savedCategoryIndex<0) {
                eventBus.post(new CategoryEventSubscriber.CategoryChangedPayload(currentCategory, true, allCategories, true));
            } else {
                eventBus.post(new CategoryEventSubscriber.CategoryChangedPayload(new Integer(savedCategoryIndex), true, allCategories, true));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.listener!=null){
        	this.listener.onMenuResumed();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (this.listener!=null){
        	this.listener.onMenuCreated();
        }
    }

    @Override
    public void onDestroy() {
        // closed while editing before the delayed save message came: keep the edits
        saveCategoryOrder(-1);
        super.onDestroy();
        if (this.listener!=null){
        	this.listener.onMenuDestroyed();
        }
    }

    /**
     * By EventBus naming this runs on a background thread, so the save and post happen off the UI
     * thread while the fragment is registered on the bus.
     */
    public void onEventBackgroundThread(CategoryMenuController.CategoryMenuMessage message) {
        if (editing) {
            saveCategoryOrder(message.index);
        }
    }

    /**
     * Returns the live lists, not copies, so changes made through them are what saveCategoryOrder
     * numbers.
     */
    public List<Category> getAddedCategories() {
        return addedCategories;
    }

    public List<Category> getNotAddedCategories() {
        return notAddedCategories;
    }
    public List<Category> getAllCategories() {
        return allCategories;
    }

    public Category getCurrentCategory() {
        return currentCategory;
    }
}
