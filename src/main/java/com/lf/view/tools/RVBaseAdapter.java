/*
 * Keeps two parallel lists, each row and the module that owns it, built by takeRows from the
 * modules in rank order. refreshAdd rebuilds them and tells RecyclerView what changed through
 * notifyRowsChanged, which subclasses can override. getItemViewType records which module owns each
 * view type so onCreateViewHolder can ask that module for the holder. Binding passes the row to
 * the holder and routes item clicks to the owning module. On a grid, row widths come from the
 * modules' spans.
 */
package com.lf.view.tools;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * Shows a list of modules as rows: each module gives one row per element of its getDatas(), in
 * the order of the modules' ranks. The rows are a snapshot, taken again by refreshAdd, so the
 * loaders' lists may change underneath. On a GridLayoutManager each row takes its module's span
 * out of 60 columns.
 */
public class RVBaseAdapter extends RecyclerView.Adapter<RVModule.RVBaseViewHolder> {
    /**
     * Every module given so far, kept sorted by rank.
     */
    private final ArrayList<RVModule> mModules = new ArrayList<>();
    /**
     * Same length as mRows: mRowModules.get(i) owns mRows.get(i). Every change removes or adds at
     * the same index in both lists.
     */
    protected final ArrayList<RVModule> mRowModules = new ArrayList<>();
    protected final ArrayList<Object> mRows = new ArrayList<>();
    /**
     * View type to the module that last returned it. RecyclerView asks getItemViewType before
     * creating a holder of that type, so the entry exists in time. If two modules return one type,
     * the later one wins.
     */
    private final HashMap<Integer, RVModule> mTypeModules = new HashMap<>();
    /**
     * Only stored and returned here.
     */
    private int mSize;

    public RVBaseAdapter(List<RVModule> modules) {
        if (modules != null) {
            mModules.addAll(modules);
        }
        // Collections.sort is stable, so modules with equal ranks keep the order they were given
        // in.
        sortModules();
        takeRows(mRowModules, mRows);
    }

    private void sortModules() {
        Collections.sort(mModules, new Comparator<RVModule>() {
            @Override
            public int compare(RVModule a, RVModule b) {
                return Integer.compare(a.getRank(), b.getRank());
            }
        });
    }

    private void takeRows(ArrayList<RVModule> rowModules, ArrayList<Object> rows) {
        rowModules.clear();
        rows.clear();
        for (RVModule module : mModules) {
            // A module with null data adds no rows.
            List datas = module.getDatas();
            if (datas == null) {
                continue;
            }
            for (Object row : datas) {
                rowModules.add(module);
                rows.add(row);
            }
        }
    }

    /**
     * Takes the rows again after the modules' data changed.
     */
    public void refreshAdd() {
        // Copied first, because takeRows clears and refills mRows in place.
        ArrayList<Object> oldRows = new ArrayList<>(mRows);
        takeRows(mRowModules, mRows);
        notifyRowsChanged(oldRows, mRows);
    }

    /**
     * Rows added behind the old ones are inserted; any other change redraws the list.
     */
    protected void notifyRowsChanged(List<Object> oldRows, List<Object> newRows) {
        // Example: old [a,b] and new [a,b,c,d] insert 2 rows at 2. Old [a,b] and new [b,a,c]
        // redraw everything, as does any shrink.
        if (newRows.size() > oldRows.size() && sameRows(oldRows, newRows, 0, 0, oldRows.size())) {
            notifyItemRangeInserted(oldRows.size(), newRows.size() - oldRows.size());
        } else {
            notifyDataSetChanged();
        }
    }

    protected static boolean sameRow(Object a, Object b) {
        // Null-safe: two nulls count as the same row, and a null never equals an object.
        return a == b || (a != null && a.equals(b));
    }

    protected static boolean sameRows(List<Object> a, List<Object> b, int fromA, int fromB, int count) {
        for (int i = 0; i < count; i++) {
            if (!sameRow(a.get(fromA + i), b.get(fromB + i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Only the rows are cleared. The modules stay, so refreshAdd brings their rows back.
     */
    public void clearData() {
        mRowModules.clear();
        mRows.clear();
        notifyDataSetChanged();
    }

    /**
     * New modules are merged by rank with the existing ones, so their rows may land in the middle,
     * which the base notifyRowsChanged redraws.
     */
    public void addItems2(List<RVModule> modules) {
        if (modules != null) {
            mModules.addAll(modules);
        }
        sortModules();
        refreshAdd();
    }

    /**
     * Removes the first row that is the object itself or, failing that, equal to it.
     */
    public void deleteItem(Object row) {
        int index = -1;
        // Identity is checked first, so when equal rows exist the exact object given is removed.
        for (int i = 0; i < mRows.size() && index < 0; i++) {
            if (mRows.get(i) == row) {
                index = i;
            }
        }
        for (int i = 0; i < mRows.size() && index < 0; i++) {
            if (sameRow(mRows.get(i), row)) {
                index = i;
            }
        }
        if (index >= 0) {
            // Only the snapshot changes. A row still in its module's getDatas() returns on the
            // next refreshAdd.
            mRows.remove(index);
            mRowModules.remove(index);
            notifyItemRemoved(index);
        }
    }

    public void setSize(int size) {
        mSize = size;
    }

    public int getSize() {
        return mSize;
    }

    @Override
    public int getItemCount() {
        return mRows.size();
    }

    @Override
    public int getItemViewType(int position) {
        RVModule module = mRowModules.get(position);
        int type = module.getItemType(mRows.get(position));
        // Records the owner of this type for onCreateViewHolder.
        mTypeModules.put(type, module);
        return type;
    }

    @NonNull
    @Override
    public RVModule.RVBaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RVModule module = mTypeModules.get(viewType);
        // The module's holder hook may return null, which is handled below.
        RVModule.RVBaseViewHolder holder = module.getBaseViewHolder(parent, parent.getContext(), viewType);
        if (holder == null) {
            // A module that has no holder for this row type gets an empty row.
            holder = module.new RVBaseViewHolder(new View(parent.getContext())) {
                @Override
                public void onBindViewHolder(Object data) {
                }
            };
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RVModule.RVBaseViewHolder holder, int position) {
        final RVModule module = mRowModules.get(position);
        final Object row = mRows.get(position);
        holder.onBindViewHolder(row);
        // The listener is set again on each bind, so a recycled view always reports its current
        // row and module.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                module.onItemClick(v, row);
            }
        });
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) manager;
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int count = grid.getSpanCount();
                    // Positions outside the rows, such as during a change, take the full width.
                    if (position < 0 || position >= mRowModules.size()) {
                        return count;
                    }
                    // Spans are out of 60; a manager with another column count gets the same share.
                    int span = mRowModules.get(position).getSpan() * count / 60;
                    // Example: span 30 on 4 columns gives 30*4/60 = 2. Span 10 on 4 columns gives
                    // 0, which is raised to 1.
                    return Math.max(1, Math.min(count, span));
                }
            });
        }
    }
}
