package com.galsario.remote.whiteboard.menu.component;

import java.util.ArrayList;
import java.util.Collection;

/** The labels of a menu section, in resource order. */
public class StringList<E> extends ArrayList<E> {
    public StringList(Collection<? extends E> items) {
        super(items);
    }
}
