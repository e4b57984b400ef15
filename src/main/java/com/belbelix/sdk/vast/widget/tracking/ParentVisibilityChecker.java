/*
 * Tightens the area check: the view's window must be visible, every ancestor View must be VISIBLE
 * with alpha above zero, and the view and its direct parent must each pass the same area
 * percentage.
 */
package com.belbelix.sdk.vast.widget.tracking;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.view.View;

import com.belbelix.sdk.vast.widget.ViewUtils;

public class ParentVisibilityChecker extends AreaVisibilityChecker {

    public ParentVisibilityChecker(int minVisiblePercent) {
        super(minVisiblePercent);
    }

    @VisibleForTesting
    static boolean isHierarchyVisible(@NonNull View view) {
        Object current = view;
        while (current instanceof View) {
            view = (View) current;
            if (ViewUtils.getAlpha(view) <= 0.0F || view.getVisibility() != View.VISIBLE) {
                return false;
            }
            current = view.getParent();
        }

        return true;
    }

    @Override
    public boolean isVisible(@Nullable View view) {
        if (view != null
                && view.getWindowVisibility() == View.VISIBLE
                && super.isVisible(view)
                && isHierarchyVisible(view)
                && view.getParent() instanceof View) {
            return super.isVisible((View) view.getParent());
        }

        return false;
    }
}
