package com.galsario.remote.adapters.RecyclerViewAdapters;

import androidx.annotation.Nullable;

import java.util.Collection;

/**
 * Notifications pushed to a list view.
 */
public interface NotificationListener<T> {

    /**
     * Set item list to adapter
     *
     * @param items       item list
     * @return this listener
     */
    NotificationListener<T> setItems(@Nullable Collection<T> items);

    /**
     * Set server lists to editable state.
     *
     * @param editable editable
     * @return this listener
     */
    NotificationListener<T> setEditable(boolean editable);

    /**
     * Reset data
     *
     * @return this listener
     */
    NotificationListener<T> reset();

    /**
     * Show simple message on screen.
     *
     * @param stringID string resource id
     * @param msg message string
     */
    void showMessage(int stringID,final String msg);

    /**
     * show main progress indicator
     */
    void setRefreshing(boolean visibility);

    /**
     * clear select item
     *
     * @return this listener
     */
    NotificationListener<T> clearSelection();

    /**
     * set something to filter item list
     *
     * @param actionListener Interface ServerListActionListener
     * @return this listener
     */
    NotificationListener<T> setFilter(ServerListActionListener actionListener);

    /**
     * Unlike most methods here, it returns nothing and cannot be chained. Both title and msg may
     * be null.
     */
    void showDialog(@Nullable String title, @Nullable String msg);

    /**
     * set title and subtitle to header
     *
     * @param title          Title name
     * @param subTitleString Sub title name
     * @return this listener
     */
    NotificationListener<T> setHeader(@Nullable String title, @Nullable String subTitleString);

    /**
     * Disable/Enable the view.
     *
     * @param isEnabled enable the view
     * @return this listener
     */
    NotificationListener<T> setEnabled(boolean isEnabled);
}
