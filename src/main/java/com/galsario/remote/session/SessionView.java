/*
 * Declares what a session view offers callers: position, expand and toolbar toggling, visibility,
 * key handling, state saving and permission updates, plus listener types for toggles, layout and
 * attachment and a ToolbarStates source of toolbar observables. As a java.util.Observer it also
 * receives Observable updates through update.
 */
package com.galsario.remote.session;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.galsario.remote.permission.PermissionResource;
import com.galsario.remote.session.toolbar.ToolbarResources;

import java.util.Observer;

/**
 * tell what the view can do
 */
public interface SessionView extends Observer {

    void setPosition(int x, int y);

    interface ToggleListener {
        void onToggle(SessionView sessionView, boolean visible);
    }

    void setToggleListener(ToggleListener toggleListener);

    /**
     * onLayoutChanged reports the view after its layout, and whether its size changed.
     */
    interface OnLayoutListener {
        void onLayoutChanged(SessionView sessionView, boolean changed);
    }

    boolean isExpanded();

    void toggle();

    void setToolbarVisible(boolean visible);

    void setActive(boolean active);

    void hide();

    void show();

    /**
     * Returns a View.OnKeyListener, unlike the framework's View setter, which returns nothing.
     */
    View.OnKeyListener setOnKeyListener(View.OnKeyListener listener);

    /**
     * saveState writes into the given Bundle and restoreState reads one back, so both must agree
     * on keys.
     */
    void saveState(Bundle outState);

    void restoreState(Bundle savedInstanceState);

    int getHeight();

    void onPermissionChanged(@Nullable PermissionResource.PermissionStatus status);

    interface ViewClickListener {

        void onViewAttached(View view);

        void onViewDetached(View view);
    }

    /**
     * Each getter hands out an observable for one toolbar resource type, and getVisibleState one
     * carrying a Boolean.
     */
    interface ToolbarStates {
        ToolbarResources.ResourceObservable<ToolbarResources.AudioResource> getLeftItems();

        ToolbarResources.ResourceObservable<ToolbarResources.MonitorResource> getRightItems();

        ToolbarResources.ResourceObservable<ToolbarResources.VideoResource> getCenterItems();

        ToolbarResources.ResourceObservable<ToolbarResources.ScreenResource> getOverflowItems();

        ToolbarResources.ResourceObservable<ToolbarResources.TouchModeResource> getExtraItems();

        ToolbarResources.ResourceObservable<Boolean> getVisibleState();

        ToolbarResources.ResourceObservable<ToolbarResources.PairResource> getPrimaryItems();

        ToolbarResources.ResourceObservable<ToolbarResources.FpsResource> getSecondaryItems();

        ToolbarResources.ResourceObservable<ToolbarResources.ResolutionResource> getTertiaryItems();

        ToolbarResources.ResourceObservable<ToolbarResources.QualityResource> getQuaternaryItems();

        ToolbarResources.ResourceObservable<ToolbarResources.AnnotationResource> getQuinaryItems();
    }
}
