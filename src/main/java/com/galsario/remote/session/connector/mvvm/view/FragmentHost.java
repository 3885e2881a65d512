package com.galsario.remote.session.connector.mvvm.view;

import androidx.fragment.app.FragmentActivity;

/**
 * Requires the component to provide its associated fragment manager.
 */
public interface FragmentHost {

    /**
     * The manager returned here has the type FragmentActivity as imported; callers get nothing else from this
     * interface.
     */
    FragmentActivity getFragmentManager();

}
