package com.baidu.update;

// Stand-in for the Baidu update SDK's user choices on an update prompt.
public enum UpdateChoice {
    CONFIRM_UPDATE, LATER_UPDATE
}
