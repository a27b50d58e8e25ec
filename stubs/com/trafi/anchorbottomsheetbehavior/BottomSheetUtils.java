// Stand-in for trafi's BottomSheetUtils (com.trafi.anchorbottomsheetbehavior): lets a ViewPager in
// an AnchorBottomSheetBehavior sheet work with it, so the list on the page shown (not the first
// list found) is the one whose scrolling moves the sheet.
package com.trafi.anchorbottomsheetbehavior;

import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

public final class BottomSheetUtils {

    private BottomSheetUtils() {
    }

    public static void setupViewPager(ViewPager viewPager) {
        View view = viewPager;
        while (view != null) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params instanceof CoordinatorLayout.LayoutParams
                    && ((CoordinatorLayout.LayoutParams) params).getBehavior() instanceof AnchorBottomSheetBehavior) {
                ((AnchorBottomSheetBehavior<?>) ((CoordinatorLayout.LayoutParams) params).getBehavior()).watchPager(viewPager);
                return;
            }
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        // Not inside a sheet (or no pager yet): nothing to set up.
    }
}
