/*
 * Builds a title bar in code from three image views: a logo, a search button and a dot button. The
 * two buttons are 47 dp wide, and the bar is laid out left to right or mirrored for right-to-left
 * languages. Only the two-argument constructor builds the bar; it reads the search flag from XML
 * and takes the direction from LanguageSettings. refreshTheme drops all children and builds them
 * again for the current direction, so click listeners set through the setters must be set again
 * afterwards. Getters hand out the views for callers to change.
 */
package com.baidu.dutube.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.Funnypopularvideos.R;
import com.baidu.common.res.StyleableAttrs;
import com.baidu.dutube.util.LanguageSettings;
import com.baidu.dutube.util.DensityUtils;
import com.baidu.dutube.util.SdkVersion;

/**
 * <h1>自定义DutubeTitle</h1>
 * <ol>
 * <li>Logo、搜索键和圆点图标按布局方向对齐</li>
 * <li>标题背景资源</li>
 * </ol>
 */
public class DutubeCustomTitle extends RelativeLayout implements
        View.OnClickListener, LanguageSettings.DirectionObserver {

    /**
     * These views are created by buildLayout and replaced on every rebuild.
     */
    private ImageView leftIcon;// DUTube Logo图标
    private ImageView rightIcon;// 搜索功能键
    private ImageView dotIcon;// 圆点图标
    private Context context;
    private OnTitleClickListener clickListener;
    private boolean isItemTouched = false;
    private boolean isRtl = false;
    /**
     * Read from the second custom attribute; it chooses which id the search view gets.
     */
    private boolean showSearch = false;
    public static final float LOGO_TEXT_SIZE = 20;

    public interface OnTitleClickListener {
        void onTitleClick(View view);
    }

    public DutubeCustomTitle(Context context) {
        super(context);
    }

    /**
     * 通过attrs得到TypedArray，读取XML布局文件中的自定义属性
     *
     * @param context
     * @param attrs
     */
    public DutubeCustomTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        // Indexes 0 and 1 follow the order of StyleableAttrs.CUSTOM_TITLE_ATTRS, and both default
        // to false when absent.
        TypedArray attributes = getContext().obtainStyledAttributes(attrs, StyleableAttrs.CUSTOM_TITLE_ATTRS);
        try {
            isRtl = attributes.getBoolean(0, false);
            showSearch = attributes.getBoolean(1, false);
        } finally {
            attributes.recycle();// TypedArray在完成自定义属性解析后，必须马上调用recyle()方法
        }
        // The language setting replaces the direction value just read from XML.
        isRtl = LanguageSettings.isRtl();
        buildLayout(context);
    }

    private void buildLayout(Context context) {
        if (isRtl) {// RTL:Right-To-Left
            buildRtlLayout(context);
        } else {
            buildLtrLayout(context);
        }
    }

    private void buildLtrLayout(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(R.drawable.app_logo_icon);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // Left to right: the logo sits at the start edge with a 13 dp margin, vertically centred.
        lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        lp.leftMargin = DensityUtils.dpToPx(context, 13);
        imageView.setId(R.id.title_left_icon);
        addView(imageView, lp);
        leftIcon = imageView;

        ImageView searchImageView = new ImageView(context);
        // With showSearch the view takes the search id, otherwise title_right_icon; code that
        // looks it up by id must match this choice.
        if (showSearch) {
            searchImageView.setId(R.id.video_topic_title_search);
        } else {
            searchImageView.setId(R.id.title_right_icon);
        }

        searchImageView.setScaleType(ImageView.ScaleType.CENTER);
        searchImageView.setImageResource(R.drawable.search_btn_selector);
        searchImageView.setBackgroundResource(R.drawable.default_bg_selector);
        lp = new RelativeLayout.LayoutParams(DensityUtils.dpToPx(47),
                ViewGroup.LayoutParams.MATCH_PARENT);
        // ALIGN_PARENT_END exists from API 17; older versions use ALIGN_PARENT_RIGHT, which is the
        // same edge in a left-to-right layout.
        if (SdkVersion.isJellyBeanMr1OrLater()) {
            lp.addRule(RelativeLayout.ALIGN_PARENT_END, RelativeLayout.TRUE);
        } else {
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        }
        // The 47 dp end margin leaves room for the dot button, which fills the last 47 dp. On a
        // 360 dp bar the dot spans 313 to 360 and search spans 266 to 313.
        lp.rightMargin = DensityUtils.dpToPx(47);
        lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        addView(searchImageView, lp);
        rightIcon = searchImageView;

        ImageView dotImageView = new ImageView(context);
        dotImageView.setId(R.id.title_dot_icon);
        dotImageView.setScaleType(ImageView.ScaleType.CENTER);
        dotImageView.setBackgroundResource(R.drawable.main_title_dot_bg_selector);
        dotImageView.setImageResource(R.drawable.main_dot_selector);
        lp = new RelativeLayout.LayoutParams(DensityUtils.dpToPx(47),
                ViewGroup.LayoutParams.MATCH_PARENT);

        if (SdkVersion.isJellyBeanMr1OrLater()) {
            lp.addRule(RelativeLayout.ALIGN_PARENT_END, RelativeLayout.TRUE);
        } else {
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        }

        lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        addView(dotImageView, lp);
        dotIcon = dotImageView;

        setBackgroundResource(R.color.main_title_background_color);
    }

    /**
     * Mirror of the left-to-right layout. The logo aligns to the end edge with a 13 dp margin,
     * while search and dot get no horizontal rule and so sit at the left: the dot at the edge and
     * search 47 dp in.
     */
    private void buildRtlLayout(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(R.drawable.app_logo_icon);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        lp.rightMargin = DensityUtils.dpToPx(context, 13);

        if (SdkVersion.isJellyBeanMr1OrLater()) {
            lp.addRule(RelativeLayout.ALIGN_PARENT_END, RelativeLayout.TRUE);
        } else {
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        }

        imageView.setId(R.id.title_left_icon);
        addView(imageView, lp);
        leftIcon = imageView;

        ImageView searchImageView = new ImageView(context);
        if (showSearch) {
            searchImageView.setId(R.id.video_topic_title_search);
        } else {
            searchImageView.setId(R.id.title_right_icon);
        }

        searchImageView.setScaleType(ImageView.ScaleType.CENTER);
        searchImageView.setImageResource(R.drawable.search_btn_selector);
        searchImageView.setBackgroundResource(R.drawable.default_bg_selector);
        lp = new RelativeLayout.LayoutParams(DensityUtils.dpToPx(47),
                ViewGroup.LayoutParams.MATCH_PARENT);
        lp.leftMargin = DensityUtils.dpToPx(47);
        lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        addView(searchImageView, lp);
        rightIcon = searchImageView;

        ImageView dotImageView = new ImageView(context);
        dotImageView.setId(R.id.title_dot_icon);
        dotImageView.setScaleType(ImageView.ScaleType.CENTER);
        dotImageView
                .setBackgroundResource(R.drawable.main_title_dot_bg_selector);
        dotImageView.setImageResource(R.drawable.main_dot_selector);
        lp = new RelativeLayout.LayoutParams(DensityUtils.dpToPx(47),
                ViewGroup.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        addView(dotImageView, lp);
        dotIcon = dotImageView;
        setBackgroundResource(R.color.main_title_background_color);

    }

    /**
     * 事件监听
     *
     * @param l
     */
    public void setOnTitleClickListener(OnTitleClickListener l) {
        this.clickListener = l;
    }

    /**
     * 点击事件转发给标题监听
     */
    @Override
    public void onClick(View view) {
        // Does nothing until a listener has been set.
        if (clickListener != null) {
            clickListener.onTitleClick(view);
        }
    }

    public ImageView getLeftIcon() {
        return leftIcon;
    }

    public void setRightIconClickListener(View.OnClickListener listener) {
        // rightIcon is null after the one-argument constructor, as dotIcon is.
        if (rightIcon != null) {
            rightIcon.setOnClickListener(listener);
        }
    }

    public ImageView getDotIcon() {
        return dotIcon;
    }

    public void setDotIconClickListener(View.OnClickListener listener) {
        // Null until a layout is built, and the listener is lost when refreshTheme replaces the
        // dot view.
        if (dotIcon != null) {
            dotIcon.setOnClickListener(listener);
        }
    }

    public ImageView getRightIcon() {
        return rightIcon;
    }

    /**
     * Needs a built layout, since rightIcon and leftIcon are used without a null check; after the
     * one-argument constructor both are null.
     */
    public void hideRightIcon() {
        rightIcon.setVisibility(View.GONE);
        leftIcon.setImageResource(R.drawable.default_bg_selector);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        if (isRtl) {
            params.addRule(RelativeLayout.LEFT_OF, R.id.title_left_icon);
            params.rightMargin = DensityUtils.dpToPx(getContext(), 4);
        } else {
            params.addRule(RelativeLayout.RIGHT_OF, R.id.title_left_icon);
            params.leftMargin = DensityUtils.dpToPx(getContext(), 4);
        }
    }

    @Override
    public void refreshTheme() {
        isRtl = LanguageSettings.isRtl();//Returns whether the current theme requires RTL mode for layout.
        // All children are removed first, so the old icon views and their click listeners are
        // dropped, and the fields point to new views after buildLayout, which uses the context
        // kept by the two-argument constructor.
        removeAllViews();
        buildLayout(context);
    }
}
