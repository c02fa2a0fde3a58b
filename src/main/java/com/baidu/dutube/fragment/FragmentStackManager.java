/*
 * Keeps one process-wide stack of fragments alongside the support FragmentManager, so that
 * fragments can be pushed into a container, popped, and removed per activity. All the stack
 * methods are static and work on the same static stack, and getInstance only creates an instance.
 * Each change commits its own transaction.
 */
package com.baidu.dutube.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import java.util.Stack;

public class FragmentStackManager {

    /**
     * Marking this volatile, together with the double check in getInstance, makes sure the
     * instance is created only once.
     */
    private volatile static FragmentStackManager instance;
    private static Stack<Fragment> fragmentStack;

    private FragmentStackManager() {

    }

    public static FragmentStackManager getInstance() {
        if (instance == null) {
            synchronized (FragmentStackManager.class) {
                if (instance == null) {
                    instance = new FragmentStackManager();
                }
            }
        }
        return instance;
    }

    /**
     * The stack is created on first use. The first fragment replaces the container without a back
     * stack entry, so Back does not undo it. Each later push is added to the back stack.
     */
    public static synchronized void pushFragment(FragmentActivity activity, Fragment fragment, int fragmentId,
            String... fragmentsTag) {
        if (fragmentStack == null) {
            fragmentStack = new Stack<Fragment>();
        }
        fragmentStack.push(fragment);

        FragmentTransaction tran = activity.getSupportFragmentManager().beginTransaction();

        tran.replace(fragmentId, fragment);

        if (fragmentStack.size() > 1) {
            tran.addToBackStack(null);
        }
        tran.commit();
    }

    public static Fragment popFragment(FragmentActivity activity) {

        Fragment fragment = fragmentStack.pop();
        FragmentTransaction tran = activity.getSupportFragmentManager().beginTransaction();
        tran.remove(fragment);
        tran.commit();

        return fragment;
    }

    /**
     * Removes only the fragments of this activity, each in its own transaction. Before any push
     * fragmentStack is null, and there is nothing to remove.
     */
    public static void removeFragmentsForActivity(FragmentActivity activity) {
        if (fragmentStack == null) {
            return;
        }
        int size = fragmentStack.size();
        // Example: with the stack [a1, b, a2] and activity a, a1 is removed and i returns to 0 for
        // b, which stays. Then a2, now at index 1, is removed, leaving [b].
        for (int i = 0; i < size; i++) {
            Fragment f = fragmentStack.get(i);

            if (f != null && activity == f.getActivity()) {
                FragmentTransaction tran = f.getFragmentManager().beginTransaction();
                tran.remove(f);
                fragmentStack.remove(i);
                tran.commit();
                // The following entries moved down by one
                i--;
                size--;
            }
        }
    }

    public static void clearFragmentStack() {
        if (fragmentStack != null && !fragmentStack.isEmpty()) {
            fragmentStack.clear();
        }
    }

}
