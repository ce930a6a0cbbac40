package com.norvezo.common.utils;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This class holds custom extension functions
 */
public final class ViewsKt {

    /**
     * Inflate a layout without attaching it to the parent
     * @param parent The view group to use in the inflate
     * @param layoutResId The id of the layout to inflate
     * @return the inflated {@link View}
     */
    public static final View inflateView(ViewGroup parent, int layoutResId) {
        // The group is passed only so the layout params resolve. The caller decides where the view
        // gets attached.
        return LayoutInflater.from(parent.getContext())
                .inflate(layoutResId, parent, false);
    }

    /**
     * Get the {@link RecyclerView.ViewHolder} context
     * @param viewHolder The ViewHolder
     * @return A {@link Context} item from the holder item view
     */
    public static final Context getViewHolderContext(RecyclerView.ViewHolder viewHolder) {
        return viewHolder.itemView.getContext();
    }

    /**
     * Find all views inside a {@link ViewGroup} with a specific id, searching nested groups too
     * @param viewGroup The {@link ViewGroup} to search
     * @param viewId The id of the views to look for
     * @return A list containing all {@link View} that has the same id as {@code viewId}
     */
    public static final List<View> findViewsById(ViewGroup viewGroup, int viewId) {
        // Local class so the recursion can read viewId from the enclosing call.
        final class ViewCollector {

            /**
             * Collect all views in {@code view} that match the {@code viewId}
             * @param view The view to search in
             * @param list The list that will contain the result
             */
            public void collectViewsById(ViewGroup view, List<View> list) {
                // The view passed in is never tested against viewId, only the views its iterator
                // yields. A matching receiver is therefore left out of the result.
                Iterator<View> iterator = androidx.core.view.ViewGroupKt.getChildren(view).iterator();
                while (iterator.hasNext()) {
                    View child = iterator.next();
                    // A matching ViewGroup is added and then still searched, so nested views with
                    // the same id are found too. Results come in depth-first pre-order, and the
                    // list is empty when nothing matches.
                    if (child.getId() == viewId) {
                        list.add(child);
                    }
                    if (child instanceof ViewGroup) {
                        collectViewsById((ViewGroup) child, list);
                    }
                }
            }
        }

        List<View> list = new ArrayList<>();
        new ViewCollector().collectViewsById(viewGroup, list);
        return list;
    }
}
