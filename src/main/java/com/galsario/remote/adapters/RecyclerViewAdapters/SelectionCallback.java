package com.galsario.remote.adapters.RecyclerViewAdapters;

import java.util.Set;

public interface SelectionCallback {
    /**
     * Reports a selection change as the selected keys, with an empty flag.
     */
    void onSelectionChanged(boolean empty, Set<String> selected);
}
