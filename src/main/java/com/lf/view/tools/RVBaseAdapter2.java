package com.lf.view.tools;

import java.util.ArrayList;
import java.util.List;

/**
 * An adapter for modules whose rows change in the middle, such as lists with header rows between
 * groups: a refresh inserts or removes the changed run of rows instead of redrawing the list.
 */
public class RVBaseAdapter2 extends RVBaseAdapter {

    public RVBaseAdapter2(ArrayList modules) {
        super(modules);
    }

    @Override
    protected void notifyRowsChanged(List<Object> oldRows, List<Object> newRows) {
        int prefix = 0;
        int min = Math.min(oldRows.size(), newRows.size());
        while (prefix < min && sameRow(oldRows.get(prefix), newRows.get(prefix))) {
            prefix++;
        }
        int suffix = 0;
        while (suffix < min - prefix
                && sameRow(oldRows.get(oldRows.size() - 1 - suffix), newRows.get(newRows.size() - 1 - suffix))) {
            suffix++;
        }
        int removed = oldRows.size() - prefix - suffix;
        int inserted = newRows.size() - prefix - suffix;
        if (removed == 0 && inserted > 0) {
            notifyItemRangeInserted(prefix, inserted);
        } else if (inserted == 0 && removed > 0) {
            notifyItemRangeRemoved(prefix, removed);
        } else {
            notifyDataSetChanged();
        }
    }
}
