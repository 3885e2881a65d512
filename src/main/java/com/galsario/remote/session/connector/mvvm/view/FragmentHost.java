package com.galsario.remote.session.connector.mvvm.view;

import androidx.fragment.app.j_2;

/**
 * Requires the component to provide its associated fragment manager.
 */
public interface FragmentHost {

    /**
     * The manager returned here has the type j_2 as imported; callers get nothing else from this
     * interface.
     */
    j_2 getFragmentManager();

}
