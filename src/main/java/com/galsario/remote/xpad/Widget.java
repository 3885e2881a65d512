package com.galsario.remote.xpad;

import android.view.View;
import android.widget.RelativeLayout;

import com.galsario.remote.xpad.profile.dao.DeviceInfo;

/**
 * A control on the gamepad overlay: bound once to its host and info, it builds its view, lays it
 * out from the info and is told when the pad is shown or hidden.
 */
public interface Widget {
    View getView();

    void bind(WidgetHost host, DeviceInfo info);

    void release();

    void onAttach(WidgetHost host);

    void onDetach(WidgetHost host);

    void applyLayout(RelativeLayout.LayoutParams lp);
}
