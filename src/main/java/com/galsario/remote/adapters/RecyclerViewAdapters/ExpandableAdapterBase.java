/*
 * Flattens sectioned data into one RecyclerView list, where every section is a header, then its
 * items, then an optional footer. Subclasses supply the counts and create and bind each kind of
 * holder. This class maps each flat position to a section, an item position and a header or footer
 * flag through four parallel arrays. The arrays are rebuilt by an observer registered in the
 * constructor, and lazily when read while still null. Example: one section of 2 items with a
 * footer, then one of 1 item without, gives six positions: header 0, items 0 and 1, footer 0,
 * header 1, item 0.
 */
package com.galsario.remote.adapters.RecyclerViewAdapters;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public abstract class ExpandableAdapterBase<H extends RecyclerView.ViewHolder, VH extends RecyclerView.ViewHolder, F extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The default types are negative. A subclass that returns its own header or footer type must
     * also override isHeaderViewType or isFooterViewType, because onCreateViewHolder routes on
     * those.
     */
    protected static final int HEADER_VIEW_TYPE = -1;
    protected static final int FOOTER_VIEW_TYPE = -2;
    protected static final int ITEM_VIEW_TYPE = -3;

    /**
     * Parallel arrays indexed by flat position; all four always have the same length.
     */
    private int[] sections = null;
    private int[] itemPositions = null;
    private boolean[] headerFlags = null;
    private boolean[] footerFlags = null;

    protected abstract int getSectionItemCount(int sectionIndex);
    protected abstract int getSectionCount();
    protected abstract boolean hasSectionFooter(int sectionIndex);

    protected abstract void onBindItemViewHolder(VH viewHolder, int sectionIndex, int itemPosition, int position);
    protected abstract void onBindFooterViewHolder(F viewHolder, int sectionIndex);
    protected abstract void onBindHeaderViewHolder(H viewHolder, int sectionIndex, int position);

    protected abstract VH onCreateItemViewHolder(ViewGroup viewGroup, int viewType);
    protected abstract F onCreateFooterViewHolder(ViewGroup viewGroup, int viewType);
    protected abstract H onCreateHeaderViewHolder(ViewGroup viewGroup, int viewType);
    protected int itemViewTypeFor(int sectionIndex, int itemPosition) {return ITEM_VIEW_TYPE;}
    protected int getFooterViewType(int sectionIndex) {return FOOTER_VIEW_TYPE;}
    protected int getHeaderViewType(int sectionIndex) { return HEADER_VIEW_TYPE;}

    private void allocateIndex(int size) {
        sections = new int[size];
        itemPositions = new int[size];
        headerFlags = new boolean[size];
        footerFlags = new boolean[size];
    }

    /**
     * Walks every section on each call, so getItemCount reflects the current section sizes even
     * before the index is rebuilt.
     */
    private int countTotalItems() {
        int count = 0;
        for (int i = 0, sectionCount = getSectionCount(); i < sectionCount; i++) {
            count += 1 /* header */ + getSectionItemCount(i) + (hasSectionFooter(i) ? 1 : 0);
        }
        return count;
    }

    /**
     * Relies on the section counts being the same as when countTotalItems sized the arrays. A
     * larger count here would overrun them.
     */
    private void buildIndex() {
        int index = 0;
        for (int section = 0, sectionCount = getSectionCount(); section < sectionCount; section++) {
            // Headers and footers store item position 0, which the binding calls do not use.
            setIndexEntry(index, true, false, section, 0);
            index++;

            for (int position = 0; position < getSectionItemCount(section); position++) {
                setIndexEntry(index, false, false, section, position);
                index++;
            }

            if (hasSectionFooter(section)) {
                setIndexEntry(index, false, true, section, 0);
                index++;
            }
        }
    }

    private void setIndexEntry(int index, boolean header, boolean footer, int section, int position) {
        headerFlags[index] = header;
        footerFlags[index] = footer;
        sections[index] = section;
        itemPositions[index] = position;
    }

    private void refreshIndex() {
        // An empty adapter yields zero-length arrays rather than null, so the lazy checks do not
        // rebuild again.
        allocateIndex(countTotalItems());
        buildIndex();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The index is rebuilt here, on a full onChanged and on range inserts and removes.
        refreshIndex();
    }

    public ExpandableAdapterBase() {
        // Registered here so that the index follows each notify call the subclass makes.
        registerAdapterDataObserver(new SectionObserver());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder baseHolder, int position) {
        int section = sections[position];
        int itemPosition = itemPositions[position];

        // The unchecked casts hold only if the holder was built by onCreateViewHolder for the view
        // type reported at this position.
        if (isHeader(position)) {
            onBindHeaderViewHolder((H) baseHolder, section, position);
        } else if (isFooter(position)) {
            onBindFooterViewHolder((F) baseHolder, section);
        } else {
            onBindItemViewHolder((VH) baseHolder, section, itemPosition, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int itemViewType) {
        return isHeaderViewType(itemViewType) ?
                onCreateHeaderViewHolder(viewGroup, itemViewType) :
                isFooterViewType(itemViewType)
                        ? onCreateFooterViewHolder(viewGroup, itemViewType)
                        : onCreateItemViewHolder(viewGroup, itemViewType);
    }

    public boolean isFooter(int position) {
        if (footerFlags == null) {
            refreshIndex();
        }

        return footerFlags[position];
    }

    public boolean isHeader(int position) {
        if (headerFlags == null) {
            refreshIndex();
        }

        return headerFlags[position];
    }

    protected boolean isFooterViewType(int itemViewType) {
        return itemViewType == FOOTER_VIEW_TYPE;
    }

    protected boolean isHeaderViewType(int itemViewType) {
        return itemViewType == HEADER_VIEW_TYPE;
    }

    @Override
    public int getItemCount() {
        return countTotalItems();
    }

    @Override
    public int getItemViewType(int position) {
        if (sections == null) {
            refreshIndex();
        }

        int section = sections[position];
        int itemPosition = itemPositions[position];
        // Items can use per-position types through itemViewTypeFor, while header and footer types
        // come from their own hooks.
        return isHeader(position) ? getHeaderViewType(section) : isFooter(position) ? getFooterViewType(section) : itemViewTypeFor(section, itemPosition);
    }

    class SectionObserver extends RecyclerView.AdapterDataObserver {
        @Override
        public void onChanged() {
            refreshIndex();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            refreshIndex();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            refreshIndex();
        }
    }
}
