/*
 * Base RecyclerView adapter that adds an optional header row and footer row around the data rows a
 * subclass supplies. Each extra row is switched on by setting a nonzero layout resource id.
 * getItemCount adds one row per enabled extra, and getItemViewType marks position 0 as header and
 * the last position as footer. toDataPosition maps adapter positions back to data indexes.
 */
package com.galsario.remote;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class HeaderFooterAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int TYPE_ITEM = 0;
    public static final int TYPE_HEADER = 1;
    public static final int TYPE_FOOTER = 2;
    public static final int TYPE_EMPTY = 3;
    private int headerResId;
    private int footerResId;
    private int contentResId;

    public int getContentResId() {
        return contentResId;
    }

    public int getFooterResId() {
        return footerResId;
    }

    public int getHeaderResId() {
        return headerResId;
    }

    /**
     * Convert view position to data position
     *
     * @param position view position
     * @return the converted data position, {@link HeaderFooterAdapter#TYPE_HEADER},{@link HeaderFooterAdapter#TYPE_FOOTER} return -1
     */
    public int toDataPosition(int position) {
        // Example with header and footer set and 5 data items: position 0 becomes -1 (the header),
        // position 3 becomes data index 2, and position 6 becomes 5, which equals the data count
        // and so returns -1 for the footer.
        if (headerResId != 0) position -= 1;
        if (footerResId != 0 && position == getDataCount()) return -1;
        return position;
    }

    public void setContentResId(int contentResId) {
        this.contentResId = contentResId;
    }

    public void setFooterResId(int footerResId) {
        this.footerResId = footerResId;
    }

    public void setHeaderResId(int headerResId) {
        this.headerResId = headerResId;
    }

    abstract public int getDataCount();

    @Override
    @androidx.annotation.CallSuper
    public int getItemCount() {
        // Subclasses overriding this must call super, otherwise the header and footer rows drop
        // out of the count. With both set and 5 data items the result is 7.
        int nums = getDataCount();
        if (headerResId != 0) nums++;
        if (footerResId != 0) nums++;
        return nums;
    }

    @Override
    public int getItemViewType(int position) {
        if (headerResId != 0 && position == 0) return TYPE_HEADER;
        // The footer check runs after the header check, so with only a header and no data,
        // position 0 is still the header.
        if (footerResId != 0 && position == getItemCount() - 1) return TYPE_FOOTER;
        return TYPE_ITEM;
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }
}
