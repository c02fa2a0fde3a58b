/*
 * A mutable holder; index stays 0 unless the sender sets it.
 */
package com.baidu.dutube.event;

/**
 * Asks the shell to show the category at the given logical index.
 */
public class CategoryIndexEvent {
    public int index;
}
