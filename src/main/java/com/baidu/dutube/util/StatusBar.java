package com.baidu.dutube.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.baidu.Funnypopularvideos.R;

/**
 *
 * 通知栏设置类
 */
public class StatusBar {
    /**
     * Same value as Build.VERSION_CODES.LOLLIPOP.
     */
    public static final int LOLLIPOP = 21;

    public static View statusBarView = null;
    /**
     * Sentinel meaning "leave the colour alone". As ARGB, -1 is opaque white, so
     * applyStatusBarColor and the 5.0+ path of setStatusBarColor never apply that colour.
     */
    private static final int NO_COLOR = -1;
    public static int mainStatusBarColor = 0;
    public static int videoPlayStatusBarColor = 0;
    public static int whiteStatusBarColor = 0;
    /**
     * 最近一次设置的状态栏背景色色值
     */
    public static int statusBarColor = 0;

    public static boolean translucentEnabled = false;

    /**
     * 针对4.4至5.0以下版本显示半透明效果
     * @param activity Activity对象
     */
    public static void applyTranslucentStatus(Activity activity) {
        // The translucent flag is set only from 4.4 up to below 5.0; from 5.0 the bar is coloured
        // through setStatusBarColor instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                //把状态栏设置为透明，并且把Activity布满状态栏;
                WindowManager.LayoutParams winParams = activity.getWindow().getAttributes();
                winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                activity.getWindow().setAttributes(winParams);
            }
        }
    }

    /**
     * 应用状态栏颜色
     * @param activity Activity对象
     * @param color 待设定背景色
     * @param mainView 主View对象
     */
    public static void applyStatusBarColor(Activity activity, int color, View mainView) {
        // Window.setStatusBarColor is reached by reflection; any failure is printed and the bar
        // keeps its current colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//5.0以上有效
            try {
                if (color != NO_COLOR) {
                    ReflectUtil.invokeInstanceMethod(activity.getWindow(), "setStatusBarColor",
                            new Class[] { int.class }, new Object[] { color });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (color != NO_COLOR && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {//4.4以上小于5.0有效
            // On 4.4 a plain View the height of the status bar is added to the content frame to
            // stand in for a tinted bar. Every call with a colour adds another view and replaces
            // statusBarView.
            ViewGroup contentView = (ViewGroup) activity.findViewById(android.R.id.content);

            // create a view that stands in for the status bar
            statusBarView = new View(activity);
            statusBarView.setId(R.id.status_bar_view);

            ViewGroup.LayoutParams params = new  ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    getStatusBarHeight(activity)
                    );

            // set the tint color of the status bar view
            statusBarView.setBackgroundColor(color);

            // add status bar view to the content view
            contentView.addView(statusBarView, params);

            // Pushes the main view down by the bar height so it does not sit under the added view.
            // FrameLayout params match the content frame's type.
            if (mainView != null) {//为主View添加状态栏高度的上边距
                FrameLayout.LayoutParams mainViewParams = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                );
                mainViewParams.topMargin = getStatusBarHeight(activity);
                mainView.setLayoutParams(mainViewParams);
            }
        }
    }

    /**
     *
     * @param enabled 是否允许设置半透明状态栏
     */
    public static void setTranslucentEnabled(boolean enabled) {
        translucentEnabled = enabled;
    }

    /**
     * 恢复默认状态栏颜色
     * @param activity Activity对象
     */
    public static void applyDefaultStatusBar(Activity activity) {
        // NO_COLOR leaves the current colour unchanged.
        applyStatusBarColor(activity, NO_COLOR, null);
    }

    /**
     * 获取系统栏的高度
     * @param context Context对象
     * @return 状态栏的高度
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;

        // Looks the platform dimen up by name; 0 is returned when it is not found.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }

        return result;
    }

    /**
     * 应用状态栏颜色
     * @param activity Activity对象
     * @param color 待设置颜色
     */
    public static void setStatusBarColor(Activity activity, int color) {
        // Stored even for NO_COLOR and on versions where nothing is painted.
        statusBarColor = color;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//5.0以上有效
            try {
                if (color != NO_COLOR) {
                    ReflectUtil.invokeInstanceMethod(activity.getWindow(), "setStatusBarColor",
                            new Class[] { int.class }, new Object[]{ color});
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {//4.4以上小于5.0有效
            // Only recolours the view added by applyStatusBarColor, and only while it is attached;
            // this method never adds one.
            if (statusBarView != null && statusBarView.getParent() != null) {
                statusBarView.setBackgroundColor(color);
            }
        }
    }

}
