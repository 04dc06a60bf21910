/*
 * Leaves a fixed gap below every row of a RecyclerView: the pixel amount given at construction is
 * applied to each row's offsets.
 */
package com.cyrirel.photosuit.montage.interfacesHelper;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Adds a fixed vertical gap below each row. */
public class VerticalSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int verticalSpace;

    public VerticalSpacingDecoration(int verticalSpace) {
        this.verticalSpace = verticalSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the bottom edge is set; the other sides keep whatever the caller passed in.
        outRect.bottom = verticalSpace;
    }
}
