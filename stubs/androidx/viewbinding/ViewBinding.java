/*
 * Stand-in for androidx.viewbinding.ViewBinding of the view-binding library
 * (androidx.databinding:viewbinding), which the package registry does not serve.
 */
package androidx.viewbinding;

import android.view.View;

/** A class that holds the views of one inflated layout. */
public interface ViewBinding {
    /** The root view of the bound layout. */
    View getRoot();
}
