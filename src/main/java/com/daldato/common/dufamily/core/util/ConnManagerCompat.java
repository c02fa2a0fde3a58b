/*
 * Reaches the hidden ConnectivityManager mobile-data getter and setter through reflection, looking
 * both up once when the class loads. The isGet and isSet checks tell whether the lookups
 * succeeded, and both calls return false when they did not or when invocation fails.
 */
package com.daldato.common.dufamily.core.util;

import android.net.ConnectivityManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ConnManagerCompat {
    private static final boolean DEBUG = false;
    private static final String TAG = "ConnManagerCompat";

    private static Method getMobileDataEnabledMethod;
    private static Method setMobileDataEnabledMethod;

    static {
        try {
            Class<?>[] cArgs = new Class[1];
            cArgs[0] = Boolean.TYPE;
            getMobileDataEnabledMethod = ConnectivityManager.class.getMethod(
                    "getMobileDataEnabled");
            setMobileDataEnabledMethod = ConnectivityManager.class.getMethod(
                    "setMobileDataEnabled", cArgs);
        } catch (NoSuchMethodException ex) {
            // Both are cleared when either lookup fails, so a device that has only the getter
            // reports neither as supported.
            getMobileDataEnabledMethod = null;
            setMobileDataEnabledMethod = null;
        }
    }

    public static boolean isGetMobileDataSupported() {
        return getMobileDataEnabledMethod != null;
    }

    public static boolean isSetMobileDataSupported() {
        return setMobileDataEnabledMethod != null;
    }

    /**
     * False comes back both for mobile data off and for any failure, so isGetMobileDataSupported
     * is needed to tell them apart.
     */
    public static boolean getMobileDataEnabled(ConnectivityManager connectivityManager) {
        if (getMobileDataEnabledMethod != null) {
            try {
                return (Boolean) getMobileDataEnabledMethod.invoke(connectivityManager);
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }
        }
        return false;
    }

    /**
     * True only means the reflective call returned without an access or invocation exception.
     */
    public static boolean setMobileDataEnabled(ConnectivityManager connectivityManager, boolean enabled) {
        if (setMobileDataEnabledMethod != null) {
            try {
                setMobileDataEnabledMethod.invoke(connectivityManager, enabled);
                return true;
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }
        }
        return false;
    }
}
