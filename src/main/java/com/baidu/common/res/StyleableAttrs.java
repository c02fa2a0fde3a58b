package com.baidu.common.res;

import com.baidu.Funnypopularvideos.R;

/**
 * The attribute sets the custom views read by index (res/values/attrs.xml keeps their order).
 */
public class StyleableAttrs {
    /** 0 right-to-left, 1 show search */
    public static final int[] CUSTOM_TITLE_ATTRS = R.styleable.DutubeCustomTitle;
    /** 0 animate the header while scrolling */
    public static final int[] PULL_REFRESH_LIST_VIEW = R.styleable.PullRefreshListView;
    /** 3 draw border, 4 fade images in */
    public static final int[] PLAYER_VIEW_ATTRS = R.styleable.DutubePlayerView;
    /** 0 gravity, 1 orientation, 2 divider mode, 3 enabled, 4 spacing */
    public static final int[] LAYOUT_CONFIG_ATTRS = R.styleable.LayoutConfiguration;
}
