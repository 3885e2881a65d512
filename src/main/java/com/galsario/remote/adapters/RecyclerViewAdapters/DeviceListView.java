package com.galsario.remote.adapters.RecyclerViewAdapters;

import androidx.annotation.Nullable;

import java.util.Collection;

/**
 * What the computer list screen asks of the adapter that shows its computers, whether grouped
 * (items are groups) or flat (items are computers).
 */
public interface DeviceListView<T> {
    DeviceListView<T> setItems(@Nullable Collection<T> items);

    /** Selects every visible item. */
    DeviceListView<T> reset();

    DeviceListView<T> clearSelection();

    DeviceListView<T> setEditable(boolean editable);

    DeviceListView<T> setEnabled(boolean enabled);

    DeviceListView<T> setHeader(@Nullable String field, @Nullable String order);

    DeviceListView<T> setOnChildItemClickListener(ServerListActionListener listener);

    void showDialog(@Nullable String field, @Nullable String order);

    /** Toggles whether the section with the given title is expanded. */
    void showMessage(int position, String value);

    void setRefreshing(boolean refreshing);
}
