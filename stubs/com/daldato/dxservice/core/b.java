package com.daldato.dxservice.core;

import android.content.Context;

// Stand-in for the DX service SDK: a(Context) gives the one instance, a() sets it up, d() starts it, b() stops it.
public class b {

    private static b instance;
    public boolean ready;
    public boolean running;

    public static synchronized b a(Context context) {
        if (instance == null) {
            instance = new b();
        }
        return instance;
    }

    public void a() {
        ready = true;
    }

    public void d() {
        running = ready;
    }

    public void b() {
        running = false;
    }
}
