/*
 * Hosts gamepad widgets in a RelativeLayout stretched over the given container. loadProfile
 * removes the current widgets, builds new ones through BitmapFiles.createWidget against a fresh
 * HostContext, lays each out from its info, sets the opacity and starts them. start and stop
 * attach or detach every widget from that host, and the started flag makes repeated calls do
 * nothing. Opacity and visibility act on the whole layout at once.
 */
package com.galsario.remote.xpad;

import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.galsario.remote.session.input.InputSink;
import com.galsario.remote.xpad.profile.dao.ProfileInfo;
import com.galsario.remote.xpad.profile.dao.WidgetInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The gamepad over the session: the widgets of the applied profile, laid out from their infos.
 * While started the widgets are attached and send their input to the session.
 */
public class XPadOverlay {
    private final RelativeLayout layout;
    private final InputSink defaultSink;
    private final List<BaseWidget<?, ?>> widgets = new ArrayList<>();
    /**
     * Null until the first non-null profile loads; start and stop pass it to every widget.
     */
    private HostContext host;
    private boolean started;

    public XPadOverlay(FrameLayout container, InputSink inputSink) {
        this.defaultSink = inputSink;
        layout = new RelativeLayout(container.getContext());
        container.addView(layout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Replaces the widgets with the profile's and starts the pad; null only removes them.
     */
    public void loadProfile(ProfileInfo profile, float opacity, InputSink inputSink) {
        // Stopping first detaches the old widgets from their host before their views are removed
        // and released.
        stop();
        for (BaseWidget<?, ?> widget : widgets) {
            layout.removeView(widget.getView());
            widget.release();
        }
        widgets.clear();
        if (profile == null) {
            // A null profile leaves the overlay empty and stopped, so a later start only sets the
            // flag.
            return;
        }
        // A null sink falls back to the one given at construction; the same sink goes to the host
        // and to each widget.
        InputSink sink = inputSink != null ? inputSink : defaultSink;
        host = new HostContext(layout.getContext(), sink);
        host.setProfile(profile);
        for (WidgetInfo info : profile.getWidgetList()) {
            BaseWidget<?, ?> widget = BitmapFiles.createWidget(host, info, sink);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // The widget fills in the wrap-content params from its info before its view is added
            // with them.
            widget.applyLayout(lp);
            layout.addView(widget.getView(), lp);
            widgets.add(widget);
        }
        setOpacity(opacity);
        // Widgets are attached only after every one has been added and the opacity set.
        start();
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        for (BaseWidget<?, ?> widget : widgets) {
            widget.onAttach(host);
        }
    }

    public void stop() {
        if (!started) {
            return;
        }
        started = false;
        for (BaseWidget<?, ?> widget : widgets) {
            widget.onDetach(host);
        }
    }

    public boolean isStarted() {
        return started;
    }

    public void setOpacity(float opacity) {
        // Alpha on the parent layout fades all widgets together; for example, 0.5 draws the whole
        // pad at half opacity.
        layout.setAlpha(opacity);
    }

    public int getVisibility() {
        return layout.getVisibility();
    }

    public void setVisibility(int visibility) {
        layout.setVisibility(visibility);
    }
}
