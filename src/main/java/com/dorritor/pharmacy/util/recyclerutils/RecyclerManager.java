package com.dorritor.pharmacy.util.recyclerutils;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

/**
 * Gives a RecyclerView its layout manager; the method names are those of the support library's
 * layout managers. orientation is RecyclerView.VERTICAL (1) or HORIZONTAL (0).
 */
public class RecyclerManager {

    public static void LinearLayoutManager(Context context, RecyclerView recyclerView, int orientation) {
        recyclerView.setLayoutManager(new android.support.v7.widget.LinearLayoutManager(context, orientation, false));
    }

    public static void GridLayoutManager(Context context, RecyclerView recyclerView, int spanCount, int orientation) {
        recyclerView.setLayoutManager(new android.support.v7.widget.GridLayoutManager(context, spanCount, orientation, false));
    }
}
