/*
 * Opens and closes the category menu fragment and turns the menu icon to match. The static
 * currentMenuFragment holds the open menu or null, and both CategoryMenuClickListener and
 * CategoryMenuListener set and read it. Opening turns the icon from 0 to 180 degrees and closing
 * turns it from 180 to 360, each over 300 ms, and animating is true meanwhile so that clicks are
 * ignored. When the menu closes, any edits made in it travel as a CategoryMenuMessage through
 * CategoryMenuHandler to the event bus.
 */
package com.baidu.dutube.fragment;

import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;

import com.baidu.Funnypopularvideos.R;
import com.baidu.dutube.base.BaseFragmentActivity;
import com.baidu.dutube.data.model.Category;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.List;

public class CategoryMenuController {

    /**
     * Null means no menu is open, and the click listener opens a menu only in that case.
     */
    static CategoryMenuFragment currentMenuFragment = null;
    public static final int HONEYCOMB_SDK = Build.VERSION_CODES.HONEYCOMB;
    /**
     * Set when an icon rotation starts, and cleared when the rotation ends or when the menu
     * fragment reports that it was detached.
     */
    boolean animating = false;

    /**
     * index is -1 when the menu is simply dismissed, and it is the moved category's index when a
     * category was picked. Both senders leave category null.
     */
    public static class CategoryMenuMessage {
        public int index;
        public Category category;
        public List<Category> addedCategories;
        public List<Category> notAddedCategories;
        public List<Category> allCategories;

        public CategoryMenuMessage(int index) {
            this.index = index;
        }
    }

    BaseFragmentActivity activity;
    MainViewHandler viewHandler;
    Handler handler = new CategoryMenuHandler(this);

    private View menuIcon;
    private ImageView separator;

    public CategoryMenuController(MainViewHandler viewHandler, BaseFragmentActivity activity) {
        super();
        this.viewHandler = viewHandler;
        this.activity = activity;
        // a menu of an earlier activity is gone with it
        currentMenuFragment = null;

        menuIcon = this.activity.findViewById(R.id.show_category_menu_icon);
        separator = (ImageView) this.activity.findViewById(R.id.seperator);
        // Before Honeycomb the separator is a plain gray fill, and later versions show the
        // title_seperator drawable.
        if (Build.VERSION.SDK_INT < HONEYCOMB_SDK) {
            separator.setBackgroundColor(this.activity.getResources().getColor(R.color.gray));
        } else {
            separator.setImageResource(R.drawable.title_seperator);
        }
        View menuButton = this.activity.findViewById(R.id.show_category_menu);
        menuButton.setOnClickListener(new CategoryMenuClickListener(this, viewHandler));
    }

    /**
     * A second call while a menu is already open does nothing.
     */
    final void showCategoryMenu(Category category, boolean showFirst) {
        if (currentMenuFragment == null) {
            animating = true;
            ObjectAnimator animator = ObjectAnimator.ofFloat(menuIcon, "rotation", new float[]{0f, 180f});
            animator.setDuration(300L);
            animator.addListener(new RotateAnimatorListener(this));
            animator.start();

            currentMenuFragment = com.baidu.dutube.fragment.CategoryMenuFragment
                    .newInstance(category);
            currentMenuFragment
                    .setListener(new CategoryMenuListener(this));
            FragmentTransaction ft = activity.getSupportFragmentManager()
                    .beginTransaction();
            ft.setCustomAnimations(R.anim.sliding_in_from_top,
                    R.anim.sliding_out_to_top);
            ft.add(showFirst ? R.id.category_menu_container2 : R.id.category_menu_container, currentMenuFragment,
                    com.baidu.dutube.fragment.CategoryMenuFragment.class
                            .getName()).commit();
        }
    }

    public void dismissCategoryMenu() {
        if (currentMenuFragment != null) {
            rotateIconToRest();
            // The message goes out 300 ms later, the same length as the icon rotation.
            // CategoryMenuHandler handles it and posts it to the event bus.
            if (currentMenuFragment.dataChanged) {
                CategoryMenuMessage msg = new CategoryMenuMessage(-1);
                msg.allCategories = currentMenuFragment.getAllCategories();
                msg.addedCategories = currentMenuFragment.getAddedCategories();
                msg.notAddedCategories = currentMenuFragment.getNotAddedCategories();
                msg.category = null;

                Message message = Message.obtain();
                message.obj = msg;

                handler.sendMessageDelayed(message, 300);
            }
            FragmentTransaction ft = activity.getSupportFragmentManager()
                    .beginTransaction();
            ft.setCustomAnimations(R.anim.sliding_in_from_top,
                    R.anim.sliding_out_to_top);
            ft.remove(currentMenuFragment).commit();

            // Cleared only after the transaction is committed, because remove still needs the
            // reference.
            currentMenuFragment = null;
        }

    }

    final void rotateIconToRest() {
        animating = true;
        ObjectAnimator animator = ObjectAnimator.ofFloat(menuIcon, "rotation", new float[]{180f, 360f});
        animator.setDuration(300L);
        animator.addListener(new ReverseRotateAnimatorListener(this));
        animator.start();
    }

    public boolean isMenuShowing() {
        return currentMenuFragment != null;
    }

    public boolean isMenuVisible() {
        return isMenuShowing();
    }
}
