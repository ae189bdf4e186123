/*
 * Recursively sets the enabled state of each descendant of a view group, depth-first; the group
 * passed in keeps its own state.
 */
package com.evmerel.xfhqssp.utils;

import android.view.View;
import android.view.ViewGroup;

public class MustDontViewUtils {

    /**
     * Enables or disables every view inside group, at any depth.
     */
    public static void disableSubControls(boolean enable, ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            child.setEnabled(enable);
            if (child instanceof ViewGroup) {
                disableSubControls(enable, (ViewGroup) child);
            }
        }
    }
}
