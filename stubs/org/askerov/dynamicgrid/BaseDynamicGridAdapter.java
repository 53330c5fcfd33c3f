/*
 * Stand-in for the DynamicGrid library's adapter (org.askerov.dynamicgrid), which no registry
 * serves: only the members that this app calls, written for it.
 */
package org.askerov.dynamicgrid;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * An adapter over a list that DynamicGridView reorders. The list is the caller's own, so the
 * caller sees each move; the view's layout sets the column count.
 */
public abstract class BaseDynamicGridAdapter extends BaseAdapter {

    private final Context context;
    private final List<Object> items;

    @SuppressWarnings("unchecked")
    protected BaseDynamicGridAdapter(Context context, List<?> items, int columnCount) {
        this.context = context;
        // Holds the caller's list, where the library's adapter copies the items.
        this.items = (List<Object>) items;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** Moves the item at from to the place to; the items between shift by one. */
    public void reorderItems(int from, int to) {
        if (from != to) {
            items.add(to, items.remove(from));
            notifyDataSetChanged();
        }
    }
}
