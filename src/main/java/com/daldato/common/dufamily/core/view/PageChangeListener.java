/*
 * Tracks the banner's selected page: it stores the raw pager position, highlights the matching
 * indicator and counts in pageStats, keyed by ad id, how often each ad's page was shown, for
 * BannerView.onStop to report.
 */
package com.daldato.common.dufamily.core.view;

import android.support.v4.view.ViewPager;

import com.daldato.common.dufamily.core.data.AdData;

/**
 * banner view page change listener
 */
class PageChangeListener implements ViewPager.OnPageChangeListener {

    final BannerView banner;

    PageChangeListener(BannerView banner) {
        this.banner = banner;
    }

    @Override
    public void onPageSelected(int pos) {

        banner.currentPosition = pos;
        // Raw positions are huge, so modulo maps them to an ad index, e.g. 1073741824 with three
        // ads gives 1.
        int realPos = pos % banner.adapter.getRealCount();
        int cnt = banner.indicatorLayout.getChildCount();
        for (int i = 0; i < cnt; i++) {
            banner.indicatorLayout.getChildAt(i).setSelected(i == realPos);
        }
        AdData ad = banner.adapter.getRealItem(realPos);
        if (ad != null) {
            // A repeat selection increments the count; a first one stores this raw position and a
            // count of 1.
            if (banner.pageStats.containsKey(ad.id)) {
                banner.pageStats.get(ad.id).setClicks(
                        banner.pageStats.get(ad.id).getClicks() + 1);
            } else {
                banner.pageStats.put(ad.id, new BannerView.PageStat(pos, ad.title, 1));
            }
        }

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

}
