package com.baidu.update;

import android.content.Context;

// Stand-in for the Baidu update SDK's choice report: keeps the last choice and the version it was for.
public class UpdateChoiceReporter {

    public static volatile UpdateChoice lastChoice;
    public static volatile UpdateInfo lastInfo;

    public static void report(Context context, UpdateChoice choice, UpdateInfo info) {
        lastChoice = choice;
        lastInfo = info;
    }
}
