package com.obsatro.online.sdk.common.util;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * View helpers.
 */
public final class ViewUtils {

    private ViewUtils() {
    }

    /**
     * Whether the view has been measured (has a size).
     */
    public static boolean isMeasured(View view) {
        // Zero in either dimension counts as not measured, e.g. a 0x100 view gives false.
        return view.getMeasuredWidth() > 0 && view.getMeasuredHeight() > 0;
    }

    /**
     * Runs the action once, after the view's next layout.
     */
    public static void runAfterLayout(final View view, final Runnable action) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed before the action runs, so the action runs once even if it causes
                // another layout.
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                action.run();
            }
        });
    }
}
