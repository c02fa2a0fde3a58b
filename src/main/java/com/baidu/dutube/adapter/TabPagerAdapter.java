/*
 * Supplies tab views for a tab strip tied to a ViewPager, one view per category in a list shared
 * with the caller. getTabView maps each strip position through LanguageSettings.toLogicalIndex
 * before reading the category. selectTab passes its index to the pager unchanged.
 */
package com.baidu.dutube.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.Funnypopularvideos.R;
import com.baidu.dutube.data.model.Category;
import com.baidu.dutube.main.MainApplication;
import com.baidu.dutube.util.LanguageSettings;
import com.baidu.dutube.widget.PagerTabBase;
import com.baidu.dutube.widget.TabStyles;

import java.util.List;

public class TabPagerAdapter extends PagerTabBase.PagerTabAdapter implements TabLayoutContract {
  private final ViewPager pager;
  private final List<Category> categories;
  /**
   * Inflation uses the application context, so the adapter keeps no Activity alive.
   */
  private final Context context = MainApplication.getInstance().getApplicationContext();
  private LayoutInflater inflater;
  private TabStyles.TabConfig tabConfig;
  private OnTabSelectedListener listener;

  public TabPagerAdapter(ViewPager viewPager, List<Category> categories) {
    this.pager = viewPager;
    this.categories = categories;
    this.inflater = LayoutInflater.from(context);
  }

  public void clearCategories() {
    // This is the list passed to the constructor, so clearing it empties the caller's list too,
    // and getCount then returns 0.
    if (categories != null) {
      categories.clear();;
    }
  }

  @Override public void setOnTabSelectedListener(OnTabSelectedListener listener) {
    this.listener = listener;
  }

  @Override public void setTabScrollListener(OnTabScrollListener listener) {

  }

  @Override public OnTabScrollListener getTabScrollListener() {
    return null;
  }

  @Override public TabDecorator getTabDecorator() {
    return null;
  }

  @Override public void setTabDecorator(TabDecorator tabDecorator) {

  }

  @Override public OnTabSelectedListener getOnTabSelectedListener() {
    return null;
  }

  @Override public View getPageView(int index) {
    return null;
  }

  @Override public int getScrollState() {
    return 0;
  }

  @Override public int getSelectedPosition() {
    return 0;
  }

  @Override public void selectTab(int i, boolean smoothScroll) {
    // The index goes to the pager unchanged, without the logical-index mapping used in getTabView.
    pager.setCurrentItem(i, smoothScroll);
  }

  @Override public int getCount() {
    // A null list gives no tabs.
    return categories != null ? categories.size() : 0;
  }

  @Override public View getTabView(int position, View convertView, ViewGroup parent) {
    // A holder is attached only on inflation, so any recycled view must come from this method.
    if (convertView == null) {
      convertView = inflater.inflate(R.layout.tab_item, parent, false);
      TabViewHolder holder = new TabViewHolder();
      holder.titleView = (TextView) convertView.findViewById(R.id.video_category_name);
      holder.newBadgeView = (ImageView)convertView.findViewById(R.id.tag_new_lable);
      convertView.setTag(holder);
    }

    TabViewHolder holder = (TabViewHolder) convertView.getTag();

    // The position is passed through LanguageSettings.toLogicalIndex first. adjPos, not
    // position, indexes categories and decides the badge.
    int adjPos = LanguageSettings.toLogicalIndex(position, getCount());

    // Whenever categories is non-null, the category type check below sets the badge again.
    if (adjPos == 0) {
      holder.newBadgeView.setVisibility(View.VISIBLE);
    } else {
      holder.newBadgeView.setVisibility(View.GONE);
    }

    if (categories != null) {
      // adjPos must be a valid index into categories, or List.get throws.
      Category cateItem = categories.get(adjPos);

      // category type 1 shows the "new" badge
      if (cateItem.type == 1) {
        holder.newBadgeView.setVisibility(View.VISIBLE);
      } else {
        holder.newBadgeView.setVisibility(View.GONE);
      }

      holder.titleView.setText(cateItem.label);
    }

    return convertView;
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
  }

  private class TabViewHolder {
    public TextView titleView;
    public ImageView newBadgeView;
  }

}
