package com.baidu.dutube.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast工具类.
 * 通过单例始终复用同一个Toast对象, 显示不同的信息时直接替换文字并显示,
 * 显示相同的信息时按时间间隔决定是否再次显示.
 * 目前只能显示基本文本信息.
 */
public class ToastUtil {

    /**
     * Lazy singleton without synchronization, so getInstance and show should be called from one
     * thread.
     */
    private static ToastUtil instance = null;
    protected Toast toast = null;
    /**
     * 最新一次显示的时间
     */
    private long lastShowTime = 0;
    /**
     * 当前显示的时间
     */
    private long currentTime = 0;
    /**
     * 最新一次显示的提示. 防止频繁显示同一个提示
     */
    private String lastMessage;

    /**
     * getInstance
     * @return ToastUtil的单例实例
     */
    public static ToastUtil getInstance() {
        if (instance == null) {
            instance = new ToastUtil();
        }
        return instance;
    }

    private ToastUtil() {
        //
    }

    /**
     * 显示文字
     * @param context 显示的上下文
     * @param text 显示的文字
     * @param duration 持续时间. 推荐使用Toast的常量 LENGTH_LONG /LENGTH_SHORT
     */
    public void show(Context context, String text, int duration) {
        if (toast == null) {//单例 第一次进行创建
            // The first Toast is built on the application context of the first context passed and
            // is reused for every later message.
            toast = Toast.makeText(context.getApplicationContext(), text, duration);
            toast.show();
            lastMessage = text;
            currentTime = System.currentTimeMillis();
        } else {//不为空 ,则使用--始终只使用同一个toast
            currentTime = System.currentTimeMillis();
            if (text.equals(lastMessage)) {//显示的信息相同
                // The gap is in milliseconds: LENGTH_SHORT and LENGTH_LONG stand for 2 and 3.5
                // seconds, another duration for itself; for example, 2000 holds back the same text
                // for 2 seconds. A repeat held back keeps the time of the last show.
                if (currentTime - lastShowTime > (duration == Toast.LENGTH_LONG ? 3500
                        : duration == Toast.LENGTH_SHORT ? 2000 : duration)) {//如果是重复提示必须超过这个时间才显示
                    toast.show();
                } else {
                    return;
                }
            } else {//显示不同的信息则直接显示,不需等待即可马上显示
                lastMessage = text;
                toast.setText(text);
                toast.show();
            }
        }
        lastShowTime = currentTime;
    }

    /**
     * show
     * @param context 显示的上下文
     * @param resId 显示的文字
     * @param duration 持续时间. 推荐使用Toast的常量 LENGTH_LONG /LENGTH_SHORT
     */
    public void show(Context context, int resId, int duration) {
        show(context, context.getString(resId), duration);
    }

    /**
     * show
     * @param context 显示的上下文
     * @param text 显示的文字
     */
    public void show(Context context, String text) {
        // Duration 0 equals Toast.LENGTH_SHORT.
        show(context, text, Toast.LENGTH_SHORT);
    }
    /**
     * show
     * @param context 显示的上下文
     * @param resId 显示的文字
     */
    public void show(Context context, int resId) {
        show(context, context.getString(resId), Toast.LENGTH_SHORT);
    }
}
