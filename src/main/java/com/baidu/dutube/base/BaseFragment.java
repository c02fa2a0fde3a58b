/*
 * Gives every fragment the activity's context and resources once attached, a handler on the main
 * thread, and the app-wide bus. The fragment stays registered on that bus from onCreate to
 * onDestroy.
 */
package com.baidu.dutube.base;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.baidu.dutube.bus.MediaCacheManager;

import de.greenrobot.event.EventBus;

/**
 * Base of the app's fragments. From onCreate to onDestroy the fragment is registered on the bus,
 * so each subclass declares at least one onEvent method.
 */
public class BaseFragment extends Fragment {
    public Context context;
    public FragmentActivity attachedActivity;
    public Resources resources;
    /**
     * The bus comes from the MediaCacheManager singleton and is fixed when the fragment is
     * constructed.
     */
    public final EventBus eventBus = MediaCacheManager.getInstance().getEventBus();
    public final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
        // The host must be a FragmentActivity, or this cast throws ClassCastException.
        attachedActivity = (FragmentActivity) activity;
        resources = activity.getResources();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The isRegistered check avoids a second register call for an instance already on the bus.
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering before super.onDestroy stops bus events from reaching a destroyed
        // fragment.
        eventBus.unregister(this);
        super.onDestroy();
    }

    /** A view of this fragment's layout, once it is created. */
    public View findView(int id) {
        View root = getView();
        // Before the view is created or after it is destroyed, getView is null and so is the
        // result.
        return root == null ? null : root.findViewById(id);
    }
}
