/*
 * No-argument action that HeaderBar's icon click listeners invoke.
 */
package com.daldato.common.dufamily.core.util;

public interface ActionCallback {
    void onAction();
}
