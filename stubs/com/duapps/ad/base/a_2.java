package com.duapps.ad.base;

import android.content.Context;

// Stand-in for the DU ad SDK's set-up: a(context, placements) keeps the placements json it is given.
public class a_2 {

    public static volatile String placements;

    public static void a(Context context, String placementsJson) {
        placements = placementsJson;
    }
}
