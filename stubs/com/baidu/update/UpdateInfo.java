package com.baidu.update;

// Stand-in for the Baidu update SDK's version info: the newer version that a check found.
public class UpdateInfo {

    public final int versionCode;
    public final String versionName;
    public final String releaseNote;

    public UpdateInfo(int versionCode, String versionName, String releaseNote) {
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.releaseNote = releaseNote;
    }
}
