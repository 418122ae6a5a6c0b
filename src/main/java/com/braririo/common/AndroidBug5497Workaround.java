package com.braririo.common;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * A full-screen window is not resized when the soft keyboard opens, so fields low on the screen
 * end up under it. This watches the visible part of the window and gives the activity's content
 * view the height that is left above the keyboard, and its full height back when the keyboard
 * closes. Call it after setContentView.
 */
public final class AndroidBug5497Workaround {
    private final View childOfContent;
    private int usableHeightPrevious;

    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    private AndroidBug5497Workaround(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        childOfContent = content.getChildAt(0);
        childOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
    }

    private void possiblyResizeChildOfContent() {
        Rect visible = new Rect();
        childOfContent.getWindowVisibleDisplayFrame(visible);
        int usableHeightNow = visible.bottom;
        if (usableHeightNow == usableHeightPrevious) {
            return;
        }
        usableHeightPrevious = usableHeightNow;
        int fullHeight = childOfContent.getRootView().getHeight();
        int[] location = new int[2];
        childOfContent.getLocationOnScreen(location);
        ViewGroup.LayoutParams params = childOfContent.getLayoutParams();
        // The keyboard is taken to be open when it hides more than a quarter of the window;
        // smaller differences are the status and navigation bars.
        if (fullHeight - usableHeightNow > fullHeight / 4) {
            params.height = usableHeightNow - location[1];
        } else {
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        childOfContent.requestLayout();
    }
}
