package com.google.android.youtube.player;

// Stand-in for the YouTube Android Player API's initialization result.
public enum YouTubeInitializationResult {
    INTERNAL_ERROR, ERROR_CONNECTING_TO_SERVICE, UNKNOWN_ERROR;

    /** None of these errors can be fixed by the user. */
    public boolean isUserRecoverableError() {
        return false;
    }
}
