/*
 * Base FrameLayout for ad tool views. Subclasses report a type code and bind a list of ads, and
 * clicks flow through onAdClick to the AdActionHelper listener as an AdItem. create builds a
 * BannerView, binds the ads and returns null when nothing was bound, so callers get either a
 * filled view or null.
 */
package com.daldato.common.dufamily.core.view;

import android.content.Context;
import android.widget.FrameLayout;

import com.daldato.common.dufamily.core.data.AdData;
import com.daldato.common.dufamily.core.ui.AdActionHelper;
import com.daldato.common.dufamily.core.ui.AdItem;

import java.util.List;

public abstract class IToolView extends FrameLayout {

    public static int TYPE_FIRST = 1;

    public static int TYPE_SECOND = 2;

    public static int TYPE_BANNER = 3;

    public static int TYPE_CARD = 4;

    /**
     * Initialised before any subclass constructor body runs; BannerView's getType returns a static
     * constant, giving "view_3".
     */
    protected String tag = "view_" + getType();

    protected int position = 1;

    private AdActionHelper listener;
    
    protected Context context;

    public abstract int getType();

    public IToolView(Context context) {
        super(context);
        this.context = context;
    }

    public void setTag(String tag, int position) {
        this.tag = tag;
        this.position = position;
    }

    public void setListener(AdActionHelper listener) {
        this.listener = listener;
    }

    protected void notifyClick(AdData ad) {
        // A missing listener or ad drops the click without notice.
        if (listener != null && ad != null) {
            listener.onItemClick(new AdItem(ad));
        }
    }

    protected void onAdClick(AdData ad) {
        notifyClick(ad);
    }

    /**
     * By default counts every ad; subclasses may show fewer and return that count.
     */
    public int bindData(List<AdData> ads) {
        return ads.size();
    }
    
    public void onStart() {
    }

    public void onStop() {
    }

    public static IToolView create(Context context, List<AdData> ads) {
        IToolView v = null;
        v = new BannerView(context);
        if (v != null) {
            int ret = v.bindData(ads);
            if (ret <= 0) {
                v = null;
            }
        }
        return v;
    }
}
