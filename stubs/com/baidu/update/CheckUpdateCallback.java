package com.baidu.update;

// Stand-in for the Baidu update SDK's check callback: told on the main thread of a newer version.
public interface CheckUpdateCallback {
    void onCheckUpdate(UpdateInfo info);
}
