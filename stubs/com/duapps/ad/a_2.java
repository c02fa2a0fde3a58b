package com.duapps.ad;

// Stand-in for the DU ad SDK's ad error.
public class a_2 {

    public final String message;

    a_2(String message) {
        this.message = message;
    }
}
